/*
 * Describes where a burst report's recipients come from. The data source, the query and the
 * identifiers that pair bursting key columns with recipient columns are fixed at construction. Set
 * later are the columns for mail, FTP, disk and version system targets, and the group, role and
 * user server information. The target columns and the three server infos are each written only
 * through one combined setter, so each call replaces all of its values at once. Until those
 * setters run, their getters return null.
 */
package jet.reportLogic.objectInfo.bursting;

/**
 * The recipients of a bursting schema: the query that lists them, how keys map to recipients,
 * and the columns that give their mail, FTP, disk and version system targets and their server
 * group, role and user.
 */
public class BurstingRecipientSchema {

	private String datasourceName;
	private String queryName;
	/**
	 * The array is stored as passed and returned by its getter, so changes made through either
	 * reference show in both.
	 */
	private RecipientMappingIdentifier[] recipientMappingIdentifiers;
	private String recipientMappingMail;
	private String recipientMappingFTP;
	private String recipientMappingDisk;
	private String recipientMappingServerVersionSystem;
	private BurstingRecipientServerInformation group;
	private BurstingRecipientServerInformation role;
	private BurstingRecipientServerInformation user;

	public BurstingRecipientSchema(String datasourceName, String queryName,
			RecipientMappingIdentifier[] recipientMappingIdentifiers) {
		this.datasourceName = datasourceName;
		this.queryName = queryName;
		this.recipientMappingIdentifiers = recipientMappingIdentifiers;
	}

	public String getDatasourceName() {
		return datasourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public RecipientMappingIdentifier[] getRecipientMappingIdentifiers() {
		return recipientMappingIdentifiers;
	}

	public String getRecipientMappingMail() {
		return recipientMappingMail;
	}

	public String getRecipientMappingFTP() {
		return recipientMappingFTP;
	}

	public String getRecipientMappingDisk() {
		return recipientMappingDisk;
	}

	public String getRecipientMappingServerVersionSystem() {
		return recipientMappingServerVersionSystem;
	}

	/**
	 * All four fields are assigned, so passing null for one target overwrites any value set
	 * earlier for it.
	 */
	public void setRecipientMappings(String mail, String ftp, String disk, String versionSystem) {
		recipientMappingMail = mail;
		recipientMappingFTP = ftp;
		recipientMappingDisk = disk;
		recipientMappingServerVersionSystem = versionSystem;
	}

	public BurstingRecipientServerInformation getRecipientServerInformationGroup() {
		return group;
	}

	public BurstingRecipientServerInformation getRecipientServerInformationRole() {
		return role;
	}

	public BurstingRecipientServerInformation getRecipientServerInformationUser() {
		return user;
	}

	/**
	 * Replaces group, role and user together; to change just one, pass the current values of the
	 * other two.
	 */
	public void setRecipientServerInformation(BurstingRecipientServerInformation group,
			BurstingRecipientServerInformation role, BurstingRecipientServerInformation user) {
		this.group = group;
		this.role = role;
		this.user = user;
	}
}
