/*
 * Image viewer window with a File menu to open or exit and a View menu that toggles a separate
 * magnifier window. Opening reads the chosen file with ImageIO and hands the same image to both
 * the main panel and the zoom panel. Moving the mouse over the main panel shows the image-relative
 * position in the bottom label and passes it to the zoom panel. Clicking shows the raw panel
 * coordinates in a dialog.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class DisplayImage extends JFrame implements ActionListener {

	public static final String APP_NAME = "Image Viewer";
	JMenuItem file_open;
	JMenuItem file_exit;
	JMenuItem view_magnifier;
	JLabel mousePosition;
	MouseImagePanel imagePanel;
	ZoomPanel zoomPanel;
	Magnifier magnifier;

	//File info
	final JFileChooser fc = new JFileChooser(new File("/home/user/Desktop/sv"));

	public DisplayImage()
	{
		super(APP_NAME);

		imagePanel = new MouseImagePanel();
		imagePanel.setDisplayCentered(true);

		zoomPanel = new ZoomPanel(40,40);
		// The magnifier window holds the zoom panel and is made visible as soon as it is built.
		magnifier = new Magnifier(zoomPanel);

		Container c = getContentPane();
		c.add(imagePanel, BorderLayout.CENTER);
		mousePosition = new JLabel("");
		c.add(mousePosition, BorderLayout.SOUTH);

		// Setup menu
		JMenuBar bar = new JMenuBar();

		JMenu file = new JMenu("File");

		file_open = new JMenuItem("Open");
		file_exit = new JMenuItem("Exit");

		file_open.addActionListener(this);
		file_exit.addActionListener(this);

		file.add(file_open);
		file.add(file_exit);

		bar.add(file);

		JMenu view = new JMenu("View");

		view_magnifier = new JMenuItem("Magnifier");
		view_magnifier.addActionListener(this);

		view.add(view_magnifier);

		bar.add(view);

		setJMenuBar(bar);
		setSize(640,480);
		setLocation(50,50);
		setVisible(true);

	}

	/**
	 * Menu items are told apart by comparing the event source with the stored items, and each
	 * check runs independently.
	 */
	public void actionPerformed(ActionEvent ae) {

		if(ae.getSource() == view_magnifier)
		{
			magnifier.setVisible(!magnifier.isVisible());
		}

		if(ae.getSource() == file_open)
		{
			// A new filter is installed on each Open. Names without a dot are tested whole, and
			// directories are accepted so the user can move between folders.
			fc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					String ext = f.getName().substring(f.getName().lastIndexOf('.')+1).toLowerCase();
					if(f.isDirectory()) return true;
					if(ext.equals("jpg")) return true;
					if(ext.equals("png")) return true;
					if(ext.equals("gif")) return true;
					return false;
				}
				public String getDescription() {
					return "Image Files: jpg, png, gif";
				}
			});
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = fc.getSelectedFile();
				// IIOException extends IOException, so its catch has to come before the general
				// one. Both show the same dialog.
				try
				{
					BufferedImage img = ImageIO.read(file);
					// No reader understood the file
					if(img == null) throw new IIOException("Not an image: " + file.getName());

					// Both panels get the same image so the magnifier follows what the main panel
					// shows.
					imagePanel.setImage(img);
					zoomPanel.setImage(img);

					setTitle(APP_NAME + " - " + file.getName());
				}
				catch(IIOException e)
				{
					JOptionPane.showMessageDialog(
						this,
						"Could not load image!\n" + e.getMessage()
					);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(
						this,
						"Could not load image!\n" + e.getMessage()
					);
				}
			}
		}

		if(ae.getSource() == file_exit)
		{
			System.exit(0);
		}
	}

	public static void main(String[] args)
	{
		new DisplayImage();
	}

	class Magnifier extends JFrame {

		/**
		 * Another hard-code of 250,250
		 */
		public Magnifier(ZoomPanel panel)
		{
			super("Magnifier");
			getContentPane().add(panel);
			setSize(250,250);
			setLocation(700,50);
			setVisible(true);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent ve) {
					// Closing only hides the window, so the View menu can show it again.
					setVisible(false);
				}
			});
		}
	}

	class MouseImagePanel extends ImagePanel {

		public MouseImagePanel()
		{
			addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseMoved(MouseEvent me) {
					if(MouseImagePanel.this.image != null)
					{
						// Subtracts the panel's drawing offset so the position is relative to the
						// image rather than the component.
						int x = me.getX()-getOffsetX();
						int y = me.getY()-getOffsetY();
						mousePosition.setText(x + ", " + y);
						zoomPanel.update(x,y);
					}
					else
					{
						mousePosition.setText("No image loaded");
					}
				}
			});
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					if(MouseImagePanel.this.image != null)
					{
						// Unlike the motion handler, this shows component coordinates with no
						// offset removed.
						JOptionPane.showMessageDialog(
							DisplayImage.this,
							"X: " + me.getX() + ", Y: " + me.getY()
						);
					}
				}
			});
		}
	}
}
