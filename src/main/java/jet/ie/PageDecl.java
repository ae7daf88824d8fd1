package jet.ie;

/**
 * The page declaration of a result file: the page count and, in old files, the page size,
 * orientation and margins.
 */
public class PageDecl {
	public int pageCount;
	public int width;
	public int height;
	public int pageOrient;
	public int leftmargin;
	public int rightmargin;
	public int topmargin;
	public int bottommargin;
	public long[] pageEntries;
}
