/*
 * CFR step of StartFlusso: encrypts for the one recipient certificate kept in prog/cert of the
 * install tree.
 */
package it.talvalix.SID.gestioneflussi.cifra;

import it.talvalix.SID.gestioneflussi.crypto.Crypto;
import it.talvalix.SID.gestioneflussi.utility.CurrentDirectory;

public class GestoreCifra
{
	public void cifra(String fileIn, String fileOut) throws GestoreCifraException
	{
		try
		{
			new Crypto().encrypt(fileIn, fileOut, CurrentDirectory.getRoot() + "prog" + java.io.File.separator + "cert");
		}
		catch (Exception e)
		{
			throw new GestoreCifraException(201, "Errore nella cifratura di " + fileIn + ": " + e.getMessage());
		}
	}
}
