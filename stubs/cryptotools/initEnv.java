/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Environment shared by signer, encrypter, decrypter and verifier: the algorithms named in
 * Cryptotools.properties, the signing and decryption keys and the trusted certificates.
 */
public class initEnv
{
	static Properties env = new Properties();
	static Vault vaultFirma;
	static Vault vaultCifra;
	static List<X509Certificate> fidati = new ArrayList<X509Certificate>();

	/** Cryptotools.properties: firma.algoritmo (es. SHA256withRSA), cifra.algoritmo (OID) */
	public static void loadEnv(String path) throws Exception
	{
		try (InputStream in = new FileInputStream(path))
		{
			env.load(in);
		}
	}

	public static void loadSignEnv(String pathP12, String password, int tipoVault) throws Exception
	{
		vaultFirma = apriVault(pathP12, password);
	}

	public static void loadDecryptEnv(String pathP12, String password, int tipoVault) throws Exception
	{
		vaultCifra = apriVault(pathP12, password);
	}

	/**
	 * Policy.properties names the trusted certificates in certificati.fidati, comma separated,
	 * relative to its own folder. The stand-in's policy file is plain, so the password is unused.
	 */
	public static void loadVerifyEnv(String password, String pathPolicy) throws Exception
	{
		Properties policy = new Properties();
		try (InputStream in = new FileInputStream(pathPolicy))
		{
			policy.load(in);
		}
		fidati.clear();
		for (String nome : policy.getProperty("certificati.fidati", "").split(","))
		{
			if (!nome.trim().equals(""))
			{
				fidati.add(CertificateUtils.makeX509Cert(new File(new File(pathPolicy).getParentFile(), nome.trim()).getPath()));
			}
		}
	}

	private static Vault apriVault(String pathP12, String password) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(pathP12))
		{
			ks.load(in, password.toCharArray());
		}
		for (Enumeration<String> alias = ks.aliases(); alias.hasMoreElements();)
		{
			String nome = alias.nextElement();
			if (ks.isKeyEntry(nome))
			{
				return new Vault((PrivateKey) ks.getKey(nome, password.toCharArray()), (X509Certificate) ks.getCertificate(nome));
			}
		}
		throw new Exception("Nessuna chiave privata in " + pathP12);
	}
}
