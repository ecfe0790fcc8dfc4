/*
 * Runs ImageDownloader against a local HTTP server started on a temporary folder of generated
 * pictures, including a GIF-only first page and an HTML file under a .jpg name. The proxy
 * properties point HTTP traffic at that server's port. Every search lands in the downloader's own
 * save folder, which is emptied before each test and removed with its created parents at the end.
 * Each test starts the downloader thread and polls until it dies, then checks what was saved or
 * handed to the callback by loading, size and byte equality.
 */
package ac.essex.ooechs.imaging.commons.apps.training;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.DialogDriver;
import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Downloads through the image-site stand-in, reached as the README says: by the proxy settings */
class ImageDownloaderTest {

	@TempDir
	static File site;

	/**
	 * The downloader's fixed save folder; the tests read and empty it, so setup bails out if it
	 * already exists.
	 */
	static final File SAVED = new File(ImageDownloader.SAVE_TO);

	/**
	 * The topmost folder that firstMissing finds absent on the way to the save folder, deleted as
	 * a tree once all tests finish.
	 */
	static File made;

	/** Set once the folder is known to be the test's own to empty */
	static boolean ours;

	@BeforeAll
	static void startSite() throws Exception {
		// An assumption failure here skips the whole class and leaves ours false, so stop()
		// touches nothing.
		Fixtures.assumeAbsent(SAVED);
		ours = true;
		Fixtures.write(Fixtures.image(400, 300, Color.RED), new File(site, "dog1.jpg"));
		Fixtures.write(Fixtures.image(1200, 900, Color.GREEN), new File(site, "dog2.jpg"));
		Fixtures.write(Fixtures.image(500, 400, Color.BLUE), new File(site, "dog3.jpg"));
		// Only 100 by 80, smaller than the 320 by 240 crop, so the crop run must discard it.
		Fixtures.write(Fixtures.image(100, 80, Color.YELLOW), new File(site, "dog4-small.jpg"));
		Fixtures.write(Fixtures.image(100, 80, Color.BLACK), new File(site, "dog-anim.gif"));
		// Text under a .jpg name, so any download of it must be dropped because it does not load
		// as a picture.
		Fixtures.write("<html>not a picture</html>", new File(site, "dog-notes.jpg"));
		Fixtures.write(Fixtures.image(400, 300, Color.WHITE), new File(site, "cat.jpg"));
		for (int i = 1; i <= 5; i++) Fixtures.write(Fixtures.image(10, 10, Color.GRAY), new File(site, "wolf" + i + ".gif"));
		Fixtures.write(Fixtures.image(400, 300, Color.GRAY), new File(site, "wolf6.jpg"));
		int port;
		// Opening a socket on port 0 lets the system pick a free port; the socket is closed again
		// before the server binds to that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		imagesite.ImageSiteServer.main(new String[] {site.getPath(), String.valueOf(port)});
		// URL connections send plain HTTP through the proxy at this host and port, so the
		// downloader reaches the local server whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		made = Fixtures.firstMissing(SAVED);
	}

	@AfterAll
	static void stop() {
		// Clears the proxy settings so later test classes connect directly again.
		if (!ours) return;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		emptySaved();
		Fixtures.deleteTree(made);
	}

	@BeforeEach
	void emptySavedFolder() {
		emptySaved();
	}

	static void emptySaved() {
		File[] files = SAVED.listFiles();
		// listFiles gives null when the folder is missing, which is skipped; only files directly
		// inside are deleted.
		if (files != null) for (File f : files) f.delete();
	}

	private static List<File> download(String word, int count, int mode) throws Exception {
		// The downloader calls back from its own thread, so a CopyOnWriteArrayList takes those
		// adds while the test later iterates it.
		List<File> received = new CopyOnWriteArrayList<File>();
		// 320 by 240 is the target size that the CROP and RESIZE modes work from.
		ImageDownloader downloader = new ImageDownloader(word, count, 320, 240, mode, received::add);
		downloader.start();
		// join() would wait on the downloader's own monitor and could take the notify meant for it
		assertTrue(Fixtures.waitFor(60, () -> !downloader.isAlive()));
		// At least count files must arrive; the list is printed when the check fails.
		assertTrue(received.size() >= count, received.toString());
		return received;
	}

	@Test
	void searchesSaveTheImagesAsFoundCroppedOrResizedAndDropWhatIsNoImage() throws Exception {
		for (File f : download("dog", 4, ImageDownloader.LEAVE_ORIGINAL)) {
			assertTrue(new PixelLoader(f).loadedOK, "only images are counted: " + f);
		}
		emptySaved();
		for (File f : download("dog", 4, ImageDownloader.CROP)) {
			// the picture no larger than the crop is deleted, and neither counted nor handed on
			assertTrue(f.exists(), f.getName());
			assertEquals(320, new PixelLoader(f).getWidth());
			assertEquals(240, new PixelLoader(f).getHeight());
		}
		// The folder itself must also hold at least four crops, not just the callback list.
		assertTrue(SAVED.list().length >= 4, SAVED.list().length + " crops");
		emptySaved();
		for (File f : download("dog", 4, ImageDownloader.RESIZE)) {
			assertEquals(250, new PixelLoader(f).getWidth());
		}
	}

	@Test
	void aPageOfNothingButGifLinksStillWakesTheSearchForTheNextPage() throws Exception {
		// page 1 is wolf1.gif to wolf5.gif, all skipped; page 2 starts with wolf6.jpg
		File got = download("wolf", 1, ImageDownloader.LEAVE_ORIGINAL).get(0);
		assertArrayEquals(Files.readAllBytes(new File(site, "wolf6.jpg").toPath()), Files.readAllBytes(got.toPath()));
	}

	@Test
	void aSearchThatFindsNothingEnds() throws Exception {
		ImageDownloader downloader = new ImageDownloader("horse", 1, null);
		downloader.start();
		assertTrue(Fixtures.waitFor(10, () -> !downloader.isAlive()));
	}

	/**
	 * Matches the downloader's class and any nested or anonymous class whose name starts with it,
	 * so the threads that main starts are found.
	 */
	private static boolean downloading() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith(ImageDownloader.class.getName())) return true;
		}
		return false;
	}

	@Test
	void mainSearchesThreeWaysAndFetchesEveryJpegOfTheDirectoryPage() throws Exception {
		// main starts its searches on threads of its own and returns, so the test waits until none
		// of those threads is alive.
		ImageDownloader.main(null);
		assertTrue(Fixtures.waitFor(60, () -> !downloading()));
		// the directory lists cat, dog-notes, dog1, dog2, dog3 and dog4-small: the second is no image
		assertFalse(new File(SAVED, "a2.jpg").exists());
		for (String name : new String[] {"a1.jpg", "a3.jpg", "a4.jpg", "a5.jpg", "a6.jpg"}) {
			assertTrue(new PixelLoader(new File(SAVED, name)).loadedOK, name);
		}
		// The first listed file is saved byte for byte as a1.jpg.
		assertArrayEquals(Files.readAllBytes(new File(site, "cat.jpg").toPath()), Files.readAllBytes(new File(SAVED, "a1.jpg").toPath()));
		int dogs = 0;
		for (File f : SAVED.listFiles()) {
			// Files whose names start with dog come from the word searches; at least four must
			// load as pictures.
			if (f.getName().startsWith("dog")) {
				assertTrue(new PixelLoader(f).loadedOK, f.getName());
				dogs++;
			}
		}
		assertTrue(dogs >= 4, dogs + " dogs");
	}

	@Test
	void trainingDataGUIAcquiresFromTheWebIntoItsBuffer() throws Exception {
		// The driver answers the GUI's two prompts: the search word, then the count of ten.
		try (DialogDriver user = new DialogDriver("dog", "10")) {
			TrainingDataGUI gui = new TrainingDataGUI();
			Fixtures.click(gui.file_openFromWeb);
			assertNotNull(gui.downloader);
			assertTrue(Fixtures.waitFor(60, () -> !gui.downloader.isAlive()));
			assertNotNull(gui.panel.getImage(), "the first image is shown");
			// With one of the ten shown, at least nine remain in the buffer.
			assertTrue(gui.images.size() >= 9, gui.images.size() + " waiting");
			assertEquals(gui.images.size() + " images available", gui.results.getText());
		}
	}

}
