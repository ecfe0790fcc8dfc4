/*
 * Round-trips three pixels through NodeSaver. save writes one x,y line per node in list order, and
 * load reads them back as a Vector with the same coordinates in the same order.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.Pixel;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NodeSaverTest {

	@Test
	void savedNodesLoadBackInTheirOrder(@TempDir File dir) throws Exception {
		Vector<Pixel> nodes = new Vector<Pixel>();
		nodes.add(new Pixel(100, 120));
		nodes.add(new Pixel(160, 130));
		nodes.add(new Pixel(128, 190));
		File file = new File(dir, "face.jpg.nodes");

		NodeSaver.save(nodes, file);
		assertEquals("100,120\n160,130\n128,190\n", Files.readString(file.toPath()));

		Vector<Pixel> loaded = NodeSaver.load(file);
		assertEquals(3, loaded.size());
		// Checks each x and y by index, so order as well as values must match.
		for (int i = 0; i < 3; i++) {
			assertEquals(nodes.get(i).x, loaded.get(i).x);
			assertEquals(nodes.get(i).y, loaded.get(i).y);
		}
	}

}
