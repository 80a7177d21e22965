/*
 * CNT step of StartFlusso: finds the faults that make the input file unfit to send (missing,
 * unreadable, empty) and writes them to the .dgn report, naming the cnt.main.controllo check.
 */
package it.talvalix.SID.gestioneflussi.controllo;

import it.talvalix.SID.gestioneflussi.utility.CostantiGlobali;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Controllo
{
	/**
	 * Restituisce RISULTATO_CONTROLLO_OK quando non e' stata trovata alcuna anomalia, altrimenti
	 * il numero delle anomalie trovate.
	 */
	public int controlla(String fileIn, String fileReport, String mainControllo) throws GestoreControlloException
	{
		File f = new File(fileIn);
		List<String> anomalie = new ArrayList<String>();
		if (!f.isFile())
		{
			anomalie.add("il file non esiste");
		}
		else if (!f.canRead())
		{
			anomalie.add("il file non e' leggibile");
		}
		else if (f.length() == 0L)
		{
			anomalie.add("il file e' vuoto");
		}

		try (PrintWriter report = new PrintWriter(fileReport))
		{
			report.println("Controllo: " + mainControllo);
			report.println("File controllato: " + fileIn + " (" + f.length() + " byte)");
			for (String anomalia : anomalie)
			{
				report.println("ANOMALIA: " + anomalia);
			}
			report.println(anomalie.isEmpty() ? "ESITO POSITIVO: nessuna anomalia" : "ESITO NEGATIVO: " + anomalie.size() + " anomalie");
		}
		catch (Exception e)
		{
			throw new GestoreControlloException(2, "Impossibile scrivere il report " + fileReport + ": " + e.getMessage());
		}
		return anomalie.isEmpty() ? CostantiGlobali.RISULTATO_CONTROLLO_OK : anomalie.size();
	}
}
