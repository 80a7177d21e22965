/*
 * Failure inside the crypto layer, optionally carrying its cause; unlike the step exceptions it
 * has no error number.
 */
package it.talvalix.SID.gestioneflussi.crypto;

public class CryptoException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CryptoException(String messaggio)
	{
		super(messaggio);
	}

	public CryptoException(String messaggio, Throwable causa)
	{
		super(messaggio, causa);
	}
}
