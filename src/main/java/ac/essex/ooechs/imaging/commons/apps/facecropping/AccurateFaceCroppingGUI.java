/*
 * Steps through the image files of a directory and lets the user mark the left eye, right eye and
 * mouth of each face. The three points are saved with NodeSaver to the image's name plus .nodes in
 * the same directory. Once both eyes are placed, the mouth follows the mouse along the line
 * through the eye midpoint at right angles to the eye line, recomputed on every repaint. Arrow
 * keys nudge the most recently placed eye by one pixel.
 */
package ac.essex.ooechs.imaging.commons.apps.facecropping;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.NodeSaver;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AccurateFaceCroppingGUI extends JFrame {

	protected Vector<File> files;

	protected int cursor = 0;

	protected PixelLoader currentImage;

	protected String currentFilename;

	protected File currentDirectory;

	protected CroppingPanel panel;

	public static void main(String[] arg)
	{
		new AccurateFaceCroppingGUI(new File("/home/user/Desktop/faces"));
	}

	public AccurateFaceCroppingGUI(File directory)
	{
		getFiles(directory);

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if(ke.getKeyCode() == KeyEvent.VK_SPACE)
				{
					next();
				}
				if(ke.getKeyCode() == KeyEvent.VK_UP)
				{
					// currentPixel is the same object as the last placed eye, so changing it moves
					// that eye. The centre point is only recomputed on the next mouse move.
					if(panel.currentPixel != null)
					{
						panel.currentPixel.y -= 1;
						panel.repaint();
					}
				}
				if(ke.getKeyCode() == KeyEvent.VK_DOWN)
				{
					if(panel.currentPixel != null)
					{
						panel.currentPixel.y += 1;
						panel.repaint();
					}
				}
				if(ke.getKeyCode() == KeyEvent.VK_LEFT)
				{
					if(panel.currentPixel != null)
					{
						panel.currentPixel.x -= 1;
						panel.repaint();
					}
				}
				if(ke.getKeyCode() == KeyEvent.VK_RIGHT)
				{
					if(panel.currentPixel != null)
					{
						panel.currentPixel.x += 1;
						panel.repaint();
					}
				}
			}
		});

		panel = new CroppingPanel();
		getContentPane().add(panel);

		setTitle("Accurate Face Cropping");
		setSize(640,480);
		setVisible(true);
		setLocationRelativeTo(null);

		next();
	}

	public void getFiles(File directory)
	{
		currentDirectory = directory;
		files = new Vector<File>(50);
		File [] list = directory.listFiles(new ImageFilenameFilter());
		for(int i=0;i<list.length;i++)
		{
			File f = list[i];
			files.add(f);
		}
	}

	public void next()
	{
		try
		{
			// Past the last file elementAt throws; the stack trace is printed and the current
			// image stays on screen.
			currentImage = new PixelLoader(files.elementAt(cursor));
			currentFilename = currentImage.getFilename();
			panel.setImage(currentImage);
			cursor++;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	class CroppingPanel extends ImagePanel {

		public Pixel currentPixel;
		int mode = 0;
		Pixel leftEye;
		Pixel rightEye;
		Pixel centerPoint;
		Pixel mouth;
		double eyeAngle;
		int x;
		int y;
		double eyeDx;
		double eyeDy;

		public CroppingPanel()
		{
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent me) {

					// mode 0 awaits the left eye, 1 the right eye, 2 the mouth; any later click
					// saves, and stays on this image if the save fails.
					if(mode == 0)
					{
						leftEye = new Pixel(getX(me),getY(me));
						currentPixel = leftEye;
						mode++;
						repaint();
					}
					else if(mode == 1)
					{
						rightEye = new Pixel(getX(me),getY(me));
						mode++;
						calculateCenterPoint();
						repaint();
						currentPixel = rightEye;
					}
					else if(mode == 2)
					{
						// Save the nodes of this face and move on to the next image
						System.out.println("Saving nodes");
						Vector nodes = new Vector();
						nodes.add(leftEye);
						nodes.add(rightEye);
						nodes.add(mouth);
						try
						{
							NodeSaver.save(nodes, new File(currentDirectory, currentFilename + ".nodes"));
						}
						catch(IOException e)
						{
							// The points stay, so a further click saves them again
							e.printStackTrace();
							JOptionPane.showMessageDialog(AccurateFaceCroppingGUI.this, "Could not save the nodes: " + e.getMessage());
							return;
						}
						// Loading the next image resets mode and all points through setImage.
						next();
					}
				}
			});
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent me) {
					x = getX(me);
					y = getY(me);

					// Only once both eyes exist; paintComponent then reads the stored mouse y to
					// place the mouth.
					if(mode > 1)
					{
						calculateCenterPoint();
						repaint();
					}
				}
			});
		}

		public void calculateCenterPoint()
		{
			// Takes the eyes' midpoint, truncated to whole pixels, and the eye line's slope as an
			// angle. Eyes at (100,100) and (140,120) give dx 40, dy 20, centre (120,110) and an
			// angle of atan(0.5), about 0.464 radians.
			eyeDx = rightEye.x - leftEye.x;
			eyeDy = rightEye.y - leftEye.y;
			double cx = leftEye.x + (eyeDx / 2);
			double cy = leftEye.y + (eyeDy / 2);
			centerPoint = new Pixel((int)cx, (int)cy);
			eyeAngle = Math.atan(eyeDy/eyeDx);
		}

		public void setImage(PixelLoader img)
		{
			super.setImage(img);
			mode = 0;
			leftEye = null;
			rightEye = null;
			mouth = null;
			centerPoint = null;
		}

		public void paintComponent(Graphics g1)
		{
			super.paintComponent(g1);

			if(leftEye != null) paintNode(leftEye,g1);
			if(rightEye != null) paintNode(rightEye,g1);
			if(centerPoint != null) paintNode(centerPoint,g1);

			if(mode > 1)
			{
				drawLine(g1,leftEye.x,leftEye.y,rightEye.x,rightEye.y);

				// Only the mouse's y is used. With the example eyes and the mouse at y 170, adj is
				// 60 and opp is 60·tan(-0.464) = -30. The mouth lands at (90,170), so the
				// centre-to-mouth line is at right angles to the eye line.
				int adj = y - centerPoint.y;
				// SOHCAHTOA
				int opp = (int)(adj*Math.tan(-eyeAngle));

				mouth = new Pixel(centerPoint.x + opp, centerPoint.y + adj);

				drawLine(g1,centerPoint.x,centerPoint.y, mouth.x, mouth.y);
				// A line through the mouth parallel to the eye line and as long as it, here from
				// (70,160) to (110,180).
				drawLine(g1,(int)(mouth.x-eyeDx/2),(int)(mouth.y-eyeDy/2),(int)(mouth.x+eyeDx/2),(int)(mouth.y+eyeDy/2));
			}

			if(mouth != null) paintNode(mouth,g1);
		}

		public void paintNode(Pixel p, Graphics g)
		{
			// Each node is a white cross reaching five pixels either side of the point.
			int halfCross = 5;
			g.setColor(Color.WHITE);
			drawLine(g,p.x,p.y-halfCross,p.x,p.y+halfCross);
			drawLine(g,p.x+halfCross,p.y,p.x-halfCross,p.y);
		}
	}
}
