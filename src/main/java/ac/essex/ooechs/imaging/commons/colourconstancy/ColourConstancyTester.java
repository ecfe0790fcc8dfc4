/*
 * Loads one image, brightens it with IlluminationTransform and saves the result, all from the
 * constructor, so main only has to create an instance. The inner transforms extend
 * ImageTransformer, which runs their per-pixel init over the whole image before any transform
 * call. The white-patch and grey-world transforms rely on that first pass to gather image-wide
 * colour figures, while IlluminationTransform works only from each pixel's neighbourhood.
 */
package ac.essex.ooechs.imaging.commons.colourconstancy;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;

import java.awt.Color;

public class ColourConstancyTester {

    public static void main(String[] args) throws Exception {
        new ColourConstancyTester();
    }

    public ColourConstancyTester() throws Exception {
        PixelLoader pl = new PixelLoader("/home/user/Desktop/exposure/underexposed.jpg");
        pl = (new IlluminationTransform()).transform(pl);
        pl.saveAs("/home/user/Desktop/exposure/improved.jpg");
    }

    class IlluminationTransform extends ImageTransformer {
        public int transform(PixelLoader pl, int x, int y) {

            // get the box average around this pixel
            float nR = pl.get3x3Stats(x,y, 1, 10).getMean();
            float nG = pl.get3x3Stats(x,y, 2, 10).getMean();
            float nB = pl.get3x3Stats(x,y, 3, 10).getMean();

            float mean = pl.get3x3Stats(x,y, 6).getMean();

            // The gain is the average of 1 and 128/mean, floored at 1 so that pixels are only ever
            // brightened. A mean of 64 gives s=2 and v=1.5; a mean of 200 gives v of about 0.82,
            // which is raised to 1.
            float s = 128f / mean;
            float v = 1f + s;
            v = v / 2f;

            if(v < 1f) {
                v  = 1f;
            }

            float newR = nR*v;
            float newG = nG*v;
            float newB = nB*v;

            newR = Math.min(255, newR);
            newG = Math.min(255, newG);
            newB = Math.min(255, newB);

            // Each channel keeps its ratio to the local mean, so below the 255 cap this is the
            // pixel value times v: red 80 with v=1.5 becomes 120.
            int r = (int)(pl.getRed(x, y) / nR * newR);
            int g = (int)(pl.getGreen(x, y) / nG * newG);
            int b = (int)(pl.getBlue(x, y) / nB * newB);

            // Clamping is needed because the Color constructor throws IllegalArgumentException for
            // components outside 0..255.
            if(r > 255) r = 255;
            if(r < 0) r = 0;
            if(g > 255) g = 255;
            if(g < 0) g = 0;
            if(b > 255) b = 255;
            if(b < 0) b = 0;

            return new Color(r, g, b).getRGB();
        }
    }

    class WhitePatchRetinexTransform extends ImageTransformer {

        int highestGrey = 0;
        float maxR, maxG, maxB;

        /**
         * Remembers the colour of the pixel with the highest grey value. The strict comparison
         * keeps the first such pixel met in the row-by-row scan when values tie.
         */
        public void init(PixelLoader pl, int x, int y) {
            if(pl.getGreyValue(x, y) > highestGrey) {
                maxR = pl.getRed(x, y);
                maxG = pl.getGreen(x, y);
                maxB = pl.getBlue(x, y);
                highestGrey = pl.getGreyValue(x, y);
            }
        }

        public int transform(PixelLoader pl, int x, int y) {

            // Scales each channel so the remembered patch maps to 255: with maxR at 200, a red
            // value of 100 becomes 127.
            int r = (int) (pl.getRed(x, y) / maxR*255f);
            int g = (int) (pl.getGreen(x, y) / maxG*255f);
            int b = (int) (pl.getBlue(x, y) / maxB*255f);

            if(r > 255) r = 255;
            if(r < 0) r = 0;
            if(g > 255) g = 255;
            if(g < 0) g = 0;
            if(b > 255) b = 255;
            if(b < 0) b = 0;

            return new Color(r, g, b).getRGB();
        }
    }

    class GreyWorldAssumptionTransform extends ImageTransformer {

        FastStatistics avr = new FastStatistics();
        FastStatistics avg = new FastStatistics();
        FastStatistics avb = new FastStatistics();

        public GreyWorldAssumptionTransform() {}

        public void init(PixelLoader pl, int x, int y) {
            avr.addData(pl.getRed(x, y));
            avg.addData(pl.getGreen(x, y));
            avb.addData(pl.getBlue(x, y));
        }

        public int transform(PixelLoader pl, int x, int y) {

            // Shifts each channel so its image-wide mean lands on 128: with a red mean of 100, a
            // red value of 90 becomes 118.
            int r = (int) (pl.getRed(x, y) - avr.getMean() + 128f);
            int g = (int) (pl.getGreen(x, y) - avg.getMean() + 128f);
            int b = (int) (pl.getBlue(x, y) - avb.getMean() + 128f);

            if(r > 255) r = 255;
            if(r < 0) r = 0;
            if(g > 255) g = 255;
            if(g < 0) g = 0;
            if(b > 255) b = 255;
            if(b < 0) b = 0;

            return new Color(r, g, b).getRGB();
        }
    }
}
