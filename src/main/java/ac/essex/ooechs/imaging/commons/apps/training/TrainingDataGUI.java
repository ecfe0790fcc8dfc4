package ac.essex.ooechs.imaging.commons.apps.training;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.Resizer;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.BigEyeCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.EyeCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.FaceCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.MouthCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.RowleyFaceCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.SimpleCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.SquareCroppingStrategy;
import ac.essex.ooechs.imaging.commons.apps.training.strategies.StrategyException;
import ac.essex.ooechs.imaging.commons.cmu.FaceDefinition;
import ac.essex.ooechs.imaging.commons.cmu.GroundTruthReader;
import ac.essex.ooechs.imaging.commons.evolved.FaceDetectorA;
import ac.essex.ooechs.imaging.commons.util.ImageFilenameFilter;
import ac.essex.ooechs.imaging.commons.util.Region;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class TrainingDataGUI extends JFrame implements ActionListener, ImageWaiter {

	

	// Constants
	
	/** The filename string to use before the image number */
	public static final String DEFAULT_FILENAME = "eye";
	
	/** Ground truth file with the eye positions of the face images. */
	File truthLocation = new File("/home/trainer/ecj-training/faces/mit+cmu/truth.txt");
	
	/** The main image cropping component. */
	CroppingPanel panel;
	
	/** Roughly how many detected objects to autocrop when using crop all. */
	int cropAllNumber = 5;
	
	/** JLabel for displaying the current mouse x,y coordinates. */
	JLabel coordinates;
	
	/** Number of image now found. By pressing next the current image is disgarded. */
	JLabel results;
	
	/** The number of crops that have been done with the current settings. */
	JLabel createdCount;
	int cropCount;
	
	/** Textfield containing the directory to save cropped images into. */
	JTextField directory;
	
	/** Textfield containing the filename to base the saved cropped images on. */
	JTextField filename;
	
	/** Button to skip to the next image in the image buffer */
	JButton nextButton;
	
	/** Button to open a filechooser to choose a new folder to save cropped images into. */
	JButton btnBrowse;
	
	/** The image downloader thread. */
	ImageDownloader downloader;

	// MENU ITEMS
	
	/** Menu item - open by searching the internet for images of a particular caption. */
	JMenuItem file_openFromWeb;
	
	/** Menu item - open a folder of images from your traing dataset directory. */
	JMenuItem file_openFromFolder;
	
	/** Menu item - close and exit. */
	JMenuItem file_exit;
	
	/** Menu item - open a filechooser to choose a new folder to save cropped images into. */
	JMenuItem edit_saveLocation;
	
	/** Menu item - open settings panel for cropping. */
	JMenuItem edit_cropSettings;
	
	/** Menu item - run haar detector. */
	JMenuItem run_facedetector;
	
	/** Menu item - crop all objects found */
	JMenuItem run_cropAll;
	
	/** Menu item - stop showing haar objects */
	JMenuItem run_stopFaceDetector;
	
	JMenuItem tools_autocropFaces;
	JMenuItem tools_autocropNonFaces;
	JMenuItem tools_autocropEyes;
	JMenuItem tools_autocropMouths;
	
	// CROPPING SETTINGS
	
	/** The list of strategy menu items */
	Vector<StrategyMenuItem> strategyMenus;
	
	/** How many horizontal segments are available for cropping. */
	int segmentsX = 4;
	
	/** How many vertical segments are available for cropping. */
	int segmentsY = 4;
	
	/** How wide should the cropped image be. */
	int width = 32;
	
	/** How tall should the cropped image be. */
	int height = 40;
	
	/** Aspect ratio (width / height) applied when snapping the crop region size. */
	double aspectRatio = 0.5;
	
	/** Should the cropped images be autoresized to the standard width? */
	boolean autoResize = false;
	
	/** Should the cropped outputs be made the same shape as the source crop region? */
	boolean maintainCropRegionAspectRatio = true;
	
	/** Should the cropping segements be drawn in a special colour to highlight the center column? */
	boolean crosshair = true;
	
	/** Which cropping segment to highlight with crosshair in horizontal axis. */
	int crossHairX = 2;
	
	/** Which cropping segment to highlight with crosshair in vertical axis. */
	int crossHairY = 2;
	
	/** Detected objects overlaid onto the source image. */
	Vector<Pixel> objects;
	
	/** List of autocropping startegies. */
	Vector<CroppingStrategy> strategies;
	
	/** The current directory. */
	public static File currentDirectory;
	
	/** The images buffer. */
	Vector<File> images;
	
	// OTHER
	
	/** Settings dialog. */
	CropDialog cropDialog;
	
	int counter = 0;
	Vector buffer;
	
	final int BUFFER_SIZE = 5;
	
	/**
	 * The shown image's file name, used as the key when looking up ground truth.
	 */
	public static String currentFilename = "[NO FILE]";
	
	GroundTruthReader truth;
	
	/**
	 * Launches the training data GUI.
	 */
	public static void main(String[] args) {
		new TrainingDataGUI();
	}

	public TrainingDataGUI() {
		super("Training Image Creator");
		
		// initialise auto cropping strategies
		strategies = new Vector<CroppingStrategy>(10);
		strategies.add(new SimpleCroppingStrategy());
		strategies.add(new RowleyFaceCroppingStrategy());
		strategies.add(new MouthCroppingStrategy());
		strategies.add(new EyeCroppingStrategy());
		strategies.add(new BigEyeCroppingStrategy());
		strategies.add(new SquareCroppingStrategy());
		
		directory = new JTextField(System.getProperty("user.dir"));
		images = new Vector<File>(100);
		
		Container contentPane = getContentPane();
		
		// CENTER: the cropping panel
		panel = new CroppingPanel();
		coordinates = new JLabel("");
		
		// TOP: container for the save location panel
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// BOTTOM: the next image button and status text
		nextButton = new JButton("Next Image");
		results = new JLabel("No Images Found.");
			
		// MENU - Acquisition
		JMenu fileMenu = new JMenu("File");
			file_openFromFolder = new JMenuItem("Acquire from local computer");
			file_openFromWeb = new JMenuItem("Acquire from www");
			file_exit = new JMenuItem("Exit");
			file_openFromWeb.addActionListener(this);
			file_openFromFolder.addActionListener(this);
			file_exit.addActionListener(this);
			fileMenu.add(file_openFromWeb);
			fileMenu.add(file_openFromFolder);
			fileMenu.add(file_exit);
		JMenu editMenu = new JMenu("Edit");
			edit_saveLocation = new JMenuItem("Save Folder");
			edit_cropSettings = new JMenuItem("Cropping Settings");
			edit_saveLocation.addActionListener(this);
			edit_cropSettings.addActionListener(this);
			editMenu.add(edit_saveLocation);
			editMenu.add(edit_cropSettings);
		JMenu runMenu = new JMenu("Run");
			run_facedetector = new JMenuItem("Face Detector");
			run_cropAll = new JMenuItem("Crop All");
			run_stopFaceDetector = new JMenuItem("Stop");
			run_facedetector.addActionListener(this);
			run_cropAll.addActionListener(this);
			run_stopFaceDetector.addActionListener(this);
			run_cropAll.setEnabled(false);
			runMenu.add(run_facedetector);
			runMenu.add(run_cropAll);
			runMenu.add(run_stopFaceDetector);
		JMenu cropMenu = new JMenu("Crop");
			strategyMenus = new Vector<StrategyMenuItem>(10);
			// The manual item comes first, and the strategy items follow in the same order as the
			// strategies list.
			StrategyMenuItem manualItem = new StrategyMenuItem("Manual", null);
			manualItem.addActionListener(this);
			manualItem.setSelected(true);
			cropMenu.add(manualItem);
			strategyMenus.add(manualItem);
			for (int i = 0; i < strategies.size(); i++) {
				CroppingStrategy strategy = strategies.elementAt(i);
				StrategyMenuItem strategyItem = new StrategyMenuItem(strategy.getName(), strategy);
				strategyItem.addActionListener(this);
				cropMenu.add(strategyItem);
				strategyMenus.add(strategyItem);
			}
			tools_autocropFaces= new JMenuItem("Auto Crop Faces");
			tools_autocropFaces.addActionListener(this);
			tools_autocropEyes= new JMenuItem("Auto Crop Eyes");
			tools_autocropEyes.addActionListener(this);
			tools_autocropNonFaces= new JMenuItem("Auto Crop Non Faces");
			tools_autocropNonFaces.addActionListener(this);
			// Ctrl+A runs the non-face autocrop.
			tools_autocropNonFaces.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
			cropMenu.addSeparator();
			cropMenu.add(tools_autocropFaces);
			cropMenu.add(tools_autocropEyes);
			cropMenu.add(tools_autocropNonFaces);
		JMenuBar bar = new JMenuBar();
		
		bar.add(fileMenu);
		bar.add(editMenu);
		bar.add(runMenu);
		bar.add(cropMenu);
		setJMenuBar(bar);
		
		topPanel.add(new JLabel("Saving to:"));
		directory.setPreferredSize(new Dimension(350,20));
		topPanel.add(directory);
		btnBrowse = new JButton("...");
			btnBrowse.setToolTipText("Choose another folder to save images to");
			btnBrowse.addActionListener(this);
		topPanel.add(btnBrowse);
		filename = new JTextField(DEFAULT_FILENAME);
		filename.setPreferredSize(new Dimension(100,20));
		topPanel.add(filename);
		topPanel.add(new JLabel(".bmp"));
		
		nextButton.addActionListener(this);
		
		// Add the panels to the window
		contentPane.add(topPanel, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(panel), BorderLayout.CENTER);
		{
			JPanel bottomPanel = new JPanel(new GridLayout(1,2));
			JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			createdCount = new JLabel("");
			statusPanel.add(results);
			statusPanel.add(coordinates);
			statusPanel.add(createdCount);
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.add(nextButton);
			bottomPanel.add(statusPanel);
			bottomPanel.add(buttonPanel);
			contentPane.add(bottomPanel, BorderLayout.SOUTH);
		}
		
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e) {
				System.exit( 0);
			}
		});
		
		setSize(740,480);
		setVisible( true);
	}
	
	/**
	 * Increments the number of cropped images created with the current settings.
	 */
	public void incrementCropCount() {
		cropCount++;
		createdCount.setText("Created " + cropCount + " images.");
	}

	/**
	 * Handles menus and buttons. Each source is tested separately, and a StrategyMenuItem event
	 * runs only the first branch.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof StrategyMenuItem) {
		
			// Nodes placed for the previous strategy are discarded because each strategy expects
			// its own number of nodes.
			StrategyMenuItem source = (StrategyMenuItem)e.getSource();
			
			// clear nodes
			this.panel.nodes.clear();
			this.panel.currentNode = null;
			this.panel.repaint();
			
			// A null strategy means manual cropping.
			this.panel.currentStrategy = source.getStrategy();
			
			if (source.getStrategy() != null)
				JOptionPane.showMessageDialog(this, source.getStrategy().getDescription());
			// ensure only one strategy gets selected
			for (int i = 0; i < strategyMenus.size(); i++) {
				StrategyMenuItem item = strategyMenus.elementAt(i);
				// Only the clicked item stays checked, so the check boxes act like radio buttons.
				item.setSelected(item == e.getSource());
			}
		}
		if (e.getSource() == tools_autocropFaces) {
			autoCropFaces();
		}
		if (e.getSource() == tools_autocropEyes) {
			autoCropEyes();
		}
		if (e.getSource() == tools_autocropNonFaces) {
			autoCropNonFaces();
		}
		if (e.getSource() == file_openFromWeb) {
			String caption = (String)JOptionPane.showInputDialog(
						this, "Search For\n", "Get Images from Web",
						JOptionPane.PLAIN_MESSAGE, null,
						null, "");
			if (caption != null && caption.length() > 0) {
				String count = (String)JOptionPane.showInputDialog(
						this, "How many images required?\n", "Get Images from Web",
						JOptionPane.PLAIN_MESSAGE, null,
						new String[]{"10", "50", "100", "200", "500"}, "100");
				if (count != null && count.length() > 0) {
					// stop the previous search, so that its images don't fill the buffer again
					if (downloader != null) { downloader.waiter = null; downloader.interrupt(); }
					// clear the image buffer
					images.setSize(0);
					results.setText(images.size() + " images available");
					
					// The buffer has just been emptied, so web results replace any images still
					// queued.
					try {
						int i = Integer.parseInt(count);
						System.out.println("Searching for " + i + " images");
						// start downloader thread
						downloader = new ImageDownloader(caption, i, 92, 112, ImageDownloader.LEAVE_ORIGINAL, this);
						downloader.start();
					}
					catch (NumberFormatException ex) {
						JOptionPane.showMessageDialog(this,"Please enter a number of images to search for.");
					}
				}
			}
		}
		if (e.getSource() == edit_saveLocation || e.getSource() == btnBrowse) {
			JFileChooser chooser = new JFileChooser(this.directory.getText());
			chooser.setDialogTitle("Choose Save Folder");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				this.directory.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		}
		if (e.getSource() == this.run_facedetector) {
			this.run_cropAll.setEnabled(true);
			panel.showObjects();
		}
		if (e.getSource() == this.run_stopFaceDetector) {
			this.run_cropAll.setEnabled(false);
			panel.stopShowingObjects();
		}
		if (e.getSource() == this.run_cropAll) {
			this.run_cropAll.setEnabled(false);
			this.panel.cropAll();
		}
		// The dialog is built on first use, and its constructor shows it. When it is shown again,
		// the fields are reloaded because Cancel leaves edited text in them.
		if (e.getSource() == edit_cropSettings) {
			if (this.cropDialog == null)
				cropDialog = new CropDialog();
			else {
				cropDialog.synchronise();
				cropDialog.setVisible(true);
			}
		}
		if (e.getSource() == this.file_openFromFolder) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				
				// clear the image buffer
				images.setSize(0);
				results.setText(images.size() + " images available");
				
				currentDirectory = chooser.getSelectedFile();
				File[] files = currentDirectory.listFiles();
				boolean found = false;
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (ImageFilenameFilter.isImage(file)) {
						found = true;
						try {
							images.add(file);
							// The first image found in the folder is displayed straight away, and
							// the rest are queued.
							if (this.panel.getImage() == null)
								next();
							results.setText(images.size() + " images available");
						}
						catch (Exception ex) {
							JOptionPane.showMessageDialog(this,"Error: " + ex.getMessage());
						}
					}
				}
				if (!found)
					JOptionPane.showMessageDialog(this, "Could not find any images in this folder.");
			}
		}
		if (e.getSource() == this.file_exit) {
			System.exit(0);
		}
		if (e.getSource() == nextButton) {
			next();
		}
	}
	
	/**
	 * Callback for downloaded files. The first file is shown at once if the panel is empty, and
	 * later ones wait in the buffer.
	 */
	public synchronized void receiveImage(File file) {
		images.add(file);
		results.setText(images.size() + " images available");
		if (this.panel.getImage() == null)
			next();
	}
	
	/**
	 * Shows the next queued image and resets the crop region, nodes, crop history and detected
	 * objects that belonged to the previous one.
	 */
	public void next() {
		objects = null;
		run_cropAll.setEnabled(false);
		// With an empty buffer, the current image stays but detected objects are already cleared.
		if (images.size() == 0)
			return;
		
		this.panel.cropRegion = null;
		this.panel.nodes.clear();
		this.panel.currentNode = null;
		this.panel.previousCrops.setSize(0);
		
		if (this.panel.getImage() != null) {
			// An explicit garbage collection is requested about once every 21 image changes, and
			// only when an image was already loaded.
			if (this.counter > 20) {
				this.counter = 0;
				System.gc();
			}
			this.counter++;
		}
		try {
			// The buffer is a queue: the front file is shown and then removed.
			PixelLoader loader = new PixelLoader(images.firstElement());
			currentFilename = loader.getFile().getName();
			this.panel.setImage(loader);
		}
		catch (Exception ex) {
			System.err.println("Can't load image.");
		}
		// The front file is removed even if loading failed, so an unreadable file is skipped
		// rather than retried forever.
		images.removeElementAt(0);
		
		results.setText(images.size() + " images available");
	}
	
	/**
	 * Uses the truth files to find the location of eyes in face images
	 * and crops the face regions around them.
	 *
	 */
	public void autoCropFaces() {
		// The ground truth file is read on first use and reused for later images.
		if (truth == null)
			truth = new GroundTruthReader(truthLocation);
		Vector faces = truth.getFaces(currentFilename);
		// No entry for the current filename means nothing is cropped.
		if (faces == null)
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		else {
			for (int i = 0; i < faces.size(); i++) {
				FaceDefinition face = (FaceDefinition)faces.elementAt(i);
				// The face region is derived from the two eye positions. crop(true) names the file
				// "autocropped" and clears the region before the next face.
				this.panel.cropRegion = new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye());
				this.panel.crop(true);
			}
		}
	}
	
	/**
	 * Saves up to five random square crops, avoiding areas already cropped, for use as non-face
	 * examples.
	 */
	public void autoCropNonFaces() {
		if (this.panel.getImage() == null)
			return;
		// Five attempts are made, so at most five crops are saved per call. An attempt that
		// overlaps an earlier crop too much is dropped, not retried.
		for (int i = 0; i < 5; i++) {
			// get random location
			int size = (int)Math.max(Math.min(this.panel.getImage().getWidth(), this.panel.getImage().getHeight()) * 0.5 * Math.random(), 20);
			// Clamping to width - size keeps the right edge of the square inside the image.
			// Example: for width 200 and size 50, x is at most 150.
			int x = (int)Math.min(this.panel.getImage().getWidth() * Math.random(), this.panel.getImage().getWidth() - size);
			int y = (int)Math.min(this.panel.getImage().getHeight() * Math.random(), this.panel.getImage().getHeight() - size);
			this.panel.cropRegion = new Region(x, y, size, size);
			boolean skip = false;
			for (int j = 0; j < this.panel.previousCrops.size(); j++) {
				Region region = this.panel.previousCrops.elementAt(j);
				// The crops saved earlier in this loop are already in previousCrops, so the five
				// random squares are also checked against each other. Overlap above a third counts
				// as a duplicate.
				if (this.panel.cropRegion.overlap(region) > 0.33) {
					skip = true;
					break;
				}
			}
			if (!skip)
				this.panel.crop(true);
			this.panel.cropRegion = null;
		}
	}
	
	public void autoCropEyes() {
		if (truth == null)
			truth = new GroundTruthReader(truthLocation);
		Vector faces = truth.getFaces(currentFilename);
		if (faces == null)
			JOptionPane.showMessageDialog(this, "Cannot find truth definitions for this image: " + currentFilename);
		else {
			for (int i = 0; i < faces.size(); i++) {
				FaceDefinition face = (FaceDefinition)faces.elementAt(i);
				this.panel.cropRegion = new FaceCroppingStrategy().getCroppingRegion(face.getLeftEye(), face.getRightEye());
				this.panel.crop(true);
			}
		}
	}
	
	/**
	 * The crop region panel.
	 *
	 */
	class CroppingPanel extends ImagePanel {
		
		final int CROP = 0;
		final int MOVE = 1;
		
		/** Current x mouse position on screen. */
		int currentX;
		
		/** Current y mouse position on screen. */
		int currentY;
		
		/** Starting x mouse position on screen. */
		int moveX;
		
		/** Starting y mouse position on screen. */
		int moveY;
		
		/** Is mouse currently being pressed? */
		boolean mouseDown = false;
		
		/** The mode: CROP/MOVE/etc. */
		int mode = CROP;
		
		/** The cropping size displayed on screen. */
		Region cropRegion;
		Region previousPosition;
		
		/** Cropping handles. */
		Region ne, nw, se, sw, n, e, s, w;
		
		/** Currently selected autocroppings strategy. */
		CroppingStrategy currentStrategy = null;
		
		/** Current autocropping strategy nodes. */
		Vector<Pixel> nodes;
		
		/** Current strategy node. */
		Pixel currentNode = null;
		
		/** All the crop regions created with the current settings and image. */
		Vector<Region> previousCrops = new Vector<Region>(20);
		
		/** Points to haar regions on current image. Use to create auto cropping regions. */
		HaarRegions haar;
		
		/**
		 * Sets up the panel and moue+key+mousewheel listeners.
		 *
		 */
		public CroppingPanel() {
			super();
			nodes = new Vector<Pixel>(10);
			currentStrategy = null;
			// If the mouse moves then update the status bar text
			addMouseMotionListener( new MouseMotionAdapter() {
				
				public void mouseMoved( MouseEvent e) {
					// Focus is taken on hover so the key listener receives keys without a click
					// first.
					requestFocusInWindow();
					currentX = getX(e);
					currentY = getY(e);
					coordinates.setText("x=" + currentX + ", y=" + currentY);
					
					// Plain movement ends any drag, so the next drag starts a new gesture.
					mouseDown = false;
					if (cropRegion != null) {
						// The inside of the region is tested first. Handles lie outside the
						// region, so the two tests never compete.
						if (cropRegion.contains(e,CroppingPanel.this)) {
							setCursor(new Cursor(Cursor.MOVE_CURSOR));
							return;
						}
						else {
							// resize cursors?
							if (ne != null && ne.contains(e,CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
								return;
							}
							else if (se != null && se.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
								return;
							}
							else if (sw != null && sw.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
								return;
							}
							else if (nw != null && nw.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
								return;
							}
							else if (n != null && n.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
								return;
							}
							else if (s != null && s.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
								return;
							}
							else if (CroppingPanel.this.e != null && CroppingPanel.this.e.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
								return;
							}
							else if (w != null && w.contains(e, CroppingPanel.this)) {
								setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
								return;
							}
						}
					}
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
				
				public void mouseDragged( MouseEvent e) {
				
					// mouseMoved resets mouseDown, so the first drag event of each gesture records
					// the anchor point. The cursor set while hovering decides what happens: the
					// default cursor starts a new region, and any other cursor snapshots the
					// region before it changes.
					if (mouseDown == false) {
						moveX = getX(e);
						moveY = getY(e);
						
						Cursor cursor = getCursor();
						int type = cursor.getType();
						switch (type) {
							case Cursor.DEFAULT_CURSOR: cropRegion = new Region(getX(e), getY(e)); break;
							default:
								previousPosition = new Region(cropRegion);
								break;
						}
					}
					else {
						// Offsets are measured from the drag start and applied to the snapshot,
						// not to the live region, so repeated drag events do not add up.
						int dx = getX(e) - moveX;
						int dy = getY(e) - moveY;
						
						Cursor c = getCursor();
						int type = c.getType();
						switch (type) {
						
							case Cursor.DEFAULT_CURSOR: {	
								cropRegion.x2 = getX(e);
								cropRegion.y2 = getY(e);
								break;
							}
							case Cursor.NE_RESIZE_CURSOR: {
								cropRegion.x2 = previousPosition.x2 + dx;
								cropRegion.y1 = previousPosition.y1 + dy;
								break;
							}
							case Cursor.SE_RESIZE_CURSOR: {
								cropRegion.x2 = previousPosition.x2 + dx;
								cropRegion.y2 = previousPosition.y2 + dy;
								break;
							}
							case Cursor.SW_RESIZE_CURSOR: {
								cropRegion.x1 = previousPosition.x1 + dx;
								cropRegion.y2 = previousPosition.y2 + dy;
								break;
							}
							case Cursor.NW_RESIZE_CURSOR: {
								cropRegion.x1 = previousPosition.x1 + dx;
								cropRegion.y1 = previousPosition.y1 + dy;
								break;
							}
							case Cursor.N_RESIZE_CURSOR: {
								cropRegion.y1 = previousPosition.y1 + dy;
								break;
							}
							case Cursor.S_RESIZE_CURSOR: {
								cropRegion.y2 = previousPosition.y2 + dy;
								break;
							}
							case Cursor.W_RESIZE_CURSOR: {
								cropRegion.x1 = previousPosition.x1 + dx;
								break;
							}
							case Cursor.E_RESIZE_CURSOR: {
								cropRegion.x2 = previousPosition.x2 + dx;
								break;
							}
							case Cursor.MOVE_CURSOR: {
								cropRegion.move(previousPosition, dx, dy);
								break;
							}
						}
					}
					placeHandles();
					mouseDown = true;
					
					repaint();
				}
			} );
			
			// Clicks crop, snap the region size or place strategy nodes
			addMouseListener( new MouseAdapter() {
				public void mouseClicked( MouseEvent e) {
					// Any button other than the left one discards the current region and all
					// strategy nodes.
					if (e.getButton() != MouseEvent.BUTTON1) {
						cropRegion = null;
						nodes.clear();
						currentNode = null;
					}
					else if (currentStrategy == null) {
						// Swing delivers a click with count 1 before one with count 2. So a double
						// click first snaps the region size and then saves the snapped region.
						if (e.getClickCount() == 2)
							crop(false);
						if (e.getClickCount() == 1)
							setSize();
					}
					else { // using a auto-cropping strategy
						currentNode = new Pixel(getX(e), getY(e));
						// The node list never grows past the strategy's node count. Once it is
						// full, each new click replaces the last node instead of adding one.
						if (nodes.size() == currentStrategy.countNodes())
							nodes.setElementAt(currentNode, nodes.size() - 1);
						else
							nodes.add(currentNode);
					}
					repaint();
				}
			});
			
			// If mousewheel moves then zoom in/out
			addMouseWheelListener(new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					// Positive scroll units zoom out, and zero or negative units zoom in.
					if (e.getUnitsToScroll() > 0)
						zoomOut();
					else
						zoomIn();
					repaint();
				}
			});

			// KeyListener
			addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyChar() == 's')
						setStandardisedSize();
					if (e.getKeyChar() == 'f')
						autoCropFaces();
					if (e.getKeyChar() == 'r') {
						run_cropAll.setEnabled(true);
						panel.showObjects();
					}
					if (e.getKeyChar() == 'c') {
						run_cropAll.setEnabled(false);
						panel.cropAll();
					}
					if (cropRegion != null) {
						if (e.getKeyCode() == KeyEvent.VK_UP) {
							cropRegion.move(0,-1);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_DOWN) {
							cropRegion.move(0,1);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_LEFT) {
							cropRegion.move(-1,0);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
							cropRegion.move(1,0);
							placeHandles();
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							cropRegion = null;
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							crop(false);
						}
					}
					else if (currentNode != null) {
						if (e.getKeyCode() == KeyEvent.VK_UP) {
							currentNode.move(0,-1);
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_DOWN) {
							currentNode.move(0,1);
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_LEFT) {
							currentNode.move(-1,0);
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
							currentNode.move(1,0);
							repaint();
						}
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							autoCreateCropRegion();
							repaint();
						}
						// While a node is selected, arrow keys move the node, so the right arrow
						// must not also advance to the next image and space must not crop.
						return; // stop next/previous image being triggered
					}
					else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
						next();
					// Space crops a region of the standard size whose corner is at the last mouse
					// position, without any dragging.
					if (e.getKeyCode() == KeyEvent.VK_SPACE) {
						cropRegion = new Region(currentX, currentY);
						setStandardisedSize();
						crop(false);
					}
				}
			});
		}
		
		/**
		 * Uses the current autocropping strategy to create a crop region.
		 *
		 */
		private void autoCreateCropRegion() {
			System.out.println("Auto create crop region");
			try {
				// On a StrategyException the nodes are kept so they can be adjusted and Enter
				// pressed again.
				cropRegion = currentStrategy.getCropRegion(this.image, nodes);
				nodes.clear();
				currentNode = null;
				placeHandles();
				repaint();
			}
			catch (StrategyException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		
		/**
		 * Standardise the crop region's size by setting the width and height to
		 * the standardised settings.
		 */
		private void setStandardisedSize() {
			if (cropRegion != null) {
				cropRegion.setWidth(width);
				cropRegion.setHeight(height);
				placeHandles();
				repaint();
			}
		}
		
		/**
		 * Place the 8 cropping handles in their correct places.
		 *
		 */
		private void placeHandles() {
			// Handles are 6 pixels square and start 9 pixels outside the region, which leaves a
			// 3-pixel gap. Example: for a region at (100,100) of size 32x40, nw is at (91,91) and
			// se at (135,143).
			int offset = 9;
			int size = 6;
			nw = new Region(cropRegion.getStartX() - offset, cropRegion.getStartY() - offset, size, size);
			ne = new Region(cropRegion.getStartX() + cropRegion.getWidth() + (offset - size), cropRegion.getStartY() - offset, size, size);
			n = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
				// Edge handles are centred. For a width of 32, (32 - 6) / 2 = 13 pixels in from
				// the left.
				n.move((cropRegion.getWidth() - size) / 2, -offset);
			w = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
				w.move(-offset, (cropRegion.getHeight() - size) / 2);
			e = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
				e.move(cropRegion.getWidth() + (offset - size), (cropRegion.getHeight() - size) / 2);
			s = new Region(cropRegion.getStartX(), cropRegion.getStartY(), size, size);
				s.move((cropRegion.getWidth() - size) / 2, cropRegion.getHeight() + (offset - size));
			sw = new Region(cropRegion.getStartX() - offset, cropRegion.getStartY() + cropRegion.getHeight() + (offset - size), size, size);
			se = new Region(cropRegion.getStartX() + cropRegion.getWidth() + (offset - size), cropRegion.getStartY() + cropRegion.getHeight() + (offset - size), size, size);
		}
		
		/**
		 * Change the current cropping's size so that it is at a snapped position.
		 *
		 */
		public void setSize() {
			if (cropRegion != null) {
				// first lets align with the vertical snap lines
				int height = cropRegion.getHeight();		// what height is the cropped image?
				height = (height / segmentsY) * segmentsY;	// round down to a multiple of the vertical segments
				// Example: a height of 47 with 4 vertical segments rounds down to 44, and an
				// aspect ratio of 0.5 gives a width of 22.0. The height always becomes a whole
				// number of segments, so the grid lines fall on whole pixels.
				double newWidth = height * aspectRatio;
				// A negative difference means the region shrinks. With an old width of 30 and a
				// new width of 22, the difference is -8, so the move below shifts x right by 4 and
				// keeps the region centred horizontally.
				double difference = newWidth - cropRegion.getWidth();
				cropRegion.setWidth((int)newWidth);
				cropRegion.setHeight(height);
				
				// move x by half the difference
				cropRegion.move((int)(difference/-2), 0);
				placeHandles();
				
				repaint();
			}
		}
		
		/**
		 * Randomly crops a sample of the detected objects at the standard size. Does nothing until
		 * the detector has run.
		 */
		public void cropAll() {
			if (objects == null)
				return;
			// Each detected object is kept with probability cropAllNumber / objects.size(), so
			// only the average number of crops is cropAllNumber. Example: 5 of 50 objects gives
			// 0.1 each. With fewer objects than cropAllNumber the probability is above 1 and every
			// object is cropped. With none, the loop does not run.
			double probability = (double)cropAllNumber / objects.size();
			cropRegion = null;
			
			Vector selected = new Vector(cropAllNumber);
			for (int i = 0; i < objects.size(); i++) {
				if (Math.random() < probability) {
					Pixel c = objects.elementAt(i);
					// The region's top-left corner sits at the detected point and uses the
					// standard width and height, not the detector's own size.
					cropRegion = new Region(c.x, c.y, width, height);
					crop(true);
					selected.add(c);
				}
			}
			repaint();
			
		}
		
		/**
		 * Crops the currently selected area and saves the image to disk.
		 *
		 */
		public void crop(boolean automatic) {
			if (this.getImage() == null)
				JOptionPane.showMessageDialog(this, "No image selected. Search for an image first.");
			// A double click right after a crop finds no region, and nothing is saved.
			else if (cropRegion != null)
				try {
					int w = cropRegion.getWidth();
					int h = cropRegion.getHeight();
					int x = cropRegion.getStartX();
					int y = cropRegion.getStartY();
					// getSubimage throws when the region extends past the image. The catch then
					// shows the message and returns before the region is cleared, so the user can
					// adjust it.
					BufferedImage bi = this.getImage().getSubimage(x, y, w, h);
					PixelLoader loader = new PixelLoader(bi);
					// The region is recorded before saving, so paintComponent blacks it out and
					// autoCropNonFaces avoids it.
					previousCrops.add(cropRegion);
					save(loader, automatic);
				}
				catch (Exception ex) {
					JOptionPane.showMessageDialog(this, ex.getMessage());
					return;
				}
			// Clearing the region after a save stops the same area from being saved twice by
			// another Enter or double click.
			cropRegion = null;
			repaint();
		}
		
		/**
		 * Saves a pixel loader to disk with a unique filename for the current directory and filename root.
		 *
		 */
		public void save(PixelLoader loader, boolean automatic) {
			try {
				File d = new File(directory.getText());
				d.mkdirs();
				int n = 0;
				File f = null;
				String fname = "autocropped";
				// Automatic crops, which pass true, are always named "autocropped". Manual crops
				// use the filename field.
				if (!automatic)
					fname = filename.getText();
				// Numbers are tried from 1 upward until one is unused, so existing files are never
				// overwritten. Example: eye001.bmp, then eye002.bmp.
				do {
					n++;
					f = new File(d, fname + counterToString(n) + ".bmp");
				}
				while (f.exists());
				loader.saveAs(f);
				if (autoResize)
					Resizer.resize(f, width);
				incrementCropCount();
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage());
			}
		}
		
		/**
		 * Converts int X to a legible String with required leading zeros.
		 * Ie. "008", "089" or "100".
		 */
		private String counterToString(int x) {
			// Numbers from 1000 up are written with four or more digits and no padding.
			if (x < 10)
				return "00" + x;
			if (x < 100)
				return "0" + x;
			return String.valueOf(x);
		}
		
		/**
		 * Use the FaceDetectorA algorithm to overlay and find areas of interest
		 * on the image.
		 *
		 */
		public void showObjects() {
			if (image != null) {
				// The Haar window uses the output crop size and segment grid, so detected objects
				// match the crops cropAll produces.
				haar = new HaarRegions(new PixelLoader(image));
				haar.setWindowPosition(0, 0, width, height, segmentsX, segmentsY);
				objects = new FaceDetectorA().getObjects(haar);
				repaint();
			}
			else
				JOptionPane.showMessageDialog(this,"No image loaded!");
		}
		
		/**
		 * Stop showing detected haar objects.
		 *
		 */
		public void stopShowingObjects() {
			objects = null;
			repaint();
		}
		
		/**
		 * Paint on the components, lines and detected objects.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// blank out previously cropped regions
			g.setColor(Color.BLACK);
			// Areas already cropped from this image are painted black so the user does not crop
			// them again.
			for (int i = 0; i < previousCrops.size(); i++) {
				Region r = previousCrops.elementAt(i);
				int w = r.getWidth();
				int h = r.getHeight();
				fillRect(g, r.getStartX(), r.getStartY(), w, h);
			}
			// draw objects detected by faceDetectorA
			if (objects != null)
				new FaceDetectorA().drawObjects(objects, haar, g);
			
			// draw autocropping nodes
			int size = 5;
			for (int i = 0; i < nodes.size(); i++) {
				Pixel node = nodes.elementAt(i);
				g.setColor(Color.WHITE);
				drawLine(g,node.x,node.y - size,node.x, node.y + size);
				drawLine(g,node.x + size,node.y,node.x - size, node.y);
			}
			if (cropRegion != null) {
				int w = cropRegion.getWidth();
				int h = cropRegion.getHeight();
				int x = cropRegion.getStartX();
				int y = cropRegion.getStartY();
				
				Color color = Color.BLACK;
				if (image != null) {
					// Red marks a region that is partly outside the image, which crop would
					// reject.
					if (x + w > image.getWidth())
						color = Color.RED;
					if (y + h > image.getHeight())
						color = Color.RED;
					if (x < 0)
						color = Color.RED;
					if (y < 0)
						color = Color.RED;
				}
				g.setColor(color);
				
				drawRect(g, x, y, w, h);
				// draw crop lines
				g.setColor(Color.GRAY);
				
					
				for (int i = 1; i < segmentsY; i++) {
					// Example: for h = 40 and 4 segments, lines are drawn at y+10, y+20 and y+30.
					// Integer truncation keeps them on whole pixels.
					int r = y + (int)((double)h * ((double)i / (double)segmentsY));
					g.setColor(Color.GRAY);
					// With 4 segments and a crosshair value of 2, the middle line is drawn in the
					// region colour instead of grey.
					if (crosshair)
						if (i == crossHairY)
							g.setColor(color);
					drawLine(g, x, r, x + w, r);
				}
				for (int i = 1; i < segmentsX; i++) {
					int r = x + (int)((double)w * ((double)i / (double)segmentsX));
					g.setColor(Color.GRAY);
					if (crosshair)
						if (i == crossHairX)
							g.setColor(color);
					drawLine(g, r, y, r, y + h);
				}
				
				// draw the handles
				g.setColor(Color.BLACK);
				
				// All eight handles are set together in placeHandles, so checking one is enough.
				// They stay null until a region has been placed once.
				if (ne != null) {
					ne.fill(g, this);
					nw.fill(g, this);
					se.fill(g, this);
					sw.fill(g, this);
					
					n.fill(g, this);
					this.w.fill(g, this);
					e.fill(g, this);
					s.fill(g, this);
				}
			}
		}
	}
	
	/**
	 * Automatic cropping strategy menu item.
	 *
	 */
	class StrategyMenuItem extends JCheckBoxMenuItem {
		
		CroppingStrategy strategy;

		public StrategyMenuItem(String text, CroppingStrategy strategy) {
			super(text);
			this.strategy = strategy;
		}

		public CroppingStrategy getStrategy() {
			return this.strategy;
		}
		
	}
	
	/**
	 * This dialog box holds all the setting used while cropping.
	 *
	 */
	class CropDialog extends JFrame implements ActionListener {
		
		JButton ok, cancel;
		JTextField segmentsXField, segmentsYField, widthField, heightField;
		JTextField crosshairXField, crosshairYField;
		JCheckBox resize;
		JCheckBox maintainAspectRatio;
		JCheckBox showCrosshair;
		
		/**
		 * Make sure all the checkboxes and textfields show
		 * the actual settings.
		 *
		 */
		public void synchronise() {
			this.segmentsXField.setText(String.valueOf(segmentsX));
			this.segmentsYField.setText(String.valueOf(segmentsY));
			this.widthField.setText(String.valueOf(width));
			this.heightField.setText(String.valueOf(height));
			this.crosshairXField.setText(String.valueOf(crossHairX));
			this.crosshairYField.setText(String.valueOf(crossHairY));
			this.resize.setSelected(autoResize);
			this.showCrosshair.setSelected(crosshair);
			this.maintainAspectRatio.setSelected(maintainCropRegionAspectRatio);
		}
		
		public CropDialog() {
			super("Crop Settings");
			// With 9 rows given, GridLayout works out 2 columns from the 18 components, one label
			// and one control per row.
			JPanel panel = new JPanel(new GridLayout(9,1));
			segmentsXField = new JTextField(String.valueOf(segmentsX));
			segmentsYField = new JTextField(String.valueOf(segmentsY));
			resize = new JCheckBox("Auto resize crop region to:", autoResize);
			resize.addActionListener(this);
			widthField = new JTextField(String.valueOf(width));
			heightField = new JTextField(String.valueOf(height));
			showCrosshair = new JCheckBox("Show Crosshair", crosshair);
			showCrosshair.addActionListener(this);
			crosshairXField = new JTextField(String.valueOf(crossHairX));
			crosshairYField = new JTextField(String.valueOf(crossHairY));
			maintainAspectRatio = new JCheckBox("Maintain Aspect Ratio", maintainCropRegionAspectRatio);
			updateTextFields();
			panel.add(new JLabel("Segments X:")); panel.add(segmentsXField);
			panel.add(new JLabel("Segments Y:")); panel.add(segmentsYField);
			panel.add(new JLabel("Resize:")); panel.add(resize);
			panel.add(new JLabel("Width:")); panel.add(widthField);
			panel.add(new JLabel("Height")); panel.add(heightField);
			panel.add(new JLabel("Aspect Ratio:")); panel.add(maintainAspectRatio);
			panel.add(new JLabel("Special:")); panel.add(showCrosshair);
			panel.add(new JLabel("Crosshair X:")); panel.add(crosshairXField);
			panel.add(new JLabel("Crosshair Y:")); panel.add(crosshairYField);
			
			JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			ok.addActionListener(this);
			cancel.addActionListener(this);
			panel2.add(ok);
			panel2.add(cancel);
			Container contentPane = getContentPane();
			contentPane.add(panel, BorderLayout.CENTER);
			contentPane.add(panel2, BorderLayout.SOUTH);
			
			setSize(350,250);
			setVisible(true);
		}
		
		private void updateTextFields() {
			widthField.setEnabled(resize.isSelected());
			heightField.setEnabled(resize.isSelected());
			crosshairXField.setEnabled(showCrosshair.isSelected());
			crosshairYField.setEnabled(showCrosshair.isSelected());
		}
		
		public void actionPerformed(ActionEvent e) {
			// Toggling a checkbox only enables or disables its fields, and returning keeps the
			// dialog open.
			if (e.getSource() == resize || e.getSource() == showCrosshair) {
				updateTextFields();
				return;
			}
			if (e.getSource() == ok) {
				try {
					autoResize = resize.isSelected();
					maintainCropRegionAspectRatio = maintainAspectRatio.isSelected();
					crosshair = showCrosshair.isSelected();
					segmentsX = Integer.parseInt(segmentsXField.getText());
					segmentsY = Integer.parseInt(segmentsYField.getText());
					// Width and height are read only when resizing is on, so disabled fields are
					// ignored.
					if (resize.isSelected()) {
						width = Integer.parseInt(widthField.getText());
						height = Integer.parseInt(heightField.getText());
					}
					if (showCrosshair.isSelected()) {
						crossHairX = Integer.parseInt(crosshairXField.getText());
						crossHairY = Integer.parseInt(crosshairYField.getText());
					}
				}
				catch (NumberFormatException ex) {
					// Settings assigned before the field that failed to parse keep their new
					// values. The dialog stays open.
					JOptionPane.showMessageDialog(this, "Can't read number:\n" + ex.getMessage());
					return;
				}
			}
			// Cancel hides the dialog without applying anything.
			this.setVisible(false);
		}
	}

}
