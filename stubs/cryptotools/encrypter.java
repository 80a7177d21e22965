/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

/** CMS EnvelopedData for the certificates given, with the cipher named in Cryptotools.properties. */
public class encrypter
{
	public static void stream_encrypt(String fileIn, String fileOut, String[] certificati) throws Exception
	{
		CMSEnvelopedDataStreamGenerator gen = new CMSEnvelopedDataStreamGenerator();
		for (String certificato : certificati)
		{
			gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(CertificateUtils.makeX509Cert(certificato)));
		}
		ASN1ObjectIdentifier cifra = new ASN1ObjectIdentifier(initEnv.env.getProperty("cifra.algoritmo", "2.16.840.1.101.3.4.1.42"));
		try (InputStream in = new FileInputStream(fileIn); OutputStream out = new FileOutputStream(fileOut))
		{
			OutputStream cifrato = gen.open(out, new JceCMSContentEncryptorBuilder(cifra).build());
			util.copia(in, cifrato);
			cifrato.close();
		}
	}
}
