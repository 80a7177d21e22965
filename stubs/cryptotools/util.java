/*
 * STAND-IN for the outside library cryptotools, which cannot be had: a small replacement written
 * from the calls of crypto.Crypto and the Start classes, handing the real work to BouncyCastle.
 */
package cryptotools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.DigestInputStream;

public class util
{
	/** Message of the check codes that verifier gives */
	public static String getMessage(int codice)
	{
		switch (codice)
		{
			case 81: return "certificato del firmatario non attendibile";
			case 82: return "certificato del firmatario non ancora valido";
			case 83: return "certificato del firmatario scaduto";
			case 400: return "firma non corrispondente al contenuto";
			default: return "codice " + codice;
		}
	}

	public static byte[] streamDigest(String file, String algoritmo) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance(algoritmo);
		try (InputStream in = new DigestInputStream(new FileInputStream(file), md))
		{
			byte[] buffer = new byte[65536];
			while (in.read(buffer) != -1)
			{
				// il digest si aggiorna leggendo
			}
		}
		return md.digest();
	}

	public static String getHexString(byte[] dati)
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : dati)
		{
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static void copia(InputStream in, OutputStream out) throws java.io.IOException
	{
		byte[] buffer = new byte[65536];
		for (int letti = in.read(buffer); letti != -1; letti = in.read(buffer))
		{
			out.write(buffer, 0, letti);
		}
	}
}
