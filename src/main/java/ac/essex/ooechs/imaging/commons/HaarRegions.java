package ac.essex.ooechs.imaging.commons;

/**
 * Haar-like features on the grey values of an image, read from an integral image.
 * <p>
 * A window is placed on the image with setWindowPosition and divided into a grid of segments.
 * The feature methods take x, y, width and height in segments, relative to the window, and work
 * on the mean grey value of each rectangle, so a feature gives the same numbers for any window
 * size. Segment edges fall on the same pixels as the grid lines that TrainingDataGUI draws.
 * <p>
 * Rectangles that reach past the edge of the image are clamped to it, and the mean is taken over
 * the part on the image. A rectangle with no pixels on the image has a mean of 0.
 */
public class HaarRegions {

	/** The second rectangle lies to the right of the first */
	public static final int HORIZONTALLY_ADJACENT = 1;

	/** The second rectangle lies below the first */
	public static final int VERTICALLY_ADJACENT = 2;

	/** The first rectangle minus the second; any other shape gives the reverse */
	public static final int FIRST_SHAPE = 1;

	/** Sums of grey values: integral[y][x] holds the sum of all pixels above and left of x, y */
	protected long[][] integral;

	protected int imageWidth, imageHeight;

	protected int windowX, windowY, windowWidth, windowHeight;

	protected int segmentsX, segmentsY;

	/**
	 * Builds the integral image of the grey values. The window starts as the whole image, in
	 * one segment.
	 */
	public HaarRegions(PixelLoader image) {
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		integral = new long[imageHeight + 1][imageWidth + 1];
		for (int y = 0; y < imageHeight; y++) {
			long rowSum = 0;
			for (int x = 0; x < imageWidth; x++) {
				rowSum += image.getGreyValue(x, y);
				integral[y + 1][x + 1] = integral[y][x + 1] + rowSum;
			}
		}
		setWindowPosition(0, 0, imageWidth, imageHeight, 1, 1);
	}

	/**
	 * Places the window, in image pixels, and divides it into segmentsX by segmentsY segments.
	 */
	public void setWindowPosition(int x, int y, int width, int height, int segmentsX, int segmentsY) {
		this.windowX = x;
		this.windowY = y;
		this.windowWidth = width;
		this.windowHeight = height;
		this.segmentsX = segmentsX;
		this.segmentsY = segmentsY;
	}

	/** Width of the window in pixels */
	public int getWindowWidth() {
		return windowWidth;
	}

	/** Height of the window in pixels */
	public int getWindowHeight() {
		return windowHeight;
	}

	/** Number of segments across the window */
	public int getSegmentsX() {
		return segmentsX;
	}

	/** Number of segments down the window */
	public int getSegmentsY() {
		return segmentsY;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * The mean grey value of the rectangle.
	 */
	public double getOneRectangleFeature(int x, int y, int w, int h) {
		return getMean(x, y, w, h);
	}

	/**
	 * The rectangle's mean minus the mean of the same-sized rectangle beside it: to its right when
	 * HORIZONTALLY_ADJACENT, below it when VERTICALLY_ADJACENT. FIRST_SHAPE keeps that order and
	 * any other shape reverses it.
	 */
	public double getTwoRectangleFeature(int x, int y, int w, int h, int adjacency, int shape) {
		int dx = getStepX(adjacency, w);
		int dy = getStepY(adjacency, h);
		double difference = getMean(x, y, w, h) - getMean(x + dx, y + dy, w, h);
		return shape == FIRST_SHAPE ? difference : -difference;
	}

	/**
	 * Three same-sized rectangles in a row (HORIZONTALLY_ADJACENT) or a column
	 * (VERTICALLY_ADJACENT), starting at the given one: the middle one's mean minus the mean of
	 * the outer two. Positive when the middle is brighter.
	 */
	public double getThreeRectangleFeature(int x, int y, int w, int h, int adjacency) {
		int dx = getStepX(adjacency, w);
		int dy = getStepY(adjacency, h);
		double outer = (getMean(x, y, w, h) + getMean(x + 2 * dx, y + 2 * dy, w, h)) / 2;
		return getMean(x + dx, y + dy, w, h) - outer;
	}

	/**
	 * A 2x2 chequer of same-sized rectangles, the given one at the top left: the top-left and
	 * bottom-right means minus the top-right and bottom-left ones. FIRST_SHAPE keeps that order
	 * and any other shape reverses it.
	 */
	public double getFourRectangleFeature(int x, int y, int w, int h, int shape) {
		double difference = getMean(x, y, w, h) + getMean(x + w, y + h, w, h)
				- getMean(x + w, y, w, h) - getMean(x, y + h, w, h);
		return shape == FIRST_SHAPE ? difference : -difference;
	}

	/** How many segments across the next rectangle lies */
	private int getStepX(int adjacency, int w) {
		return adjacency == HORIZONTALLY_ADJACENT ? w : 0;
	}

	/** How many segments down the next rectangle lies */
	private int getStepY(int adjacency, int h) {
		return adjacency == VERTICALLY_ADJACENT ? h : 0;
	}

	/**
	 * The mean grey value of a rectangle given in segments, over its part on the image; 0 when
	 * none of it is on the image.
	 */
	private double getMean(int x, int y, int w, int h) {
		int x1 = clamp(toPixelX(x), imageWidth);
		int x2 = clamp(toPixelX(x + w), imageWidth);
		int y1 = clamp(toPixelY(y), imageHeight);
		int y2 = clamp(toPixelY(y + h), imageHeight);
		if (x2 <= x1 || y2 <= y1)
			return 0;
		long sum = integral[y2][x2] - integral[y1][x2] - integral[y2][x1] + integral[y1][x1];
		return (double) sum / ((double) (x2 - x1) * (y2 - y1));
	}

	/** The image x of a segment edge, placed like TrainingDataGUI's grid lines */
	private int toPixelX(int segment) {
		return windowX + (int) Math.floor((double) windowWidth * ((double) segment / (double) segmentsX));
	}

	/** The image y of a segment edge */
	private int toPixelY(int segment) {
		return windowY + (int) Math.floor((double) windowHeight * ((double) segment / (double) segmentsY));
	}

	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(max, value));
	}

}
