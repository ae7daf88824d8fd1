package jet.reportLogic.objectInfo;

/**
 * A resource name a component uses, with its kind (the TYPE_ constants) and where it is used
 * (the SCOPE_ constants: by a component, by the data set, or by the data set's query).
 */
public class ResourceNameInfo {

	public static final int TYPE_DBFIELD = 0;
	public static final int TYPE_PARAMETER = 1;
	public static final int TYPE_ANONYMOUS_PARAMETER = 2;
	public static final int TYPE_REF_PARAMETER = 3;
	public static final int TYPE_FORMULA = 4;
	public static final int TYPE_DIMENSION = 5;
	public static final int TYPE_MEASURE = 6;
	public static final int TYPE_DETAIL = 7;
	public static final int TYPE_CTF = 8;
	public static final int TYPE_CTF_BL = 9;
	public static final int TYPE_FLY = 10;

	public static final int SCOPE_DC = 0;
	public static final int SCOPE_DATASET = 1;
	public static final int SCOPE_DATASET_QUERY = 2;
	/**
	 * A fourth scope, besides the component, the data set and the data set's query.
	 */
	public static final int SCOPE_OTHER_QUERY = 3;

	private final String resourceName;
	private final int nametype;
	private final int nameScope;

	public ResourceNameInfo(String resourceName, int nametype, int nameScope) {
		this.resourceName = resourceName;
		this.nametype = nametype;
		this.nameScope = nameScope;
	}

	public String getResourceName() {
		return resourceName;
	}

	public int getNametype() {
		return nametype;
	}

	public int getNameScope() {
		return nameScope;
	}

	/**
	 * Whether the name is a business logic (business view) name.
	 */
	public boolean isBL() {
		// Only dimensions, measures, details and TYPE_CTF_BL count. TYPE_CTF and TYPE_FLY do not.
		return nametype == TYPE_DIMENSION || nametype == TYPE_MEASURE || nametype == TYPE_DETAIL
				|| nametype == TYPE_CTF_BL;
	}
}
