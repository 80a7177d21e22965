/*
 * Values of one outcome (.esi) record, filled step by step by the Start classes and written by
 * their doCreaFileEsito.
 */
package it.talvalix.SID.gestioneflussi.utility;

/**
 * Plain holder with no checks: every field is a String that starts null, so numeric codes such as
 * the outcome are kept as text.
 */
public class FileEsitoBean
{
	/**
	 * Fields are declared in the order the tests' record layout lists them; pathEsito has no place
	 * in that list.
	 */
	private String progressivoFile;
	private String idRegistrazioneSID;
	private String codiceTrasmissione;
	private String codiceDocumento;
	private String inizioElaborazione;
	private String fineElaborazione;
	/**
	 * The tests find FLUSSO, RICEV1 and FIRFAN at this position of the record, one per program.
	 */
	private String tipoElaborazione;
	/**
	 * The tests find 000 here on success, a step's error number such as 301 or 302 on failure, and
	 * 1 for the empty input file whose check found one anomaly.
	 */
	private String esitoElaborazione;
	/**
	 * Bare file name without its folder, as a.txt or uno.xml in the tests, or the full receipt
	 * name for StartRicevute.
	 */
	private String nomeFileInput;
	/**
	 * Its text differs by program in the tests: a full title for StartFlusso, the bare dotted
	 * version such as 1.0.0 for StartRicevute and StartFirma.
	 */
	private String versioneApplicazione;
	private String dataApplicazione;
	/**
	 * Not one of the record's fields; it does not appear in the tests' record layout.
	 */
	private String pathEsito;

	public String getProgressivoFile()
	{
		return progressivoFile;
	}

	public void setProgressivoFile(String progressivoFile)
	{
		this.progressivoFile = progressivoFile;
	}

	public String getIdRegistrazioneSID()
	{
		return idRegistrazioneSID;
	}

	public void setIdRegistrazioneSID(String idRegistrazioneSID)
	{
		this.idRegistrazioneSID = idRegistrazioneSID;
	}

	public String getCodiceTrasmissione()
	{
		return codiceTrasmissione;
	}

	public void setCodiceTrasmissione(String codiceTrasmissione)
	{
		this.codiceTrasmissione = codiceTrasmissione;
	}

	public String getCodiceDocumento()
	{
		return codiceDocumento;
	}

	public void setCodiceDocumento(String codiceDocumento)
	{
		this.codiceDocumento = codiceDocumento;
	}

	public String getInizioElaborazione()
	{
		return inizioElaborazione;
	}

	public void setInizioElaborazione(String inizioElaborazione)
	{
		this.inizioElaborazione = inizioElaborazione;
	}

	public String getFineElaborazione()
	{
		return fineElaborazione;
	}

	public void setFineElaborazione(String fineElaborazione)
	{
		this.fineElaborazione = fineElaborazione;
	}

	public String getTipoElaborazione()
	{
		return tipoElaborazione;
	}

	public void setTipoElaborazione(String tipoElaborazione)
	{
		this.tipoElaborazione = tipoElaborazione;
	}

	public String getEsitoElaborazione()
	{
		return esitoElaborazione;
	}

	public void setEsitoElaborazione(String esitoElaborazione)
	{
		this.esitoElaborazione = esitoElaborazione;
	}

	public String getNomeFileInput()
	{
		return nomeFileInput;
	}

	public void setNomeFileInput(String nomeFileInput)
	{
		this.nomeFileInput = nomeFileInput;
	}

	public String getVersioneApplicazione()
	{
		return versioneApplicazione;
	}

	public void setVersioneApplicazione(String versioneApplicazione)
	{
		this.versioneApplicazione = versioneApplicazione;
	}

	public String getDataApplicazione()
	{
		return dataApplicazione;
	}

	public void setDataApplicazione(String dataApplicazione)
	{
		this.dataApplicazione = dataApplicazione;
	}

	public String getPathEsito()
	{
		return pathEsito;
	}

	public void setPathEsito(String pathEsito)
	{
		this.pathEsito = pathEsito;
	}
}
