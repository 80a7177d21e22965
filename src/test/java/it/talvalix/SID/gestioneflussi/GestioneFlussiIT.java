/*
 * End-to-end tests that start the real programs as separate JVMs from prog/ of a temporary copy of
 * the install tree, and judge them only by the files, outcome records and log they leave. Before
 * each test the tree named by the sid.root system property is copied and a shell script creates
 * test keystores in it. Each test writes inputs with scrivi, runs a program with avvia and reads
 * results with nomi and leggi. comeRicevute turns prepared output into receipts, so StartRicevute
 * must undo what StartFlusso did. Every child's output is appended to target/it-processi.log.
 */
package it.talvalix.SID.gestioneflussi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the programs as their launchers do, from prog/ of a copy of the install tree. */
class GestioneFlussiIT
{
	@TempDir
	Path root;

	@BeforeEach
	void installa() throws Exception
	{
		Path origine = Paths.get(System.getProperty("sid.root"));
		try (Stream<Path> files = Files.walk(origine))
		{
			// Files.walk lists each folder before its contents, so copying a folder first creates
			// it empty and its files then land inside; the root itself maps onto the existing
			// empty temp folder, hence REPLACE_EXISTING.
			for (Path p : files.collect(Collectors.toList()))
			{
				Files.copy(p, root.resolve(origine.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Runs after the copy so the script writes its keystores into the fresh tree; a non-zero
		// exit fails setup through esegui.
		esegui(new ProcessBuilder("bash", new File("stubs/pki/chiavi-test.sh").getAbsolutePath(), root.toString(), "SIDTEST1"));
	}

	private String avvia(String programma, String password) throws Exception
	{
		// The log folder is emptied first so the returned text holds only this run's log.
		for (File f : cartella("log").toFile().listFiles())
		{
			f.delete();
		}
		// Passes the service SID01 and the keystore password; the jar is named relative to prog/,
		// which is why prog/ is the working directory.
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				"sid-gestioneflussi.jar", "it.talvalix.SID.gestioneflussi." + programma, "SID01", password);
		esegui(pb.directory(root.resolve("prog").toFile()));
		// Every file in the log folder is joined, so a check finds its text whatever log file name
		// the run chose.
		return leggi(cartella("log")).stream().collect(Collectors.joining("\n"));
	}

	private static void esegui(ProcessBuilder pb) throws Exception
	{
		Process p = pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/it-processi.log"))).start();
		// Every run must exit with 0, even the ones expected to report errors, since those are
		// judged from the log.
		assertEquals(0, p.waitFor());
	}

	private Path cartella(String nome)
	{
		// Only log sits directly under the root; every other name is a folder under SID_cartelle.
		return root.resolve(nome.equals("log") ? "log" : "SID_cartelle/" + nome);
	}

	private static List<String> leggi(Path dir) throws IOException
	{
		List<String> testi = new ArrayList<String>();
		for (File f : dir.toFile().listFiles())
		{
			// ISO-8859-1 maps each byte to one char, so binary content never breaks the contains
			// and regex checks.
			testi.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
		}
		return testi;
	}

	private static String[] nomi(Path dir, String suffisso)
	{
		// Sorted so indexes are stable across runs; an empty suffix keeps every name.
		return Stream.of(dir.toFile().list()).filter(n -> n.endsWith(suffisso)).sorted().toArray(String[]::new);
	}

	private byte[] scrivi(String dir, String nome, byte[] dati) throws IOException
	{
		Files.write(cartella(dir).resolve(nome), dati);
		return dati;
	}

	/** Copies the prepared files into the receipts folder under receipt names, in name order. */
	private List<Path> comeRicevute() throws IOException
	{
		List<Path> ricevute = new ArrayList<Path>();
		String[] inviati = nomi(cartella("file_da_inviare"), "");
		// i is appended after six zeros, so the names keep the same length only for up to ten
		// files.
		for (int i = 0; i < inviati.length; i++)
		{
			ricevute.add(Files.copy(cartella("file_da_inviare").resolve(inviati[i]),
					cartella("ricevute_da_elaborare").resolve("ABCDE12.R000000" + i + ".D2026358.T120000")));
		}
		return ricevute;
	}

	@Test
	void flussoPredispostoERicevuteRiaperte() throws Exception
	{
		// Three inputs: text with CR LF, bytes including 0 and 255, and an empty file the check
		// must reject.
		byte[] a = scrivi("file_da_predisporre", "a.txt", "riga uno\r\nriga due\r\n".getBytes());
		byte[] b = scrivi("file_da_predisporre", "b.bin", new byte[] { 0, 1, 2, (byte) 255, 7, 7, 7 });
		scrivi("file_da_predisporre", "vuoto.txt", new byte[0]);
		String log = avvia("StartFlusso", "SIDTEST1");

		// The empty file alone makes the check negative; the other two reach file_da_inviare,
		// while all three still get a .dgn report.
		assertTrue(log.contains("CONTROLLO ESEGUITO: ESITO NEGATIVO"), log);
		assertEquals(2, nomi(cartella("file_da_inviare"), "").length);
		assertEquals(3, nomi(cartella("file_esiti"), ".dgn").length);
		String esiti = String.join("", leggi(cartella("file_esiti")));
		// The report names the check that Controllo was given, here controlloFileIntegro.
		assertTrue(esiti.contains("ANOMALIA: il file e' vuoto") && esiti.contains("Controllo: controlloFileIntegro"), esiti);
		// progressivo, ID, trasmissione, documento, inizio, fine, tipo, esito, nome, versione, data, A CR LF
		assertTrue(esiti.matches("(?s).*[12]S1234567FLSID01\\d{28}FLUSSO000a\\.txtSID gestione flussi \\(versione 1\\.0\\.0 del 24/12/2026\\)24/12/2026A\r\n.*"), esiti);
		assertTrue(esiti.contains("FLUSSO1vuoto.txt"), esiti);

		comeRicevute();
		// A name outside the receipt pattern must be logged and skipped, not processed.
		scrivi("ricevute_da_elaborare", "nome_non_standard.txt", "x".getBytes());
		log = avvia("StartRicevute", "SIDTEST1");

		assertTrue(log.contains("NOMENCLATURA NON STANDARD PER IL FILE: nome_non_standard.txt"), log);
		String[] aperti = nomi(cartella("ricevute_elaborate"), ".run");
		// Two .run files show both receipts were turned back into plain data; the byte comparisons
		// prove CR LF, 0 and 255 all survive the round trip.
		assertEquals(2, aperti.length);
		List<byte[]> contenuti = new ArrayList<byte[]>();
		for (String nome : aperti)
		{
			contenuti.add(Files.readAllBytes(cartella("ricevute_elaborate").resolve(nome)));
		}
		// anyMatch, because the receipt order need not follow the input order.
		assertTrue(contenuti.stream().anyMatch(c -> java.util.Arrays.equals(c, a)));
		assertTrue(contenuti.stream().anyMatch(c -> java.util.Arrays.equals(c, b)));
		// Counts matches as pieces minus one; this holds because each match ends before the
		// record's CR LF, so no match sits at the very end where split would drop the empty tail.
		assertEquals(2, String.join("", leggi(cartella("file_esiti"))).split("RICEV1000ABCDE12\\.R000000\\d\\.D2026358\\.T1200001\\.0\\.024/12/2026A").length - 1);
	}

	@Test
	void ricevutaAlterataNonSuperaLaVerifica() throws Exception
	{
		scrivi("file_da_predisporre", "a.txt", new byte[4000]);
		avvia("StartFlusso", "SIDTEST1");
		Path ricevuta = comeRicevute().get(0);
		byte[] dati = Files.readAllBytes(ricevuta);
		// Flips one byte in the middle of the envelope; the run must then fail at signature
		// verification and write no .run file.
		dati[dati.length / 2] ^= 0x55;
		Files.write(ricevuta, dati);

		String log = avvia("StartRicevute", "SIDTEST1");

		assertTrue(log.contains("GENERATA ECCEZIONE NEL PROCESSO DI VERIFICA FIRMA"), log);
		assertEquals(0, nomi(cartella("ricevute_elaborate"), ".run").length);
		// RICEV1302 is the receipt record's type followed by the verification error number 302.
		assertTrue(String.join("", leggi(cartella("file_esiti"))).contains("RICEV1302"));
	}

	@Test
	void firmaConPasswordGiustaESbagliata() throws Exception
	{
		byte[] uno = scrivi("file_da_firmare", "uno.xml", "<a>uno</a>".getBytes());
		scrivi("file_da_firmare", "due.xml", "<a>due</a>".getBytes());
		avvia("StartFirma", "SIDTEST1");

		String[] firmati = nomi(cartella("file_da_inviare"), "");
		assertEquals(2, firmati.length);
		// Output names follow a fixed pattern instead of the input name, so contents are matched
		// by opening the CMS envelope.
		assertTrue(firmati[0].matches("PECATFI\\.S1234567\\.D\\d{7}\\.T\\d{6}"), firmati[0]);
		List<byte[]> contenuti = new ArrayList<byte[]>();
		for (String nome : firmati)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// getSignedContent yields the data only when it is embedded, so this also shows the
			// signature was written attached.
			new CMSSignedData(Files.readAllBytes(cartella("file_da_inviare").resolve(nome))).getSignedContent().write(out);
			contenuti.add(out.toByteArray());
		}
		assertTrue(contenuti.stream().anyMatch(c -> java.util.Arrays.equals(c, uno)));
		assertEquals(2, String.join("", leggi(cartella("file_esiti"))).split("000(uno|due)\\.xml1\\.0\\.024/12/2026A").length - 1);

		// Both inputs are still present for this run; with the wrong password each must fail with
		// error 301.
		String log = avvia("StartFirma", "SBAGLIATA");

		assertTrue(log.contains("GENERATA ECCEZIONE NEL PROCESSO DI FIRMA"), log);
		assertEquals(2, String.join("", leggi(cartella("file_esiti"))).split("301(uno|due)\\.xml").length - 1);
	}

	@Test
	void cartelleDiUscitaSuUnAltroVolume() throws Exception
	{
		Path altro = Paths.get("/dev/shm");
		// /dev/shm serves as a folder on a different file store; the test is skipped where it is
		// missing or shares the store with the temp folder.
		assumeTrue(Files.isDirectory(altro) && !Files.getFileStore(altro).equals(Files.getFileStore(root)));
		Path uscita = Files.createTempDirectory(altro, "sid");
		try
		{
			for (String riga : new String[] { "predisposizione.cfg:ARG4", "firma.cfg:ARG4", "ricevute.cfg:ARG3" })
			{
				// Each pair names a config file and the key whose line is rewritten to point at
				// the other volume.
				Path cfg = root.resolve("config/" + riga.split(":")[0]);
				Files.write(cfg, new String(Files.readAllBytes(cfg), StandardCharsets.ISO_8859_1)
						.replaceAll("(?m)^" + riga.split(":")[1] + " .*$", riga.split(":")[1] + " " + uscita).getBytes(StandardCharsets.ISO_8859_1));
			}
			byte[] a = scrivi("file_da_predisporre", "a.txt", "a".getBytes());
			scrivi("file_da_firmare", "f.xml", "<f/>".getBytes());
			avvia("StartFlusso", "SIDTEST1");
			avvia("StartFirma", "SIDTEST1");

			String[] inviati = nomi(uscita, "");
			// Both the prepared and the signed file must land on the other volume, so moving
			// output across file stores is exercised.
			assertEquals(2, inviati.length);
			String esiti = String.join("", leggi(cartella("file_esiti")));
			assertTrue(esiti.contains("FLUSSO000a.txt") && esiti.contains("FIRFAN000f.xml"), esiti);
			// Taking index 1 relies on the sorted names putting the prepared file second; the
			// final check needs it to be StartFlusso's output.
			Files.copy(uscita.resolve(inviati[1]), cartella("ricevute_da_elaborare").resolve("ABCDE12.R0000000.D2026358.T120000"));
			avvia("StartRicevute", "SIDTEST1");

			// The .run name drops the last dotted part of the receipt name and is written to the
			// moved output folder as well.
			assertArrayEquals(a, Files.readAllBytes(uscita.resolve("ABCDE12.R0000000.D2026358.run")));
		}
		finally
		{
			// Cleaned by hand because /dev/shm lies outside the JUnit temporary folder.
			for (File f : uscita.toFile().listFiles())
			{
				f.delete();
			}
			Files.delete(uscita);
		}
	}

	@Test
	void propertiesDelServizioAlterateFermanoIProgrammi() throws Exception
	{
		Path prop = root.resolve("prog/cfg/servizio_SID01.properties");
		Files.write(prop, new String(Files.readAllBytes(prop), StandardCharsets.ISO_8859_1)
				.replace("processo.01.stato=1", "processo.01.stato=0").getBytes(StandardCharsets.ISO_8859_1));
		scrivi("file_da_predisporre", "a.txt", "a".getBytes());
		comeRicevute();
		scrivi("ricevute_da_elaborare", "ABCDE12.R0000000.D2026358.T120000", "a".getBytes());

		for (String programma : new String[] { "StartFlusso", "StartRicevute" })
		{
			String log = avvia(programma, "SIDTEST1");
			assertTrue(log.contains("ERRORE NELLA VERIFICA DEL FILE DI PROPERTIES DEL SERVIZIO"), log);
		}
		// Inputs and a receipt were in place, so the empty outcome folder shows the programs
		// stopped, not that they had nothing to do.
		assertEquals(0, nomi(cartella("file_esiti"), "").length);
	}

	@Test
	void senzaCertificatoDiCifraLaPredisposizioneSiFerma() throws Exception
	{
		// Removing only the encryption keystore trips the environment check, which runs before any
		// file and leaves file_da_inviare empty.
		Files.delete(cartella("certificato_utente").resolve("UTEC.P12"));
		scrivi("file_da_predisporre", "a.txt", "a".getBytes());

		String log = avvia("StartFlusso", "SIDTEST1");

		assertTrue(log.contains("Manca il certificato di cifra UTEC.P12") && log.contains("ERRORE SULLA VERIFICA DEI CERTIFICATI"), log);
		assertEquals(0, nomi(cartella("file_da_inviare"), "").length);
	}
}
