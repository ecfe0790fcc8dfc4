package ac.essex.ooechs.imaging.commons;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codecimpl.JPEGImageEncoder;

import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * Scales images to a given width and writes them out as JPEG,
 * with helpers for copying files and directories.
 */
public class Resizer {

    /**
     * Writes the scaled JPEG back over the input file. Only the width sets the scale, so the
     * aspect ratio is kept.
     */
    public static void resize(File in, int width) throws Exception {
        resize(in.getAbsolutePath(), width, -1);
    }

    /**
     * The output goes to a separate file. The scale comes from the width alone, as in the other
     * overloads.
     */
    public static void resize(File in, File out, int width) throws Exception {
        produceThumbnail(in.getAbsolutePath(), out.getAbsolutePath(), width, -1);
    }    

    /**
     * Input and output are the same path, so the original file is overwritten.
     */
    public static void resize(String in, int width, int height) throws Exception {
        produceThumbnail(in, in, width, height);
    }

    /**
     * @param areaWidth The area within which we should fit the thumbnail to.
     */
    public static void produceThumbnail(String infile, String outfile, int areaWidth, int areaHeight) throws Exception {
        PlanarImage original = JAI.create("fileload", infile);
        // One factor is used for both axes, which keeps the aspect ratio. A 1000 px wide image
        // with areaWidth 250 gives 0.25. A factor above 1 enlarges the image.
        float resizeWarpX = areaWidth / (float) original.getWidth();
        float resizeWarpY = resizeWarpX;

        int size = 1;

        // The blur kernel grows as the shrink gets stronger. Below 0.2 gives 5x5, above 0.2 up to
        // 0.4 gives 3x3, and between 0.4 and 0.6 gives 2x2. Exactly 0.4 falls in the 3x3 band, and
        // 0.6 or more gives 1x1, which leaves the image unchanged.
        if (resizeWarpX > 0.4 && resizeWarpX < 0.6) {
            size = 2;
        }
        if (resizeWarpX > 0.2 && resizeWarpX <= 0.4) {
            size = 3;
        }
        if (resizeWarpX <= 0.2) {
            size = 5;
        }


        // averaging (box) kernel to smooth the image before it is shrunk
        float[] weights = new float[size * size];
        for (int i = 0; i < weights.length; i++){
            // Each weight is 1/n, so the weights sum to 1 and brightness is kept. A 3x3 kernel
            // uses 1/9 for every cell.
            weights[i] = (float) 1 / weights.length;
        }

        PlanarImage scaled = JAI.create("convolve", original, new KernelJAI(size, size, weights));

        ParameterBlock params = new ParameterBlock();

        params.addSource(scaled);
        params.add(resizeWarpX);
        params.add(resizeWarpY);
        // These two values are the x and y translation, so the image is not shifted.
        params.add(0.0f);
        params.add(0.0f);
        params.add(Interpolation.getInstance(Interpolation.INTERP_BICUBIC));

        RenderedOp image2 = JAI.create("scale", params);

        // JPEG encoding parameters
        JPEGEncodeParam param = new JPEGEncodeParam();

        // Component 0 (luma) keeps full resolution. The two chroma components are halved
        // horizontally but not vertically (4:2:2).
        param.setHorizontalSubsampling(0, 1);
        param.setHorizontalSubsampling(1, 2);
        param.setHorizontalSubsampling(2, 2);
        param.setVerticalSubsampling(0, 1);
        param.setVerticalSubsampling(1, 1);
        param.setVerticalSubsampling(2, 1);

        // A restart marker is written every 64 MCUs.
        param.setRestartInterval(64);
        param.setQuality(0.75f);
        
        
        //Create an JPEGImageEncoder with the OutputStream and JPEGEncodeParam objects. It encodes
        //into memory, as the pixels are only loaded now, and opening outfile first would empty
        //the input of an in-place resize before it is read.
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        JPEGImageEncoder encoder = new JPEGImageEncoder(encoded, param);
        encoder.setParam(param);

        //Use the encode() method of JPEGImageEncoder to write image2 into the output file
        encoder.encode(image2);
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outfile));
        try {
            encoded.writeTo(out);
        } finally {
            // Closing in finally releases the file handle even when writing throws.
            out.close();
        }
    }



    /**
     * Copy a file from a source to a destination using channels
     *
     * @param sourceFile  location of the original file
     * @param destFile    where to copy to
     * @throws Exception  if there's an IOException
     */
    public static void copy(File sourceFile, File destFile) throws Exception {

        try (FileChannel srcChannel = new FileInputStream(sourceFile).getChannel();
             FileChannel dstChannel = new FileOutputStream(destFile).getChannel()) {

            // The whole source is copied, from position 0 to its current size.
            srcChannel.transferTo(0, srcChannel.size(), dstChannel);
        }
    }


    public static void copy(String sourceFileName, String destFileName) throws Exception {
        copy(new File(sourceFileName), new File(destFileName));
    }


    public static void copyDirectoryTo(String sourceName, String destName) throws Exception {
        File dest = new File(destName);
        copyDirectoryTo(new File(sourceName), dest);
    }

    public static void copyDirectoryTo(File sourceDirectory, File dest) throws Exception {

        // The source is checked before anything is created at the destination.
        if(!sourceDirectory.exists()){
            throw new Exception("Cannot copy - the source directory does not exist");
        }

        if(!sourceDirectory.isDirectory()){
            throw new Exception("Cannot copy - the source is not a directory");
        }

        if(!dest.exists()){
            System.out.println("Creating directory: "+dest.getName());
            // mkdir creates only the last path element. Its result is not checked; the isDirectory
            // test below rejects a destination that still is not a directory.
            dest.mkdir();
        }

        if(!dest.isDirectory()){
            throw new Exception("Cannot copy - the destination is not a directory");
        }

        File[] files = sourceDirectory.listFiles();

        for(int i = 0; i < files.length; i++){
            File currentFile = files[i];

            // A subdirectory is recreated under dest with the same name and then filled
            // recursively. Files are copied directly, and an existing target file is overwritten.
            if(currentFile.isDirectory()){
                File newDirectory = new File(dest, currentFile.getName());
                newDirectory.mkdir();

                System.out.println("Creating directory: " + currentFile.getName());
                copyDirectoryTo(currentFile, newDirectory);
            } else {
                System.out.println("Copying file: " + currentFile.getName() + " to: " + dest.getName());
                copy(currentFile, new File(dest, currentFile.getName()));
            }
        }
    }


}
