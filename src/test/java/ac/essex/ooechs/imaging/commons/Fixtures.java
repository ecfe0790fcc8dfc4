package ac.essex.ooechs.imaging.commons;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Images and files for the tests, and the output of a main.
 */
public class Fixtures {

	public interface Job {
		void run() throws Exception;
	}

	/** An image of one colour */
	public static BufferedImage image(int width, int height, Color colour) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	/** Writes the image in the format of the file's extension, making its folder */
	public static File write(BufferedImage image, File file) throws Exception {
		file.getParentFile().mkdirs();
		String format = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		if (!ImageIO.write(image, format, file)) throw new IllegalStateException(format);
		return file;
	}

	public static File write(String text, File file) throws Exception {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/** Skips the test where a fixed path of a program already holds the user's own files */
	public static void assumeAbsent(File file) {
		org.junit.jupiter.api.Assumptions.assumeFalse(file.exists() && (file.isFile() || file.list().length > 0), file + " holds files of your own");
	}

	/** The outermost folder of the path that does not exist yet, which a test may delete after */
	public static File firstMissing(File file) {
		File missing = null;
		for (File f = file.getAbsoluteFile(); f != null && !f.exists(); f = f.getParentFile()) missing = f;
		return missing;
	}

	/** Deletes the file or folder tree; null does nothing */
	public static void deleteTree(File file) {
		if (file == null) return;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteTree(child);
		}
		file.delete();
	}

	/** What the job prints */
	public static String output(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	/**
	 * Runs the job on the event thread, as a user's action runs, so that a modal dialog it opens
	 * enters its loop before DialogDriver can answer it
	 */
	public static void onEventThread(Job job) throws Exception {
		Exception[] thrown = new Exception[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) throw thrown[0];
	}

	public static void click(javax.swing.AbstractButton button) throws Exception {
		onEventThread(() -> button.doClick(0));
	}

	/** Waits up to the given seconds for the condition */
	public static boolean waitFor(long seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(50);
		}
		return true;
	}

}
