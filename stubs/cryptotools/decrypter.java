/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;

/** Opens CMS EnvelopedData with the given vault, or the key loaded by initEnv.loadDecryptEnv. */
public class decrypter
{
	public static void desecureLargeData(String fileIn, String fileOut, Vault vault, X509Certificate[] certificati) throws Exception
	{
		try (InputStream in = new FileInputStream(fileIn); OutputStream out = new FileOutputStream(fileOut))
		{
			desecureLargeData(in, out, vault, certificati);
		}
	}

	public static void desecureLargeData(InputStream in, OutputStream out, Vault vault, X509Certificate[] certificati) throws Exception
	{
		Vault chiave = vault != null ? vault : initEnv.vaultCifra;
		RecipientInformation destinatario = new CMSEnvelopedDataParser(in).getRecipientInfos().get(new JceKeyTransRecipientId(chiave.certificato));
		if (destinatario == null)
		{
			throw new Exception("Il file non e' cifrato per il certificato " + chiave.certificato.getSubjectX500Principal());
		}
		util.copia(destinatario.getContentStream(new JceKeyTransEnvelopedRecipient(chiave.chiave)).getContentStream(), out);
	}
}
