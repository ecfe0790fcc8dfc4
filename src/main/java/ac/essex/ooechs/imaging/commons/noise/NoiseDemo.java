/*
 * Builds three filtered copies of one greyscale image, using Gaussian, median and truncated median
 * 3x3 filters from PixelLoader, and shows them in four frames beside the original. Each filter
 * result is an index into a 256-entry grey colour table. Pixels within PixelLoader.size of any
 * edge are never written, so they stay at the new image's initial value of zero, which is
 * transparent.
 */
package ac.essex.ooechs.imaging.commons.noise;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ImageFrame;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class NoiseDemo {

    public static void main(String args[]) throws Exception {

		// The filters and the three output images all take the dimensions of this loaded image.
		PixelLoader pixelLoader = new PixelLoader("M:\\pc\\desktop\\noise.png");
		
		BufferedImage image1 = new BufferedImage(pixelLoader.getWidth(), pixelLoader.getHeight(), 
        		BufferedImage.TYPE_INT_ARGB);
		
		BufferedImage image2 = new BufferedImage(pixelLoader.getWidth(), pixelLoader.getHeight(), 
        		BufferedImage.TYPE_INT_ARGB);
		
		BufferedImage image3 = new BufferedImage(pixelLoader.getWidth(), pixelLoader.getHeight(), 
        		BufferedImage.TYPE_INT_ARGB);
		
		// lets build a colors array.
		int[] colors = new int[256];
		// Entry i is the opaque ARGB value with red, green and blue all equal to i, so a filter
		// result of 0 to 255 maps straight to a grey.
		for(int i = 0 ; i < colors.length ; i ++){
			colors[i] = new Color(i, i, i).getRGB();
		}
		
		int size = PixelLoader.size;
		for(int y = size ; y < pixelLoader.getHeight() - size; y ++){
			for(int x = size ; x < pixelLoader.getWidth() - size; x ++){
			
				try{
					// Any pixel whose lookup throws, such as an index outside 0 to 255, is caught
					// below, and that pixel stays transparent in every image not yet written for
					// it.
					image1.setRGB(x, y, colors[(int)pixelLoader.get3x3Gaussian(x, y)]);
				
					int index = pixelLoader.get3x3Median(x, y);
					image2.setRGB(x, y, colors[index]);
					
					image3.setRGB(x, y, colors[pixelLoader.get3x3TruncatedMedian(x, y, 1)]);
				}catch(Exception d){ 
					
				}
			}
		}
		
		// Each frame is offset by 100 pixels so the windows cascade.
		new ImageFrame(pixelLoader.getBufferedImage(), "Original").setLocation(0, 0);
		new ImageFrame(image1, "Gaussian").setLocation(100, 100);
		new ImageFrame(image2, "Median").setLocation(200, 200);
		new ImageFrame(image3, "Truncated Median").setLocation(300, 300);
	}
}
