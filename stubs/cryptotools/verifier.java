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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedDataParser;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Writes the content of a CMS SignedData file and pushes on the stack one result per signer,
 * with the integrity, trust (against the certificates of Policy.properties) and validity codes
 * computed from the file.
 */
public class verifier
{
	public static void streamDesecure(String fileIn, String fileOut, PilaRisultatiVerifica pila) throws Exception
	{
		List<RisultatiVerifica> risultati = new ArrayList<RisultatiVerifica>();
		try (InputStream in = new FileInputStream(fileIn); OutputStream out = new FileOutputStream(fileOut))
		{
			CMSSignedDataParser parser = new CMSSignedDataParser(new JcaDigestCalculatorProviderBuilder().build(), in);
			util.copia(parser.getSignedContent().getContentStream(), out);
			for (SignerInformation firma : parser.getSignerInfos().getSigners())
			{
				X509CertificateHolder holder = (X509CertificateHolder) parser.getCertificates().getMatches(firma.getSID()).iterator().next();
				X509Certificate cert = new JcaX509CertificateConverter().getCertificate(holder);
				Date adesso = new Date();
				int integrita;
				try
				{
					integrita = firma.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)) ? 0 : 400;
				}
				catch (Exception e)
				{
					integrita = 400;
				}
				int validita = adesso.after(cert.getNotAfter()) ? 83 : adesso.before(cert.getNotBefore()) ? 82 : 0;
				risultati.add(new RisultatiVerifica(cert, new VerifyChecks(integrita, fiducia(cert), validita), adesso));
			}
		}
		pila.push(risultati.toArray(new RisultatiVerifica[0]));
	}

	/** 0 when the signer certificate is trusted or issued by a trusted certificate, 81 otherwise */
	private static int fiducia(X509Certificate cert)
	{
		for (X509Certificate fidato : initEnv.fidati)
		{
			try
			{
				if (fidato.equals(cert) || cert.getIssuerX500Principal().equals(fidato.getSubjectX500Principal()))
				{
					cert.verify(fidato.getPublicKey());
					return 0;
				}
			}
			catch (Exception e)
			{
				// firma del certificato non emessa da questo certificato fidato
			}
		}
		return 81;
	}
}
