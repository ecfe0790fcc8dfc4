/*
 * Lists the .jpg files in a fixed directory and, when one is selected, marks where strong
 * horizontal-Sobel responses cluster along each row. The selected file is loaded twice. One copy
 * is shown untouched in the top panel, and the other is overwritten block by block and shown below
 * it. Each row is cut into 10-pixel blocks, and a block is hot when its largest edge value exceeds
 * 220. Hot blocks next to another hot block are painted white and the rest black, and the time
 * taken is printed in milliseconds.
 */
package ac.essex.ooechs.imaging.commons.apps.anpr;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ANPRTest extends JFrame {

	public static final String IMAGE_DIRECTORY = "/home/user/ecj-work/vehicle-recognition/";


	JList fileList;

	ImagePanel panel;
	ImagePanel panel2;

	JTextArea messageField;

	public static void main(String[] arg)
	{
		new ANPRTest();
	}

	public ANPRTest()
	{
		super("Vehicle Recognition 1.0");

		Container c = getContentPane();
		c.setLayout(new BorderLayout());

		// Must run before the listener is added, because this call is what creates fileList.
		populateJListFiles();
		fileList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores the intermediate events of a selection still being made, so each choice
				// is processed once.
				if (!e.getValueIsAdjusting()) churn();
			}
		});

		panel = new ImagePanel();
		panel2 = new ImagePanel();
		messageField = new JTextArea();
		c.add(messageField, "South");

		JScrollPane scroller = new JScrollPane(fileList);
		scroller.setPreferredSize(new Dimension(180,-1));

		c.add(scroller, "West");

		JPanel demo = new JPanel(new GridLayout(2,1));
		demo.add(panel2);
		demo.add(panel);
		c.add(demo, "Center");

		// Simple Swing/AWTery
		setSize(930,700);
		setVisible(true);
	}

	/**
	 * Called every time the fileList is selected
	 */
	public void churn()
	{
		if(fileList.getSelectedValue()==null)
		{
			messageField.setText("Please select an image");
			return;
		}

		try
		{
			File file = new File(IMAGE_DIRECTORY, (String)fileList.getSelectedValue());
			PixelLoader img = new PixelLoader(file);
			panel2.setImage(new PixelLoader(file));

			// -- SOBEL > THRESHOLD > PLATE SEEKER --

			// Start the timer
			long start = System.currentTimeMillis();

			double [][] sobel = HorizontalSobel.Sobel(img);

			// Enum of plate hotspots
			int blockSize = 10;
			// Holds one column per block plus one spare. For a 95-pixel-wide image that is 10
			// columns, of which the loop below fills indexes 0 to 8.
			boolean [][] hotSpots = new boolean[img.getWidth()/blockSize + 1][img.getHeight()];
			for(int y=0;y<img.getHeight();y++)
			{
				int hi = 0;
				// Stops while a whole block and more still fit, so trailing columns are never
				// tested. Because max starts at 0, negative Sobel values can never make a block
				// hot.
				for(int x=0;x<img.getWidth()-blockSize;x+=blockSize)
				{
					int max = 0;
					for(int b=0;b<blockSize;b++)
					{
						int value = (int)sobel[x+b][y];
						if(value > max)
						{
							max = value;
						}
					}

					boolean hotSpot = (max > 220);
					hotSpots[hi][y] = hotSpot;
					hi++;
				}
			}

			int blackRGB = Color.BLACK.getRGB();
			int whiteRGB = Color.WHITE.getRGB();

			// Paint hot blocks white, unless neither neighbouring block is hot
			for(int y=0;y<img.getHeight();y++)
			{
				// Skips the first and last block columns so both neighbours exist. With a width of
				// 95, blocks 1 to 7 are painted, covering pixels 10 to 79, and every other pixel
				// keeps its loaded colour.
				for(int x2=1;x2<img.getWidth()/blockSize-1;x2++)
				{
					int pix = hotSpots[x2][y]?whiteRGB:blackRGB;

					if(!hotSpots[x2-1][y] && !hotSpots[x2+1][y]) pix = blackRGB;

					for(int b=0;b<blockSize;b++) img.setRGB(x2*blockSize + b,y,pix);
				}
			}

			// End the timer
			long end = System.currentTimeMillis();

			// minus the time...
			System.out.println( (end-start) + " ms." );

			panel.setImage(img);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Look for image files in this directory
	 */
	public void populateJListFiles()
	{
		File [] files = new File(IMAGE_DIRECTORY).listFiles();
		// A missing directory gives an empty list
		if(files == null) files = new File[0];
		Vector images = new Vector(10);
		for(File file : files)
		{
			if(file.getName().toLowerCase().endsWith(".jpg"))
			{
				images.add(file.getName());
			}
			else
			{
				System.out.println("Did not include: " + file.getName());
			}
		}
		fileList = new JList(images);
	}
}
