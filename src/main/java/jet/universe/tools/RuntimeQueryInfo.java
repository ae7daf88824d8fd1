package jet.universe.tools;

/**
 * What a query is run for: the mapping names the report binds and an extra where portion.
 */
public class RuntimeQueryInfo {

	/**
	 * Both start null, which the parameter finder reads as no mapping names and no where portion.
	 */
	private String[] mappingNames;
	private String wherePortion;

	public RuntimeQueryInfo() {
	}

	public String[] getMappingNames() {
		return mappingNames;
	}

	public void setMappingNames(String[] names) {
		mappingNames = names;
	}

	public String getWherePortion() {
		return wherePortion;
	}

	public void setWherePortion(String wherePortion) {
		this.wherePortion = wherePortion;
	}
}
