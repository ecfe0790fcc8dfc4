/*
 * A Swing viewer steps through images listed in a text index file and overlays the marked region
 * and its labels. File > Open calls read(), which parses each entry line of Info.txt into a
 * MIASImage and then shows the first entry through next(). Prev and Next move a shared cursor over
 * the images vector. displayImage loads the matching bitmap with PixelLoader, draws a circle over
 * any marked region, and updates the three status labels and the title. Until read() has run,
 * images is null, so next() and prev() only show an alert.
 */
package ac.essex.ooechs.imaging.commons.apps;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Application designed to read MIASDB files.
 */
public class MIASDBViewer extends JFrame {

    public static final String APP_NAME = "MIAS Viewer";

    /**
     * Both Info.txt and every image file are resolved against this directory, so changing it moves
     * both.
     */
    final File directory = new File("/home/jdoe/Desktop/mias/");

    private ImagePanel imagePanel;
    private JLabel abnormality;
    private JLabel backgroundTissueType;
    private JLabel severity;

    /**
     * Null until the first read(). Each read() replaces it with a new vector, in file order.
     */
    Vector<MIASImage> images;
    /**
     * Index of the image next() shows next. next() shows images[cursor] and then increments it.
     * prev() shows images[cursor - 2], the one before the image on screen, and then decrements it.
     */
    int cursor = 0;

    /** starts application */
    public static void main(String[] args) {
        // Constructing the frame builds and shows the window. All later work is driven by menu and
        // button events.
        new MIASDBViewer();
    }


    /** Initialise the window and GUI components */
    public MIASDBViewer(){
        super(APP_NAME);

        JMenu fileMenu = new JMenu("File");
        JMenuItem open = new JMenuItem("Open");

        open.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent e) {
                // Open always reads Info.txt from the fixed directory and offers no file choice.
                read(new File(directory, "Info.txt"));
            }
        });

        JMenuItem exit = new JMenuItem("Exit");

        exit.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent e) {
                System.exit(0);
            }
        });

        fileMenu.add(open);
        fileMenu.add(exit);

        JMenuBar menu = new JMenuBar();
        menu.add(fileMenu);

        setJMenuBar(menu);


        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JButton next = new JButton("Next");
        JButton prev = new JButton("Prev");

        next.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent e) {
                next();
            }
        });
        prev.addActionListener(new ActionListener(){
            public void actionPerformed(final ActionEvent e) {
                prev();
            }
        });

        controlPanel.add(prev);
        controlPanel.add(next);

        // The one-row grid gives the three labels equal widths, left to right: background,
        // abnormality, severity.
        JPanel statusPanel = new JPanel(new GridLayout(1, 3));

        abnormality = new JLabel("");
        severity = new JLabel("");
        backgroundTissueType = new JLabel("");
        statusPanel.add(backgroundTissueType);
        statusPanel.add(abnormality);
        statusPanel.add(severity);

        Container cont = getContentPane();

        imagePanel = new ImagePanel();

        cont.add(controlPanel, BorderLayout.NORTH);
        cont.add(imagePanel, BorderLayout.CENTER);
        cont.add(statusPanel, BorderLayout.SOUTH);

        setSize(1024, 1024);
        setVisible(true);
    }


    /** display the next image */
    public void next(){
        if(images == null){
           alert("Load images first");
           return;
        }

        // With three images loaded and cursor at 3, the third image is on screen, so this branch
        // alerts "No more images" and cursor stays at 3.
        if(cursor < images.size()){
            MIASImage mias = images.elementAt(cursor);
            cursor++;
            displayImage(mias);
        } else {
            alert("No more images");
        }
    }


    /** display the previous image */
    public void prev(){
        if(images == null){
           alert("Load images first");
           return;
        }

        // The image on screen sits at cursor - 1, so stepping back needs cursor of at least 2.
        // From cursor 3, prev shows index 1 and sets cursor to 2, and a following next shows index
        // 2 again.
        if(cursor > 1){
            MIASImage mias = images.elementAt(cursor-2);
            cursor--;
            displayImage(mias);
        } else {
            alert("Can't go back");
        }
    }


    /** displays an image that has been decoded from an MIASImage object */
    public void displayImage(MIASImage mias){
        try {
            // The file name is the entry's reference plus ".pgm.bmp", so mdb001 loads
            // mdb001.pgm.bmp.
            PixelLoader loader = new PixelLoader(new File(directory, mias.getFilename() + ".pgm.bmp"));
            BufferedImage bi = loader.getBufferedImage();

            // x stays -1 when read() parsed no coordinates, and in that case no circle is drawn.
            if(mias.getX() != -1){
                // Drawing through getGraphics paints onto the loaded image itself, before it is
                // handed to the panel.
                Graphics g = bi.getGraphics();
                // Only BENIGN is drawn in white. MALIGNANT and NOT_APPLICABLE are both drawn in
                // red.
                if(mias.getSeverity() == MIASImage.BENIGN){
                   g.setColor(Color.WHITE);
                } else {
                   g.setColor(Color.RED);
                }

                // The oval's diameter is twice the radius. y is counted from the bottom of the
                // image, so it is flipped. For radius 40 at x=100, the oval spans 60 to 140.
                int radius = mias.getRadius();
                g.drawOval(mias.getX() - radius, bi.getHeight() - mias.getY() - radius, radius * 2, radius * 2);
            }

            imagePanel.setImage(bi);

            abnormality.setText("Abnormality: " + mias.abnormalityToString());
            severity.setText("Severity: " + mias.severityToString());
            backgroundTissueType.setText("Background: " + mias.backgroundTypeToString());

            setTitle(APP_NAME + " - " + mias.getFilename());

        } catch(Exception ex){
            // On failure the previous image and labels stay on screen. When called from next(),
            // cursor has already advanced past the entry that failed.
            alert("Can't load next image: " + ex);
        }
    }


    /** reads a MIASDB file and stores the data in a set of MIASImage objects */
    public void read(File file) {
        // The state is reset before the file is opened. If opening fails, images is an empty
        // vector rather than null, so next() then alerts "No more images".
        cursor = 0;
        images = new Vector<MIASImage>(100);

        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String str;
            // When ready() reports false, as it does for an empty file, the file is treated as a
            // read error and alerted.
            if(!br.ready()){
                 throw new IOException();
            }

            while ((str = br.readLine()) != null) {
                // Only lines starting with "mdb" are entries. Every other line is skipped.
                if(str.startsWith("mdb")){
                    int x = -1;
                    int y = -1;
                    int radius = 0;

                    StringTokenizer tok = new StringTokenizer(str);
                    // The first three tokens are required. A shorter line makes nextToken throw
                    // NoSuchElementException, which the IOException handler below does not catch.
                    String file_ref = tok.nextToken();
                    String background_tissue_ref = tok.nextToken();
                    String abnormality_ref = tok.nextToken();
                    String severity_ref = "";

                    // Severity is optional. Without it the empty string maps to NOT_APPLICABLE,
                    // and x, y and radius keep -1, -1 and 0.
                    if(tok.hasMoreTokens()){
                        severity_ref = tok.nextToken();

                         // Coordinates are read only when a token follows severity. For "mdb001 G
                         // CIRC B 535 425 197" this gives x 535, y 425 and radius 197. A
                         // non-numeric token stops parsing there, so values parsed before it stay
                         // set and the rest keep their defaults.
                         try {
                             if(tok.hasMoreTokens()){
                                x = Integer.parseInt(tok.nextToken());
                                y = Integer.parseInt(tok.nextToken());
                                radius = Integer.parseInt(tok.nextToken());
                             }
                         } catch(NumberFormatException ex){}
                    }

                    images.add(new MIASImage(file_ref, background_tissue_ref, abnormality_ref, severity_ref, x, y, radius));
                }
            }

            System.out.println("Loaded: " + images.size() + " images.");
            // cursor is 0 here, so this shows the first entry.
            next();

        } catch(IOException ex){
            alert("Error Reading file: " + ex);
        }
    }


    /** a wrapper class to interpret details of an MIAS file entry and store them in a set of ints and strings */
    class MIASImage {
        public static final int FATTY = 0;
        public static final int FATTY_GLANDULAR = 1;
        public static final int DENSE_GLANDULAR = 2;

        public static final int CALCIFICATION = 0;
        public static final int WELL_DEFINED_OR_CIRCUMSCRIBED_MASSES = 1;
        public static final int SPICULATED_MASSES = 2;
        public static final int OTHER_ILL_DEFINED_MASSES = 3;
        public static final int ARCHITECTURAL_DISTORTION = 4;
        public static final int ASYMMETRY = 5;
        public static final int NORMAL = 6;

        public static final int NOT_APPLICABLE = 0;
        public static final int BENIGN = 1;
        public static final int MALIGNANT = 2;

        protected String filename;
        protected int backgroundTissueType;
        protected int abnormality;
        protected int severity;
        protected int x, y, radius;

        public MIASImage(String filename, String backgroundTissueType, String abnormality, String severity, int x, int y, int radius){
           this.filename = filename;

           // A code matching none of these leaves the field at its default 0, which reads as
           // FATTY. An unknown abnormality code likewise reads as CALCIFICATION.
           if(backgroundTissueType.equals("F")) this.backgroundTissueType = FATTY;
           if(backgroundTissueType.equals("G")) this.backgroundTissueType = FATTY_GLANDULAR;
           if(backgroundTissueType.equals("D")) this.backgroundTissueType = DENSE_GLANDULAR;

           if(abnormality.equals("CALC")) this.abnormality = CALCIFICATION;
           if(abnormality.equals("CIRC")) this.abnormality = WELL_DEFINED_OR_CIRCUMSCRIBED_MASSES;
           if(abnormality.equals("SPIC")) this.abnormality = SPICULATED_MASSES;
           if(abnormality.equals("MISC")) this.abnormality = OTHER_ILL_DEFINED_MASSES;
           if(abnormality.equals("ARCH")) this.abnormality = ARCHITECTURAL_DISTORTION;
           if(abnormality.equals("ASYM")) this.abnormality = ASYMMETRY;
           if(abnormality.equals("NORM")) this.abnormality = NORMAL;

           // Unlike the other two codes, severity gets an explicit default, so an empty or unknown
           // code gives NOT_APPLICABLE.
           this.severity = NOT_APPLICABLE;
           if(severity.equals("B")) this.severity = BENIGN;
           if(severity.equals("M")) this.severity = MALIGNANT;

           this.x = x;
           this.y = y;
           this.radius = radius;
        }

        public String getFilename(){ return filename; }
        public int getBackgroundTissueType(){ return backgroundTissueType; }
        public int getAbnormality(){ return abnormality; }
        public int getSeverity(){ return severity; }
        public int getX(){ return x; }
        public int getY(){ return y; }
        public int getRadius(){ return radius; }

        /**
         * Each array's order must match its constants, because the stored int is used directly as
         * the index, for example DENSE_GLANDULAR 2 gives "Dense Glandular".
         */
        public String backgroundTypeToString(){ return new String[]{"Fatty", "Fatty Glandular", "Dense Glandular"}[backgroundTissueType]; }
        public String abnormalityToString(){ return new String[]{"Calcification", "Well defined / Circumscribed masses", "Spiculated Masses", "Other ill defined masses", "Architectural distortion", "Asymmetry", "Normal"}[abnormality]; }
        public String severityToString(){ return new String[]{"Not Applicable", "Benign", "Malignant"}[severity]; }
    }

    public void alert(String message){
        // Shows a modal dialog placed relative to this frame.
        JOptionPane.showMessageDialog(this, message);
    }
}
