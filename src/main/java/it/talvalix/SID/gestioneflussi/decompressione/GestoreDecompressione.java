/*
 * DCM step of StartRicevute: extracts the only entry of a ZIP archive.
 */
package it.talvalix.SID.gestioneflussi.decompressione;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class GestoreDecompressione
{
	/**
	 * Only the first entry is extracted; any further entries in the archive are ignored.
	 */
	public void decomprimi(String fileIn, String fileOut) throws GestoreDecompressioneException
	{
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(fileIn)))
		{
			// A file that is not a ZIP gives no entry rather than an exception, so this check is
			// what reports it; fileOut is opened only afterwards, so a non-archive leaves no
			// output file behind.
			if (zip.getNextEntry() == null)
			{
				throw new GestoreDecompressioneException(102, "Il file " + fileIn + " non contiene un archivio compresso");
			}
			try (OutputStream out = new FileOutputStream(fileOut))
			{
				byte[] buffer = new byte[65536];
				for (int letti = zip.read(buffer); letti != -1; letti = zip.read(buffer))
				{
					out.write(buffer, 0, letti);
				}
			}
		}
		catch (GestoreDecompressioneException e)
		{
			// Rethrown as it is, so the generic catch below does not wrap the no-entry error a
			// second time.
			throw e;
		}
		catch (Exception e)
		{
			throw new GestoreDecompressioneException(102, "Errore nella decompressione di " + fileIn + ": " + e.getMessage());
		}
	}
}
