package jet.datastream;

/**
 * Image information that cannot locate images: no path, or no id of registered images.
 */
public class IllegalImgInfoException extends Exception {
	/**
	 * The message names what is missing or why the information cannot be made.
	 */
	public IllegalImgInfoException(String message) {
		super(message);
	}
}
