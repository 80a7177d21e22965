/*
 * Signature steps through crypto.Crypto: mode 2 writes the attached .p7m signature (FAN), mode 1
 * the detached one (FFD), with the signing keystore UTEF.P12 of the key folder; verifica checks a
 * signed receipt and writes its content.
 */
package it.talvalix.SID.gestioneflussi.firma;

import it.talvalix.SID.gestioneflussi.crypto.Crypto;

import java.io.File;

public class GestoreFirma
{
	private String pathKey;
	private String password;
	private int modo;

	public GestoreFirma()
	{
	}

	public GestoreFirma(String pathKey, String password, int modo)
	{
		this.pathKey = pathKey;
		this.password = password;
		this.modo = modo;
	}

	public void firma(String fileIn, String fileOut) throws GestoreFirmaException
	{
		try
		{
			Crypto crypto = new Crypto(pathKey + File.separator + "UTEF.P12", password, modo == 2 ? 1 : 2);
			if (modo == 2)
			{
				crypto.sign(fileIn, fileOut);
			}
			else
			{
				crypto.sign_detached(fileIn, fileOut);
			}
		}
		catch (Exception e)
		{
			throw new GestoreFirmaException(301, "Errore nella firma di " + fileIn + ": " + e.getMessage());
		}
	}

	public void verifica(String fileIn, String fileOut) throws GestoreFirmaException
	{
		try
		{
			new Crypto("", "", 3).verify(fileIn, fileOut);
		}
		catch (Exception e)
		{
			throw new GestoreFirmaException(302, "Errore nella verifica della firma di " + fileIn + ": " + e.getMessage());
		}
	}
}
