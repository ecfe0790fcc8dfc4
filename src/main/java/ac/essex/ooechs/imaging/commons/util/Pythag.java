package ac.essex.ooechs.imaging.commons.util;

/** Pythagoras' theorem */
public class Pythag {

	/** The length of the hypotenuse of a right angled triangle with sides dx and dy */
	public static double distance(double dx, double dy) {
		return Math.sqrt((dx * dx) + (dy * dy));
	}

}
