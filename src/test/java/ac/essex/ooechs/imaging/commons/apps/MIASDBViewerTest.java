/*
 * Drives the MIAS viewer over a tiny database written into the fixed folder it reads: an Info.txt
 * index and one blank 200x160 grey bitmap per entry. DialogDriver answers the message dialogs that
 * next and prev raise. labels and shown search the content pane for the text labels and the
 * displayed image. The test is skipped if the folder already holds files.
 */
package ac.essex.ooechs.imaging.commons.apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.DialogDriver;
import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MIASDBViewerTest {

	final File folder = new File("/home/jdoe/Desktop/mias/");

	File made;

	/**
	 * Set only after the assumption passes, so a skipped test's cleanup leaves existing files
	 * alone.
	 */
	boolean ours;

	@BeforeEach
	void makeDatabase() throws Exception {
		Fixtures.assumeAbsent(folder);
		ours = true;
		// Recorded before writing, so deleteTree removes only folders this setup created.
		made = Fixtures.firstMissing(new File(folder, "Info.txt"));
		// The first line is a header. mdb002 has no abnormality, so its line gives no severity,
		// centre or radius.
		Fixtures.write("MIAS index\nmdb001 G CIRC B 100 80 40\nmdb002 F NORM\nmdb003 D CALC M 50 50 20\n", new File(folder, "Info.txt"));
		for (String name : new String[] {"mdb001", "mdb002", "mdb003"}) {
			Fixtures.write(new BufferedImage(200, 160, BufferedImage.TYPE_BYTE_GRAY), new File(folder, name + ".pgm.bmp"));
		}
	}

	@AfterEach
	void removeIt() {
		if (!ours) return;
		// When the folder already existed, made is only Info.txt, so the images are deleted by
		// name here.
		for (String name : new String[] {"Info.txt", "mdb001.pgm.bmp", "mdb002.pgm.bmp", "mdb003.pgm.bmp"}) new File(folder, name).delete();
		Fixtures.deleteTree(made);
	}

	private static void collect(Container c, List<Component> found) {
		for (Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof Container) collect((Container) child, found);
		}
	}

	private static List<String> labels(MIASDBViewer viewer) {
		List<Component> all = new ArrayList<>();
		collect(viewer.getContentPane(), all);
		List<String> texts = new ArrayList<>();
		for (Component c : all) if (c instanceof JLabel) texts.add(((JLabel) c).getText());
		return texts;
	}

	private static BufferedImage shown(MIASDBViewer viewer) {
		List<Component> all = new ArrayList<>();
		collect(viewer.getContentPane(), all);
		for (Component c : all) if (c instanceof ImagePanel) return ((ImagePanel) c).getImage();
		return null;
	}

	@Test
	void openShowsTheEntriesWithTheirCirclesAndNextAndPrevStep() throws Exception {
		// Closing the driver at the end disposes every window, the viewer included.
		try (DialogDriver user = new DialogDriver()) {
			MIASDBViewer viewer = new MIASDBViewer();
			// Stepping before any index has been read must show a message rather than fail.
			Fixtures.onEventThread(viewer::next);
			assertTrue(user.waitForMessage("Load images first"));

			Fixtures.onEventThread(() -> viewer.read(new File(viewer.directory, "Info.txt")));
			assertEquals("MIAS Viewer - mdb001", viewer.getTitle());
			assertEquals(List.of("Background: Fatty Glandular", "Abnormality: Well defined / Circumscribed masses", "Severity: Benign"), labels(viewer));
			// a benign finding is circled in white, with y counted from the bottom, 40 px round its centre
			assertEquals(Color.WHITE.getRGB(), shown(viewer).getRGB(60, 80));

			Fixtures.onEventThread(viewer::prev);
			assertTrue(user.waitForMessage("Can't go back"));

			Fixtures.onEventThread(viewer::next);
			// mdb002's line has no severity field, which is shown as Not Applicable.
			assertEquals("Severity: Not Applicable", labels(viewer).get(2));
			Fixtures.onEventThread(viewer::next);
			// mdb003 is malignant and circled in red. Its centre (50,50) becomes (50, 160-50 =
			// 110), and radius 20 puts the circle's left edge at x 30.
			assertEquals(Color.RED.getRGB(), shown(viewer).getRGB(30, 110));

			Fixtures.onEventThread(viewer::prev);
			assertEquals("MIAS Viewer - mdb002", viewer.getTitle());
			Fixtures.onEventThread(viewer::next);
			Fixtures.onEventThread(viewer::next);
			// From mdb002, the first next reaches mdb003 and the second runs past the end.
			assertTrue(user.waitForMessage("No more images"));
		}
	}

	@Test
	void spiculatedMassesAndAsymmetryAreNamed(@TempDir File dir) throws Exception {
		// Written to a temporary folder, so this case needs no fixed path. Here the first line is
		// already an entry.
		File info = Fixtures.write("mdb001 F SPIC M 100 80 40\nmdb002 G ASYM B 100 80 40\n", new File(dir, "Info.txt"));
		MIASDBViewer viewer = new MIASDBViewer();
		viewer.read(info);
		assertEquals("Abnormality: Spiculated Masses", labels(viewer).get(1));
		viewer.next();
		assertEquals("Abnormality: Asymmetry", labels(viewer).get(1));
		viewer.dispose();
	}

}
