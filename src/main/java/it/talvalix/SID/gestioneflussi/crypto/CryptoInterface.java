package it.talvalix.SID.gestioneflussi.crypto;

/**
 * Interfaccia delle operazioni CRYPTO
 * 
 */
public interface CryptoInterface {

	/** 
	 * Inizializzo l'ambiente CRYPTO
	 * @throws Exception 
	 */
	public abstract void init() throws Exception;

	/**
	 * Firma un file
	 */
	public abstract byte[] sign(byte[] buffer) throws CryptoException;

	/**
	 * Cifra il file
	 */
	public abstract byte[] encrypt(byte[] buffer, String chiave) throws CryptoException;

	/**
	 * Decifra il file
	 */
	public abstract byte[] decrypt(byte[] buffer) throws CryptoException;

	
	/**
	  * recupera il path del file di properties della configurazione della
	  * policy gestita dalla tecnologia crypto
	  * @return the pathPolicyProperties
	  */
	public abstract String getPathPolicyProperties();
	/**
	  * imposta il path del file di properties della configurazione della
	  * policy gestita dalla tecnologia crypto
	  * @param pathPolicyProperties the pathPolicyProperties to set
	  */
	public abstract void setPathPolicyProperties(String pathPolicyProperties);
	/**
	  * recupera la password del file di properties della configurazione della
	  * policy gestita dalla tecnologia crypto
	  * @return the passwordPolicyProperties
	  */
	public abstract String getPasswordPolicyProperties();
	/**
	  * imposta la password del file di properties della configurazione della
	  * policy gestita dalla tecnologia crypto
	  * @param passwordPolicyProperties the passwordPolicyProperties to
	  * set
	  */
	public abstract void setPasswordPolicyProperties(
				String passwordPolicyProperties);
	/**
	  * recupera il path del file di properties della configurazione della
	  * tecnologia bouncy castle
	  * @return the pathBouncyProperties
	  */
	public abstract String getPathBouncyProperties();
	/**
	  * imposta il path del file di properties della configurazione della
	  * tecnologia bouncy castle
	  * @param pathBouncyProperties the pathBouncyProperties to set
	  */
	public abstract void setPathBouncyProperties(String pathBouncyProperties);
	/**
	  * recupera la password necessaria per l'operazione di decrypt dei
	  * dati
	  * @return the decryptPassword
	  */
	public abstract String getDecryptPassword();
	/**
	  * imposta la password necessaria per l'operazione di decrypt dei dati
	  * @param decryptPassword the decryptPassword to set
	  */
	public abstract void setDecryptPassword(String decryptPassword);
	
	/**
	  * recupera la password necessaria per la firma 
	  * 
	  */
	public abstract String getSignPassword();
	/**
	  * imposta la password necessaria per la firma 
	  * 
	  * @param signPassword the signPassword to set
	  */
	public abstract void setSignPassword(String signPassword);

}
