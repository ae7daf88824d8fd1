package jet.datastream;

/**
 * Where a text was last found in a result: the page (-1 when not found), the section count and
 * position in that page's objects, and the template index of the object.
 */
public class FindResult {
	/**
	 * Starts at page 1. The object and position start at -1, before any match is recorded.
	 */
	public int page = 1;
	public int section;
	public short object = -1;
	public int currentPos = -1;
}
