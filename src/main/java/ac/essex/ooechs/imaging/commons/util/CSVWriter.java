package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.IOException;

/** Utility for building a CSV file one line at a time */
public class CSVWriter {

	/** Contents of the CSV */
	protected StringBuffer buffer;

	/**
	 * True when the next value starts a line, so no comma is written before it.
	 */
	private boolean first;

	/**
	 * True while the current line has no values; newCommentLine uses it to avoid inserting a blank
	 * line.
	 */
	private boolean emptyLine = true;

	/** Create CSV with no header */
	public CSVWriter() {
		this(null);
	}

	/** Create CSV with optional header which will appear as the first line. 
	 * @param header optional header
	 */
	public CSVWriter(String header) {

		buffer = new StringBuffer();

		if (header != null) {
			// The header is written exactly as given.
			buffer.append(header);
			buffer.append("\n");
		}

		first = true;

	}

	/** Add a single value  
	 * @param data datavalue
	 */
	public void addData(double data) {
		addData(String.valueOf(data));
	}

	/** Add a single value  
	 * @param data datavalue
	 */
	public void addData(int data) {
		addData(String.valueOf(data));
	}

	/** Add a single value  
	 * @param data datavalue
	 */
	public void addData(String data) {

		if (!first) {
			buffer.append(",");
		}

		// Values are written unquoted, so a comma inside a value becomes a field separator in the
		// output.
		buffer.append(data);

		emptyLine = false;
		first = false;
	}

	/** Add a series of data values.  
	 * @param values datavalues
	 */
	public void addData(double[] values) {
		for (int i = 0; i < values.length; i++) {
			addData(values[i]);
		}
	}

	/** Add a series of data values.  
	 * @param values datavalues
	 */
	public void addData(float[] values) {
		for (int i = 0; i < values.length; i++) {
			// Each float widens to double before formatting, so 0.1f is written as
			// 0.10000000149011612.
			addData(values[i]);
		}
	}

	/** Add a series of data values.  
	 * @param values datavalues
	 */
	public void addData(String[] values) {
		for (int i = 0; i < values.length; i++) {
			addData(values[i]);
		}
	}

	/** Add a series of data values.  
	 * @param values datavalues
	 */
	public void addData(int[] values) {
		for (int i = 0; i < values.length; i++) {
			addData(values[i]);
		}
	}

	/** Add a new line. This will also reset the automatic comma separater. */
	public void newLine() {
		first = true;
		// Lines always end with "\n", on every platform.
		buffer.append("\n");
		emptyLine = true;
	}

	/** Add a new comment line */
	public void newCommentLine() {

		// make sure last line is closed
		if (!emptyLine) {
			newLine();
		}

		// Values added after this follow the '#' with no leading comma, since first is still true;
		// CSVReader skips such lines.
		buffer.append("#");

	}

	/** Get this CSV as a String */
	public String toString() {
		return buffer.toString();
	}

	/** Save the CSV file to disk
	 * @param f File to save the CSV to
	 */
	public void save(File f) throws IOException {
		FileIO.saveToFile(toString(), f);
	}

	/** Convert an array of values to a CSV String separated by commas */
	public static String toCSV(int[] values) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {

			buffer.append(String.valueOf(values[i]));
			if (i < values.length - 1) {
				// toCSV separates with a comma and a space, unlike addData, which uses a bare
				// comma.
				buffer.append(", ");
			}

		}
		return buffer.toString();

	}

	/** Convert an array of values to a CSV String separated by commas */
	public static String toCSV(float[] values) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {

			buffer.append(String.valueOf(values[i]));
			if (i < values.length - 1) {
				buffer.append(", ");
			}

		}
		return buffer.toString();

	}

	/** Convert an array of values to a CSV String separated by commas */
	public static String toCSV(String[] values) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {

			buffer.append(String.valueOf(values[i]));
			if (i < values.length - 1) {
				buffer.append(", ");
			}

		}
		return buffer.toString();

	}

	/** Convert an array of values to a CSV String separated by commas */
	public static String toCSV(double[] values) {

		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {

			buffer.append(String.valueOf(values[i]));
			if (i < values.length - 1) {
				buffer.append(", ");
			}

		}
		return buffer.toString();

	}

}
