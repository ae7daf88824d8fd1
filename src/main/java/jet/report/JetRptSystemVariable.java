package jet.report;

import java.util.Date;

/**
 * The values of a report run that system fields show: the user, the time the report was last
 * modified and the time its data was fetched.
 */
public class JetRptSystemVariable {
	/**
	 * All three start null. The setters keep the references passed in, so a caller who later
	 * changes a Date changes the value held here.
	 */
	private String userName;
	private Date modifiedDate;
	private Date fetchDate;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		userName = name;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date d) {
		modifiedDate = d;
	}

	public Date getFetchDate() {
		return fetchDate;
	}

	public void setFetchDate(Date d) {
		fetchDate = d;
	}
}
