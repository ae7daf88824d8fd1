/*
 * Holds a bursting schema as named properties of a report container and turns them into the
 * objects the bursting logic reads. The name and the default-selection flag are read and written
 * directly. getBurstingDataSetNames and getBurstingRecipientSchema each build a new array or
 * schema on every call from the stored vectors, strings and flags.
 */
package jet.report.bursting;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

/**
 * A bursting schema: the data sets split by the key columns, and the query that maps each key
 * value to its recipients (users, groups, roles, mail, disk, FTP), with their private folders.
 */
public class JetRptBurstingSchema extends JetRptContainer implements BurstingSchema {
	public JetString schemaName = new JetString(this, "SchemaName");
	public JetBoolean selectedDefaultly = new JetBoolean(this, "SelectedDefaultly", false);
	/**
	 * Names of the data sets the schema splits, read back as strings by getBurstingDataSetNames.
	 */
	public JetVector burstingDataSets = new JetVector(this, "BurstingDataSets");
	/**
	 * Paired by index with recipientColumns: entry i of each list forms one
	 * RecipientMappingIdentifier.
	 */
	public JetVector burstingKeyColumns = new JetVector(this, "BurstingKeyColumns");
	public JetVector recipientColumns = new JetVector(this, "RecipientColumns");
	public JetString recipientDatasourceName = new JetString(this, "RecipientDatasourceName");
	public JetString recipientQueryName = new JetString(this, "RecipientQueryName");
	/**
	 * The mail, FTP, disk and server version system mappings go to setRecipientMappings together,
	 * in mail, FTP, disk, version-system order.
	 */
	public JetString recipientMappingDisk = new JetString(this, "RecipientMappingDisk");
	public JetString recipientMappingFTP = new JetString(this, "RecipientMappingFTP");
	public JetString recipientMappingMail = new JetString(this, "RecipientMappingMail");
	public JetString recipientMappingServerVersionSystem = new JetString(this, "RecipientMappingServerVersionSystem");
	public JetString recipientMappingUser = new JetString(this, "RecipientMappingUser");
	public JetString recipientMappingGroup = new JetString(this, "RecipientMappingGroup");
	public JetString recipientMappingRole = new JetString(this, "RecipientMappingRole");
	/**
	 * The user, group and role flags and folders below are bundled per kind with the matching
	 * recipientMapping string into one BurstingRecipientServerInformation each.
	 */
	public JetBoolean userMailUser = new JetBoolean(this, "UserMailUser", false);
	public JetBoolean userMailGroup = new JetBoolean(this, "UserMailGroup", false);
	public JetBoolean userMailRole = new JetBoolean(this, "UserMailRole", false);
	public JetBoolean usePrivateFolderUser = new JetBoolean(this, "UsePrivateFolderUser", false);
	public JetBoolean usePrivateFolderGroup = new JetBoolean(this, "UsePrivateFolderGroup", false);
	public JetBoolean usePrivateFolderRole = new JetBoolean(this, "UsePrivateFolderRole", false);
	public JetString privateFolderUser = new JetString(this, "PrivateFolderUser");
	public JetString privateFolderGroup = new JetString(this, "PrivateFolderGroup");
	public JetString privateFolderRole = new JetString(this, "PrivateFolderRole");

	public String getName() {
		return schemaName.get();
	}

	public void setName(String name) {
		schemaName.set(name);
	}

	public boolean isSelectedDefaultly() {
		return selectedDefaultly.get();
	}

	public void setSelectedDefaultly(boolean b) {
		selectedDefaultly.set(b);
	}

	/**
	 * An unset vector gives an empty array; each element is turned to text with String.valueOf.
	 */
	public String[] getBurstingDataSetNames() {
		Vector v = burstingDataSets.get();
		String[] ret = new String[v == null ? 0 : v.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = String.valueOf(v.get(i));
		return ret;
	}

	/** The recipient query and mappings; key column i maps to recipient column i. */
	public BurstingRecipientSchema getBurstingRecipientSchema() {
		// Only as many pairs as the shorter list are built: three key columns and two recipient
		// columns give two identifiers, and the third key column is dropped.
		Vector k = burstingKeyColumns.get(), r = recipientColumns.get();
		int n = Math.min(k == null ? 0 : k.size(), r == null ? 0 : r.size());
		RecipientMappingIdentifier[] ids = new RecipientMappingIdentifier[n];
		for (int i = 0; i < n; i++)
			ids[i] = new RecipientMappingIdentifier(String.valueOf(k.get(i)), String.valueOf(r.get(i)));
		BurstingRecipientSchema ret = new BurstingRecipientSchema(recipientDatasourceName.get(), recipientQueryName.get(), ids);
		ret.setRecipientMappings(recipientMappingMail.get(), recipientMappingFTP.get(), recipientMappingDisk.get(),
				recipientMappingServerVersionSystem.get());
		// Group, role and user server information are built in that order, each from its mapping
		// string, mail flag, private-folder flag and folder name.
		ret.setRecipientServerInformation(
				new BurstingRecipientServerInformation(recipientMappingGroup.get(), userMailGroup.get(), usePrivateFolderGroup.get(), privateFolderGroup.get()),
				new BurstingRecipientServerInformation(recipientMappingRole.get(), userMailRole.get(), usePrivateFolderRole.get(), privateFolderRole.get()),
				new BurstingRecipientServerInformation(recipientMappingUser.get(), userMailUser.get(), usePrivateFolderUser.get(), privateFolderUser.get()));
		return ret;
	}

	public String getInstancePrefix() {
		return "BurstingSchema";
	}
}
