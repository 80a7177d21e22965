/*
 * Failure of the decompression step, number 102 both when the archive has no entry and when
 * reading fails.
 */
package it.talvalix.SID.gestioneflussi.decompressione;

import it.talvalix.SID.gestioneflussi.EsitoException;

public class GestoreDecompressioneException extends EsitoException
{
	private static final long serialVersionUID = 1L;

	public GestoreDecompressioneException(int errornum, String messaggio)
	{
		super(errornum, messaggio);
	}
}
