/*
 * Signs each regular file found in an input folder with a PKCS7 signature manager, renames the
 * result into an output folder and writes one outcome record per file. main stores the document
 * code and optional password, then avvia runs the steps in a fixed order. First leggiFileConfig
 * reads the paths and registration ID, then the log file is opened, then initAutentica loads the
 * service properties and checks the environment. After that, doListaAutenticaFromDir validates the
 * paths and fills HTItem, and doGestione signs each listed file. These steps share their state
 * through instance fields, so later steps rely on fields set by earlier ones. Most validation
 * failures end the JVM with System.exit(0).
 */
package it.talvalix.SID.gestioneflussi;

import it.talvalix.SID.gestioneflussi.autentica.Autenticatore;
import it.talvalix.SID.gestioneflussi.firma.GestoreFirma;
import it.talvalix.SID.gestioneflussi.firma.GestoreFirmaException;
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

public class StartFirma
{
    /**
     * Separator used to build every path in the class.
     */
    private static String FS = File.separator;
    /**
     * Keys are full paths of the files to sign; the value is an empty string and is never read.
     */
    private Hashtable<String, String> HTItem = new Hashtable<String, String>();
    private Hashtable<String, String> HTResult = new Hashtable();
    /**
     * Built in initAutentica and used there only for checkEnvironment.
     */
    private Autenticatore Aut = null;
    /**
     * A new instance is created for each signing step of each file.
     */
    private GestoreFirma gFirma = null;

    /**
     * Opened with autoflush in avvia after the config has been read, so leggiFileConfig prints
     * only to the console; writeLog and showRiepilogoAutentica need it non-null.
     */
    private PrintWriter fileLog = null;

    /**
     * Counters reset in doGestione and printed by showRiepilogoAutentica.
     */
    private int TotFileElaborati = 0;
    private int TotFileOK = 0;
    private int TotFileNOK = 0;
    private int TotFilePresenti = 0;
    private String pathFileConfig = "";
    private String pathFileIn = "";
    /**
     * Value of ARG1, upper-cased; doListaAutenticaFromDir requires 8 characters starting with S.
     */
    private String IDregistrazione = "";
    private String pathKey = "";
    private String pathEsiti = "";
    /**
     * Second command-line argument, empty when it is absent.
     */
    private String password = "";
    private String pathFileLog = "";
    private String pathFileOut = "";
    /**
     * Compared with "FTP" to enable the FFD signing step.
     */
    private String tipoTrasmissione = "";
    /**
     * First command-line argument, upper-cased; it selects the servizio_<code>.properties file and
     * must match servizio.cod.documento.
     */
    private String codiceDocumento = "";
    /**
     * Loaded in initAutentica; doGestione reads the signing step and outcome-record values from
     * it.
     */
    private Properties servicePRP = new Properties();
    /**
     * Replaced by a fresh bean for each file in doGestione.
     */
    FileEsitoBean fileEsitoBean;


    /**
     * Runs the whole procedure: configuration, log, service setup, file listing and signing. It
     * reports fatal problems on the console or in the log before exiting.
     */
    public void avvia()
    {
        // Return codes: 0 means all required parameters were read, -1 means the file is missing or
        // empty, -2 means a read error, and -9 means fewer than four parameters were set.
        int ex = leggiFileConfig();

        if (ex == -1 || ex == -2)
        {
            System.out.println("\n");
            System.out.println("Il file di configurazione non esiste o e' vuoto o non risulta leggibile");
            System.out.println("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            // System.exit stops the JVM here, so nothing after this point runs for these cases.
            System.exit(0);
        }

        if (ex == -9)
        {
            System.out.println("\n");
            System.out.println("Il file di configurazione non contiene tutti i parametri richiesti");
            System.out.println("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        // memorizzo l ora di inizio
        java.util.Date d1 = new java.util.Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String datadaPassare = formatter.format(d1);

        SimpleDateFormat formatter_log = new SimpleDateFormat("ddMMyyyy_HHmmss");
        try
        {
            // Log name pattern is root + "log" + FS + "log_" + ddMMyyyy_HHmmss + ".log", so each
            // run with a different start second gets its own file.
            pathFileLog = CurrentDirectory.getRoot() + "log" + FS + "log_" + formatter_log.format(d1) + ".log";
            // Autoflush true means each println reaches the file immediately, even if the process
            // later exits through System.exit.
            fileLog = new PrintWriter(new FileOutputStream(pathFileLog), true);
        }
        catch (Throwable e)
        {
            System.out.println("Impossibile aprire il file di Log: " + pathFileLog);
            System.exit(0);
        }
        HTItem.clear();
        HTResult.clear();
        try
        {
            // Must run before listing and signing because it loads servicePRP, which doGestione
            // reads; a failed environment check ends the run.
            if (!initAutentica())
            {
                System.exit(0);
            }
            try
            {
                writeLog("INIZIO OPERAZIONE DI FIRMA DEI FLUSSI - " + datadaPassare + "\n");
                // Any validation failure inside exits directly; this catch handles only unexpected
                // throwables.
                doListaAutenticaFromDir();
            }
            catch (Throwable e)
            {
                writeLog("Errore nel comporre la lista dei file da autenticare");
                e.printStackTrace();
                System.exit(0);
            }
            // doGestione catches its own exceptions, but a null property read before its try block
            // reaches the catch below.
            doGestione();

            // memorizzo l ora di fine e la stampo
            java.util.Date d2 = new java.util.Date();
            datadaPassare = formatter.format(d2);
            writeLog("FINE OPERAZIONE - " + datadaPassare + "\n\n");
        }
        catch (Throwable e)
        {
            writeLog("Errore nella fase elaborativa");
            e.printStackTrace();
        }

    }


    // *******************************************************
    // * Processa i file
    // *******************************************************
    private void doGestione()
    {
        // =============================================
        // --- Predispozione lista dei controlli da eseguire
        // =============================================

        List<String> processList = new ArrayList<String>();

        // getProperty returns null for a missing key, so a missing firma.01.stato throws
        // NullPointerException out to avvia's catch. When the value is "1", the list holds the
        // single configured code; otherwise it stays empty and no signing step runs.
        if (servicePRP.getProperty("firma.01.stato").equals("1"))
        {
            processList.add(servicePRP.getProperty("firma.01.codice"));
        }

        String fileNameOrig = new String();

        Enumeration<String> key = HTItem.keys();
        SimpleDateFormat formatterE = new SimpleDateFormat("ddMMyyyyHHmmss");

        // Reset so the summary reflects only this pass over HTItem.
        TotFileOK = 0;
        TotFileNOK = 0;

        try
        {
            // Hashtable enumeration order is unspecified, so files are not processed in directory
            // or name order.
            while (key.hasMoreElements())
            { // ciclo sui file

                // Each file gets its own bean so outcome fields from a previous file do not carry
                // over.
                fileEsitoBean = new FileEsitoBean();

                // ==================================================================================
                // --- Attenzione che il processo di firma usa delle regole particolari per il nome del
                // file

                fileEsitoBean.setDataApplicazione(ReadFile.convertiData(servicePRP.getProperty("applicazione.data")));
                fileEsitoBean.setVersioneApplicazione(ReadFile.convertiVersione(servicePRP
                                                                            .getProperty("applicazione.versione")));
                fileEsitoBean.setCodiceDocumento(codiceDocumento);
                fileEsitoBean.setCodiceTrasmissione(servicePRP.getProperty("servizio.cod.trasmissione"));
                fileEsitoBean.setIdRegistrazioneSID(IDregistrazione);

                // +++ preparo il nome del file di output
                fileNameOrig = key.nextElement();
                String nomeFile = ReadFile.getNomeFile(fileNameOrig);

                fileEsitoBean.setNomeFileInput(nomeFile);

                // Pattern yyyyDDD gives the year followed by the three-digit day of the year; for
                // example, the 45th day produces the suffix 045.
                SimpleDateFormat dataGiuliano = new SimpleDateFormat("yyyyDDD");
                SimpleDateFormat orario = new SimpleDateFormat("HHmmss");

                String dataG = dataGiuliano.format(new Date());

                System.out.println("DATA IN GIULIANO " + dataG);

                String time = orario.format(new Date());
                // The output name has only second resolution. The time is taken before this
                // 2-second pause, so the next file's time is at least two seconds later and its
                // name differs.
                Thread.sleep(2000);

                // Name shape is PECAT<servizio.cod.trasmissione.firma>.<ID>.D<yyyyDDD>.T<HHmmss>.
                // For example, ID S1234567 on day 045 at 10:15:30 gives
                // PECAT<code>.S1234567.D<year>045.T101530.
                String fileRinominatoFirma = "PECAT" + servicePRP.getProperty("servizio.cod.trasmissione.firma") + "."
                                             + IDregistrazione + ".D" + dataG + ".T" + time;
                // The outcome record goes in pathEsiti under the output name plus ".esi".
                String fEsitoElaborazione = pathEsiti + FS + fileRinominatoFirma + ".esi";

                // Default signing target in the output folder; the FFD step writes here, while FAN
                // replaces it with a temp path.
                String fFirmato = pathFileOut + FS + fileRinominatoFirma;

                // Temp folder is under the JVM working directory, not under
                // CurrentDirectory.getRoot().
                String dirTemp = System.getProperty("user.dir") + FS + "temp";

                writeLog("\n\nElaborazione file: " + fileNameOrig + "\n");
                // ===============================================
                // --- Memorizzo l'inizio dell'elaborazione
                // ===============================================

                java.util.Date d1 = new java.util.Date();
                // Local formatters: the first is readable for the log, the second is compact for
                // the outcome record.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                SimpleDateFormat formatter_esito = new SimpleDateFormat("ddMMyyyyHHmmss");

                String datadaPassare = "";
                String datadaPassare2 = "";
                d1 = new java.util.Date();
                datadaPassare = formatter.format(d1);
                datadaPassare2 = formatter_esito.format(d1);

                // Start time in ddMMyyyyHHmmss form, later concatenated without separators in
                // doCreaFileEsito.
                fileEsitoBean.setInizioElaborazione(datadaPassare2);

                try
                {// ============================================-
                    // --- Firmo il file
                    // --- Applico al file la catena dei processi di firma configurati.
                    // ============================================-

                    String processIN = fileNameOrig;
                    boolean avanti = true;
                    String progr = "";
                    for (int i = 0; i < processList.size(); i++)
                    {

                        // ------------------ Inizio della gestione degli esiti
                        // -----------------//
                        fileEsitoBean.setTipoElaborazione("FIR" + processList.get(i));

                        // -----------------------------------------------------------
                        // --- FIRMA (FAN an p7m)
                        // -----------------------------------------------------------
                        if (processList.get(i).equals("FAN") && avanti)
                        {
                            // d1 still holds the per-file start time here, so the logged start
                            // equals the start of processing.
                            datadaPassare = formatter.format(d1);
                            writeLog("-->> INIZIO FIRMA <<-- " + datadaPassare);

                            fFirmato = dirTemp + FS + fileRinominatoFirma + ".p7m";

                            // ----- Istanzio il gestore di firma PKCS7
                            gFirma = new GestoreFirma(pathKey, password, 2);

                            // ----- Firmo il file autenticato
                            gFirma.firma(processIN, fFirmato);
                            processIN = fFirmato;

                            d1 = new java.util.Date();
                            datadaPassare = formatter.format(d1);
                            writeLog("     FIRMA ESEGUITA CORRETTAMENTE");
                            writeLog("-->> FINE FIRMA <<-- " + datadaPassare);
                        }
                        // -----------------------------------------------------------
                        // --- FIRMA (FFD file detached)
                        // -----------------------------------------------------------
                        if (processList.get(i).equals("FFD") && tipoTrasmissione.equals("FTP") && avanti)
                        {

                            datadaPassare = formatter.format(d1);
                            writeLog("-->> INIZIO FIRMA <<-- " + datadaPassare);

                            // ----- Istanzio il gestore di firma PKCS7
                            gFirma = new GestoreFirma(pathKey, password, 1);

                            // ----- Firmo il file autenticato
                            gFirma.firma(processIN, fFirmato);
                            // The detached signature is the output, already in place; the input
                            // stays where it is.
                            processIN = fFirmato;

                            d1 = new java.util.Date();
                            datadaPassare = formatter.format(d1);
                            writeLog("     FIRMA ESEGUITA CORRETTAMENTE");
                            writeLog("-->> FINE FIRMA <<-- " + datadaPassare);
                        }
                    }

                    // --------------------------------------------------------------------------------
                    // --- Finita l'Autenticazione, sposto il file in out dalla cartella temp alla cartella defitiva
                    // --------------------------------------------------------------------------------

                    File daSpostare = new File(processIN);
                    File finale = new File(pathFileOut + FS + fileRinominatoFirma);
                    // Moves whatever processIN names into the output folder under the bare output
                    // name. After FAN, this drops the .p7m suffix. The move copies across volumes,
                    // and a failure throws before the file is counted as a success.
                    Files.move(daSpostare.toPath(), finale.toPath(), StandardCopyOption.REPLACE_EXISTING);

                    if (avanti)
                    {
                        // "000" is the success code written into the outcome record.
                        fileEsitoBean.setEsitoElaborazione("000");
                        TotFileOK++;
                    }
                    // Empties the temp folder after each file, so temp outputs do not accumulate
                    // across the loop.
                    deleteTemp(dirTemp);

                    d1 = new java.util.Date();
                    datadaPassare = formatter.format(d1);
                    datadaPassare2 = formatter_esito.format(d1);
                    fileEsitoBean.setFineElaborazione(datadaPassare2);
                    fileEsitoBean.setPathEsito(fEsitoElaborazione);
                    // Sequence number is the count of successes so far; the third successful file
                    // gets "3". The failure branches never set it.
                    progr = TotFileOK + "";
                    fileEsitoBean.setProgressivoFile(progr);
                    doCreaFileEsito(fileEsitoBean);
                }
                catch (GestoreFirmaException GFirmaExc)
                {
                    // The outcome code is the exception's error number. An EsitoException thrown
                    // by doCreaFileEsito inside this catch is not caught by its sibling clauses
                    // and leaves the while loop through the outer catch.
                    TotFileNOK++;
                    d1 = new java.util.Date();
                    datadaPassare = formatter.format(d1);
                    writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI FIRMA" + "\n " + GFirmaExc.getMessaggio());
                    writeLog("-->> FINE FIRMA <<-- " + datadaPassare);
                    datadaPassare2 = formatter_esito.format(d1);
                    fileEsitoBean.setFineElaborazione(datadaPassare2);
                    fileEsitoBean.setEsitoElaborazione(GFirmaExc.getErrornum() + "");
                    fileEsitoBean.setPathEsito(fEsitoElaborazione);
                    doCreaFileEsito(fileEsitoBean);

                }
                catch (EsitoException esitoExc)
                {
                    // Only the success record is written inside the try, after the file was
                    // counted as a success: it now counts as a failure instead.
                    TotFileOK--;
                    TotFileNOK++;
                    d1 = new java.util.Date();
                    datadaPassare = formatter.format(d1);
                    writeLog("     GENERATA ECCEZIONE NELLA CREAZIONE DEL FILE DI ESITO DELLA PROCEDURA" + "\n "
                             + esitoExc.getMessaggio());
                    writeLog("-->> FINE CONTROLLO <<-- " + datadaPassare);
                }
                catch (Exception Exc)
                {
                    TotFileNOK++;
                    d1 = new java.util.Date();
                    datadaPassare = formatter.format(d1);
                    writeLog("     GENERATA ECCEZIONE NEL PROCESSO DI FIRMA DEI FLUSSI" + "\n " + Exc.getMessage());
                    datadaPassare2 = formatter_esito.format(d1);
                    fileEsitoBean.setFineElaborazione(datadaPassare2);
                    fileEsitoBean.setPathEsito(fEsitoElaborazione);
                    doCreaFileEsito(fileEsitoBean);
                }
            }// while
            // Counts only regular files, while TotFilePresenti counts every directory entry.
            TotFileElaborati = HTItem.size();
            showRiepilogoAutentica();

        }
        catch (Exception Exc)
        {
            Exc.printStackTrace();
            System.out.println("doGestione; Errore " + Exc.getMessage());
        }
    }// doGestione

    // ******************************************************
    // * Listing di directory
    // ******************************************************
    private void doListaAutenticaFromDir()
    {
        // --- Lista dei file da elaborare
        TotFilePresenti = 0;

        File f;
        String fileSel = new String();
        String fileAut = new String();

        if (IDregistrazione.trim().equals(""))
        {
            writeLog("L'identificativo di registrazione <<" + IDregistrazione + ">> non e' corretto.");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        // After trimming and upper-casing, the ID must begin with S; for example, "s1234567"
        // passes because ARG1 was already upper-cased.
        if (!IDregistrazione.trim().toUpperCase().startsWith("S"))
        {
            writeLog("L'identificativo di registrazione <<" + IDregistrazione + ">> non e' corretto.");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        // Length is checked after trim; "S1234567" has 8 characters and passes.
        if (IDregistrazione.trim().length() != 8)
        {
            writeLog("L'identificativo di registrazione <<" + IDregistrazione + ">> ha una lunghezza errata.");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        File dir = new File(pathFileIn);
        if (!dir.isDirectory())
        {
            writeLog("Il percorso dei file da predisporre <<" + pathFileIn + ">> non e' corretto.");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        // list() returns both files and subfolders, so the empty check and the 400 limit count
        // subfolders too.
        String[] files = dir.list();
        if (files.length == 0)
        {
            writeLog("\n");
            writeLog("Cartella contenente i file da predisporre vuota : <" + pathFileIn + ">");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        dir = new File(pathFileOut);
        if (!dir.isDirectory())
        {
            writeLog("Il percorso dei file predisposti <<" + pathFileOut + ">> non e' corretto.");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        dir = new File(pathEsiti);
        if (!dir.isDirectory())
        {
            writeLog("Il percorso dei file degli esiti <<" + pathEsiti + ">> non e' corretto.");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }
        // -- L'elaborazione deve avvenire solo se il numero file e' <=400

        if (files.length > 400)
        {
            writeLog("\n");
            writeLog("Cartella contenente " + files.length + " file da predisporre : <" + pathFileIn + ">");
            writeLog("Non e' possibile predisporre piu' di 400 file");
            writeLog("PROCEDURA DI FIRMA DEI FLUSSI INTERROTTA");
            System.exit(0);
        }

        int h = 0;

        for (int i = 0; i < files.length; i++)
        {
            fileSel = pathFileIn + FS + files[i];
            h = i + 1;

            System.out.println("\n\n FILE DA PREDISPORRE: (" + h + "):  " + fileSel);

            f = new File(fileSel);
            // Subfolders and other non-regular entries are listed on the console but not added.
            if (f.isFile())
            {
                // The key is the full path, so each entry appears once.
                HTItem.put(fileSel, fileAut);
            }
            try
            {
                // A 10 ms pause per entry; interruption is ignored and the loop continues.
                Thread.sleep(10);
            }
            catch (InterruptedException ie)
            {
            }
        }
        // h ends as files.length, so this is the number of directory entries, not the number of
        // files added.
        TotFilePresenti = h;
    }

    // ******************************************************
    // * Inizializza il gestore Autentica
    // ******************************************************
    private boolean initAutentica()
    {
        // Unlike the log and config paths, FS is inserted right after the root here.
        String fileProp = CurrentDirectory.getRoot() + FS + "prog" + FS + "cfg" + FS + "servizio_" + codiceDocumento
                          + ".properties";
        try
        {
            try (FileInputStream inProp = new FileInputStream(fileProp))
            {
                servicePRP.load(inProp);
            }
            String servizioCodiceDocumento = servicePRP.getProperty("servizio.cod.documento");

            // A missing servizio.cod.documento gives null and a NullPointerException. That is not
            // an IOException, so it reaches avvia's catch instead of this method's.
            if (!servizioCodiceDocumento.equals(codiceDocumento))
            {
                writeLog("ERRORE NELLA VERIFICA DEL CODICE SERVIZIO DEL FILE PROPERTIES: ");
                writeLog("-- CODICE SERVIZIO DEL FILE PROPERTIES: <<" + servizioCodiceDocumento + ">>.");
                writeLog("-- CODICE DOCUMENTO: <<" + codiceDocumento + ">>.");
                writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI FIRMA DEI FLUSSI");
                System.exit(0);
            }
        }
        catch (IOException IOExc)
        {
            writeLog("ERRORE NEL CARICAMENTO FILE PROPERTIES DEL SERVIZIO <<" + fileProp + ">>.");
            writeLog("GENERATA ECCEZIONE NELLA PROCEDURA DI FIRMA DEI FLUSSI" + IOExc.getMessage());
            System.exit(0);
        }
        // getProperty returns null for a missing key; what convertiVersione does with null is not
        // shown.
        writeLog(ReadFile.convertiVersione(servicePRP.getProperty("applicazione.versione")));

        writeLog(servicePRP.getProperty("servizio.descrizione") + " (" + servicePRP.getProperty("servizio.cod.documento")
                 + ") \n");
        // Splits as 2 + 2 + rest; for example, "010203" becomes "01.02.03". Values shorter than 4
        // characters throw StringIndexOutOfBoundsException.
        String vers = servicePRP.getProperty("pacchetto.versione").substring(0, 2) + "."
                      + servicePRP.getProperty("pacchetto.versione").substring(2, 4) + "."
                      + servicePRP.getProperty("pacchetto.versione").substring(4);
        // Same split with slashes; for example, "ABCDEFGH" becomes "AB/CD/EFGH".
        String dataVer = servicePRP.getProperty("pacchetto.data").substring(0, 2) + "/"
                         + servicePRP.getProperty("pacchetto.data").substring(2, 4) + "/"
                         + servicePRP.getProperty("pacchetto.data").substring(4);

        writeLog("versione: " + vers + " del " + dataVer + " \n");

        // Receives the open log writer, so it must be created after fileLog is opened in avvia.
        Aut = new Autenticatore(fileLog, pathFileOut, pathFileIn);
        Aut.setPathKey(pathKey);
        Aut.setPassword(password);
        Aut.setTrasmissioneReale(true);

        if (!Aut.checkEnvironment())
        {
            return false;
        }

        return true;
    }

    // ******************************************************
    // * Legge il file di configurazione (firma.cfg)
    // ******************************************************
    private int leggiFileConfig()
    {

        // Returned only by the ctrParam check below.
        int esito = -9;
        String RigaCheLegge = "";
        pathFileConfig = CurrentDirectory.getRoot() + "config" + FS + "firma.cfg";
        System.out.println("file di configurazione: " + pathFileConfig);
        File f = new File(pathFileConfig);

        // A missing or zero-length file is reported as -1 without opening a reader.
        if (!f.exists() || f.length() == 0)
        {
            return -1;
        }

        try
        {

            // ------- Leggo il file di configurazione
            BufferedReader In = null;
            In = new BufferedReader(new FileReader(pathFileConfig));
            RigaCheLegge = In.readLine();
            int ctrParam = 0;

            if (RigaCheLegge == null)
            {
                return -1;
            }
            while (RigaCheLegge != null)
            {
                if (!RigaCheLegge.startsWith("#"))
                {

                    // --- IDregistrazione
                    if (RigaCheLegge.startsWith("ARG1"))
                    {
                        // With no space on the line, indexOf returns -1 and substring(0) keeps the
                        // whole line. A bare "ARG1" line therefore sets the ID to "ARG1" and
                        // counts as a parameter.
                        IDregistrazione = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim().toUpperCase();
                        if (!IDregistrazione.equals(""))
                        {
                            ctrParam++;
                        }
                        System.out.println("ARG1: <" + IDregistrazione + ">");
                    }
                    // --- pathFileIn
                    if (RigaCheLegge.startsWith("ARG2"))
                    {
                        // The same first-space rule applies to the path values; later spaces stay
                        // part of the value.
                        pathFileIn = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();

                        if (!pathFileIn.equals(""))
                        {
                            ctrParam++;
                        }
                        System.out.println("ARG2: <" + pathFileIn + ">");
                    }
                    // --- pathEsiti
                    if (RigaCheLegge.startsWith("ARG3"))
                    {
                        pathEsiti = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();

                        if (!pathEsiti.equals(""))
                        {
                            ctrParam++;
                        }
                        System.out.println("ARG3: <" + pathEsiti + ">");
                    }
                    // --- pathFileOut
                    if (RigaCheLegge.startsWith("ARG4"))
                    {
                        pathFileOut = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();

                        if (!pathFileOut.equals(""))
                        {
                            ctrParam++;
                        }
                        System.out.println("ARG4: <" + pathFileOut + ">");
                    }
                    // --- pathKey
                    if (RigaCheLegge.startsWith("ARG5"))
                    {
                        pathKey = RigaCheLegge.substring(RigaCheLegge.indexOf(" ") + 1).trim();

                        if (!pathKey.equals(""))
                        {
                            ctrParam++;
                        }
                        System.out.println("ARG5: <" + pathKey + ">");
                    }
                }

                RigaCheLegge = In.readLine();
            }
            In.close();
            System.out.println("N. parametri impostati: " + ctrParam);

            // For example, only ARG1 and ARG2 set gives 2, which returns -9.
            if (ctrParam < 4)
            {
                System.out.println("Il file di configurazione non contiene tutti i parametri. Errore = " + esito);
                return esito;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Any read failure, including one after some fields were already assigned, is reported
            // as -2.
            return -2;
        }
        return 0;
    }

    // ***********************************************************
    // ( ) Main
    // **********************************************************/

    public static void main(String args[])
    {
        try
        {
            StartFirma gestoreMF = new StartFirma();

            if (args.length < 1)
            {
                System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura:");
                // codiceDocumento is still its initial empty value when these lines print.
                System.out.println("dato obbligatorio    : <<" + gestoreMF.codiceDocumento + ">>");
                System.out.println("dato non obbligatorio: <<" + gestoreMF.password + ">>");
                System.exit(0);
            }

            gestoreMF.codiceDocumento = args[0].toUpperCase();

            // Catches an explicitly empty first argument, such as "" passed from the launch
            // script.
            if (gestoreMF.codiceDocumento.equals(""))
            {
                System.out.println("Assenza di uno o più parametri nella bat di lancio della procedura:");
                System.out.println("dato obbligatorio    : <<" + gestoreMF.codiceDocumento + ">>");
                System.out.println("dato non obbligatorio: <<" + gestoreMF.password + ">>");
                System.exit(0);
            }

            if (args.length == 2)
            {
                gestoreMF.password = args[1];
                // la password non viene mostrata in chiaro
                System.out.println("password: <<" + "********" + ">>");
            }

            gestoreMF.avvia();

        }
        catch (Throwable exception)
        {
            System.out.println("Exception occurred in main()");
            exception.printStackTrace(System.out);
        }
    }


    // ======================================
    // testo Riepilogo
    // ======================================

    private void showRiepilogoAutentica()
    {
        String testo = new String();
        testo += "\n         Elenco dei file elaborati\n\n";
        testo += "   Totale file trovati nella cartella : " + TotFilePresenti + "\n";
        testo += "   Totale file elaborati              : " + TotFileElaborati + "\n";
        testo += "   Totale file con esito positivo     : " + TotFileOK + "\n";
        testo += "   Totale file con esito negativo     : " + TotFileNOK + "\n\n";

        fileLog.println(testo);
    }


    // ******************************************************
    // * Scrive una riga nel log su File
    // ******************************************************
    private void writeLog(String msg)
    {
        System.out.println(msg);
        fileLog.println(msg);
    }

    /**
     * Writes one fixed-order record to the outcome path, made by concatenating bean fields with no
     * separators. The record ends with "A\r\n". Any failure becomes EsitoException with code 900.
     */
    public void doCreaFileEsito(FileEsitoBean esitoBean)
        throws EsitoException
    {
        try
        {
            // Mode "rw" creates the file if needed and writes from offset 0; an existing longer
            // file would keep its trailing bytes.
            RandomAccessFile raf = new RandomAccessFile(esitoBean.getPathEsito(), "rw");

            // --- Riga di dettaglio
            StringBuffer riga = new StringBuffer("");
            String DTerminatore = "A\r\n";

            String rigaS = "";

            // A null bean field is concatenated as the text "null", which shifts the positions of
            // the fields after it.
            rigaS = esitoBean.getProgressivoFile() + esitoBean.getIdRegistrazioneSID()
                    + esitoBean.getCodiceTrasmissione() + esitoBean.getCodiceDocumento()
                    + esitoBean.getInizioElaborazione() + esitoBean.getFineElaborazione()
                    + esitoBean.getTipoElaborazione() + esitoBean.getEsitoElaborazione()
                    + esitoBean.getNomeFileInput() + esitoBean.getVersioneApplicazione()
                    + esitoBean.getDataApplicazione() + DTerminatore;

            riga.append(rigaS);
            // getBytes uses the platform default charset.
            raf.write(riga.toString().getBytes());
            raf.close();
        }
        catch (Exception ex)
        {
            throw new EsitoException(900, "");
        }
    }

    // ---- Cancella tutti i file della directory temp
    private boolean deleteTemp(String pathTemp)
    {

        // +++++++++++++++++++++++++++++++++++++++++++++++++++
        // + cancellazione files
        // +++++++++++++++++++++++++++++++++++++++++++++++++++
        File dirTemp = new File(pathTemp);

        if (dirTemp.exists())
        {
            String nomiFile[] = dirTemp.list();
            System.out.println("N. File da cancellare: " + nomiFile.length);

            for (int i = 0; i < nomiFile.length; i++)
            {
                File fileDaCancellare = new File(pathTemp + StartFirma.FS + nomiFile[i]);
                System.out.println("File da cancellare: " + pathTemp + StartFirma.FS + nomiFile[i]);
                try
                {
                    // File.delete reports an ordinary failure by returning false, which includes
                    // non-empty subfolders; the catch only sees exceptions such as
                    // SecurityException.
                    fileDaCancellare.delete();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        // --- Verifico che la directory sia vuota

        File[] listOfFiles = dirTemp.listFiles();

        // listFiles returns null when the folder does not exist, which makes this check false.
        if (listOfFiles != null && listOfFiles.length == 0)
        {

            System.out.println("Directory " + pathTemp + " svuotata ");
            return true;
        }
        return false;
    }

}
