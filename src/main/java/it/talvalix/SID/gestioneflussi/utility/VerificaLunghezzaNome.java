/*
 * Shortens a path string by dropping leading directory segments until it fits a given length, and
 * prefixes "..." and the platform separator when anything was dropped; the one-argument overload
 * only stores the name and returns an empty string.
 */
package it.talvalix.SID.gestioneflussi.utility;

import java.io.File;

public class VerificaLunghezzaNome {
	private static String FS = File.separator;
	
	private String nomeFile = "";
	private int len = 0;
	
	public VerificaLunghezzaNome() {
		
	}
	
	public void controllaLunghezza() {
		
	}
	
	/*
	 * Memorizza il nome e restituisce una stringa vuota
	 */
	public String controllaLunghezza(String nomeFile) {
		this.nomeFile = nomeFile;
		String nomeFileModificato = "";
		
		return nomeFileModificato;
	}
	
	/*
	 * Accorcia il nome togliendo le cartelle iniziali finche' non rientra nella lunghezza
	 * indicata, anteponendo "..." e il separatore se e' stato modificato
	 */
	public String controllaLunghezza(String nomeFile, int lungh) {
		this.nomeFile = nomeFile;
		this.len = lungh;
		String nomeFileModificato = "";
		
		nomeFileModificato = this.nomeFile;
		
		String appo = this.nomeFile;
		boolean modificato = false;
		
		// Each pass drops one leading segment: with "/" as separator, "a/b/cd" and lungh 4 become
		// "b/cd", which is returned as ".../b/cd" because the prefix is not counted against lungh.
		while (appo.length() > this.len) {
			if (appo.indexOf(FS) != -1) {
				if (appo.indexOf(FS) != 0) {
					appo = appo.substring(appo.indexOf(FS) + 1);
				} else if (appo.indexOf(FS, 1) != -1) {
					appo = appo.substring(appo.indexOf(FS, 1) + 1);
				} else {
					// nessun'altra cartella da togliere
					break;
				}
				modificato = true;
			} else {
				// nessun separatore: il nome non si puo' accorciare
				break;
			}
		}
		
		if (modificato) {
			nomeFileModificato = "..." + FS + appo;
		}
		
		return nomeFileModificato;
	}
	
}
