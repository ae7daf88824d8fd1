package jet.universe.exception;

/**
 * The formula file (.fml) of a catalog could not be written or copied.
 */
public class FMLFileException extends Exception {

	/**
	 * The message is only the file name.
	 */
	public FMLFileException(String fileName) {
		super(fileName);
	}
}
