/*
 * Unit tests that call two steps directly, outside any program run, and check how they signal
 * failure: Controllo's non-OK count with its report line, and the exception types and numbers of
 * Controllo and GestoreDecompressione. Each test works in its own JUnit temporary folder.
 */
package it.talvalix.SID.gestioneflussi;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.talvalix.SID.gestioneflussi.controllo.Controllo;
import it.talvalix.SID.gestioneflussi.controllo.GestoreControlloException;
import it.talvalix.SID.gestioneflussi.decompressione.GestoreDecompressione;
import it.talvalix.SID.gestioneflussi.decompressione.GestoreDecompressioneException;
import it.talvalix.SID.gestioneflussi.utility.CostantiGlobali;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Error paths of the steps that the programs' runs rest on. */
class PassiTest
{
	@TempDir
	Path dir;

	@Test
	void controlloSegnalaIlFileMancanteENonScriveSenzaCartella() throws Exception
	{
		Path report = dir.resolve("mancante.dgn");
		// The input is missing but the report folder exists, so controlla returns a count instead
		// of throwing and still writes the report.
		int esito = new Controllo().controlla(dir.resolve("mancante.txt").toString(), report.toString(), "controlloFileIntegro");

		assertNotEquals(CostantiGlobali.RISULTATO_CONTROLLO_OK, esito);
		assertTrue(new String(Files.readAllBytes(report)).contains("ANOMALIA: il file non esiste"));
		// This input exists, but the report is placed in a subfolder that does not exist, so
		// PrintWriter fails and the error surfaces as GestoreControlloException.
		assertThrows(GestoreControlloException.class,
				() -> new Controllo().controlla(report.toString(), dir.resolve("nessuna/r.dgn").toString(), "controlloFileIntegro"));
	}

	@Test
	void decompressioneRifiutaUnFileCheNonEUnArchivio() throws Exception
	{
		// Plain text has no ZIP entry, which takes the no-entry branch: number 102, with the file
		// name in the message.
		Path testo = Files.write(dir.resolve("testo.txt"), "non compresso".getBytes());

		GestoreDecompressioneException e = assertThrows(GestoreDecompressioneException.class,
				() -> new GestoreDecompressione().decomprimi(testo.toString(), dir.resolve("out").toString()));
		assertAll(() -> assertEquals(102, e.getErrornum()), () -> assertTrue(e.getMessaggio().contains("testo.txt")));
	}
}
