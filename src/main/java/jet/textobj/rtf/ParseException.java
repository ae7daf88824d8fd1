package jet.textobj.rtf;

/**
 * The text read is not RTF the parser understands.
 */
public class ParseException extends Exception {
	public ParseException(String msg) {
		super(msg);
	}
}
