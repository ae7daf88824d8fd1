package jet.dataengine.api;

/**
 * The values of the special fields an expression may use: the page number and the user name.
 */
public class SpecialFields {
	/**
	 * 0 until setPageNumber is called.
	 */
	private int pageNumber;
	/**
	 * Null until setUserName is called.
	 */
	private String userName;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int n) {
		pageNumber = n;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String s) {
		userName = s;
	}
}
