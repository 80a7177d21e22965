/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

/** Codes of one signer's checks, 0 when the check passed (messages in util.getMessage). */
public class VerifyChecks
{
	private final int integrita;
	private final int fiducia;
	private final int validita;

	VerifyChecks(int integrita, int fiducia, int validita)
	{
		this.integrita = integrita;
		this.fiducia = fiducia;
		this.validita = validita;
	}

	public int checksWithErrors()
	{
		return (integrita != 0 ? 1 : 0) + (fiducia != 0 ? 1 : 0) + (validita != 0 ? 1 : 0);
	}

	/** 0 when every check passed, 1 otherwise */
	public int getVerifyStatusCheck()
	{
		return checksWithErrors() == 0 ? 0 : 1;
	}

	public int getSignatureIntegrityCodeCheck()
	{
		return integrita;
	}

	public int getSignerTrustCodeCheck()
	{
		return fiducia;
	}

	public int getCertificateValidityCodeCheck()
	{
		return validita;
	}
}
