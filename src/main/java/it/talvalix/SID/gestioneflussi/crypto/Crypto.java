/*
 * Wraps the cryptotools library to sign, encrypt, decrypt and verify files and byte buffers,
 * turning any library failure into a CryptoException. A constructor first loads the common
 * Cryptotools.properties and can then set up the signing, verify or decrypt environment through
 * static initEnv calls, so that setup is not held in this object's fields. The operation methods
 * pass only paths, streams and certificates to the library; none of them reads the stored
 * passwords or path. Verification results are reduced to lists of error messages by checkErrors,
 * while printErrori writes a detailed report for one result to the library log.
 */
package it.talvalix.SID.gestioneflussi.crypto;

import cryptotools.CertificateUtils;
import cryptotools.PilaRisultatiVerifica;
import cryptotools.RisultatiVerifica;
import cryptotools.Vault;
import cryptotools.VerifyChecks;
import cryptotools.decrypter;
import cryptotools.encrypter;
import cryptotools.initEnv;
import cryptotools.signer;
import cryptotools.util;
import cryptotools.utils;
import cryptotools.verifier;

import it.talvalix.SID.gestioneflussi.utility.CurrentDirectory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class Crypto{

	
	/**
	 * Path della configurazione delle properties di crypto
	 */
	private String pathPolicyProperties;

	/**
	 * Password per la configurazione delle properties di crypto
	 */
	private String passwordPolicyProperties;
			
	/**
	 * Password necessaria per la firma
	 */
	private String signPassword;
	
	/**
	 * Path PKCS12 per la firma
	 */
	private String path;

	/**
	 * Password necessaria per il decrypt
	 */
	private String decryptPassword;
	

	/**
	 * Used to build the configuration paths and the certificate path with the host's separator.
	 */
	private static final String FS = java.io.File.separator;
	
	/**
	 * Costruttore
	 * 
	 * Carica l'ambiente crypto e lo inizializza per l'operazione richiesta
	 * @throws CryptoException 
	 */
	public Crypto(String keystorePath, String password, int TIPOOPERAZIONE) throws CryptoException{
		// Stored whatever the operation code is, so getPassword and getSignPassword return it even
		// after a verify or decrypt setup.
		this.signPassword=password;
		try
		{
			//comune
			String cryptoToolsProperties = CurrentDirectory.getRoot()
					+ "prog" + FS + "cfg" + FS +"Cryptotools.properties";

			// The common properties under prog/cfg below CurrentDirectory.getRoot() are loaded
			// before any operation-specific setup.
			initEnv.loadEnv(cryptoToolsProperties);
			// Codes 1 and 2 run the same signing setup from keystorePath and password with vault
			// type 1. Code 3 reads Policy.properties and ignores both arguments. Code 4 runs the
			// decrypt setup.
			switch(TIPOOPERAZIONE)
			{
				case 1: //SIGN
					initEnv.loadSignEnv(keystorePath, password, 1);
					break;
				case 2: //SIGN DETACHED
					initEnv.loadSignEnv(keystorePath, password, 1);
					break;
				case 3: //VERIFY
					initEnv.loadVerifyEnv("<POLICY_PASSWORD>",CurrentDirectory.getRoot()+ "prog" + FS + "cfg" + FS + "Policy.properties");
					break;
				case 4: //DECRYPT
					// Only the keystore path is logged; the password line is masked.
					System.out.println("decrypt pathP12: "+keystorePath);
					System.out.println("decrypt password: ****");
					System.out.println("decrypt parameters.TIPOVAULT_PKCS12: 1");
					initEnv.loadDecryptEnv(keystorePath, password, 1);
					break;
				default:
					// An unknown code is only reported, not thrown, so the object is built with
					// just the common environment loaded.
					System.err.println("Errore inizializazione Crypto");
					break;
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// The message is appended straight after the prefix, so a library message "x" becomes
			// "ERR.INIT_01x". Only the message is kept, not the original exception as cause.
			throw new CryptoException("ERR.INIT_01" + ex.getMessage());
		}
	}
	
	/**
	 * Costruttore
	 * @throws CryptoException 
	 */
	public Crypto() throws CryptoException{
		// Loads only the common environment, with no sign, verify or decrypt setup; every field
		// stays null.
		try{

			//comune
			String cryptoToolsProperties = CurrentDirectory.getRoot()
					+ "prog" + FS + "cfg" + FS +"Cryptotools.properties";

			initEnv.loadEnv(cryptoToolsProperties);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new CryptoException("ERR.INIT_01" + ex.getMessage());
		}
	}
	
	/**
	 * Imposta la password per apre il p12
	 * @param password
	 */
	public void setPassword(String password)
	{
		// Writes the same field as setSignPassword. It changes only this object, not the
		// environment already loaded in the constructor.
		signPassword=password;
	}
	
	/**
	 * Imposta il path del p12
	 * @param path
	 */
	public void setPath(String path)
	{
		this.path=path;
	}
	
	/**
	 * Restituisce la password per aprire il p12, stringa vuota se non impostata
	 */
	public String getPassword()
	{
		// Null becomes an empty string here, whereas getSignPassword returns the raw null.
		if(signPassword!=null)
		return signPassword;
		
		return "";
	}
	
	/**
	 * Restituisce il path del p12, stringa vuota se non impostato
	 */
	public String getPath()
	{
		if(path!=null)
			return path;
		
		return "";
	}
	
	

	/**
	 * Firma Digitale di un file
	 * 
	 * @param pathFileToSign : file da firmare
	 * @param pathFileToSigned : file firmato
	 * @throws CryptoException
	 */
	public void sign_detached(String pathFileToSign, String pathFileToSigned)
			throws CryptoException {
		try {
			// imposto la firma in detached
			boolean encapsulated = false;
			// Same call as sign but with the flag false. Neither method passes a key, so the
			// signature uses whatever signing environment was loaded earlier.
			signer.streamSign(pathFileToSign, pathFileToSigned, encapsulated);
		} catch (Exception e) {
			e.printStackTrace();
			// A fixed code prefix is prepended to the library message with no separator.
			throw new CryptoException("ERR_SIGN_01" + e.getMessage());
		}
	}

	/**
	 * Firma attached di un file
	 * 
	 * @param pathFileToSign : file da firmare
	 * @param pathFileToSigned : file firmato
	 * @throws CryptoException
	 */
	public void sign(String pathFileToSign,String pathFileToSigned)
	throws CryptoException 
	{
		try
		{
			//imposto la firma in attached
			boolean encapsulated = true;
			signer.streamSign(pathFileToSign,pathFileToSigned,encapsulated);
		}catch (Exception e){
			e.printStackTrace();
			throw new CryptoException("ERR_SIGN_01" + e.getMessage());
		}
	}

	/**
	 * Toglie la firma ad un file
	 * 
	 * @param pathFileToSign : file firmato
	 * @param pathFileToSigned : file senza firma
	 * @throws CryptoException
	 */
	public void unSign(String pathFileToSign,String pathFileToSigned)
	throws CryptoException 
	{

	}
	
	/**
	 * Cifratura del file con il certificato presente nella directory indicata
	 * 
	 * @param fileIn : file di input
	 * @param fileOut : file di output
	 * @param pathCertificato : Percorso directory della chiave pubblica per la cifratura
	 * @throws CryptoException
	 * 
	 */
	public void encrypt(String fileIn, String fileOut, String pathCertificato) throws CryptoException {

		try{

			// Replaces the directory argument with the path of the only entry in it. When the
			// directory is empty, has several entries or holds a subdirectory, an empty name is
			// what reaches the encrypter.
			pathCertificato=getNomeCertFromDirectory(pathCertificato);
			// The encrypter takes an array of certificate paths; here it always has exactly one
			// element.
			String listaNomi[] = new String[1];
			listaNomi[0] = pathCertificato;
	
			encrypter.stream_encrypt(fileIn,fileOut,listaNomi);
		}
		catch(Exception e){
			System.err.println("Errore durante la cifra: " +
					e.getClass().getName() + " - " + e.getMessage());
			// Unlike the constructor, the original exception is chained as the cause, and the
			// message carries its class name.
			throw new CryptoException("Errore durante la cifra: " +
					e.getClass().getName() + " - " + e.getMessage(),e);
		}
	}


	
	/**
	 * Decrypt del file
	 * 
	 * @param pathFileToSign : file cifrato
	 * @param pathFileToSigned : file decifrato
	 * @param certFileName : certificato (usato solo nei messaggi)
	 * @return sempre null
	 * @throws CryptoException
	 */
	public byte[] decrypt(String pathFileToSign, String pathFileToSigned, String certFileName)
	throws CryptoException 
	{
		// The certificate slot and the vault are passed to desecureLargeData exactly as declared
		// here. certFileName appears only in the log lines below.
		X509Certificate  listaCertificati[] = new X509Certificate[1];
		Vault vault=null;
		
		try	{
			System.out.println("decrypt pathCertificato: "+certFileName);
			System.out.println("inizio decrypt ");
			System.out.println("decrypt fileIn: "+pathFileToSign);
			System.out.println("decrypt fileOut: "+pathFileToSigned);
			System.out.println("decrypt pathCertificato: "+certFileName);
			decrypter.desecureLargeData(pathFileToSign, pathFileToSigned, vault, listaCertificati);		
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new CryptoException("Errore durante il decrypt : " +
					ex.getClass().getName() + " - " + ex.getMessage(),ex);
		}

		// The plaintext is written to pathFileToSigned, so callers read that file rather than the
		// return value.
		return null;
	}
	
	
	
	
	/**
	 * Descifratura di un buffer in memoria
	 * 
	 */
	public byte[] decrypt(byte []ob, String certFileName) throws CryptoException {

		// In-memory variant: both the ciphertext and the plaintext are held whole in byte arrays.
		X509Certificate cert[]=new X509Certificate[1];
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		ByteArrayInputStream bais= new ByteArrayInputStream(ob);
		Vault vault=null;

		try {		    	
			// The certificate is built from certFileName before decryption, so a bad certificate
			// path fails here and desecureLargeData is never called.
			cert[0] = CertificateUtils.makeX509Cert(certFileName);
			decrypter.desecureLargeData(bais,baos,vault,cert);
		} catch (Exception e) {
			throw new CryptoException("Errore durante il decrypt : " +
					e.getClass().getName() + " - " + e.getMessage(),e);
		}
		
		// Returns everything the decrypter wrote into baos; on failure the exception is thrown
		// first and this line is not reached.
		return baos.toByteArray();
	}
	/**
	 * recupera la password del file
	 * di properties della configurazione della
	 * policy gestita dalla tecnologia crypto
	 * @return the passwordPolicyProperties
	 */
	public String getPasswordPolicyProperties() {
		return passwordPolicyProperties;
	}


	/**
	 * imposta la password del file di properties della configurazione della
	 * policy gestita dalla tecnologia crypto
	 * @param passwordPolicyProperties the passwordPolicyProperties to
	 * set
	 */
	public void setPasswordPolicyProperties(String passwordPolicyProperties) {
		this.passwordPolicyProperties = passwordPolicyProperties;
	}


	/**
	 * recupera il path del file di properties della configurazione della
	 * policy gestita dalla tecnologia crypto
	 * @return the pathPolicyProperties
	 */
	public String getPathPolicyProperties() {
		return pathPolicyProperties;
	}


	/**
	 * imposta il path del file di properties della configurazione della
	 * policy gestita dalla tecnologia crypto
	 * @param pathPolicyProperties the pathPolicyProperties to set
	 */
	public void setPathPolicyProperties(String pathPolicyProperties) {
		this.pathPolicyProperties = pathPolicyProperties;
	}


	/**
	 * recupera la password necessaria per l'operazione di decrypt
	 * @return the decryptPassword
	 */
	public String getDecryptPassword() {
		return decryptPassword;
	}


	/**
	 * Imposta la password necessaria per l'operazione di decrypt
	 * @param decriptPassword the decryptPassword to set
	 */
	public void setDecryptPassword(String decriptPassword) {
		this.decryptPassword = decriptPassword;
	}


	/**
	 * @return the signPassword
	 */
	public String getSignPassword() {
		return signPassword;
	}


	/**
	 * @param signPassword the signPassword to set
	 */
	public void setSignPassword(String signPassword) {
		this.signPassword = signPassword;
	}


	/**
	 * Verifica la firma del file
	 * @param fileIn : file firmato
	 * @param fileOut : file estratto
	 * @return true se la verifica non ha dato errori
	 * @throws CryptoException
	 */
	public boolean verify(String fileIn, String fileOut) throws CryptoException {
		System.out.println("verify");
		try {
			// The verifier fills this stack, and only its top entry is examined below.
			PilaRisultatiVerifica pilaRisultati = new PilaRisultatiVerifica();
			verifier.streamDesecure(fileIn, fileOut, pilaRisultati);
			RisultatiVerifica risultati[] = pilaRisultati.topRisultati();
			Vector<String> errors = checkErrors(risultati);
			// Any non-zero check code on any signer gives at least one message, so one failing
			// signature is enough to reject the file.
			if (errors != null && errors.size() > 0){
				System.out.println("errors.size(): "+errors.size());
				// Thrown inside the try, so the catch below wraps it again. Callers see "Errore
				// durante la verifica della firma: " followed by the CryptoException class name
				// and ERR_VER_01.
				throw new CryptoException("ERR_VER_01");
			}
		} catch (Exception e) {
			System.out.println("Errore durante la verifica della firma: " +
					e.getClass().getName() + " - " + e.getMessage());
			throw new CryptoException("Errore durante la verifica della firma: " +
					e.getClass().getName() + " - " + e.getMessage(), e);
		}
		// Failures always surface as exceptions, so the method returns true or throws and never
		// returns false.
		return true;
	}
	/**
	 * Recupero il nome del certificato di cifratura dalla directory passata come parametro di input
	 * 
	 * @param pathIniziale
	 * @return il path del certificato, stringa vuota se non determinabile
	 */
	private String getNomeCertFromDirectory(String pathIniziale)
	{
		// Example: a folder "certs" holding only the file "a.cer" returns "certs" + FS + "a.cer";
		// each failing case logs a reason and returns an empty string.
		String files = "";		
		File folder = new File(pathIniziale);
		File[] listOfFiles = folder.listFiles(); 	 		     
		if(listOfFiles.length==0)
		{
			this.writeLog("ERRORE - non e' presente nessun certificato per la cifratura");
			return "";
		}
		
		if(listOfFiles.length>1)
		{
			this.writeLog("ERRORE - non e' possibile stabilire il certificato per la cifratura");
			return "";
		}
		
		if (listOfFiles[0].isFile()) 
		{
			files = listOfFiles[0].getName();
			return pathIniziale+FS+files;
		}
		else
			this.writeLog("ERRORE - il file segnalato non e' valido");

		return "";
	}
	
	/**
	 * Loops numeroElementi times, calling topRisultati on each pass. The result is null when no
	 * entry has checksWithErrors above zero; otherwise it is the list from the last call to
	 * checkErrors.
	 */
	private Vector<String> checkResults(PilaRisultatiVerifica pilaRisultati) throws CryptoException
	{
		System.out.println("checkResults");
		Vector<String> errors = null;
		// controllo della non integrita' della firma
		RisultatiVerifica[] ri;
		int len = pilaRisultati.numeroElementi();
		for (int i = 0; i < len; ++i)
		{
			ri = pilaRisultati.topRisultati();
			for (int j = 0; j < ri.length; ++j)
			{
				if (ri[j].getVerifyChecks().checksWithErrors() > 0)
				{
					writeLog("VERIFICA TERMINATA CON ERRORI");
					errors = checkErrors(ri);
				}
			}
		}
		return errors;
    }
	
	/**
	 * Builds one message for each non-zero code among the status, integrity and trust checks of
	 * every result. An empty array gives an empty Vector, never null.
	 */
	public Vector<String> checkErrors(RisultatiVerifica[] risultati)
    {
		System.out.println("checkErrors");
		// controllo della non integrita' della firma
		Vector<String> errors = new Vector<String>();
		int codice;
		String errorMessage;
		
		for (int i = 0; i < risultati.length; i++)
		{
			System.out.println("checkResults SignerCF: "+risultati[i].getSignerCF());
			System.out.println("Firmatario: "+risultati[i].getSignerDN());
			System.out.println("Issuer: "+risultati[i].getIssuerDN());
			
			// The status and integrity checks produce the same text, so only the number in
			// brackets tells them apart. With status 0, integrity 5 and trust 7, two messages are
			// added: "firma non integra (5)" and the trust message with util.getMessage(7).
			codice = risultati[i].getVerifyChecks().getVerifyStatusCheck();
			System.out.println("risultati["+i+"].getVerifyChecks().getVerifyStatusCheck(): "+risultati[i].getVerifyChecks().getVerifyStatusCheck());
			if (codice != 0)
			{
				errorMessage = "firma non integra" + " (" + codice + ")";	
				System.out.println(errorMessage);
				errors.add(errorMessage);
			}

			// Controllo il check dell'integrita' della firma
			codice = risultati[i].getVerifyChecks().getSignatureIntegrityCodeCheck();
			System.out.println("risultati["+i+"].getVerifyChecks().getSignatureIntegrityCodeCheck(): "+risultati[i].getVerifyChecks().getSignatureIntegrityCodeCheck());
			if (codice != 0)
			{
				errorMessage = "firma non integra" + " (" + codice + ")";	
				System.out.println(errorMessage);
				errors.add(errorMessage);
			}
			
			codice = risultati[i].getVerifyChecks().getSignerTrustCodeCheck();
			System.out.println("risultati["+i+"].getVerifyChecks().getSignerTrustCodeCheck(): "+risultati[i].getVerifyChecks().getSignerTrustCodeCheck());
			if (codice !=0)
			{
				// per il trust recupero il messaggio associato al codice
				errorMessage = "Stato trust di firmatario non valido" + " (" + util.getMessage(codice) + ")";	
				System.out.println(errorMessage);
				errors.add(errorMessage);
			}
			
		}
        return errors;
    }

	   /**
     * Scrive sui log della libreria i dati del certificato e l'esito dei
     * controlli di validita', attendibilita' e integrita' della firma.
     * 
     * @param r i risultati della verifica.
     */
    public static void printErrori(RisultatiVerifica r) 
    {
        // Static, so it needs no instance. It handles three codes in turn (certificate validity,
        // signer trust, signature integrity). Code 0 logs a positive line with writeLog3. Listed
        // failure codes fill err, which is written with writeLog2 after the switch. Other listed
        // codes are written at once with writeLog3, and any unlisted code is logged as unhandled.
        VerifyChecks vc = r.getVerifyChecks();
        
        utils.writeLog3("");
        utils.writeLog3("*************" + r.getSignerCF() + "********************");        
        utils.writeLog3("");
        utils.writeLog3("Verifica eseguita alla data: " + r.getVerificaRispettoA());
        	
        String  serial = r.getSerialCert();

	    utils.writeLog3("Titolare: " + r.getSignerDN() );
  	 	utils.writeLog3("Issuer: " + r.getIssuerDN() );
        utils.writeLog3("Seriale del certificato : "+  serial);
        String tipo = r.getTipoCertificato();
		
		utils.writeLog3("Tipo del certificato " + tipo);
		String err = "";
		String datarif = "";
		if( r.getVerificaRispettoA() != null )
			datarif = ". Data di riferimento " + r.getVerificaRispettoA();		

		int code = r.getVerifyChecks().getCertificateValidityCodeCheck();

		switch( code )
        {
        	case 0: 
        		utils.writeLog3("Certificato valido") ;
        		break;
	        case 82:
	        	err = util.getMessage(code) ;
	        	break;
	        case 83:
	        	// Only this validity case adds the signer's end-of-validity date to the library
	        	// message.
	        	err = util.getMessage(code) + ". Scaduto il " + r.getSignerEndValidity();
	        	break;
	        case 21: 
        	// 21 falls through to 19, so both are logged at writeLog3 level, not as errors.
        	case 19: utils.writeLog3(util.getMessage(code) ); break;
        	default: utils.writeLog3("Errore scadenza del certificato del firmatario non gestito: " + code); break;
        }

		if( !err.equals("") )
			utils.writeLog2(err);
//////////////////// controllo valori trust	
		err = "";
		
		code = r.getVerifyChecks().getSignerTrustCodeCheck();
		switch( code )
        {
			case 0:	utils.writeLog3("Certificato attendibile"); break;
			case 81: err = util.getMessage(code) ; break;
			case 87: err = util.getMessage(code) ; break;
			case 88: err = util.getMessage(code) ; break;
			case 89: err = util.getMessage(code) ; break;
			case 19: 
			// 19 falls through to 22, logging the library text at the informational level.
			case 22: utils.writeLog3(util.getMessage(code) ); break;
			default: utils.writeLog3("Errore verifica attendibilita' del certificato del firmatario non gestito: " + code); break;
        }
		
		if( !err.equals("") )
			utils.writeLog2(err);
		
//////////////////// controllo valori integrita' 
		
		code = r.getVerifyChecks().getSignatureIntegrityCodeCheck();
		switch( code )
        {
	        case 0:
				utils.writeLog3("Firma integra") ;
				break;
			case 354: err = util.getMessage(code);	break;
	        case 400: err = util.getMessage(code);	break;
	        case 402: err = util.getMessage(code);	break;
	        case 407: err = util.getMessage(code);	break;
	        case 19: 
			// 19 falls through to 20 in the same way.
			case 20: utils.writeLog3(util.getMessage(code) ); break;
        	default:utils.writeLog3("Errore verifica integrita' non gestito: " + code); break;
        }

		if( !err.equals("") )
			utils.writeLog2(err);
    }
    
	/**
	 * Scrive il messaggio sullo standard output.
	 */
	private void writeLog(String str) 
	{
		// Goes to standard output, not to the library log that printErrori uses.
		System.out.println(str);
	}
}
