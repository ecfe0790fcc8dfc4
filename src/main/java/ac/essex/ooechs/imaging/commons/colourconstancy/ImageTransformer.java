/*
 * Runs a two-pass per-pixel transform. First, init visits every pixel so subclasses can gather
 * whole-image statistics. Then transform writes each pixel's new RGB into a fresh image, so each
 * call reads source values rather than neighbours that were already transformed.
 */
package ac.essex.ooechs.imaging.commons.colourconstancy;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.image.BufferedImage;

public abstract class ImageTransformer {

    public PixelLoader transform(PixelLoader pl) {

        init(pl);

        BufferedImage out = new BufferedImage(pl.getWidth(), pl.getHeight(), BufferedImage.TYPE_INT_RGB);

        for(int y = 0; y < pl.getHeight(); y++) {
            for(int x = 0; x < pl.getWidth(); x++) {
                out.setRGB(x, y, transform(pl, x, y));
            }
        }

        return new PixelLoader(out);
    }

    public void init(PixelLoader pl) {
        for(int y = 0; y < pl.getHeight(); y++) {
            for(int x = 0; x < pl.getWidth(); x++) {
                init(pl, x, y);
            }
        }
    }

    /**
     * Does nothing by default, so transforms that need no statistics do not have to override it.
     */
    public void init(PixelLoader pl, int x, int y) {}
    protected abstract int transform(PixelLoader pl, int x, int y);
}
