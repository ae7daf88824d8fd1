package jet.datasource;

/**
 * Checks the names of user data sources and their column mapping names, and suggests free ones.
 */
public interface JRUDSNameChecker {
	boolean isUDSNameOK(String name);

	boolean isColumnMappingNameOK(String mappingName);

	/**
	 * This suggests a name that would pass isUDSNameOK, starting from the one given.
	 */
	String hintUDSNameOK(String name);

	String hintColumnMappingNameOK(String mappingName);

	String getOldColumnMappingNameByIndex(String udsName, int index);

	String getOldColumnMappingNameByPath(String udsName, String path);
}
