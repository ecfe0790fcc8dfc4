/*
 * Stores one annotated face from the CMU set: an image filename and six landmark pixels set at
 * construction and read back through getters. getRegion builds the crop region from the two eye
 * points alone by passing them to a FaceCroppingStrategy; the nose and mouth points are only
 * returned by their getters.
 */
package ac.essex.ooechs.imaging.commons.cmu;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.FaceCroppingStrategy;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.util.Vector;

/**
 * Holds a CMU face definition, 6 points defining features (eyes ect)
 * and a filename.
 *
 */
public class FaceDefinition {

    /**
     * Name of the image the landmarks belong to; getRegion does not use it.
     */
    protected String filename;

    protected Pixel leftEye;
    protected Pixel rightEye;
    protected Pixel nose;
    protected Pixel leftCornerMouth;
    protected Pixel centerMouth;
    protected Pixel rightCornerMouth;

    public FaceDefinition(String filename, Pixel leftEye, Pixel rightEye, Pixel nose, Pixel leftCornerMouth, Pixel centerMouth, Pixel rightCornerMouth) {
        this.filename = filename;

        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.nose = nose;
        this.leftCornerMouth = leftCornerMouth;
        this.centerMouth = centerMouth;
        this.rightCornerMouth = rightCornerMouth;
    }

    public String getFilename() {
        return filename;
    }

    public Pixel getLeftEye() {
        return leftEye;
    }

    public Pixel getRightEye() {
        return rightEye;
    }

    public Pixel getNose() {
        return nose;
    }

    public Pixel getLeftCornerMouth() {
        return leftCornerMouth;
    }

    public Pixel getCenterMouth() {
        return centerMouth;
    }

    public Pixel getRightCornerMouth() {
        return rightCornerMouth;
    }

    /**
     * Uses the eyes and a FIXED strategy to return the cropRegion
     */
    public Region getRegion() {
        // The left eye is added before the right eye, so the strategy receives the points in that
        // order; the capacity of 2 matches the two points.
        Vector<Pixel> pixels = new Vector<Pixel>(2);
        pixels.add(leftEye);
        pixels.add(rightEye);
        return new FaceCroppingStrategy().getCropRegion(null, pixels);
    }
}
