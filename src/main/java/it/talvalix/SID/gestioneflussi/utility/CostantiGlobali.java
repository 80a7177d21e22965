package it.talvalix.SID.gestioneflussi.utility;

public class CostantiGlobali
{
	/** Valore restituito da Controllo.controlla quando il file non presenta anomalie */
	public static final int RISULTATO_CONTROLLO_OK = 0;
}
