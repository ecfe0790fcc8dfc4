// Stand-in for the GP library's Evolve: only the random number source that Test calls, done with the JDK.
package ac.essex.gp;

import java.util.Random;

/** The random number source of the evolution */
public class Evolve {

	/** Shared generator; java.util.Random is safe to use from several threads */
	private static final Random random = new Random();

	/** A pseudo-random double, at least 0 and below 1 */
	public static double getRandomNumber() {
		return random.nextDouble();
	}

}
