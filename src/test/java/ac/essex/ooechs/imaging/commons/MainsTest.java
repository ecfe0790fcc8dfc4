/*
 * Runs small mains and checks what they print, captured through Fixtures.output.
 */
package ac.essex.ooechs.imaging.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.util.CSVReader;
import ac.essex.ooechs.imaging.commons.util.LineEquation;
import ac.essex.ooechs.imaging.commons.util.Median;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The small mains that print their results */
class MainsTest {

	@Test
	void testPrintsTenBucketsWithTheThousandDrawsInTwoToSix() throws Exception {
		// The main prints one line per bucket as a label, a colon and a count; trimming drops the
		// final newline, so the split gives exactly ten lines.
		String[] lines = Fixtures.output(() -> ac.essex.ooechs.imaging.commons.Test.main(null)).trim().split("\n");
		assertEquals(10, lines.length);
		int total = 0;
		for (int i = 0; i < 10; i++) {
			int count = Integer.parseInt(lines[i].split(":")[1].trim());
			// Buckets 2 to 6 must each get at least one draw, and every other bucket none.
			assertEquals(i >= 2 && i <= 6, count > 0, lines[i]);
			total += count;
		}
		assertEquals(1000, total);
	}

	@Test
	void medianAndLineEquationPrintTheirResults() throws Exception {
		assertEquals("2", Fixtures.output(() -> Median.main(null)).trim());
		// y = x meets the line through (-4,4) and (3,0) at 12/11 on both axes
		String[] point = Fixtures.output(() -> LineEquation.main(null)).trim().replaceAll("[\\[\\]]", "").split(",");
		assertEquals(12 / 11.0, Double.parseDouble(point[0]), 1e-9);
		assertEquals(12 / 11.0, Double.parseDouble(point[1]), 1e-9);
	}

	@Test
	void csvReaderMainPrintsTheFirstTwoColumnsOfItsFile() throws Exception {
		File csv = new File("/home/someuser/Desktop/EE111_Marked/EE111_Marks.csv");
		Fixtures.assumeAbsent(csv);
		// Taken before anything is written, so the finally removes only folders this test made, or
		// just the file when its folder already exists.
		File made = Fixtures.firstMissing(csv);
		try {
			// an empty field keeps its column
			Fixtures.write("# id, name\n12, \"Smith, J\", 71\n14,,58\n13,Jones,64\n", csv);
			// The header line starting with # is left out, and the quoted field keeps its comma
			// but loses its quotes and leading space. The third column is never printed.
			assertEquals("12\nSmith, J\n14\n\n13\nJones", Fixtures.output(() -> CSVReader.main(null)).trim());
		} finally {
			Fixtures.deleteTree(made);
		}
	}

}
