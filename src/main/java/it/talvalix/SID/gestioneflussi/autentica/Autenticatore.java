/*
 * Checks the environment a run needs before any file is processed: the input and output folders
 * exist and, for a real transmission, the key folder holds the signing (UTEF.P12) and encryption
 * (UTEC.P12) keystores. Each fault is written to the run's log.
 */
package it.talvalix.SID.gestioneflussi.autentica;

import java.io.File;
import java.io.PrintWriter;

public class Autenticatore
{
	private PrintWriter fileLog;
	private String pathFileOut;
	private String pathFileIn;
	private String pathKey = "";
	private String password = "";
	private boolean trasmissioneReale = false;

	public Autenticatore(PrintWriter fileLog, String pathFileOut, String pathFileIn)
	{
		this.fileLog = fileLog;
		this.pathFileOut = pathFileOut;
		this.pathFileIn = pathFileIn;
	}

	public void setPathKey(String pathKey)
	{
		this.pathKey = pathKey;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setTrasmissioneReale(boolean trasmissioneReale)
	{
		this.trasmissioneReale = trasmissioneReale;
	}

	public boolean checkEnvironment()
	{
		boolean esito = controlla(new File(pathFileIn).isDirectory(), "La cartella dei file da elaborare <<" + pathFileIn + ">> non esiste");
		esito &= controlla(new File(pathFileOut).isDirectory(), "La cartella dei file elaborati <<" + pathFileOut + ">> non esiste");
		esito &= controlla(new File(pathKey).isDirectory(), "La cartella dei certificati <<" + pathKey + ">> non esiste");
		if (trasmissioneReale)
		{
			esito &= controlla(new File(pathKey, "UTEF.P12").isFile(), "Manca il certificato di firma UTEF.P12 in <<" + pathKey + ">>");
			esito &= controlla(new File(pathKey, "UTEC.P12").isFile(), "Manca il certificato di cifra UTEC.P12 in <<" + pathKey + ">>");
		}
		return esito;
	}

	private boolean controlla(boolean condizione, String anomalia)
	{
		if (!condizione)
		{
			System.out.println(anomalia);
			fileLog.println(anomalia);
		}
		return condizione;
	}
}
