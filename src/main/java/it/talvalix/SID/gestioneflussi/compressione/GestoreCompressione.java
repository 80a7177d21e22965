/*
 * CMP step of StartFlusso: packs the input file as the only entry of a ZIP archive.
 */
package it.talvalix.SID.gestioneflussi.compressione;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GestoreCompressione
{
	/**
	 * Writes fileOut as a ZIP holding fileIn under its bare name, so the input folder's path never
	 * ends up inside the archive.
	 */
	public void comprimi(String fileIn, String fileOut) throws GestoreCompressioneException
	{
		// Closing the ZipOutputStream at the end of the try writes the archive's central
		// directory; without that close the file would not be a readable ZIP.
		try (InputStream in = new FileInputStream(fileIn);
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fileOut)))
		{
			zip.putNextEntry(new ZipEntry(new File(fileIn).getName()));
			byte[] buffer = new byte[65536];
			// Copies in 64 KiB chunks until read returns -1; a zero-byte input still yields an
			// archive with one empty entry.
			for (int letti = in.read(buffer); letti != -1; letti = in.read(buffer))
			{
				zip.write(buffer, 0, letti);
			}
			zip.closeEntry();
		}
		catch (Exception e)
		{
			throw new GestoreCompressioneException(101, "Errore nella compressione di " + fileIn + ": " + e.getMessage());
		}
	}
}
