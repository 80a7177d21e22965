/*
 * Failure of the signature steps: number 301 when signing fails, 302 when a receipt's verification
 * fails.
 */
package it.talvalix.SID.gestioneflussi.firma;

import it.talvalix.SID.gestioneflussi.EsitoException;

public class GestoreFirmaException extends EsitoException
{
	private static final long serialVersionUID = 1L;

	public GestoreFirmaException(int errornum, String messaggio)
	{
		super(errornum, messaggio);
	}
}
