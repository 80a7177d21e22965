/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/** Result of the verification of one signer. */
public class RisultatiVerifica
{
	private final X509Certificate cert;
	private final VerifyChecks checks;
	private final Date data;

	RisultatiVerifica(X509Certificate cert, VerifyChecks checks, Date data)
	{
		this.cert = cert;
		this.checks = checks;
		this.data = data;
	}

	public VerifyChecks getVerifyChecks()
	{
		return checks;
	}

	/** The SERIALNUMBER attribute of the signer's name (the tax code), else its CN */
	public String getSignerCF()
	{
		String cn = "";
		try
		{
			for (Rdn rdn : new LdapName(getSignerDN()).getRdns())
			{
				if (rdn.getType().equalsIgnoreCase("SERIALNUMBER"))
				{
					return rdn.getValue().toString();
				}
				if (rdn.getType().equalsIgnoreCase("CN"))
				{
					cn = rdn.getValue().toString();
				}
			}
		}
		catch (Exception e)
		{
			// nome non analizzabile
		}
		return cn;
	}

	public String getSignerDN()
	{
		return cert.getSubjectX500Principal().getName();
	}

	public String getIssuerDN()
	{
		return cert.getIssuerX500Principal().getName();
	}

	public String getVerificaRispettoA()
	{
		return data.toString();
	}

	public String getSerialCert()
	{
		return cert.getSerialNumber().toString(16);
	}

	public String getTipoCertificato()
	{
		return cert.getType() + " " + cert.getPublicKey().getAlgorithm();
	}

	public String getSignerEndValidity()
	{
		return cert.getNotAfter().toString();
	}
}
