/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedDataStreamGenerator;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;

/** CMS SignedData with the key loaded by initEnv.loadSignEnv; detached when not encapsulated. */
public class signer
{
	public static void streamSign(String fileIn, String fileOut, boolean encapsulated) throws Exception
	{
		Vault vault = initEnv.vaultFirma;
		CMSSignedDataStreamGenerator gen = new CMSSignedDataStreamGenerator();
		gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
				.build(initEnv.env.getProperty("firma.algoritmo", "SHA256withRSA"), vault.chiave, vault.certificato));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(vault.certificato)));
		try (InputStream in = new FileInputStream(fileIn); OutputStream out = new FileOutputStream(fileOut))
		{
			OutputStream firmato = gen.open(out, encapsulated);
			util.copia(in, firmato);
			firmato.close();
		}
	}
}
