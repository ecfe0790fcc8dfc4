package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FilenameFilter;

/** Accept CSV files */
public class CSVFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return isCSVFile(name);
	}

	/** Accept CSV files only */
	public static boolean isImage(File file) {
		// Tests only the name's extension, not whether the file exists.
		return isCSVFile(file.getName());
	}

	/** Accept CSV files only */
	public static boolean isCSVFile(String file) {

		// Lower-casing lets ".CSV" match too.
		file = file.toLowerCase();

		if (file.endsWith(".csv")) {
			return true;
		}

		return false;
	}
}
