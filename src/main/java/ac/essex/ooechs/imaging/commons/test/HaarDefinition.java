/*
 * Holds one Haar-like rectangle feature: a type code, a rectangle (x, y, width, height) and a
 * standard deviation. getHaarCalculation evaluates the feature on a HaarRegions image by mapping
 * the type code to the matching rectangle call. toString renders that same call as text. compareTo
 * orders definitions by standard deviation. similarTo matches definitions by position and size
 * alone.
 */
package ac.essex.ooechs.imaging.commons.test;

import ac.essex.ooechs.imaging.commons.HaarRegions;

import java.io.Serializable;

public class HaarDefinition implements Comparable, Serializable {
    
    /**
     * These six codes are the only values that getHaarCalculation and toString accept; any other
     * value reaches their default branch.
     */
    public static final int ONE_RECT_FEATURE = 1;
    public static final int HORIZONTAL_TWO_RECT_FEATURE = 2;
    public static final int VERTICAL_TWO_RECT_FEATURE = 3;
    public static final int HORIZONTAL_THREE_RECT_FEATURE = 4;
    public static final int VERTICAL_THREE_RECT_FEATURE = 5;
    public static final int FOUR_RECT_FEATURE = 6;
    
    protected int width;
    protected int height;
    protected int x;
    protected int y;
    /**
     * The only use of this field here is in ordering by compareTo.
     */
    protected double stdDeviation;
    
    protected int type;
    
    /**
     * No argument is checked, so an invalid type is only reported when the feature is calculated
     * or printed.
     */
    public HaarDefinition(int type, int width, int height, int x, int y, double stdDeviation){
        this.type = type;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.stdDeviation = stdDeviation;
    }
    
    // orders definitions by standard deviation.
    public int compareTo(Object o){
        // Sorting therefore puts the smallest deviation first. For example, 0.5 against 2.0 gives
        // a negative result.
        if(o instanceof HaarDefinition){
            // Equal deviations give 0; any other object gives -1.
            return Double.compare(this.stdDeviation, ((HaarDefinition)o).stdDeviation);
        }else{
            return -1;
        }
    }

    /**
     * The two-rectangle and four-rectangle cases always pass FIRST_SHAPE. An unknown type prints a
     * message to standard error and returns -1.
     */
    public double getHaarCalculation(HaarRegions image){
        switch(type){
            case ONE_RECT_FEATURE:
                return image.getOneRectangleFeature(x, y, width, height);
            case HORIZONTAL_TWO_RECT_FEATURE:
                return image.getTwoRectangleFeature(x, y, width, height,
                        HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE);
            case VERTICAL_TWO_RECT_FEATURE:
                return image.getTwoRectangleFeature(x, y, width, height,
                        HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE);
            case HORIZONTAL_THREE_RECT_FEATURE:
                return image.getThreeRectangleFeature(x, y, width, height,
                        HaarRegions.HORIZONTALLY_ADJACENT);
            case VERTICAL_THREE_RECT_FEATURE:
                return image.getThreeRectangleFeature(x, y, width, height,
                        HaarRegions.VERTICALLY_ADJACENT);
            case FOUR_RECT_FEATURE:
                return image.getFourRectangleFeature(x, y, width, height,
                        HaarRegions.FIRST_SHAPE);
            default:
                System.err.println("HaarDefinition.java: Invalid type: " + type);
                return -1;
        }
    }
    
    /**
     * Type and standard deviation are ignored. All four of x, y, width and height must each differ
     * by at most 3. For example, x values of 10 and 13 pass, while 10 and 14 fail.
     */
    public boolean similarTo(HaarDefinition hd){
        
        // how much difference we can allow between 2 haar feature types.,
        int threshold = 3;
        
        // These locals shadow the fields of the same names; hd.x and this.x still refer to the
        // fields.
        boolean x = Math.abs(hd.x - this.x) <= threshold;
        boolean y = Math.abs(hd.y - this.y) <= threshold;
        boolean w = Math.abs(hd.width - this.width) <= threshold;
        boolean h = Math.abs(hd.height - this.height) <= threshold;
        
        return x && y && w && h;
    }
    
    /**
     * The text matches, argument for argument, the call that getHaarCalculation makes for the same
     * type. An unknown type prints to standard error and returns a marker string.
     */
    public String toString(){
        switch(type){
            case ONE_RECT_FEATURE:
                return "image.getOneRectangleFeature(" + x + ", " + y + ", " + width + ", " + height + ")";
            case HORIZONTAL_TWO_RECT_FEATURE:
                return "image.getTwoRectangleFeature(" + x + ", " + y + ", " + width + ", " + height
                        + ", HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE)";
            case VERTICAL_TWO_RECT_FEATURE:
                return "image.getTwoRectangleFeature(" + x + ", " + y + ", " + width + ", " + height
                        + ", HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE)";
            case HORIZONTAL_THREE_RECT_FEATURE:
                return "image.getThreeRectangleFeature(" + x + ", " + y + ", " + width + ", " + height
                        + ", HaarRegions.HORIZONTALLY_ADJACENT)";
            case VERTICAL_THREE_RECT_FEATURE:
                return "image.getThreeRectangleFeature(" + x + ", " + y + ", " + width + ", " + height
                        + ", HaarRegions.VERTICALLY_ADJACENT)";
            case FOUR_RECT_FEATURE:
                return "image.getFourRectangleFeature(" + x + ", " + y + ", " + width + ", " + height
                        + ", HaarRegions.FIRST_SHAPE)";
            default:
                System.err.println("HaarDefinition.java: Invalid type: " + type);
                return "-UNKNOWN_TYPE-";
        }
    }
}
