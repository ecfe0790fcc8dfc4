package ac.essex.ooechs.imaging.commons.util.panels;

import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window that shows an image at its own size.
 */
public class ImageFrame extends JFrame {

	public ImageFrame(BufferedImage image, String title) {
		super(title);
		ImagePanel panel = new ImagePanel();
		panel.setImage(image);
		getContentPane().add(new JScrollPane(panel));
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

}
