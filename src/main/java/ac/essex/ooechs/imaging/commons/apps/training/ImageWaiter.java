/*
 * Receives each image file that the downloader has saved and accepted.
 */
package ac.essex.ooechs.imaging.commons.apps.training;

import java.io.File;

public interface ImageWaiter {
	
	public void receiveImage(File f);
	
}
