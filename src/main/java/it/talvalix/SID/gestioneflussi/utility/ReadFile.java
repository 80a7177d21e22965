/*
 * Helpers on the values of the service properties and on file names.
 */
package it.talvalix.SID.gestioneflussi.utility;

import java.io.File;

public class ReadFile
{
	/** ggmmaaaa diventa gg/mm/aaaa, come nel titolo di ConfiguratoreSID */
	public static String convertiData(String data)
	{
		return data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4);
	}

	/** 010203 diventa 1.2.3, come nel titolo di ConfiguratoreSID */
	public static String convertiVersione(String versione)
	{
		return Integer.valueOf(versione.substring(0, 2)) + "." + Integer.valueOf(versione.substring(2, 4)) + "." + Integer.valueOf(versione.substring(4));
	}

	/** Nome del file senza il percorso */
	public static String getNomeFile(String percorso)
	{
		return new File(percorso).getName();
	}

	/** Nome del file senza il percorso e senza l'ultima estensione */
	public static String getSoloNomeFile(String percorso)
	{
		String nome = getNomeFile(percorso);
		return nome.lastIndexOf(".") > 0 ? nome.substring(0, nome.lastIndexOf(".")) : nome;
	}
}
