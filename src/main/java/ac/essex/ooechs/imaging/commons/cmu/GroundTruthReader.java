package ac.essex.ooechs.imaging.commons.cmu;

import ac.essex.ooechs.imaging.commons.Pixel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a CMU/MIT face ground truth file. Each line describes one face: the image's file name,
 * then twelve numbers, the x y pairs of the left eye, right eye, nose, left corner of the mouth,
 * centre of the mouth and right corner of the mouth. Numbers may have decimals and are rounded
 * to whole pixels. Blank or malformed lines are skipped.
 * <p>
 * Faces are looked up by the file name alone, so a name written with a folder in the truth
 * file still matches the bare name of the image.
 */
public class GroundTruthReader {

	/** The faces of each image, keyed by file name without its folder */
	protected Hashtable<String, Vector<FaceDefinition>> faces;

	/**
	 * Reads the whole file. A file that is missing or cannot be read gives no faces; the problem
	 * is reported on System.err.
	 */
	public GroundTruthReader(File file) {
		faces = new Hashtable<String, Vector<FaceDefinition>>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					FaceDefinition face = parse(line);
					if (face == null)
						continue;
					String key = stripFolder(face.getFilename());
					Vector<FaceDefinition> list = faces.get(key);
					if (list == null) {
						list = new Vector<FaceDefinition>(5);
						faces.put(key, list);
					}
					list.add(face);
				}
			}
			finally {
				reader.close();
			}
		}
		catch (IOException e) {
			System.err.println("GroundTruthReader: cannot read " + file + ": " + e.getMessage());
		}
	}

	/**
	 * The faces defined for the image with this file name (any folder is ignored), in file
	 * order, or null when there are none.
	 */
	public Vector<FaceDefinition> getFaces(String filename) {
		return faces.get(stripFolder(filename));
	}

	/**
	 * One face from one line, or null if the line does not hold a name and twelve numbers.
	 */
	private FaceDefinition parse(String line) {
		String[] tokens = line.trim().split("\\s+");
		if (tokens.length != 13)
			return null;
		Pixel[] points = new Pixel[6];
		try {
			for (int i = 0; i < 6; i++) {
				double x = Double.parseDouble(tokens[1 + i * 2]);
				double y = Double.parseDouble(tokens[2 + i * 2]);
				points[i] = new Pixel((int) Math.round(x), (int) Math.round(y));
			}
		}
		catch (NumberFormatException e) {
			return null;
		}
		return new FaceDefinition(tokens[0], points[0], points[1], points[2], points[3], points[4], points[5]);
	}

	/** The name after the last / or \ */
	private static String stripFolder(String filename) {
		int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		return filename.substring(slash + 1);
	}

}
