package ac.essex.ooechs.imaging.commons.apps.training.strategies;

/**
 * Thrown when a cropping strategy cannot make a region from the nodes it was given.
 */
public class StrategyException extends RuntimeException {

	public StrategyException(String message) {
		super(message);
	}

}
