/*
 * Builds a disc-shaped boolean mask of radius r inside a square of side 2r+1. It then either sums
 * the grey values of the pixels under that disc, centred on a given point, or collects them into
 * FastStatistics. Any pixel whose lookup throws is left out, so a disc that crosses the image edge
 * covers fewer pixels.
 */
package ac.essex.ooechs.imaging.commons.texture;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.util.Pythag;

public class Circle implements AbstractShape {

    protected boolean mask[][];
    protected int maskWidth;
    protected int maskHeight;
    protected int radius;

    public Circle(int r){
        radius = r;
        // For example, r = 2 gives a 5x5 mask, with its centre cell at index 2.
        maskWidth = (r * 2) + 1;
        maskHeight = (r * 2) + 1;
        mask = new boolean[maskWidth][maskHeight];
        for(int y = 0 ; y < maskHeight; y ++){
            for(int x = 0 ; x < maskWidth ; x ++){
                // takes 0,0 - width,height, and converts to circle centered at 0,0
                mask[x][y] = Pythag.distance(x - r, y - r) <= r;
            }
        }
    }

    /**
     * Mask index x reads image column xx + x - radius. For r = 2, x = 0 reads xx - 2. Only mask
     * cells set to true add their grey value.
     */
    public int getSum(PixelLoader pixelLoader, int xx, int yy){
        int total = 0;
        for(int y=0;y<maskHeight;y++){
            int yIndex = yy + (y - radius);
            for(int x=0;x<maskWidth;x++){
                int xIndex = xx + (x - radius);
                try{
                    if(mask[x][y] == true){
                        total += pixelLoader.getGreyValue(xIndex, yIndex);
                    }
                }catch(Exception e){
                    
                }
            }
        }
        return total;
    }

    /**
     * Walks the mask exactly as getSum does. Because unreadable pixels are left out, the mean
     * covers only the pixels that were actually read.
     */
    public FastStatistics getStatistics(PixelLoader pixelLoader, int xx, int yy){
        FastStatistics fastStatistics = new FastStatistics();
        for(int y=0;y<maskHeight;y++){
            int yIndex = yy + (y - radius);
            for(int x=0;x<maskWidth;x++){
                int xIndex = xx + (x - radius);
                try{
                    if(mask[x][y] == true){
                        fastStatistics.addData(pixelLoader.getGreyValue(xIndex, yIndex));
                    }
                }catch(Exception e){

                }
            }
        }
        return fastStatistics;
    }
}
