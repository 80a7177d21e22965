/*
 * Failure of the encryption step; GestoreCifra raises it with error number 201 and the cause's
 * message.
 */
package it.talvalix.SID.gestioneflussi.cifra;

import it.talvalix.SID.gestioneflussi.EsitoException;

public class GestoreCifraException extends EsitoException
{
	private static final long serialVersionUID = 1L;

	public GestoreCifraException(int errornum, String messaggio)
	{
		super(errornum, messaggio);
	}
}
