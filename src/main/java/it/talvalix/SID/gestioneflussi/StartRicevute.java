/*
 * Runs a batch pass over incoming receipt files. It first reads four paths from
 * config/ricevute.cfg and opens a timestamped log. It then checks the service properties file: a
 * 64-character hash stored on its first line must equal a SHA-256 recomputed over the file with
 * that slot blanked. Next it sets up an Autenticatore, collects the input files whose names match
 * a fixed pattern, and passes each one through the configured chain of decompression, decryption
 * and signature verification steps in a temp directory. Each file gets a fixed-layout outcome
 * record, and the run ends with a summary in the log. State lives in instance fields, so avvia
 * must run leggiFileConfig, initAutentica, doListaApriFromDir and doGestione in that order.
 */
package it.talvalix.SID.gestioneflussi;

import cryptotools.util;

import it.talvalix.SID.gestioneflussi.autentica.Autenticatore;
import it.talvalix.SID.gestioneflussi.decifra.GestoreDecifra;
import it.talvalix.SID.gestioneflussi.decifra.GestoreDecifraException;
import it.talvalix.SID.gestioneflussi.decompressione.GestoreDecompressione;
import it.talvalix.SID.gestioneflussi.decompressione.GestoreDecompressioneException;
import it.talvalix.SID.gestioneflussi.firma.GestoreFirma;
import it.talvalix.SID.gestioneflussi.firma.GestoreFirmaException;
import it.talvalix.SID.gestioneflussi.utility.CurrentDirectory;
import it.talvalix.SID.gestioneflussi.utility.FileEsitoBean;
import it.talvalix.SID.gestioneflussi.utility.ReadFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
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
 * One instance per run, created by main; every phase reads and writes the shared instance fields
 * instead of passing values between methods.
 */
public class StartRicevute 
{
	/**
	 * Optional second command-line argument, handed to Autenticatore and to each GestoreDecifra;
	 * it stays empty when only the document code is given.
	 */
	private String password 			= "";
	private static String FS  			= java.io.File.separator;  // Indico la costante di sistema
	private String pathFileLog 			= ""; // directory sito log elaborazioni
	private String pathFileConfig  		= ""; // directory sito configurazione procedura
	private String pathFileIn 			= ""; // percorso dei file in input da elaborare
	private String pathFileOut 			= ""; // percorso dei file in out dell'elaborazione
	private String pathEsiti 			= ""; // percorso dei file di Esito
	private String pathKey 				= ""; // percorso della chiave privata
	/**
	 * Opened with autoflush in avvia; writeLog dereferences it, so any writeLog call before it is
	 * opened throws NullPointerException.
	 */
	private java.io.PrintWriter fileLog = null; // File di log delle diverse fasi
	private int TotFileElaborati        = 0;  // n. totale file Elaborati 
	private int TotFileOK               = 0;  // n. file Elaborati correttamente dal server
	private int TotFileNOK              = 0;  // n. file Non Elaborati dal server

	/**
	 * Set to the number of directory entries scanned, including entries rejected by the name check
	 * and entries that are not regular files.
	 */
	private int TotFilePresenti			= 0;  //n. Totale file presenti nella cartella indicata perl'elaborazione

	private String codiceDocumento  	= ""; // nome procedura su cui si sta lavorando
	/**
	 * Taken from the eight characters after the first dot of the file name, e.g.
	 * ABCDE12.R1234567.D1234567.T123456 gives R1234567.
	 */
	private String IDregistrazioneFile 	= ""; // Progressivo 8 caratteri (MAX 99999999)
	private Autenticatore Aut           = null;
	private GestoreDecifra gDecifra     = null;
	private GestoreDecompressione gDecompressione = null;
	private Properties servicePRP 		= new Properties();
    /**
     * Recreated for each file in doGestione and filled step by step until doCreaFileEsito turns it
     * into the outcome record.
     */
    FileEsitoBean fileEsitoBean;
	/**
	 * Keys are full paths of accepted input files and values are always the empty string;
	 * iteration follows Hashtable order, not directory order.
	 */
	private Hashtable<String, String> HTItem   	= new Hashtable<String, String>();  // lista dei file da elaborare
	private Hashtable<String, String> HTResult 	= new Hashtable<String, String>();

	/**
	 * Procedura di elaborazione delle RICEVUTE
	 */
	public static void main(String[] args) 
	{
		// Any Throwable from setup or processing ends here with a stack trace on standard output,
		// so the process always terminates normally.
		try
		{
			// creo l'oggetto principale
			StartRicevute gestoreRicevute = new StartRicevute () ;


			// The two values printed are still the empty field defaults at this point; the program
			// exits with status 0 even on this error.
			if (args.length < 1) 
			{

				System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura:");
				System.out.println("dato obbligatorio    : <<" + gestoreRicevute.codiceDocumento + ">>");
				System.out.println("dato non obbligatorio: <<" + gestoreRicevute.password + ">>");
				System.exit(0);
			}

			// Uppercased because the code both names the servizio_<code>.properties file and must
			// equal its servizio.cod.documento entry.
			gestoreRicevute.codiceDocumento = args[0].toUpperCase();
			
			if (gestoreRicevute.codiceDocumento.equals(""))
			{
				System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura:");
				System.out.println("dato obbligatorio    : <<" + gestoreRicevute.codiceDocumento + ">>");
				System.out.println("dato non obbligatorio: <<" + gestoreRicevute.password + ">>");
				System.exit(0);
			}

			// The password is set only when there are exactly two arguments; any further arguments
			// are ignored.
			if (args.length == 2)
			{
				gestoreRicevute.password = args[1];
			}

			gestoreRicevute.avvia() ;
		}
		catch ( Throwable exception )
		{
			System.out.println("Exception occurred in main()");
			exception.printStackTrace( System.out );  // registro l'informazione

		}

	}
	/**
	 * Every fatal condition calls System.exit(0), so later steps can assume the configuration
	 * paths, log writer and service properties are all in place.
	 */
	public void avvia() 
	{

		// Controllo l'esistenza del file ricevute.cfg 
		int ex = leggiFileConfig();
		// leggiFileConfig returns -1 for a missing or empty file, -2 for a read failure and -9
		// when fewer than four parameters were counted.
		if ( ex == -1 ||  ex == -2 )
		{
			System.out.println("\n");
			System.out.println("Il file di configurazione non esiste o e' vuoto o non risulta leggibile");
			System.out.println("PROCEDURA DI ELABORAZIONE DELLE RICEVUTE INTERROTTA");
			System.exit(0);
		}
		if ( ex == -9 )
		{
			System.out.println("\n");
			System.out.println("Il file di configurazione non contiene tutti i parametri richiesti");
			System.out.println("PROCEDURA DI ELABORAZIONE DELLE RICEVUTE INTERROTTA");
			System.exit(0);
		}

		// A single timestamp serves both the start message and the log file name, which takes the
		// form log_ddMMyyyy_HHmmss.log under the root's log folder.
		Date d1 = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String datadaPassare = formatter.format( d1 ); 

		SimpleDateFormat formatter_log  = new SimpleDateFormat( "ddMMyyyy_HHmmss" );

		try
		{
			pathFileLog = CurrentDirectory.getRoot() + "log" + FS + "log_" + formatter_log.format( d1 ) + ".log";
			fileLog = new java.io.PrintWriter (new java.io.FileOutputStream ( pathFileLog ), true);
		}
		catch(Throwable e)
		{ 
			System.out.println("Impossibile aprire il file di Log: " + pathFileLog);
			System.exit(0);
		}

		// Both tables are emptied so that a reused instance starts with no leftover entries.
		HTItem.clear();
		HTResult.clear();

		try
		{
			// initAutentica exits on its own when hash or code checks fail; it returns false only
			// when Autenticatore.checkEnvironment rejects the environment.
			if (!initAutentica())
			{
				System.exit(0);
			}

			// Failures while building the file list exit the program, whereas failures in
			// doGestione fall to the outer catch and skip the final FINE message.
			try
			{
				// D1-Scrivo il log iniziale
				writeLog("INIZIO OPERAZIONE ELABORAZIONE DELLE RICEVUTE - " + datadaPassare + "\n\n");
				// D2-Crea la lista di lettura file
				doListaApriFromDir();
			}
			catch (Throwable e)
			{
				writeLog("Errore nel comporre la lista dei file da elaborare");
				e.printStackTrace();
				System.exit(0);
			}

			// D3-Gestione dei file letti
			doGestione();

			Date d2 = new Date();
			datadaPassare = formatter.format( d2 );
			// D4-id ultimo messaggio di log
			writeLog("FINE OPERAZIONE - " + datadaPassare + "\n\n" );

		}
		catch(Throwable e)
		{
			writeLog("Errore nella fase elaborativa");
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 only when the non-empty ARG1 to ARG4 values counted reach four. ctrParam counts
	 * lines rather than distinct keys, so a repeated key is counted each time and its later value
	 * overwrites the earlier one.
	 */
	private int leggiFileConfig()
	{
		int esito               = -9;
		String RigaCheLegge 	= "";

		// prelevo dati da configurazione
		pathFileConfig = CurrentDirectory.getRoot() + "config" + FS + "ricevute.cfg";
		File f = new File(pathFileConfig);
		if (!f.exists()) 
		{	
			return -1;
		}
		else
		{
			//controllo lunghezza vuoto
			if (f.length()==0L)
			{
				return -1;
			}
		}


		try
		{
			java.io.BufferedReader In = null;
			In = new java.io.BufferedReader( new java.io.FileReader( pathFileConfig ) );
			RigaCheLegge = In.readLine();
			// verifico il contenuto del file
			int ctrParam = 0;
			if ( RigaCheLegge == null )
			{
				return -1;
			}
			while ( RigaCheLegge != null ) 
			{
				// Lines beginning with # are comments; any other line not starting with ARG1 to
				// ARG4 is silently ignored.
				if ( ! RigaCheLegge.startsWith("#") )
				{
					// PATH DEI FILE BINARI DA ELABORARE
					if ( RigaCheLegge.startsWith("ARG1") )
					{
						// The value is everything after the first space, trimmed; "ARG1 /data/in"
						// gives /data/in. A line with no space makes indexOf return -1, so the
						// whole line becomes the value.
						pathFileIn = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if ( ! pathFileIn.equals("") )
						{
							ctrParam++;
						}
						System.out.println("ARG1: <" + pathFileIn + ">");
					}

					if ( RigaCheLegge.startsWith("ARG2") )
					{
						pathEsiti = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if ( ! pathEsiti.equals("") )
						{
							ctrParam++;
						}
						System.out.println("ARG2: <" + pathEsiti + ">");
					}					

					if ( RigaCheLegge.startsWith("ARG3") )
					{
						pathFileOut = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if ( ! pathFileOut.equals("") )
						{
							ctrParam++;
						}
						System.out.println("ARG3: <" + pathFileOut + ">");
					}



					if ( RigaCheLegge.startsWith("ARG4") )
					{
						pathKey = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();
						if ( ! pathKey.equals("") )
						{
							ctrParam++;
						}
						System.out.println("ARG4: <" + pathKey + ">");
					}
				}
				RigaCheLegge = In.readLine();
			}
			In.close();
			System.err.println("N. parametri impostati: "  + ctrParam);
			// esito still holds its initial -9 here, which avvia reports as missing parameters.
			if (ctrParam < 4)
			{
				System.err.println("Il file di configurazione non contiene tutti i parametri. Errore = " + esito);
				return esito;    
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return -2;

		}
		return 0;
	}	


	/**
	 * Every message goes to standard output and to the autoflushed log file, in that order.
	 */
	private void writeLog(String msg)
	{
		System.out.println(msg);
		fileLog.println(msg);
	}

	/**
	 * Needs codiceDocumento and the configuration paths already set. It verifies the properties
	 * file, loads it, prints the version banner, then builds and checks the Autenticatore.
	 */
	private boolean initAutentica()
	{
		String fileProp = CurrentDirectory.getRoot() + FS + "prog" + FS + "cfg" + FS +  "servizio_" + codiceDocumento + ".properties";

		/////////////////////////
		// SERVICE FILE VERIFY //
		/////////////////////////
		try
		{
			// readHash takes characters 1 to 64 of the first line, and estraiHash hashes a copy
			// with those same 64 positions filled with spaces. The stored hash therefore covers
			// the file with its own slot blanked.
			String hashOrigine = readHash(fileProp);
			String hashRicalcolato = estraiHash(fileProp);
			if (!hashOrigine.equals(hashRicalcolato))
			{   
				writeLog("ERRORE NELLA VERIFICA DEL FILE DI PROPERTIES DEL SERVIZIO. INSTALLARE NUOVAMENTE IL PACCHETTO");
				System.exit(0);
			} 
		}
		catch (Exception Exc)
		{
			writeLog("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
			writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI PREDISPOSIZIONE FLUSSI" + Exc.getMessage());
			System.exit(0);
		}	
		/////////////////////////////

		try
		{
			// Loaded only after the hash check, so the values used below come from the verified
			// content.
			try (java.io.FileInputStream inProp = new java.io.FileInputStream( fileProp ))
			{
				servicePRP.load ( inProp );
			}
			String servizioCodiceDocumento = servicePRP.getProperty("servizio.cod.documento");

			// A missing servizio.cod.documento key makes getProperty return null, and the
			// resulting NullPointerException escapes the IOException catch to the outer catch in
			// avvia.
			if (!servizioCodiceDocumento.equals(codiceDocumento))
			{
				writeLog("ERRORE NELLA VERIFICA DEL CODICE SERVIZIO DEL FILE PROPERTIES: ");
				writeLog("-- CODICE SERVIZIO DEL FILE PROPERTIES: <<" + servizioCodiceDocumento + ">>.");
				writeLog("-- CODICE DOCUMENTO: <<" + codiceDocumento + ">>.");
				writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI ELABORAZIONE DELLE RICEVUTE");
				System.exit(0);
			}
		} 
		catch (java.io.IOException IOExc) 
		{
			writeLog("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
			writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI ELABORAZIONE DELLE RICEVUTE" + IOExc.getMessage());
			System.exit(0);
		}	


		writeLog("\n\n");
		writeLog(servicePRP.getProperty("applicazione.descrizione") + " (versione " + ReadFile.convertiVersione(servicePRP.getProperty("applicazione.versione")) + " del " + ReadFile.convertiData(servicePRP.getProperty("applicazione.data")) + ") " + '\n');
		writeLog(servicePRP.getProperty("servizio.descrizione") + " (" + servicePRP.getProperty("servizio.cod.documento") + ") " + '\n');
		// pacchetto.versione is split after two and four characters, so 010203 becomes 01.02.03.
		// pacchetto.data 12345678 becomes 12/34/5678 the same way. Values shorter than four
		// characters throw StringIndexOutOfBoundsException.
		String vers =  servicePRP.getProperty("pacchetto.versione").substring(0, 2) + "." + servicePRP.getProperty("pacchetto.versione").substring(2, 4) + "." + servicePRP.getProperty("pacchetto.versione").substring(4);
		String dataVer =  servicePRP.getProperty("pacchetto.data").substring(0, 2) + "/" + servicePRP.getProperty("pacchetto.data").substring(2, 4) + "/" + servicePRP.getProperty("pacchetto.data").substring(4);		
		writeLog("versione: " + vers + " del " + dataVer + " " + '\n');

		// The constructor takes the output path before the input path.
		Aut = new Autenticatore(fileLog, pathFileOut, pathFileIn);
		Aut.setPathKey(pathKey);
		Aut.setPassword(password);
		Aut.setTrasmissioneReale(true);

		if (! Aut.checkEnvironment())
		{
			return false;
		}

		return true;
	}

	/**
	 * Enabled steps run in slot order 01, 02, 03, and each step's output file becomes the next
	 * step's input through processIN. A file's error number and end time go into its outcome file,
	 * and the totals go into the log summary.
	 */
	private void doGestione()
	{
		//crea la lista dei processi previsti
		List<String> processList = new ArrayList<String>();

		// Every ricevute.0N.stato key must exist; a missing one throws NullPointerException,
		// caught at the end of the method, so no file is processed and no summary is written.
		if (servicePRP.getProperty("ricevute.01.stato").equals("1"))
		{
			processList.add(servicePRP.getProperty("ricevute.01.codice"));
		}	
		if (servicePRP.getProperty("ricevute.02.stato").equals("1"))
		{
			processList.add(servicePRP.getProperty("ricevute.02.codice"));
		}	
		if (servicePRP.getProperty("ricevute.03.stato").equals("1"))
		{
			processList.add(servicePRP.getProperty("ricevute.03.codice"));
		}


		String fileNameOrig =new String();
		String nomeFile=new String();
		String nomeFileRicevuta = new String(); 
		Enumeration<String> key = HTItem.keys();
		// Both counters restart at zero; TotFileOK also serves as the progressive number of
		// successful outcome records.
		TotFileOK=0;
		TotFileNOK=0;
		try
		{
			while (key.hasMoreElements())
			{
				// A fresh bean per file keeps values from the previous file out of this file's
				// record.
				fileEsitoBean = new FileEsitoBean();
				fileEsitoBean.setDataApplicazione(ReadFile.convertiData(servicePRP.getProperty("applicazione.data")));
				fileEsitoBean.setVersioneApplicazione(ReadFile.convertiVersione(servicePRP.getProperty("applicazione.versione")));
				fileEsitoBean.setCodiceDocumento(codiceDocumento);
				fileEsitoBean.setCodiceTrasmissione(servicePRP.getProperty("servizio.cod.trasmissione"));


				fileEsitoBean.setTipoElaborazione("RICEV1");

				fileNameOrig = key.nextElement();
				nomeFile = ReadFile.getNomeFile(fileNameOrig);
				nomeFileRicevuta = ReadFile.getSoloNomeFile(fileNameOrig);
				// Throws if fewer than eight characters follow the first dot. That happens outside
				// the per-file try, so the exception ends the whole loop via the outer catch.
				IDregistrazioneFile = nomeFile.substring(nomeFile.indexOf(".") + 1, nomeFile.indexOf(".") + 9);
				fileEsitoBean.setIdRegistrazioneSID(IDregistrazioneFile );
				fileEsitoBean.setNomeFileInput(nomeFile);

				// faccio una attesa
				Thread.sleep(2000);

				// SVUOTO LA DIRECTORY DELLE TEMPORANEE
				String dirTemp = System.getProperty("user.dir") + FS + "temp";				
				deleteTemp(dirTemp);

				// preparo i nomi dei file intermedi prodotti dai diversi processi
				String fCifrato = dirTemp + FS + nomeFile + ".enc"; 
				String fFirmato = dirTemp + FS + nomeFile + ".p7m";
				String fNoCompresso = dirTemp + FS + nomeFile + ".cmp"; 
				// preparo il file che conterrà l'esito dell'elaborazione
				String fEsitoElaborazione = pathEsiti + FS + nomeFile + ".esi";
				String fEsito = dirTemp + FS + nomeFile + ".tmp";



				writeLog("\n\nElaborazione file: " + fileNameOrig + "\n");

				Date d1 = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				SimpleDateFormat formatter_esito = new SimpleDateFormat("ddMMyyyyHHmmss");
				String datadaPassare = "";
				String datadaPassare2 = "";
				d1 = new Date();
				datadaPassare = formatter.format( d1 );
				datadaPassare2 = formatter_esito.format( d1 );
				// ddMMyyyyHHmmss yields 14 characters, one of the concatenated fields of the
				// outcome record.
				fileEsitoBean.setInizioElaborazione(datadaPassare2);
				try
				{
					String processIN = fileNameOrig;
					boolean avanti = true;
					String progr = "";
					
					// Codes other than DCM, DCF and VFR match no branch and are skipped without
					// any message.
					for (int i=0; i < processList.size(); i++)
					{
						// Decompressione  
						if (processList.get(i).equals("DCM") && avanti == true)
						{
							d1 = new Date();
							datadaPassare = formatter.format( d1 );
							
							writeLog("-->> INIZIO DECOMPRESSIONE <<-- " + datadaPassare);

							gDecompressione = new GestoreDecompressione();
							// Any failure surfaces as GestoreDecompressioneException, whose error
							// number becomes the esito code in the handler below.
							gDecompressione.decomprimi(processIN, fFirmato);

							processIN = fFirmato; // nuovo nome per il file ELABORATO DAL PROSSIMO PROCESSO
							d1 = new Date();
							datadaPassare = formatter.format( d1 );

							writeLog("     DECOMPRESSIONE ESEGUITA CORRETTAMENTE");
							writeLog("-->> FINE DECOMPRESSIONE <<-- " + datadaPassare);
						}					

						// Decifratura
						if (processList.get(i).equals("DCF") && avanti == true)
						{
							d1 = new Date();
							datadaPassare = formatter.format( d1 );
							writeLog("-->> INIZIO DECIFRATURA <<-- " + datadaPassare);
							System.out.println(" nome file da decifrare: " + processIN);
							// A new decryptor is built for every file with the configured key path
							// and the optional password.
							gDecifra = new  GestoreDecifra(pathKey, password);
							gDecifra.decifra(processIN, fCifrato);
							
							processIN = fCifrato; // nuovo nome per il file ELABORATO DAL PROSSIMO PROCESSO
							System.out.println(" nome file decifrato: " + processIN);
							d1 = new Date();
							datadaPassare = formatter.format( d1 );
							writeLog("     DECIFRATURA ESEGUITA CORRETTAMENTE");
							writeLog("-->> FINE DECIFRATURA <<-- " + datadaPassare);
						}



						// Firma
						if (processList.get(i).equals("VFR") && avanti == true)
						{
							d1 = new Date();
							datadaPassare = formatter.format( d1 );
							writeLog("-->> INIZIO VERIFICA FIRMA <<-- " + datadaPassare);
							GestoreFirma gFirma = new GestoreFirma();
							gFirma.verifica(processIN, fEsito);
							processIN = fEsito; // nuovo nome per il file ELABORATO DAL PROSSIMO PROCESSO
							d1 = new Date();
							datadaPassare = formatter.format( d1 );
							writeLog("     VERIFICA FIRMA ESEGUITA CORRETTAMENTE");
							writeLog("-->> FINE VERIFICA FIRMA <<-- " + datadaPassare);
						}				

					}	// for
					// 000 marks success in the outcome record; failure paths instead store the
					// exception's error number, or leave esito unset in the generic handler.
					// sposto il file appena elaborato nella directory dei file elaborati
					File daSpostare = new File (processIN); // file da modificare
					// The last step's output is moved to the ARG3 folder as <bare name>.run. With
					// no step enabled, processIN is still the input file, so the original file
					// itself is moved out of the input folder. The move copies across volumes,
					// replaces an earlier .run and throws before the file is counted as a success.
					File finale = new File (pathFileOut + FS + nomeFileRicevuta + ".run");
					Files.move(daSpostare.toPath(), finale.toPath(), StandardCopyOption.REPLACE_EXISTING);

					if (avanti == true)
					{
						fileEsitoBean.setEsitoElaborazione("000");
						TotFileOK = TotFileOK + 1;
					}

					// ho terminato di passare tutti i processi. Al termine debbo crare il file di esito partendo dai dati 
					// che ho nella variabile fileEsitoBean


					// cancello file temporanei
					deleteTemp(dirTemp);

					d1 = new Date();
					datadaPassare = formatter.format( d1 );
					datadaPassare2 = formatter_esito.format( d1 );
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					// inserimento del progressivo 
					progr = TotFileOK + "";
					fileEsitoBean.setProgressivoFile(progr);
					

					// A fine ciclo (con tutte le informazioni necessarie valorizzate) genero il file di esito
					doCreaFileEsito(fileEsitoBean);

				}
				catch (GestoreFirmaException GFirmaExc)
				{
					TotFileNOK = TotFileNOK + 1;
					d1 = new Date();
					datadaPassare = formatter.format( d1 );
					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI VERIFICA FIRMA\n " + GFirmaExc.getMessaggio());
					writeLog("-->> FINE VERIFICA FIRMA <<-- " + datadaPassare);


					datadaPassare2 = formatter_esito.format( d1 );
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione("" + GFirmaExc.getErrornum());
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);
					deleteTemp(dirTemp);
				}
				catch (GestoreDecifraException GDecifraExc)
				{
					TotFileNOK = TotFileNOK + 1;
					d1 = new Date();
					datadaPassare = formatter.format( d1 );

					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI DECIFRATURA\n " + GDecifraExc.getMessaggio());
					writeLog("-->> FINE DECIFRATURA <<-- " + datadaPassare);


					datadaPassare2 = formatter_esito.format( d1 );
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione("" +GDecifraExc.getErrornum());
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);
					deleteTemp(dirTemp);
				}
				catch (GestoreDecompressioneException GDecomprExc)
				{
					TotFileNOK = TotFileNOK + 1;
					d1 = new Date();
					datadaPassare = formatter.format( d1 );

					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI DECOMPRESSIONE\n " + GDecomprExc.getMessaggio());
					writeLog("-->> FINE DECOMPRESSIONE <<-- " + datadaPassare);

					datadaPassare2 = formatter_esito.format( d1 );
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setEsitoElaborazione("" +GDecomprExc.getErrornum());
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);
					deleteTemp(dirTemp);
				}
				catch (EsitoException esitoExc)
				{
					// Only the success record is written inside the try, after the file was
					// counted as a success: it now counts as a failure instead.
					TotFileOK = TotFileOK - 1;
					TotFileNOK = TotFileNOK + 1;
					d1 = new Date();
					datadaPassare = formatter.format( d1 );
					writeLog("     GENERATA ECCEZIONE NELLA CREAZIONE DEL FILE DI ESITO DELLA PROCEDURA DI ELABORAZIONE DELLE RICEVUTE \n "+ esitoExc.getMessaggio());
					writeLog("-->> FINE <<-- " + datadaPassare);
					deleteTemp(dirTemp);
				}

				catch(Exception Exc)
				{
					TotFileNOK = TotFileNOK + 1;
					d1 = new Date();
					datadaPassare = formatter.format( d1 );
					writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI ELABORAZIONE DELLE RICEVUTE\n " + Exc.getMessage());
					
					datadaPassare2 = formatter_esito.format( d1 );
					fileEsitoBean.setFineElaborazione(datadaPassare2);
					fileEsitoBean.setPathEsito(fEsitoElaborazione);

					doCreaFileEsito(fileEsitoBean);
					deleteTemp(dirTemp);
				}

			} // while (key.hasMoreElements())
			// Counts accepted names, whatever their outcome, not the entries present in the
			// folder.
			TotFileElaborati=HTItem.size();

			// The summary goes only to the log file, not to standard output.
			showRiepilogoAutentica();
			return;
		}
		catch(Exception Exc)
		{
			System.err.println("     GENERATA ECCEZIONE NEL PROCESSO DI ELABORAZIONE DELLE RICEVUTE " + Exc.getMessage());
		}
	}

	/**
	 *  Cancella i file presenti nella tempDirectory
	 *  
	 */
	private boolean deleteTemp(String pathTemp)
	{

		// conto i file presenti nella directory temporanea
		File dirTemp = new File(pathTemp);
		if (dirTemp.exists())
		{
			String[] nomiFile = dirTemp.list();
			for(int i=0; i < nomiFile.length; i++)
			{
				File fileDaCancellare = new File(pathTemp + FS + nomiFile[i]);
				fileDaCancellare.delete();
			}
		}
		File[] listOfFiles = dirTemp.listFiles(); 
		// directory assente o vuota
		if (listOfFiles == null || listOfFiles.length == 0) {
			return true;
		}else{
			return false;
		}
	}

	private void showRiepilogoAutentica()
	{
		String testo = new String();
		testo =testo + "\n         Elenco dei file elaborati\n\n"; 
		testo = testo +  "   Totale file trovati nella cartella : " + TotFilePresenti + "\n";			
		testo = testo +  "   Totale file elaborati              : " + TotFileElaborati + "\n";
		testo = testo +  "   Totale file con esito positivo     : " + TotFileOK + "\n";
		testo = testo +  "   Totale file con esito negativo     : " + TotFileNOK + "\n\n";
		fileLog.println(testo);
	}	
	
	/**
	 * The fields are concatenated with no separators, so field widths depend entirely on the bean
	 * values; for example, the times are 14 characters each, RICEV1 takes 6 and a success esito 3.
	 * Mode "rw" creates the file if absent and writes from offset 0; the file is then cut to the
	 * new record.
	 */
	public void doCreaFileEsito(FileEsitoBean esitoBean) throws EsitoException
	{
		try 
		{
			//I caratteri di fine riga che saranno interpretati correttamente da Windows sono:
			//return chiamato anche Carriage return (CR), o Ctrl-M con valore ASCII=0D (hex)
			//linefeed chiamato anche newline (LF), o Ctrl-J con valore ASCII=0A (hex)
			
			java.io.RandomAccessFile raf;
			raf = new java.io.RandomAccessFile(esitoBean.getPathEsito(), "rw");
			
			StringBuffer riga       = new StringBuffer("");
			// Every record ends with the letter A followed by CR LF.
			String DTerminatore 	= "A\r\n";
			
			String rigaS = esitoBean.getProgressivoFile() + esitoBean.getIdRegistrazioneSID() + 
					esitoBean.getCodiceTrasmissione() +
					esitoBean.getCodiceDocumento() + 
					esitoBean.getInizioElaborazione() + 
					esitoBean.getFineElaborazione() + 
					esitoBean.getTipoElaborazione() +
					esitoBean.getEsitoElaborazione() + 
					esitoBean.getNomeFileInput() +
					esitoBean.getVersioneApplicazione() + 
					esitoBean.getDataApplicazione() +
					DTerminatore;


			riga.append(rigaS);
			// getBytes uses the platform default charset.
			raf.write(riga.toString().getBytes());
			// Cuts what an older, longer record of the same name left after this one.
			raf.setLength(raf.getFilePointer());
			raf.close();
		}
		catch(Exception ex)
		{
			// Every failure is reported as code 900 with an empty message, which doGestione logs.
			throw new EsitoException(900,"");
		}
	}		
	
	/**
	 * Exits when the ARG1 path is not a directory, is empty or has more than 400 entries;
	 * subdirectories count toward both limits.
	 */
	private void doListaApriFromDir()
	{
		TotFilePresenti=0;
		java.lang.String fileSel = new java.lang.String();
		java.lang.String fileApri = new java.lang.String();

		
		File dir = new File(pathFileIn);
		if (! dir.isDirectory())
		{
			writeLog("Il percorso " + pathFileIn + " non e' corretto.");			
			System.exit(0);
		}

		String[] files = dir.list();
		if (files.length == 0)
		{
			writeLog("\n");
			writeLog("Cartella contenente i file da elaborare vuota : <" + pathFileIn + ">");
			writeLog("PROCEDURA DI APERTURA RICEVUTE INTERROTTA");
			System.exit(0);
		}

		if (files.length > 400)
		{
			writeLog("\n");
			writeLog("Cartella contenente " + files.length + " file da elaborare : <" + pathFileIn + ">");
			writeLog("Non e' possibile elaborare piu' di 400 file");
			writeLog("PROCEDURA DI APERTURA RICEVUTE INTERROTTA");
			System.exit(0);
		}
		int h=0;
		// The pattern spans exactly 33 characters: 7 for the prefix, a dot, 8 for the
		// letter-plus-seven-digits part, then .D plus seven digits and .T plus six digits.
		String regExp ="^[A-Z]{5}[A-Z0-9]{2}\\.[A-Z]{1}[0-9]{7}\\.D[0-9]{7}\\.T[0-9]{6}$";
		for (int i = 0; i < files.length; i++)
		{				

			fileSel = pathFileIn + FS + files[i];
			h= i+1;

			System.out.println("\n\n FILE DA ELABORARE: (" + h +  "):  " + fileSel);


			//controllo il nome del file
			File f = new File(fileSel);
			if ( f.isFile() )
			{          			
				// Only the first 33 characters are tested, so a suffix is allowed:
				// ABCDE12.R1234567.D1234567.T123456.xml is accepted.
				if (f.getName().length() >= 33 && f.getName().substring(0,33).matches(regExp))                   
				{
					HTItem.put(fileSel, fileApri);
				}
				else
				{
					writeLog("NOMENCLATURA NON STANDARD PER IL FILE: " + f.getName());
				}		
			}

			try 
			{
				// breve attesa tra la lettura di un file e il successivo
				Thread.sleep(10);
			}
			catch (InterruptedException e1) 
			{
			}
		} // for

		// h ends equal to files.length because it is updated on every iteration.
		TotFilePresenti = h;

		return;
	}
	
	/**
	 * Returns characters 1 to 64 of the first line, skipping the first character; 64 hex
	 * characters is the length of a SHA-256 digest. Any failure, including a line that is too
	 * short, returns the empty string.
	 */
	public String readHash(String nomeDelFile)
	{
		// Procedura necessario per leggere il codice HASH (prima riga del file)
		String line          = new String();
		String hashCode      = new String("");
		int startHash        = 0;
		int endHash          = 0;
		java.io.BufferedReader In = null;

		try
		{
			In = new BufferedReader( new java.io.FileReader( nomeDelFile ) );

			// legge riga per riga
			line = In.readLine();

			startHash = 1;
			endHash = 65;
			hashCode = line.substring(startHash, endHash);

			In.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			try 
			{
				In.close();
			} 
			catch (Throwable e1) 
			{
			}
			hashCode = "";
		}

		return hashCode;
	}

	/**
	 * The original file is left untouched. It is copied to prog/temp/hashfile, bytes 1 to 64 of
	 * the copy are overwritten with spaces, the copy is hashed and then deleted. Matching readHash
	 * relies on those first 65 bytes being one-byte characters.
	 */
	public String estraiHash(String nomeDelFile)
	{
		// Procedura necessario per calcolare il codice HASH (escluso la prima riga del file)
		java.io.RandomAccessFile RAF = null;
		String hashCode = "";

		int startHash = 1;
		int endHash = 65;		

		// memorizzo l'origine in un file temporaneo 
		String tempFile = CurrentDirectory.getRoot() + FS + "prog" + FS + "temp" + FS + "hashfile";
		// preparo lo spazio con i caratteri vuoti
		String SPACES = "                                                                ";
		// creo un file temporaneo
		copyInto(nomeDelFile, tempFile);

		// lavoro sul file di appoggio
		try
		{
			RAF = new RandomAccessFile( tempFile, "rw");
			RAF.seek(startHash);

			// endHash - startHash is 64, so exactly 64 spaces replace the stored hash.
			RAF.writeBytes(SPACES.substring( 0, endHash - startHash));
			// RandomAccessFile writes go straight to the file, so hashing the still-open copy sees
			// the blanked bytes.
			hashCode = calcolaHash(tempFile);
			RAF.close();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			try 
			{
				RAF.close();
			} 
			catch (Throwable e1) 
			{
				e1.printStackTrace();
			}
		}

		// Rimuovo il file temporaneo
		File f = new File(tempFile);
		f.delete();

		return hashCode;
	}

	/**
	 * Copies in chunks of up to 65335 bytes until the length measured at the start has been read;
	 * returns 0 on success and -1 on any I/O error.
	 */
	private int copyInto(String fileOrigine, String fileDestinazione)
	{
		byte[] buffer = new byte[65335];
		File in = new File(fileOrigine);
		File out = new File(fileDestinazione);
		int size = (int)in.length();
		java.io.FileInputStream fin = null;
		java.io.FileOutputStream fout = null;
		try 
		{
			fin = new java.io.FileInputStream(in);
			fout = new java.io.FileOutputStream(out);
		}
		catch (IOException e)
		{
			return -1;
		}
		int bytes_letti = 0;
		while (bytes_letti < size)
		{
			try 
			{
				int bytes_scritti= fin.read(buffer, 0, 65335);
				bytes_letti +=bytes_scritti;
				// A chunk that would push the total past the initial length is not written, so the
				// copy never exceeds the size measured before copying.
				if (bytes_letti <= size)
				{
					fout.write(buffer, 0, bytes_scritti);
				}
			} 
			catch (IOException e)
			{
				return -1;
			}
		}
		try 
		{
			fin.close();
			fout.close();
			return 0;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	/**
	 * Streams the file through SHA-256 via util.streamDigest and returns the digest as a hex
	 * string, compared against readHash's value.
	 */
	public static String calcolaHash(String file) throws Exception{
		String hexdigest = "";
		byte[] digest = util.streamDigest(file, "SHA-256");

		 hexdigest = util.getHexString(digest);
		return hexdigest;
	}	

}
