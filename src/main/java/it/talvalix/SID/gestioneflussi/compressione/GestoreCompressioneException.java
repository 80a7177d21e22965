/*
 * Failure of the compression step; GestoreCompressione raises it with error number 101 whatever
 * the underlying cause.
 */
package it.talvalix.SID.gestioneflussi.compressione;

import it.talvalix.SID.gestioneflussi.EsitoException;

public class GestoreCompressioneException extends EsitoException
{
	private static final long serialVersionUID = 1L;

	public GestoreCompressioneException(int errornum, String messaggio)
	{
		super(errornum, messaggio);
	}
}
