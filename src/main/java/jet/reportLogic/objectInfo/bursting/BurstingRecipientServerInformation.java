package jet.reportLogic.objectInfo.bursting;

/**
 * Where the parts for server recipients (a group, role or user) go: the column that names the
 * recipient, whether it is mailed, and the private folder.
 */
public class BurstingRecipientServerInformation {

	/**
	 * All fields are fixed at construction. privateFolder is stored whether or not
	 * usePrivateFolder is true.
	 */
	private final String recipientMapping;
	private final boolean userMail;
	private final boolean usePrivateFolder;
	private final String privateFolder;

	public BurstingRecipientServerInformation(String recipientMapping, boolean userMail, boolean usePrivateFolder,
			String privateFolder) {
		this.recipientMapping = recipientMapping;
		this.userMail = userMail;
		this.usePrivateFolder = usePrivateFolder;
		this.privateFolder = privateFolder;
	}

	public String getRecipientMapping() {
		return recipientMapping;
	}

	public boolean isUserMail() {
		return userMail;
	}

	public boolean isUsePrivateFolder() {
		return usePrivateFolder;
	}

	public String getPrivateFolder() {
		return privateFolder;
	}
}
