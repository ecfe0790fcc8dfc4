/*
 * Shows the given image files one at a time on a grid panel, stepping forward or back with the
 * mouse wheel and wrapping at either end. After each successful step, cursor holds the index of
 * the file after the one on screen, and both next() and prev() rely on that.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.grids.FaceGrid;
import ac.essex.ooechs.imaging.commons.util.panels.ScalingGridPanel;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DisplayGrid extends JFrame {

	ScalingGridPanel panel;
	File [] images;
	int cursor = 0;

	public static void main(String[] arg) throws Exception
	{

		File dir = new File("/home/user/ecj-training/faces/essex/mit/test/unscaled");

		new DisplayGrid(dir.listFiles());
	}

	public DisplayGrid(File [] list)
	{

		this.images = list;

		panel = new ScalingGridPanel(new FaceGrid());

		panel.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Positive scroll units move forward; any other scroll moves back.
				if(e.getUnitsToScroll() > 0) next();
				else prev();
			}
		});

		getContentPane().add(panel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		});

		next();

		setSize(320,400);
		setVisible(true);
	}

	public void next()
	{
		try
		{
			panel.setImage(new PixelLoader(images[cursor]));
			setTitle(images[cursor].getName());

			cursor++;
			// If loading throws, cursor does not advance. An empty list reaches the dialog as an
			// index error.
			if(cursor >= images.length) cursor = 0;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(panel,e.toString());
		}
	}

	/**
	 * Shows the image before the one on screen, wrapping to the last file, and leaves cursor just
	 * after it, as next() does.
	 */
	public void prev()
	{
		try
		{
			// With 5 files and image 2 on screen, cursor is 3, so this gives (3+5-2)%5 = 1. With
			// image 0 on screen it gives (1+3)%5 = 4, the last file.
			int shown = (cursor + images.length - 2) % images.length;
			panel.setImage(new PixelLoader(images[shown]));
			setTitle(images[shown].getName());

			cursor = (shown + 1) % images.length;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(panel,e.toString());
		}
	}
}
