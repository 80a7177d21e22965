/*
 * Failure of the decryption step; GestoreDecifra raises it with number 202 for any cause.
 */
package it.talvalix.SID.gestioneflussi.decifra;

import it.talvalix.SID.gestioneflussi.EsitoException;

public class GestoreDecifraException extends EsitoException
{
	private static final long serialVersionUID = 1L;

	public GestoreDecifraException(int errornum, String messaggio)
	{
		super(errornum, messaggio);
	}
}
