/*
 * Failure of a processing step, carrying the error number written as the outcome code of the
 * .esi record and a message for the log.
 */
package it.talvalix.SID.gestioneflussi;

public class EsitoException extends Exception
{
	private static final long serialVersionUID = 1L;

	private int errornum;
	private String messaggio;

	public EsitoException(int errornum, String messaggio)
	{
		super(messaggio);
		this.errornum = errornum;
		this.messaggio = messaggio;
	}

	public int getErrornum()
	{
		return errornum;
	}

	public String getMessaggio()
	{
		return messaggio;
	}
}
