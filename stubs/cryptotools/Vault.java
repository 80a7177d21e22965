/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** A private key with its certificate, as read from a PKCS#12 keystore. */
public class Vault
{
	final PrivateKey chiave;
	final X509Certificate certificato;

	Vault(PrivateKey chiave, X509Certificate certificato)
	{
		this.chiave = chiave;
		this.certificato = certificato;
	}
}
