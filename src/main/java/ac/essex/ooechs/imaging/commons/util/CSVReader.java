package ac.essex.ooechs.imaging.commons.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads in a CSV file
 * 
 * <pre>
 * CSVReader csv = new CSVReader(someFile);
 * while (csv.hasMoreLines()) {
 * 	Vector vec = csv.getLine();
 * 	System.out.println(csv.getInt(0)); // double, float & String also available
 * }
 * </pre>
 */
public class CSVReader {

	/** Default separator for fields - character 44 ','  */
	public static final char DEFAULT_SEPARATOR = ',';

	/** Character used to start a line comment - character 35 '#'  */
	public static final char LINE_COMMENT_START = '#';

	/**
	 * Every parsed line is held in memory at once; comment lines are not stored.
	 */
	Vector<Vector<String>> lines;

	/**
	 * Index of the line the next getLine call returns.
	 */
	int position = 0;

	Vector<String> currentLine;

	/** Test main method */
	public static void main(String[] args) throws Exception {

		File file = new File("/home/someuser/Desktop/EE111_Marked/EE111_Marks.csv");

		CSVReader csv = new CSVReader(file);
		while (csv.hasMoreLines()) {
			csv.getLine();
			System.out.println(csv.getInt(0));
			System.out.println(csv.getString(1));
		}
	}

	/**
	 * Create CSV reader - this will read the contents of the file into memory.
	 * The separator type will be decided on by the extension: .tsv = tab
	 * separated .ssv = space separated Anything else = comma separated
	 * 
	 */
	public CSVReader(File csv) throws IOException {
		// The extension is compared case-insensitively, so "DATA.TSV" is read as tab separated.
		if (csv.getName().toLowerCase().endsWith(".tsv"))
			load(csv, '\t');
		else if (csv.getName().toLowerCase().endsWith(".ssv"))
			load(csv, ' ');
		else
			load(csv, DEFAULT_SEPARATOR);
	}

	/**
	 * Create CSV reader - this will read the contents of the file into memory
	 */
	public CSVReader(File csv, char separator) throws IOException {
		load(csv, separator);
	}

	/** Load the CSV into memory */
	private void load(File csv, char separator) throws IOException {

		lines = new Vector<Vector<String>>(500);
		try (BufferedReader br = new BufferedReader(new FileReader(csv))) {

			for (String line = ""; (line = br.readLine()) != null;) {

				// ignore lines starting with #
				if (line.trim().length() > 0 && line.trim().charAt(0) == LINE_COMMENT_START) {
					// Only lines whose first non-blank character is '#' are dropped; blank lines are
					// kept as rows with no values.
					continue;
				}

				Vector<String> res = new Vector<String>(5);
				char[] chars = line.toCharArray();
				StringBuffer val = new StringBuffer();
				boolean insideQuote = false;

				for (int i = 0; i < chars.length; i++) {

					char c = chars[i];

					if (c == '"') {
						// Quote characters only toggle quoting and are never copied into the value; a
						// separator between quotes stays part of the text.
						insideQuote = (insideQuote) ? false : true;
					} else {

						if (!insideQuote && c == separator) {
							// Empty fields are stored, so "a,,b" yields three columns. Only a space
							// separator skips them, so runs of spaces count as one separator.
							if (val.length() > 0 || separator != ' ') {
								// A field of only spaces is stored as an empty string.
								res.add(val.toString().trim());
							}
							val = new StringBuffer();
						} else {
							val.append(c);
						}

					}

				}

				// add the last value
				if (val.length() > 0) {
					// The last field has no trailing separator, so it is added here.
					res.add(val.toString().trim());
				}

				lines.add(res);
			}
		}

	}

	/**
	 * Find out if there are any more lines to process
	 * 
	 */
	public boolean hasMoreLines() {
		return position < lines.size();
	}

	/** Return the next line 
	 * @return next line*/
	public Vector<String> getLine() {
		// Call only while hasMoreLines is true; past the end elementAt throws
		// ArrayIndexOutOfBoundsException after position has already advanced.
		position++;
		currentLine = lines.elementAt(position - 1);
		return currentLine;
	}

	/** 
	 * Return the given column of the current line, parsed as an int 
	 * @return column value as int
	 */
	public int getInt(int col) {
		// Reads the line last returned by getLine; before the first getLine currentLine is null
		// and this throws NullPointerException.
		return Integer.parseInt(currentLine.elementAt(col));
	}

	/** 
	 * Return the given column of the current line, parsed as a double 
	 * @return column value as double
	 */
	public double getDouble(int col) {
		return Double.parseDouble(currentLine.elementAt(col));
	}

	/** 
	 * Return the given column of the current line, parsed as a float 
	 * @return column value as float
	 */
	public float getFloat(int col) {
		return Float.parseFloat(currentLine.elementAt(col));
	}

	/**
	 * Return the given column of the current line as a string 
	 * @return column value as String
	 */
	public String getString(int col) {
		return currentLine.elementAt(col);
	}

}
