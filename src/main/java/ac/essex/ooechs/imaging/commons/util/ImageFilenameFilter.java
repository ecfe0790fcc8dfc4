package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/** Accept all images files */
public class ImageFilenameFilter implements FilenameFilter {

	public ImageFilenameFilter() {
	}

	public boolean accept(File dir, String name) {
		return isImage(name);
	}

	/** Accept image files only */
	public static boolean isImage(File file) {
		return isImage(file.getName());
	}

	/** Accept image files only
	 * @param file String file name to check
	 * @return true if the filename is an image
	 */
	public static boolean isImage(String file) {

		// Matching is case-insensitive; only these four extensions count, so ".jpeg" is rejected.
		file = file.toLowerCase();

		if (file.endsWith(".bmp")) {
			return true;
		} else if (file.endsWith(".jpg")) {
			return true;
		} else if (file.endsWith(".gif")) {
			return true;
		} else if (file.endsWith(".png")) {
			return true;
		}

		return false;

	}

	/** Recursively find all images
	 * @param dir directory to search for images
	 * @return a Vector<File> of all images in the directory
	 */
	public static Vector<File> getImages(File dir) {

		// accept sub directories too so that they can be searched
		File[] all = dir.listFiles((d, name) -> new File(d, name).isDirectory() || isImage(name));
		Vector<File> vec = new Vector<File>(20);

		// listFiles returns null if dir is not a readable directory, and the loop then throws
		// NullPointerException.
		for (int i = 0; i < all.length; i++) {
			File f = all[i];
			if (f.isDirectory()) {
				// Every subdirectory is searched, and the results are flattened into one Vector.
				vec.addAll(getImages(f));
			} else {
				vec.add(f);
			}
		}
		return vec;
	}
}
