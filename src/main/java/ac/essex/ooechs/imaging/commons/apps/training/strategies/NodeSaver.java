/*
 * Stores and restores clicked nodes as CSV, one node per row with x in the first column and y in
 * the second. load reads the rows back in file order, so a saved list returns in the order it was
 * written.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.CSVReader;
import ac.essex.ooechs.imaging.commons.util.CSVWriter;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads and saves the node files as CSV
 */
public class NodeSaver {

	public static Vector<Pixel> load(File file) throws IOException {
		
		Vector<Pixel> nodes = new Vector<Pixel>();
		CSVReader reader = new CSVReader(file);
		while(reader.hasMoreLines()) {
			reader.getLine();
			int x = reader.getInt(0);
			int y = reader.getInt(1);
			nodes.add(new Pixel(x,y));
		}
		return nodes;
		
	}
	
	public static void save(Vector<Pixel> nodes, File file) throws IOException {
		
		CSVWriter writer = new CSVWriter();
		for(int a=0; a<nodes.size(); a++) {
			Pixel node = nodes.elementAt(a);
			writer.addData(node.x);
			writer.addData(node.y);
			// Ends each node's row so every pair lands on its own line.
			writer.newLine();
		}
		
		writer.save(file);
		
	}
	
}
