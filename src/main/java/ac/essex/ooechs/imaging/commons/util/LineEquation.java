package ac.essex.ooechs.imaging.commons.util;

/** Represents the equation for a straight line */
public class LineEquation implements Comparable {

	/** Parameters for equation of a line mx+c */
	protected double m, c;

	/** Test main method */
	public static void main(String[] args) {

		LineEquation le = new LineEquation(-3.0, -3.0, 4.0, 4.0);
		LineEquation le2 = new LineEquation(-4.0, 4.0, 3.0, 0);
		System.out.println(java.util.Arrays.toString(le.getIntersectionWith(le2)));

	}

	/** Create from gradient and intercept 
	 * @param m m
	 * @param c c
	 */
	public LineEquation(double m, double c) {
		this.m = m;
		this.c = c;
	}

	/** Create from two points along the line
	 * @param x1 point 1 x
	 * @param y1 point 1 y
	 * @param x2 point 2 x
	 * @param y2 point 2 y
	 */
	public LineEquation(double x1, double y1, double x2, double y2) {

		// A vertical line has no finite gradient, so equal x values are rejected.
		if (x1 == x2) {
			throw new RuntimeException("Cannot calculate line equation - x1 and x2 count must be different");
		}

		// y1=mx1+c
		// -
		// y2=mx2+c

		m = (y2 - y1) / (x2 - x1);
		// For example (0,1) and (2,5) give m = 4 / 2 = 2 and c = 1 - 2 * 0 = 1.
		c = y1 - m * x1;

	}

	/** Get intersection point of this line with the given line 
	 * @param line line to intersect
	 * @return [x,y]
	 */
	public double[] getIntersectionWith(LineEquation line) {

		// m1*x + c1 = m2*x + c2  =>  x = (c2 - c1) / (m1 - m2)
		double x = (line.c - c) / (m - line.m);
		// For parallel lines m - line.m is 0, so x is infinite or NaN and no exception is thrown.
		double y = getY(x);

		return new double[] { x, y };
	}

	/** Set m */
	public void setM(double m) {
		this.m = m;
	}

	/** Set c */
	public void setC(double c) {
		this.c = c;
	}

	/** Get m */
	public double getM() {
		return m;
	}

	/** Get c */
	public double getC() {
		return c;
	}

	/** Get the Y point for a given X point on this line 
	 * @param x x value to get y from
	 * @return y
	 */
	public double getY(double x) {
		return m * x + c;
	}

	/** Get the X point for a given Y point on this line 
	 * @param y y value to get x from
	 * @return x
	 */
	public double getX(double y) {
		// A horizontal line (m = 0) gives an infinite or NaN x.
		return (y - c) / m;
	}

	/** Get 'similarity' score between this line and another - the closer to '0.0' the more similar the two are 
	 * @param otherLine line to compare this one to
	 * @return double similarity score
	 */
	public double getSimilarity(LineEquation otherLine) {
		// Each term is a relative difference between 0 and 2: gradients 2 and 4 give 2 / 4 = 0.5;
		// if both values are 0 the term is 0 / 0, which is NaN.
		return (Math.abs(otherLine.m - m) / Math.max(Math.abs(otherLine.m), Math.abs(m)))
				+ (Math.abs(otherLine.c - c) / Math.max(Math.abs(otherLine.c), Math.abs(c)));
	}

	/** Return a new LineEquation that is perpendicular to this one 
	 * @return perpendicular line
	 */
	public LineEquation getPerpendicular() {
		// Keeps the same intercept c, so the result crosses the y axis where this line does; m = 0
		// gives a gradient of -Infinity.
		return new LineEquation(-1.0 / m, c);
	}

	/** Sort comparison operator, returns > 0 if the line passed in intersects Y axis at greater Y value than this line */
	public int compareTo(Object cmp) {
		// Orders by descending intercept, so the line with the larger c sorts first; a
		// non-LineEquation argument throws ClassCastException.
		LineEquation o = (LineEquation) cmp;
		if (o.c > c) {
			return 1;
		} else if (o.c < c) {
			return -1;
		} else {
			return 0;
		}
	}

}
