/*
 * Prepares a batch of input files for transmission. It reads five positional settings from a
 * config file, checks that a service properties file still matches the SHA-256 hex digest stored
 * in its first line, and lists the regular files of an input directory. main stores the document
 * code and password, then avvia runs leggiFileConfig, opens the log, and calls initAutentica (hash
 * check, properties load, certificate check), doListaAutenticaFromDir (validation and listing into
 * HTItem) and doGestione. initAutentica must come before doGestione, because doGestione reads its
 * step switches and record fields from servicePRP, which only initAutentica loads. For every file
 * doGestione chains the enabled steps through a temp directory, moves the last output to the
 * output directory and writes a one-line result record, and the shared counters then feed the
 * closing summary.
 */
package it.talvalix.SID.gestioneflussi;

import cryptotools.util;

import it.talvalix.SID.gestioneflussi.autentica.Autenticatore;
import it.talvalix.SID.gestioneflussi.cifra.GestoreCifra;
import it.talvalix.SID.gestioneflussi.cifra.GestoreCifraException;
import it.talvalix.SID.gestioneflussi.compressione.GestoreCompressione;
import it.talvalix.SID.gestioneflussi.compressione.GestoreCompressioneException;
import it.talvalix.SID.gestioneflussi.controllo.Controllo;
import it.talvalix.SID.gestioneflussi.controllo.GestoreControlloException;
import it.talvalix.SID.gestioneflussi.firma.GestoreFirma;
import it.talvalix.SID.gestioneflussi.firma.GestoreFirmaException;
import it.talvalix.SID.gestioneflussi.utility.CostantiGlobali;
import it.talvalix.SID.gestioneflussi.utility.CurrentDirectory;
import it.talvalix.SID.gestioneflussi.utility.FileEsitoBean;
import it.talvalix.SID.gestioneflussi.utility.ReadFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Holds all per-run state in instance fields, so one instance serves one run: main creates it,
 * fills codiceDocumento and password, and calls avvia once.
 */
public class StartFlusso {

	/**
	 * Platform separator used to join every path built here; nothing normalises paths, so doubled
	 * or missing separators pass through as written.
	 */
	private static String FS = File.separator;
	/**
	 * Keys are full input paths and values are always the empty fileAut string; Hashtable.keys()
	 * has no defined order, so files are processed in hash order rather than directory order.
	 */
	private Hashtable<String, String> HTItem = new Hashtable<String, String>();
	private Hashtable<String, String> HTResult = new Hashtable<String, String>();

	private Autenticatore Aut = null;
	private Controllo Con = null;
	private GestoreFirma gFirma = null;
	private GestoreCifra gCifra = null;
	private GestoreCompressione gCompressione = null;

	/**
	 * Opened with autoflush in avvia, so each println reaches the file at once and the log stays
	 * complete even when a later System.exit(0) stops the run.
	 */
	private PrintWriter fileLog = null;
	/**
	 * TotFileElaborati and TotFilePresenti are set once per run; TotFileOK and TotFileNOK are
	 * reset in doGestione and counted per file.
	 */
	private int TotFileElaborati = 0;
	private int TotFileOK = 0;
	private int TotFileNOK = 0;
	private int TotFilePresenti = 0;

	private String pathFileConfig = "";
	/**
	 * Filled by leggiFileConfig from the ARG2 line; IDregistrazione comes from ARG1, pathEsiti
	 * from ARG3, pathFileOut from ARG4 and pathKey from ARG5.
	 */
	private String pathFileIn = "";
	private String IDregistrazione = "";
	private String pathKey = "";
	private String pathEsiti = "";    
	/**
	 * Taken from the second command-line argument; main exits when it is empty, and it is handed
	 * to both Autenticatore and GestoreFirma.
	 */
	private String password = "";
	private String pathFileLog = "";
	private String pathFileOut = "";
	/**
	 * Upper-cased first command-line argument; it selects the properties file
	 * servizio_<code>.properties, which must declare the same value in servizio.cod.documento.
	 */
	private String codiceDocumento = "";

	/**
	 * Loaded in initAutentica; doGestione reads the processo.0N switches, the transmission codes
	 * and the application fields from it.
	 */
	private Properties servicePRP = new Properties();
	/**
	 * Rebuilt at the top of each loop pass so that fields from one file's record never carry over
	 * to the next.
	 */
	private FileEsitoBean fileEsitoBean;

	/**
	 * Reset per file and set by any step that writes a new file (CMP, CFR, FAN, FFD); when it is
	 * true a successful run renames processIN into pathFileOut.
	 */
	private boolean flagDelete = false;

	/**
	 * Runs the whole procedure in a fixed order. leggiFileConfig returns -1 when the config file
	 * is missing or empty, -2 when reading it throws, -9 when fewer than four ARG values are set
	 * and 0 otherwise, and each non-zero code ends the run here.
	 */
	public void avvia() {

		int ctrOK = leggiFileConfig();

		// il file di configurazione non esiste, e' vuoto o non e' leggibile
		if (ctrOK == -1 || ctrOK == -2) {
			System.out.println("\n");
			writeLog("Il file di configurazione non esiste o e' vuoto o non risulta leggibile");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		if (ctrOK == -9) {
			System.out.println("\n");
			writeLog("Il file di configurazione non contiene tutti i parametri richiesti");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		// One timestamp serves both the start line of the log and the log file name, so the two
		// always agree.
		Date d1 = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String datadaPassare = formatter.format(d1);

		SimpleDateFormat formatter_log = new SimpleDateFormat("ddMMyyyy_HHmmss");

		try {

			// The root is concatenated directly with "log", so the root string must end with its
			// own separator; the file is named log_<ddMMyyyy_HHmmss>.log and a second run in the
			// same second reuses the same name.
			pathFileLog = CurrentDirectory.getRoot() + "log" + FS + "log_" + formatter_log.format(d1) + ".log";

			fileLog = new PrintWriter(new FileOutputStream(pathFileLog), true);

		} catch (Throwable e) {
			System.out.println("Impossibile aprire il file di Log: " + pathFileLog);
			System.exit(0);
		}

		// Clears the item tables in case avvia runs twice on one instance; main calls it only
		// once.
		HTItem.clear();
		HTResult.clear();

		try {

			// initAutentica returns false only when the certificate check fails; its other
			// failures call System.exit(0) inside the method.
			if (!initAutentica()) {
				System.exit(0);
			}

			try {

				writeLog("Run Time Java  ( vers. " + System.getProperty("java.version") + " ) ");
				writeLog("Sistema operativo ( " + System.getProperty("os.name") + "  "
					+ System.getProperty("os.version") + " )\n");

				writeLog("INIZIO OPERAZIONE DI PREDISPOSIZIONE FLUSSO - " + datadaPassare + "\n");

				// doListaAutenticaFromDir exits on its own for a bad ID or bad directories, so any
				// Throwable caught here comes from an unexpected failure.
				doListaAutenticaFromDir();

			} catch (Throwable e) {
				writeLog("Errore nel comporre la lista dei file da autenticare");
				e.printStackTrace();
				System.exit(0);
			}

			// doGestione catches per-file failures itself, so reaching FINE OPERAZIONE means the
			// loop ended, not that every file succeeded.
			doGestione();

			Date d2 = new Date();
			datadaPassare = formatter.format(d2);
			writeLog("FINE OPERAZIONE - " + datadaPassare + "\n\n");

		} catch (Throwable e) {
			writeLog("Errore nella fase elaborativa");
			e.printStackTrace();
		}
	}

	/**
	 * Runs the enabled steps on every listed file. Each step reads processIN and, when it writes a
	 * file, points processIN at its output, so the steps form a chain. Every outcome writes a
	 * result record, except a failure while writing that record.
	 */
	private void doGestione() {

		// Same directory that initAutentica clears at start-up; the intermediate .cmp, .enc and
		// .p7m files live here.
		String dirTemp = System.getProperty("user.dir") + FS + "temp";

		// Step order is the slot order 01 to 04, not the order of the codes. Each
		// processo.0N.stato key must exist, because equals on a missing (null) value throws
		// NullPointerException, which escapes to the catch in avvia since it occurs before the try
		// below.
		List<String> processList = new ArrayList<String>();

		if (servicePRP.getProperty("processo.01.stato").equals("1")) {
			processList.add(servicePRP.getProperty("processo.01.codice"));
		}

		if (servicePRP.getProperty("processo.02.stato").equals("1")) {
			processList.add(servicePRP.getProperty("processo.02.codice"));
		}

		if (servicePRP.getProperty("processo.03.stato").equals("1")) {
			processList.add(servicePRP.getProperty("processo.03.codice"));
		}

		if (servicePRP.getProperty("processo.04.stato").equals("1")) {
			processList.add(servicePRP.getProperty("processo.04.codice"));
		}

		String nomeFile = null;
		String fileNameOrig = new String();
		String fEsitoControllo = new String();
		int avanti = 0;
		int resultCode = 0;
		// Only four slots exist, so at most four of the five codes the loop recognises (CNT, CMP,
		// CFR, FAN, FFD) can be active; any other code in a slot is ignored.
		Enumeration<String> key = HTItem.keys();
		TotFileOK = 0;
		TotFileNOK = 0;

		try {

			while (key.hasMoreElements()) {

				fileEsitoBean = new FileEsitoBean();

				// The application fields depend only on servicePRP, so they come out the same for
				// every file; they are filled per file because the bean is recreated each pass.
				fileEsitoBean.setDataApplicazione(ReadFile.convertiData(servicePRP.getProperty("applicazione.data")));
				fileEsitoBean.setVersioneApplicazione(servicePRP.getProperty("applicazione.descrizione") + " (versione "
					+ ReadFile.convertiVersione(servicePRP.getProperty("applicazione.versione")) + " del "
					+ ReadFile.convertiData(servicePRP.getProperty("applicazione.data")) + ")");

				fileEsitoBean.setCodiceDocumento(codiceDocumento);
				fileEsitoBean.setCodiceTrasmissione(servicePRP.getProperty("servizio.cod.trasmissione"));
				fileEsitoBean.setIdRegistrazioneSID(IDregistrazione);
				fileEsitoBean.setTipoElaborazione("FLUSSO");

				// The full input path is kept for the step chain, while getNomeFile gives the
				// name stored in the record and used for the .dgn report.
				fileNameOrig = key.nextElement();
				nomeFile = ReadFile.getNomeFile(fileNameOrig);
				fileEsitoBean.setNomeFileInput(nomeFile);

				// The pattern yyyyDDD writes the year followed by the day of the year padded to
				// three digits, so the 45th day ends in 045.
				SimpleDateFormat dataGiuliano = new SimpleDateFormat("yyyyDDD");
				SimpleDateFormat dataOra = new SimpleDateFormat("yyyyMMdd_HHmmss");
				SimpleDateFormat orario = new SimpleDateFormat("HHmmss");

				String dataG = dataGiuliano.format(new Date());
				String time = orario.format(new Date());
				String dataOraS = dataOra.format(new Date());

				// The names below contain only seconds, and the time is read before this pause, so
				// sleeping two seconds guarantees that the next file gets a different T part and
				// does not overwrite this file's output or record.
				Thread.sleep(2000L);

				// The name is PECAT + code + "." + ID + ".D" + yyyyDDD + ".T" + HHmmss; with code
				// X and ID S1234567 it starts PECATX.S1234567.D. This variant uses
				// servizio.cod.trasmissione.firma and names the FFD output in pathFileOut.
				String fileRinominatoFirma = "PECAT" + servicePRP.getProperty("servizio.cod.trasmissione.firma") + "."
					+ IDregistrazione + ".D" + dataG + ".T" + time;

				String fileRinominato = "PECAT" + servicePRP.getProperty("servizio.cod.trasmissione") + "." + IDregistrazione
					+ ".D" + dataG + ".T" + time;

				// Report passed to Controllo, named <input name>_<yyyyMMdd_HHmmss>.dgn in the
				// results directory.
				fEsitoControllo = pathEsiti + FS + nomeFile + "_" + dataOraS + ".dgn";

				// The result record shares fileRinominato with the output file, so the two can be
				// matched by name.
				String fEsitoElaborazione = pathEsiti + FS + fileRinominato + ".esi";

				// Default FFD target in the output directory; the FAN step replaces it with a .p7m
				// path in the temp directory.
				String fFirmato = pathFileOut + FS + fileRinominatoFirma;

				String fCifrato = dirTemp + FS + fileRinominato + ".enc";

				String fCompresso = dirTemp + FS + fileRinominato + ".cmp";

				writeLog("\n\nElaborazione file: " + fileNameOrig + "\n");

				Date d1 = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				SimpleDateFormat formatter_esito = new SimpleDateFormat("ddMMyyyyHHmmss");
				String datadaPassare = "";
				String datadaPassare2 = "";

				d1 = new Date();
				datadaPassare = formatter.format(d1);
				datadaPassare2 = formatter_esito.format(d1);

				fileEsitoBean.setInizioElaborazione(datadaPassare2);

				// Gate for the later steps: only the CNT step clears it, and it then throws, so
				// after a failed check no further step runs for this file.
				avanti = 1;
				flagDelete = false;

				try {

					String processIN = fileNameOrig;

					String progr = "";

					for (int i = 0; i < processList.size(); i++) {

						// Controllo writes its report to fEsitoControllo but leaves processIN
						// unchanged, so the next step reads the original input. Any result other
						// than RISULTATO_CONTROLLO_OK raises GestoreControlloException with error
						// number 1, handled below.
						if (processList.get(i).equals("CNT")) {
							if (avanti == 1) {
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("-->> INIZIO CONTROLLO <<-- " + datadaPassare);
								this.Con = new Controllo();
								resultCode = this.Con.controlla(processIN, fEsitoControllo, servicePRP.getProperty
									("cnt.main.controllo"));
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								if (resultCode != CostantiGlobali.RISULTATO_CONTROLLO_OK) {
									avanti = 0;
									writeLog("     CONTROLLO ESEGUITO: ESITO NEGATIVO");
									throw new GestoreControlloException(1, "");
								}
								writeLog("     CONTROLLO ESEGUITO CORRETTAMENTE");
								writeLog("-->> FINE CONTROLLO <<-- " + datadaPassare);
							}
						}

						// Writes a temp .cmp file and makes it the input of the next step.
						if (processList.get(i).equals("CMP")) {
							if (avanti == 1) {
								flagDelete = true;
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("-->> INIZIO COMPRESSIONE <<-- " + datadaPassare);
								this.gCompressione = new GestoreCompressione();
								this.gCompressione.comprimi(processIN, fCompresso);
								processIN = fCompresso;
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("     COMPRESSIONE ESEGUITA CORRETTAMENTE");
								writeLog("-->> FINE COMPRESSIONE <<-- " + datadaPassare);
							}
						}

						// Writes a temp .enc file from whatever processIN points to, so its input
						// is the compressed file when CMP ran earlier.
						if (processList.get(i).equals("CFR")) {
							if (avanti == 1) {
								flagDelete = true;
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("-->> INIZIO CIFRATURA <<-- " + datadaPassare);
								this.gCifra = new GestoreCifra();
								this.gCifra.cifra(processIN, fCifrato);
								processIN = fCifrato;
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("     CIFRATURA ESEGUITA CORRETTAMENTE");
								writeLog("-->> FINE CIFRATURA <<-- " + datadaPassare);
							}
						}

						// Signs with GestoreFirma mode 2 into a temp .p7m file, which becomes
						// processIN and is the file later moved to the output directory.
						if (processList.get(i).equals("FAN")) {
							if (avanti == 1) {
								flagDelete = true;
								datadaPassare = formatter.format(d1);
								writeLog("-->> INIZIO FIRMA <<-- " + datadaPassare);
								fFirmato = dirTemp + FS + fileRinominato + ".p7m";
								this.gFirma = new GestoreFirma(pathKey, password, 2);
								this.gFirma.firma(processIN, fFirmato);
								processIN = fFirmato;
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("     FIRMA ESEGUITA CORRETTAMENTE");
								writeLog("-->> FINE FIRMA <<-- " + datadaPassare);
							}
						}

						// Signs with GestoreFirma mode 1 into fFirmato but leaves processIN
						// unchanged, so the rename below still moves the previous step's output.
						// When FFD is the only active step, processIN is still the input path and
						// that input file itself is renamed into the output directory.
						if (processList.get(i).equals("FFD")) {
							if (avanti == 1) {
								flagDelete = true;
								datadaPassare = formatter.format(d1);
								writeLog("-->> INIZIO FIRMA <<-- " + datadaPassare);
								this.gFirma = new GestoreFirma(pathKey, password, 1);
								this.gFirma.firma(processIN, fFirmato);
								d1 = new Date();
								datadaPassare = formatter.format(d1);
								writeLog("     FIRMA ESEGUITA CORRETTAMENTE");
								writeLog("-->> FINE FIRMA <<-- " + datadaPassare);
							}
						}
					}

					// Success path: the record gets code 000. When only CNT ran, or no step ran,
					// flagDelete stays false and nothing is moved, so the record is the only
					// output.
					if (avanti == 1) {
						if (flagDelete) {
							// The move gives the last step's file the plain fileRinominato name,
							// without the .enc, .cmp or .p7m suffix; it copies across volumes, and a
							// failure throws before the file is counted as a success.
							File daSpostare = new File(processIN);
							File finale = new File(pathFileOut + FS + fileRinominato);
							Files.move(daSpostare.toPath(), finale.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
                        TotFileOK++;
						fileEsitoBean.setEsitoElaborazione("000");
					}

					// Runs after the move, so the final output has already left the temp
					// directory and only the intermediate files are deleted.
					deleteTemp(dirTemp);

					d1 = new Date();
					datadaPassare = formatter.format(d1);
					datadaPassare2 = formatter_esito.format(d1);

					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					// The progressive number is the count of successes so far; for example, a
					// third file that succeeds after one failure gets 2. The failure branches do
					// not set this field.
					progr = TotFileOK + "";

					fileEsitoBean.setProgressivoFile(progr);

					// A failure here raises EsitoException, which the handler below logs without
					// trying to write the record again.
					doCreaFileEsito(fileEsitoBean);

				} catch (GestoreFirmaException GFirmaExc) {
					TotFileNOK++;
					d1 = new Date();
					datadaPassare = formatter.format(d1);
					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI FIRMA\n " + GFirmaExc.getMessaggio());
					writeLog("-->> FINE FIRMA <<-- " + datadaPassare);

					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GFirmaExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);

				} catch (GestoreCifraException GCifraExc) {
					TotFileNOK++;
					d1 = new Date();
					datadaPassare = formatter.format(d1);
					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI CIFRA\n " + GCifraExc.getMessaggio());
					writeLog("-->> FINE CIFRA <<-- " + datadaPassare);

					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GCifraExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);

				} catch (GestoreCompressioneException GComprExc) {
					TotFileNOK++;
					d1 = new Date();
					datadaPassare = formatter.format(d1);
					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI COMPRESSIONE\n " + GComprExc.getMessaggio());
					writeLog("-->> FINE COMPRESSIONE <<-- " + datadaPassare);

					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GComprExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);

				} catch (GestoreControlloException GContrExc) {
					TotFileNOK++;
					d1 = new Date();
					datadaPassare = formatter.format(d1);
					writeLog("-->> FINE CONTROLLO <<-- " + datadaPassare);

					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione(GContrExc.getErrornum() + "");
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);

				} catch (EsitoException esitoExc) {
					// Only the success record is written inside the try, after the file was
					// counted as a success: it now counts as a failure instead.
					TotFileOK--;
					TotFileNOK++;
					d1 = new Date();
					datadaPassare = formatter.format(d1);
					writeLog("     GENERATA ECCEZIONE NELLA CREAZIONE DEL FILE DI ESITO DELLA PROCEDURA DI PREDISPOSIZIONE\n "
						+ esitoExc.getMessaggio());
					writeLog("-->> FINE <<-- " + datadaPassare);

				} catch (Exception Exc) {
					TotFileNOK++;
					d1 = new Date();
					datadaPassare = formatter.format(d1);
					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI PREDISPOSIZIONE\n " + Exc.getMessage());

					datadaPassare2 = formatter_esito.format(d1);
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);
				}

			}

			// Counts the regular files listed, whatever their outcome; TotFilePresenti can be
			// larger because it also counts subdirectories.
			TotFileElaborati = HTItem.size();
			showRiepilogoAutentica();

		} catch (Exception Exc) {
			Exc.printStackTrace();
			System.out.println("doGestione; Errore " + Exc.getMessage());
		}
	}

	/**
	 * Checks the settings read from the config file and fills HTItem with the regular files of the
	 * input directory. The checks run in a fixed order and each failure logs a message and exits.
	 */
	private void doListaAutenticaFromDir() {

		TotFilePresenti = 0;
		String fileSel = new String();
		String fileAut = new String();

		// The ID must be non-blank, start with S and be exactly 8 characters after trimming, such
		// as S1234567; leggiFileConfig has already upper-cased it.
		if (IDregistrazione.trim().equals("")) {
			writeLog("L'identificativo di registrazione <<" + IDregistrazione + ">> non e' corretto.");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		if (!IDregistrazione.trim().toUpperCase().startsWith("S")) {
			writeLog("L'identificativo di registrazione <<" + IDregistrazione + ">> non e' corretto.");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		if (IDregistrazione.trim().length() != 8) {
			writeLog("L'identificativo di registrazione <<" + IDregistrazione + ">> ha una lunghezza errata.");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		File dir = new File(pathFileIn);

		if (!dir.isDirectory()) {
			writeLog("Il percorso dei file da predisporre <<" + pathFileIn + ">> non e' corretto.");

			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		// The input listing is read before the output and results directories are checked, so an
		// empty input directory is reported first.
		String[] files = dir.list();

		if (files.length == 0) {
			writeLog("\n");
			writeLog("Cartella contenente i file da predisporre vuota : <" + pathFileIn + ">");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		dir = new File(pathFileOut);

		if (!dir.isDirectory()) {
			writeLog("Il percorso dei file predisposti <<" + pathFileOut + ">> non e' corretto.");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");

			System.exit(0);
		}

		dir = new File(pathEsiti);

		if (!dir.isDirectory()) {
			writeLog("Il percorso dei file degli esiti <<" + pathEsiti + ">> non e' corretto.");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");

			System.exit(0);
		}

		// The limit counts every directory entry, subdirectories included, so 401 entries stop the
		// run even if fewer are regular files.
		if (files.length > 400) {
			writeLog("\n");
			writeLog("Cartella contenente " + files.length + " file da predisporre : <" + pathFileIn + ">");
			writeLog("Non e' possibile predisporre piu' di 400 file");
			writeLog("PROCEDURA DI PREDISPOSIZIONE FLUSSI INTERROTTA");
			System.exit(0);
		}

		int h = 0;

		for (int i = 0; i < files.length; i++) {

			fileSel = pathFileIn + FS + files[i];
			h = i + 1;

			System.out.println("\n\n FILE DA PREDISPORRE: (" + h + "):  " + fileSel);

			File f = new File(fileSel);

			// Subdirectories and other non-regular entries are printed but not queued. Re-adding a
			// path would only overwrite the same key.
			if (f.isFile()) {
				HTItem.put(fileSel, fileAut);
			}
			try {
				// Pauses 10 ms between entries; an interrupt is ignored and the loop continues.
				Thread.sleep(10L);
			} catch (InterruptedException e) {
			}
		}
		// Holds the number of entries listed; for example, three files plus one subdirectory give
		// 4 here and 3 in HTItem.
		TotFilePresenti = h;
	}

	/**
	 * Verifies and loads the service properties, logs the application and package versions, then
	 * builds the Autenticatore. It returns false only when checkEnvironment fails.
	 */
	private boolean initAutentica() {

		String fileProp = CurrentDirectory.getRoot() + "prog" + FS + "cfg" + FS + "servizio_" + codiceDocumento
			+ ".properties";

		String dirTemp = System.getProperty("user.dir") + FS + "temp";

		try {

			// deleteTemp calls length on the result of listFiles, which is null when the directory
			// is missing, so the temp directory must exist; otherwise the catch below logs and
			// exits.
			deleteTemp(dirTemp);

			// l'hash registrato nella prima riga deve coincidere con quello ricalcolato sul file
			String hashOrigine = readHash(fileProp);
			String hashRicalcolato = estraiHash(fileProp);

			if (!hashOrigine.equals(hashRicalcolato)) {
				writeLog("ERRORE NELLA VERIFICA DEL FILE DI PROPERTIES DEL SERVIZIO. INSTALLARE NUOVAMENTE IL PACCHETTO");
				System.exit(0);
			}

		} catch (Exception Exc) {
			writeLog("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
			writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI" + Exc.getMessage());
			System.exit(0);
		}

		try {

			// servicePRP.load parses the first line with the digest like any other properties
			// line.
			try (FileInputStream inProp = new FileInputStream(fileProp)) {
				this.servicePRP.load(inProp);
			}

			String servizioCodiceDocumento = this.servicePRP.getProperty("servizio.cod.documento");

			// A missing servizio.cod.documento key returns null, and calling equals on it throws
			// NullPointerException rather than IOException, which the catch in avvia handles.
			if (!servizioCodiceDocumento.equals(codiceDocumento)) {
				writeLog("ERRORE NELLA VERIFICA DEL CODICE SERVIZIO DEL FILE PROPERTIES: ");
				writeLog("-- CODICE SERVIZIO DEL FILE PROPERTIES: <<" + servizioCodiceDocumento + ">>.");
				writeLog("-- CODICE DOCUMENTO: <<" + codiceDocumento + ">>.");
				writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI");
				System.exit(0);
			}

		} catch (IOException IOExc) {
			writeLog("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
			writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI" + IOExc.getMessage());
			System.exit(0);
		}

		writeLog("\n\n");
		writeLog(this.servicePRP.getProperty("applicazione.descrizione") + " (versione "
			+ ReadFile.convertiVersione(this.servicePRP.getProperty("applicazione.versione")) + " del "
			+ ReadFile.convertiData(this.servicePRP.getProperty("applicazione.data")) + ") \n");

		writeLog(this.servicePRP.getProperty("servizio.descrizione") + " ("
			+ this.servicePRP.getProperty("servizio.cod.documento") + ") \n");

		// pacchetto.versione is split as two characters, two characters and the rest, so 010203
		// prints as 01.02.03; values shorter than four characters throw
		// StringIndexOutOfBoundsException.
		String vers = this.servicePRP.getProperty("pacchetto.versione").substring(0, 2) + "."
			+ this.servicePRP.getProperty("pacchetto.versione").substring(2, 4) + "."
			+ this.servicePRP.getProperty("pacchetto.versione").substring(4);

		// pacchetto.data is split the same way as the version, but joined with slashes.
		String dataVer = this.servicePRP.getProperty("pacchetto.data").substring(0, 2) + "/"
			+ this.servicePRP.getProperty("pacchetto.data").substring(2, 4) + "/"
			+ this.servicePRP.getProperty("pacchetto.data").substring(4);

		writeLog("versione: " + vers + " del " + dataVer + " \n");

		// Autenticatore shares the open log writer and the input and output paths;
		// setTrasmissioneReale(true) is set before checkEnvironment is called.
		this.Aut = new Autenticatore(this.fileLog, this.pathFileOut, this.pathFileIn);
		this.Aut.setPathKey(this.pathKey);
		this.Aut.setPassword(this.password);
		this.Aut.setTrasmissioneReale(true);

		if (!this.Aut.checkEnvironment()) {
			writeLog("ERRORE SULLA VERIFICA DEI CERTIFICATI");
			return false;
		}
		return true;
	}

	/**
	 * Parses config/predisposizione.cfg under the root and stores the ARG1 to ARG5 values in
	 * fields. esito stays -9, so that value is returned whenever the loop ends with fewer than
	 * four non-empty parameters.
	 */
	private int leggiFileConfig() {

		int esito = -9;
		int ctrParam = 0;
		String RigaCheLegge = "";

		this.pathFileConfig = CurrentDirectory.getRoot() + "config" + FS + "predisposizione.cfg";

		File f = new File(this.pathFileConfig);

		if ((!f.exists()) || (f.length() == 0L)) {
			return -1;
		}

		try {

			BufferedReader In = null;
			In = new BufferedReader(new FileReader(this.pathFileConfig));

			RigaCheLegge = In.readLine();

			if (RigaCheLegge == null) {
				return -1;
			}

			while (RigaCheLegge != null) {

				// Lines starting with # are skipped; a line for any other key not starting with
				// ARG1 to ARG5 is ignored.
				if (!RigaCheLegge.startsWith("#")) {

					if (RigaCheLegge.startsWith("ARG1")) {
						// The value is the text after the first space, trimmed. A line with no
						// space gives indexOf -1 and substring(0), so a bare ARG1 line stores ARG1
						// itself as the value.
						IDregistrazione = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim().toUpperCase();
						if (!IDregistrazione.equals("")) {
							ctrParam++;
						}

						System.out.println("ARG1: <" + IDregistrazione + ">");
					}

					if (RigaCheLegge.startsWith("ARG2")) {
						pathFileIn = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if (!pathFileIn.equals("")) {
							ctrParam++;
						}

						System.out.println("ARG2: <" + pathFileIn + ">");
					}

					if (RigaCheLegge.startsWith("ARG3")) {
						pathEsiti = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if (!pathEsiti.equals("")) {
							ctrParam++;
						}
						System.out.println("ARG3: <" + pathEsiti + ">");
					}

					if (RigaCheLegge.startsWith("ARG4")) {
						pathFileOut = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if (!pathFileOut.equals("")) {
							ctrParam++;
						}
						System.out.println("ARG4: <" + pathFileOut + ">");
					}

					if (RigaCheLegge.startsWith("ARG5")) {
						pathKey = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if (!pathKey.equals("")) {
							ctrParam++;
						}
						System.out.println("ARG5: <" + pathKey + ">");
					}
				}
				RigaCheLegge = In.readLine();
			}
			In.close();

			System.out.println("N. parametri impostati: " + ctrParam);

			// Four of the five are enough, so one ARG can be missing and its field then stays
			// empty. Each non-empty line counts, so a repeated key counts twice, and the last
			// occurrence wins.
			if (ctrParam >= 4) {
				return 0;
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return -2;
		}

		System.out.println("Il file di configurazione non contiene tutti i parametri. Errore = " + esito);
		return esito;
	}

	/**
	 * Expects the document code and then the password. The password is read only when exactly two
	 * arguments are given, so a third argument leaves it empty and the run stops.
	 */
	public static void main(String[] args) {

		try {

			StartFlusso gestoreMF = new StartFlusso();

			if (args.length < 1) {
				System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura");
				System.exit(0);
			}

			gestoreMF.codiceDocumento = args[0].toUpperCase();
			if (gestoreMF.codiceDocumento.equals("")) {
				System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura");
				System.exit(0);
			}

			if (args.length == 2) {
				gestoreMF.password = args[1];
			}

			if (gestoreMF.password.equals("")) {
				System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura");
				System.exit(0);
			}

			gestoreMF.avvia();

		} catch (Throwable exception) {
			System.out.println("Exception occurred in main()");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Writes the totals only to the log file, not to the console.
	 */
	private void showRiepilogoAutentica() {

		String testo = new String();

		testo = testo + "\n         Elenco dei file elaborati\n\n";

		testo = testo + "   Totale file trovati nella cartella : " + TotFilePresenti + "\n";

		testo = testo + "   Totale file elaborati              : " + TotFileElaborati + "\n";

		testo = testo + "   Totale file con esito positivo     : " + TotFileOK + "\n";

		testo = testo + "   Totale file con esito negativo     : " + TotFileNOK + "\n\n";

		this.fileLog.println(testo);
	}

	/**
	 * Sends each message to both the console and the log file.
	 */
	private void writeLog(String msg) {

		System.out.println(msg);
		this.fileLog.println(msg);
	}

	/**
	 * Writes one record: the bean fields concatenated in fixed order with no separators, ended by
	 * A and CRLF. A null field would appear as the text null. Any failure becomes EsitoException
	 * with code 900.
	 */
	public void doCreaFileEsito(FileEsitoBean esitoBean) throws EsitoException {

		try {

			// Mode rw creates the file if needed but does not truncate it, and writing starts at
			// offset 0; the timestamp in each name keeps the paths distinct.
			RandomAccessFile raf = new RandomAccessFile(esitoBean.getPathEsito(), "rw");

			StringBuffer riga = new StringBuffer("");
			String DTerminatore = "A\r\n";

			String rigaS = esitoBean.getProgressivoFile()
				+ esitoBean.getIdRegistrazioneSID() + esitoBean.getCodiceTrasmissione()
				+ esitoBean.getCodiceDocumento() + esitoBean.getInizioElaborazione()
				+ esitoBean.getFineElaborazione() + esitoBean.getTipoElaborazione()
				+ esitoBean.getEsitoElaborazione() + esitoBean.getNomeFileInput()
				+ esitoBean.getVersioneApplicazione() + esitoBean.getDataApplicazione()
				+ DTerminatore;

			riga.append(rigaS);

			// getBytes uses the platform default charset, so non-ASCII file names are encoded
			// differently from one system to another.
			raf.write(riga.toString().getBytes());

			raf.close();

		} catch (Exception ex) {
			throw new EsitoException(900, "");
		}
	}

	/**
	 * Deletes every entry of the directory and returns true when it is left empty; a non-empty
	 * subdirectory cannot be deleted by File.delete. Both callers ignore the result.
	 */
	private boolean deleteTemp(String pathTemp) {

		File dirTemp = new File(pathTemp);

		if (dirTemp.exists()) {

			String[] nomiFile = dirTemp.list();

			for (int i = 0; i < nomiFile.length; i++) {

				File fileDaCancellare = new File(pathTemp + FS + nomiFile[i]);
				try {
					fileDaCancellare.delete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		File[] listOfFiles = dirTemp.listFiles();

		if (listOfFiles.length == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the characters at index 1 to 64 of the first line, which is the length of a SHA-256
	 * hex digest. An empty, missing or shorter first line ends in the catch, which returns an
	 * empty string.
	 */
	public String readHash(String nomeDelFile) {

		String line = new String();
		String hashCode = new String("");

		int startHash = 0;
		int endHash = 0;

		BufferedReader In = null;

		try {

			In = new BufferedReader(new FileReader(nomeDelFile));

			line = In.readLine();

			startHash = 1;
			endHash = 65;

			hashCode = line.substring(startHash, endHash);

			In.close();

		} catch (Throwable e) {
			e.printStackTrace();
			try {
				In.close();
			} catch (Throwable ee) {
			}
			hashCode = "";
		}

		return hashCode;
	}

	/**
	 * Copies the file to prog/temp/hashfile under the root, overwrites byte offsets 1 to 64 with
	 * spaces and hashes the copy. Byte offsets equal the readHash character offsets only while the
	 * first 65 characters are single-byte. On failure it returns an empty string.
	 */
	public String estraiHash(String nomeDelFile) {

		RandomAccessFile RAF = null;
		String hashCode = "";
		int startHash = 1;
		int endHash = 65;

		String tempFile = CurrentDirectory.getRoot() + "prog" + FS + "temp" + FS + "hashfile";

		// Only the first 64 characters are used, matching endHash - startHash.
		String SPACES = "                                                                ";

		// l'hash viene sostituito da spazi sulla copia prima di ricalcolarlo
		copyInto(nomeDelFile, tempFile);
		try {

			RAF = new RandomAccessFile(tempFile, "rw");

			RAF.seek(startHash);

			RAF.writeBytes(SPACES.substring(0, endHash - startHash));

			RAF.close();

			hashCode = calcolaHash(tempFile);

		} catch (Throwable e) {
			e.printStackTrace();
			try {
				RAF.close();
			} catch (Throwable ee) {
				ee.printStackTrace();
			}
		}
		return hashCode;
	}

	/**
	 * Copies the file in chunks of up to 65335 bytes, so a 70000-byte file is read as 65335 then
	 * 4665 bytes. It returns 0 on success and -1 when opening, reading or closing fails; the
	 * caller ignores the result.
	 */
	private int copyInto(String fileOrigine, String fileDestinazione) {

		byte[] buffer = new byte[65335];

		File in = new File(fileOrigine);
		File out = new File(fileDestinazione);

		// The size is cast to int, so the copy relies on the file being smaller than 2 GB.
		int size = (int) in.length();

		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(in);
			fout = new FileOutputStream(out);
		} catch (IOException e) {
			return -1;
		}

		int bytes_letti = 0;
		while (bytes_letti < size) {
			try {
				int bytes_scritti = fin.read(buffer, 0, 65335);

				bytes_letti += bytes_scritti;
				if (bytes_letti <= size) {
					fout.write(buffer, 0, bytes_scritti);
				}
			} catch (IOException e) {
				return -1;
			}

		}

		try {
			fin.close();
			fout.close();
		} catch (IOException e) {
			return -1;
		}

		return 0;
	}

	/**
	 * Computes a SHA-256 digest of the file with util.streamDigest and returns it as hex; the
	 * 32-byte digest gives the 64 characters that readHash expects.
	 */
	public static String calcolaHash(String file) throws Exception {

		String hexdigest = "";
		String algorithm = "SHA-256";
		byte[] digest = null;

		digest = util.streamDigest(file, algorithm);
		hexdigest = util.getHexString(digest);

		return hexdigest;
	}
}
