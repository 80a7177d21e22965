/*
 * Failure of the check step; Controllo raises it with number 2 only when the .dgn report cannot be
 * written.
 */
package it.talvalix.SID.gestioneflussi.controllo;

import it.talvalix.SID.gestioneflussi.EsitoException;

public class GestoreControlloException extends EsitoException
{
	private static final long serialVersionUID = 1L;

	public GestoreControlloException(int errornum, String messaggio)
	{
		super(errornum, messaggio);
	}
}
