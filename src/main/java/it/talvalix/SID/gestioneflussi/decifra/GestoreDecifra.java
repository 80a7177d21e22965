/*
 * DCF step of StartRicevute: decrypts with the encryption keystore UTEC.P12 of the key folder.
 */
package it.talvalix.SID.gestioneflussi.decifra;

import it.talvalix.SID.gestioneflussi.crypto.Crypto;

import java.io.File;

public class GestoreDecifra
{
	private String pathKeystore;
	private String password;

	public GestoreDecifra(String pathKey, String password)
	{
		// The keystore path is built once here and is passed both to build Crypto and as the key
		// argument of decrypt.
		this.pathKeystore = pathKey + File.separator + "UTEC.P12";
		this.password = password;
	}

	public void decifra(String fileIn, String fileOut) throws GestoreDecifraException
	{
		try
		{
			// Crypto is built in mode 4 for decryption; any exception it throws, whatever its
			// type, becomes error 202 with the original message.
			new Crypto(pathKeystore, password, 4).decrypt(fileIn, fileOut, pathKeystore);
		}
		catch (Exception e)
		{
			throw new GestoreDecifraException(202, "Errore nella decifratura di " + fileIn + ": " + e.getMessage());
		}
	}
}
