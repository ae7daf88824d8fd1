/*
 * Mutable holder for one group, filled field by field with setters: the group's value, an optional
 * display name, the mapping name it groups by and that column's qualified name.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;

/**
 * Describes one group: its value, the mapping name it groups by and that column's qualified name.
 */
public class GroupInfo {
	private DbValue groupValue;
	private DbValue groupName;
	private String mappingName;
	private String qualifiedName;

	public DbValue getGroupValue() { return groupValue; }
	public void setGroupValue(DbValue v) { groupValue = v; }
	/**
	 * Falls back to the group value until a name is set; for example, value 5 with no name set
	 * gives 5 as the name.
	 */
	public DbValue getGroupName() { return groupName == null ? groupValue : groupName; }
	public void setGroupName(DbValue v) { groupName = v; }
	public String getMappingName() { return mappingName; }
	public void setMappingName(String s) { mappingName = s; }
	public String getQualifiedName() { return qualifiedName; }
	public void setQualifiedName(String s) { qualifiedName = s; }

	public String toString() {
		return "GroupInfo[" + mappingName + "=" + groupValue + "]";
	}
}
