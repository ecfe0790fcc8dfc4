/*
 * Exercises TrainingDataGUI end to end on a temporary folder holding two copies of one drawn face.
 * Setup answers the folder chooser first with an empty folder, to raise the no-images message,
 * then with the images folder. Each test therefore starts with one picture shown, one waiting, and
 * crops saved into a separate folder. Helpers dispatch mouse and key events to the image panel on
 * the event thread and paint the panel offscreen to read its colours. The tests cover manual and
 * snapped crops, cropping strategies, ground-truth and random autocrops, the face detector, and
 * the crop settings, output folder and zoom.
 */
package ac.essex.ooechs.imaging.commons.apps.training;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.DialogDriver;
import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrainingDataGUITest {

	@TempDir
	File dir;

	/**
	 * images holds the two source pictures; saved is where crops go, set in the directory field
	 * before loading.
	 */
	File images, saved;

	/** The two pictures, in the order the folder gives them */
	String first, second;

	TrainingDataGUI gui;

	/**
	 * Answers the file choosers from the files it holds, in turn, and records the messages the GUI
	 * shows.
	 */
	DialogDriver user;

	/** A grey picture with a light face at (80,60), its eyes at (89,76) and (103,76) */
	static BufferedImage face() {
		BufferedImage image = Fixtures.image(200, 150, new Color(100, 100, 100));
		Graphics g = image.getGraphics();
		g.setColor(new Color(200, 200, 200));
		g.fillOval(78, 56, 36, 48);
		g.setColor(new Color(60, 60, 60));
		g.fillOval(85, 74, 8, 5);
		g.fillOval(99, 74, 8, 5);
		g.fillRect(85, 71, 8, 2);
		g.fillRect(99, 71, 8, 2);
		g.setColor(new Color(120, 60, 60));
		g.fillRect(90, 91, 12, 2);
		return image;
	}

	@BeforeEach
	void openFolder() throws Exception {
		images = new File(dir, "images");
		saved = new File(dir, "saved");
		Fixtures.write(face(), new File(images, "a.png"));
		Fixtures.write(face(), new File(images, "b.png"));
		new File(dir, "empty").mkdirs();
		user = new DialogDriver(new File(dir, "empty"), images);
		gui = new TrainingDataGUI();
		gui.directory.setText(saved.getPath());
		Fixtures.click(gui.file_openFromFolder);
		assertTrue(user.waitForMessage("Could not find any images in this folder."));
		Fixtures.click(gui.file_openFromFolder);
		// One picture is shown and the other waits, hence 1 available.
		assertEquals("1 images available", gui.results.getText());
		// currentFilename is static, so it is read from the class.
		first = TrainingDataGUI.currentFilename;
		second = first.equals("a.png") ? "b.png" : "a.png";
	}

	@AfterEach
	void close() {
		user.close();
	}

	private void mouse(int id, int x, int y, int clicks) throws Exception {
		// Clicked events carry the click count passed in; moves and drags pass 0.
		dispatch(new MouseEvent(gui.panel, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	private void key(int code, char c) throws Exception {
		dispatch(new KeyEvent(gui.panel, KeyEvent.KEY_PRESSED, 0, 0, code, c));
	}

	private void dispatch(java.awt.AWTEvent event) throws Exception {
		// Events are delivered on the event thread, where the GUI's own handlers would receive
		// them.
		Fixtures.onEventThread(() -> gui.panel.dispatchEvent(event));
	}

	private BufferedImage screen() {
		// Paints the panel into an offscreen 400 by 300 image, so overlays can be checked by pixel
		// without capturing the screen.
		BufferedImage shot = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		gui.panel.paint(shot.getGraphics());
		return shot;
	}

	private PixelLoader saved(String name) throws Exception {
		return new PixelLoader(new File(saved, name));
	}

	@Test
	void aFolderWithOneImageShowsItWithNoMessage() throws Exception {
		// A third folder holding a single image, given to a fresh GUI whose chooser receives it
		// next.
		File one = Fixtures.write(face(), new File(dir, "one/alice.png")).getParentFile();
		user.messages.clear();
		user.answer(one);
		TrainingDataGUI fresh = new TrainingDataGUI();
		Fixtures.click(fresh.file_openFromFolder);
		assertEquals("alice.png", TrainingDataGUI.currentFilename);
		// Opening a folder with just one picture must raise no message at all.
		assertTrue(user.messages.isEmpty(), user.messages.toString());
	}

	@Test
	void dragSnapAndSaveCropsThenSpaceCropsTheStandardSizeAndOffImageRegionsAreRefused() throws Exception {
		mouse(MouseEvent.MOUSE_DRAGGED, 20, 30, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 60, 80, 0);
		// a click snaps the height to the 4 segments (48) and the width to half of it, centred
		mouse(MouseEvent.MOUSE_CLICKED, 40, 50, 1);
		// A width of 24 centred on the click at x = 40 starts at 40 - 12 = 28.
		assertEquals(28, gui.panel.cropRegion.getStartX());
		assertEquals(24, gui.panel.cropRegion.getWidth());
		key(KeyEvent.VK_ENTER, '\n');
		assertEquals(48, saved("eye001.bmp").getHeight());
		// Pixel (5,5) of the crop lies on the grey background, outside the face.
		assertEquals(new Color(100, 100, 100).getRGB(), saved("eye001.bmp").getBufferedImage().getRGB(5, 5));
		assertEquals(Color.BLACK.getRGB(), screen().getRGB(35, 40), "a crop already made is blacked out");

		mouse(MouseEvent.MOUSE_MOVED, 150, 20, 0);
		// Space crops the standard size at the mouse, here 32 by 40, with no drag.
		key(KeyEvent.VK_SPACE, ' ');
		assertEquals(32, saved("eye002.bmp").getWidth());
		assertEquals(40, saved("eye002.bmp").getHeight());

		mouse(MouseEvent.MOUSE_MOVED, 170, 120, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, 170, 120, 0);
		// Dragging to (230,170) runs past the 200 by 150 image, so the region lies partly off it.
		mouse(MouseEvent.MOUSE_DRAGGED, 230, 170, 0);
		assertEquals(Color.RED.getRGB(), screen().getRGB(170, 125), "a region off the image is red");
		key(KeyEvent.VK_ENTER, '\n');
		assertTrue(user.waitForMessage("is outside raster"), user.messages.toString());
		// The refused crop writes no third file.
		assertFalse(new File(saved, "eye003.bmp").exists());

		key(KeyEvent.VK_ESCAPE, (char) 27);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// After Escape and Right the waiting picture is shown, so none remain.
		assertEquals("0 images available", gui.results.getText());
	}

	private void choose(String strategy) throws Exception {
		// Clicks every menu item whose label matches; the chosen strategy then announces itself in
		// a message.
		for (TrainingDataGUI.StrategyMenuItem item : gui.strategyMenus) {
			if (item.getText().equals(strategy)) Fixtures.click(item);
		}
		assertTrue(user.waitForMessage(gui.panel.currentStrategy.getDescription()));
	}

	@Test
	void strategiesMakeTheRegionFromTheirNodesAndRowleyWritesThem() throws Exception {
		assertEquals(7, gui.strategyMenus.size(), "Manual and the six strategies");
		choose("Square Cropper");
		mouse(MouseEvent.MOUSE_CLICKED, 100, 50, 1);
		key(KeyEvent.VK_ENTER, '\n');
		assertTrue(user.waitForMessage("Cannot crop, I need two points to make a square!"));
		mouse(MouseEvent.MOUSE_CLICKED, 140, 60, 1);
		key(KeyEvent.VK_ENTER, '\n');
		// Points (100,50) and (140,60) give a 40 wide square; centred on y = (50 + 60) / 2 = 55,
		// it starts at 55 - 20 = 35.
		assertEquals(35, gui.panel.cropRegion.getStartY());
		assertEquals(40, gui.panel.cropRegion.getHeight());
		// The first Enter builds the region and the second saves it.
		key(KeyEvent.VK_ENTER, '\n');
		assertEquals(40, saved("eye001.bmp").getWidth());

		choose("Rowley Face");
		mouse(MouseEvent.MOUSE_CLICKED, 89, 76, 1);
		mouse(MouseEvent.MOUSE_CLICKED, 103, 76, 1);
		mouse(MouseEvent.MOUSE_CLICKED, 96, 92, 1);
		key(KeyEvent.VK_ENTER, '\n');
		assertEquals(28, gui.panel.cropRegion.getWidth());
		// The three points go to a .nodes file beside the source picture, in the images folder,
		// not the crop folder.
		assertEquals("89,76\n103,76\n96,92\n", Files.readString(new File(images, first + ".nodes").toPath()));
	}

	@Test
	void autoCropsFollowTheGroundTruthAndAvoidEarlierCrops() throws Exception {
		// Each truth line is a file name and six x,y pairs; the other.gif line must be passed over
		// in favour of the shown picture's line.
		gui.truthLocation = Fixtures.write("other.gif 1 1 2 2 3 3 4 4 5 5 6 6\n" + first + " 86 76.4 106 75.6 96 84 91 92 96 92 101 92\n", new File(dir, "truth.txt"));
		key(KeyEvent.VK_F, 'f');
		// FaceCroppingStrategy: 2.4 times the eye distance wide, 1.25 times that high
		assertEquals(48, saved("autocropped001.bmp").getWidth());
		assertEquals(60, saved("autocropped001.bmp").getHeight());
		Fixtures.click(gui.tools_autocropEyes);
		assertTrue(new File(saved, "autocropped002.bmp").exists());

		Fixtures.click(gui.tools_autocropNonFaces);
		// Two earlier autocrops are already in the folder, so the rest are the random squares.
		int crops = saved.list().length - 2;
		assertTrue(crops >= 1 && crops <= 5, crops + " random squares");
		// The random crops continue the numbering from 003.
		for (int i = 3; i < 3 + crops; i++) {
			PixelLoader square = saved(String.format("autocropped%03d.bmp", i));
			assertEquals(square.getWidth(), square.getHeight());
		}

		Fixtures.click(gui.nextButton);
		key(KeyEvent.VK_F, 'f');
		// The second picture has no truth line, so the shortcut reports it by name.
		assertTrue(user.waitForMessage("Cannot find truth definitions for this image: " + second));
	}

	@Test
	void theFaceDetectorMarksTheFaceCropAllSavesItAndStopClearsTheMarks() throws Exception {
		// R runs the face detector over the shown picture, and its hits are kept in objects.
		key(KeyEvent.VK_R, 'r');
		assertNotNull(gui.objects);
		assertFalse(gui.objects.isEmpty());
		for (ac.essex.ooechs.imaging.commons.Pixel p : gui.objects) {
			// Every hit must be a window near the face's corner at (80,60).
			assertTrue(Math.abs(p.x - 80) <= 8 && Math.abs(p.y - 60) <= 10, "a window on the face: " + p.x + "," + p.y);
		}
		// A green mark is painted 20 pixels below the first hit.
		assertEquals(Color.GREEN.getRGB(), screen().getRGB(gui.objects.get(0).x, gui.objects.get(0).y + 20));

		Fixtures.click(gui.run_cropAll);
		assertTrue(new File(saved, "autocropped001.bmp").exists());

		Fixtures.click(gui.run_facedetector);
		Fixtures.click(gui.run_stopFaceDetector);
		// Stopping sets the hits to null and disables Crop All.
		assertNull(gui.objects);
		assertFalse(gui.run_cropAll.isEnabled());
	}

	@Test
	void settingsFolderAndZoomChangeWhatIsCropped() throws Exception {
		Fixtures.click(gui.edit_cropSettings);
		TrainingDataGUI.CropDialog settings = gui.cropDialog;
		settings.segmentsXField.setText("three");
		Fixtures.click(settings.ok);
		// An unreadable number shows a message and keeps the dialog open.
		assertTrue(user.waitForMessage("Can't read number"));
		assertTrue(settings.isVisible());
		settings.segmentsXField.setText("8");
		Fixtures.click(settings.resize);
		settings.widthField.setText("20");
		settings.heightField.setText("25");
		// Accepting valid values closes the dialog and copies them into the GUI's fields.
		Fixtures.click(settings.ok);
		assertFalse(settings.isVisible());
		assertEquals(8, gui.segmentsX);
		assertTrue(gui.autoResize);

		File other = new File(dir, "other");
		other.mkdirs();
		// The next chooser answer becomes the output folder shown in the directory field.
		user.answer(other);
		Fixtures.click(gui.btnBrowse);
		assertEquals(other.getPath(), gui.directory.getText());

		// zoomed in, the mouse at (120,100) on the panel is image pixel (60,50)
		dispatch(new MouseWheelEvent(gui.panel, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 0, 0, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
		mouse(MouseEvent.MOUSE_MOVED, 120, 100, 0);
		assertEquals("x=60, y=50", gui.coordinates.getText());
		// With resize on, the crop is scaled to the 20 wide output size and saved in the new
		// folder.
		key(KeyEvent.VK_SPACE, ' ');
		PixelLoader crop = new PixelLoader(new File(other, "eye001.bmp"));
		assertEquals(20, crop.getWidth(), "the output size, resized");
		assertEquals(Color.BLACK.getRGB(), screen().getRGB(130, 110), "the crop is blacked out where it was made");
	}

}
