/*
 * Install root of the procedure: the parent of the prog folder that holds the jar, as
 * ConfiguratoreSID works it out, ending with the file separator.
 */
package it.talvalix.SID.gestioneflussi.utility;

import java.io.File;

public class CurrentDirectory
{
	public static String getRoot()
	{
		String codice = new File(CurrentDirectory.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParent();
		return codice.substring(0, codice.lastIndexOf(File.separator)) + File.separator;
	}
}
