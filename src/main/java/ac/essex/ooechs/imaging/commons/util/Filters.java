/*
 * Supplies a file filter that accepts directories and files whose extension after the last dot,
 * ignoring case, is bmp, jpg, png or gif.
 */
package ac.essex.ooechs.imaging.commons.util;

import java.io.File;
import java.io.FileFilter;

/**
 * One stop shop for file filters
 */
public class Filters {

	public static FileFilter getImageFilter() {
		return new FileFilter() {
			public boolean accept(File file) {

				// With no dot, lastIndexOf gives -1, so the whole name is compared, e.g. "gif"
				// passes.
				String ext = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();

				if (file.isDirectory())
					return true;

				if (ext.equals("bmp"))
					return true;
				if (ext.equals("jpg"))
					return true;
				if (ext.equals("png"))
					return true;
				if (ext.equals("gif"))
					return true;
				return false;
			}
		};
	}

}
