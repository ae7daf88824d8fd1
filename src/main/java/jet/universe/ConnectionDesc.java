package jet.universe;

/**
 * The JDBC connection a new catalog is created with, or the one read back from a catalog.
 */
public class ConnectionDesc {

	public String strName;
	public String strURL;
	public String strUser;
	public String strPassword;
	public String strDriver;

	/**
	 * Every field stays null until it is assigned; the fields are public and nothing checks them.
	 */
	public ConnectionDesc() {
	}

	public ConnectionDesc(String strName, String strURL, String strUser, String strPassword, String strDriver) {
		this.strName = strName;
		this.strURL = strURL;
		this.strUser = strUser;
		this.strPassword = strPassword;
		this.strDriver = strDriver;
	}
}
