/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateUtils
{
	public static X509Certificate makeX509Cert(String path) throws Exception
	{
		try (InputStream in = new FileInputStream(path))
		{
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
