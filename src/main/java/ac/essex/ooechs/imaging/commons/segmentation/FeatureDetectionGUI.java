/*
 * Interactive viewer that marks low-variance blocks of an image. Picking a file in the tree calls
 * loadImage, which stores the file and calls segment. Releasing either slider also calls segment.
 * Each segment call reloads the image into the panel and then starts a worker thread. The worker
 * splits the image into square blocks, averages PixelLoader's 3x3 variance over every pixel of
 * each block, and paints a white square on screen wherever that mean is below the threshold. The
 * fields file and runs are shared between the window and its workers. A worker keeps painting only
 * while runs still equals the number it took when it started.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FeatureDetectionGUI extends JFrame {
    
    protected ImagePanel imagePanel;
    // default blocksize.
    protected int DEFAULT_BLOCKSIZE = 10;
    
    // default threshold for variance.
    protected int DEFAULT_THRESHOLD = 540;
    
    protected JSlider blockSizeSlider;
    
    protected JSlider thresholdSlider;
    
    protected JButton segment;
    
    File file;
    
    // counts the runs started, so that a run stops painting once a newer one has begun.
    protected volatile int runs = 0;
    
    /**
     * The file passed in is the root of the file tree. Only files accepted by ImageFilenameFilter
     * are offered for selection.
     */
    public FeatureDetectionGUI(final File file){
        super("Feature Detection GUI");
        this.imagePanel = new ImagePanel();
        
        FileTree fileTree = new FileTree(file, new ImageFilenameFilter()){
            public void onSelectFile(File f){
                loadImage(f);
            }
        };
                
        JToolBar toolbar = new JToolBar();
                
        // The lower bound of 1 keeps the block loop's step above zero.
        this.blockSizeSlider = new JSlider(1, 100);
        blockSizeSlider.setValue(DEFAULT_BLOCKSIZE);
        
        this.thresholdSlider = new JSlider(0, 2000);
        thresholdSlider.setValue(DEFAULT_THRESHOLD);
        
        blockSizeSlider.setPaintLabels(true);
        blockSizeSlider.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
                // Segmenting only after the knob is released stops each intermediate drag value
                // from starting its own run.
                if(!blockSizeSlider.getValueIsAdjusting()){
                    segment();
                }
            }
        });
        
        toolbar.add(new JLabel("Block size:"));
        toolbar.add(blockSizeSlider);

        toolbar.add(new JLabel("Threshold:"));
        toolbar.add(thresholdSlider);
        
        thresholdSlider.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
                if(!thresholdSlider.getValueIsAdjusting()){
                    segment();
                }
            }
        });
        
        Container pane = getContentPane();

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
                new JScrollPane(fileTree),
                new JScrollPane(imagePanel));
        
        pane.add(toolbar, BorderLayout.NORTH);
        pane.add(splitPane, BorderLayout.CENTER);
        
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(1040, 480);
        setVisible(true);
    }
    
    /**
     * A null selection is ignored. Otherwise the file is stored before segment runs, because
     * segment reads the field.
     */
    protected void loadImage(File file){
        if(file == null){
            return;
        }
        try{
            this.file = file;
            segment();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Reloading the image from disk on every call clears the white blocks of the previous run. If
     * loading fails, the stack trace is printed and no worker starts.
     */
    protected void segment(){
        if(file == null){
            return;
        }
        try{
            imagePanel.setImage(new PixelLoader(file));
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        // Runs off the event thread so the window stays responsive. Slider values are read once at
        // the start, and each release starts a new thread; an older run stops when a new one starts.
        final int run = ++runs;
        new Thread(){
            public void run(){
                int blockSize = blockSizeSlider.getValue();
                int threshold = thresholdSlider.getValue();
                System.out.println("************");
                System.out.println("Blocksize: " + blockSize);
                System.out.println("Threshold: " + threshold);
                try{
                    // Waits for the repaint that setImage queued, so it can't wipe the blocks drawn below.
                    SwingUtilities.invokeAndWait(new Runnable(){ public void run(){} });
                }catch(Exception e){
                    return;
                }
                BufferedImage image = imagePanel.getImage();
                // This draws on the panel's on-screen graphics rather than into the BufferedImage,
                // so the image data itself is never changed.
                Graphics g = imagePanel.getGraphics();
                g.setColor(Color.black);
                
                PixelLoader input = new PixelLoader(image);
                // Only whole blocks are tested. For example, with width 105 and block size 10, x
                // takes the values 0 to 90 and columns 100 to 104 are skipped. Checking the run
                // number here stops a stale run at the next row.
                for(int y = 0 ; y <= image.getHeight() - blockSize && run == runs ; y += blockSize){
                    for(int x = 0 ; x <= image.getWidth() - blockSize ; x += blockSize){
                        
                        FastStatistics fastStatistics = new FastStatistics();
                        
                        for(int by = 0 ; by < blockSize ; by ++){
                            for(int bx = 0 ; bx < blockSize ; bx ++){
                                // A block's statistic covers blockSize squared values, one
                                // variance per pixel.
                                fastStatistics.addData(input.get3x3Variance(x + bx, y + by));
                            }
                        }
                        
                        // if the variance in this block is below a threshold, this block is a feature.
                        
                        if(((int)fastStatistics.getMean()) < threshold && run == runs){
                            // The second run check stops a stale run from painting over a newer
                            // one partway through a row.
                            g.setColor(Color.WHITE);
                            g.fillRect(x, y, blockSize, blockSize);
                        }
                    }
                }                
                g.dispose();
            }
        }.start();
    }
    
    /**
     * Starts the GUI with a fixed folder as the root of the file tree.
     */
    public static void main(String args[]){
        File file = new File("/home/demo/Desktop/Documents/Papers/Pipelines/data");
        new FeatureDetectionGUI(file);
    }
}
