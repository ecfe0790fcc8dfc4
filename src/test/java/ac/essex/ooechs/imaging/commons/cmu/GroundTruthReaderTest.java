/*
 * Reads a ground-truth text file with one face per line, an image name followed by six x,y points.
 * It checks that GroundTruthReader groups faces by image, turns 100.4 into 100, and derives a face
 * region from the eyes. A short line, an unknown name and a missing file each yield null.
 */
package ac.essex.ooechs.imaging.commons.cmu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GroundTruthReaderTest {

	@Test
	void readsEachFaceOfAnImageAndItsRegionFromTheEyes(@TempDir File dir) throws Exception {
		File truth = Fixtures.write("albert.gif 100 100.4 150 99.6 125 120 110 140 125 142 140 140\n"
				+ "broken.gif 1 2 3\n"
				+ "albert.gif 20 30 40 30 30 40 25 50 30 52 35 50\n", new File(dir, "truth.txt"));
		GroundTruthReader reader = new GroundTruthReader(truth);

		Vector faces = reader.getFaces("albert.gif");
		assertEquals(2, faces.size());
		FaceDefinition face = (FaceDefinition) faces.get(0);
		assertEquals(100, face.getLeftEye().y);
		// The centre of the mouth is the fifth pair, (125,142).
		assertEquals(142, face.getCenterMouth().y);
		Region region = face.getRegion();
		// The eyes are 50 apart, so the region is 2.4 times that, 120 wide, and 1.25 times 120,
		// 150 high; 65 is the eye midpoint 125 less half of 120.
		assertEquals(65, region.getStartX());
		assertEquals(40, region.getStartY());
		assertEquals(120, region.getWidth());
		assertEquals(150, region.getHeight());

		// A line with too few numbers gives no faces for its image.
		assertNull(reader.getFaces("broken.gif"));
		assertNull(reader.getFaces("nobody.gif"));
		assertNull(new GroundTruthReader(new File(dir, "missing.txt")).getFaces("albert.gif"));
	}

}
