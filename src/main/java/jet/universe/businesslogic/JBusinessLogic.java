package jet.universe.businesslogic;

import jet.universe.JetUDatabase;

/**
 * The business logic of a queriable: categories of dimensions, measures and details over its
 * fields.
 */
public interface JBusinessLogic extends CategoryInfo {

	String getName();

	/**
	 * A deep duplicate of this logic with all its nodes.
	 */
	JBusinessLogic copy();

	boolean isSimilar(JBusinessLogic bl);

	/** The node of that qualified name (see getBLQualifyName). */
	BLNode get(String blQualifyName);

	CategoryInfo[] getAllCategories();

	DimensionInfo[] getAllDimensions();

	MeasureInfo[] getAllMeasures();

	DetailInformation[] getAllDetailInfos();

	FilterInfo getBCFilterInfo();

	/**
	 * Creates and adds an empty entry when the logic has none, so never null.
	 */
	MemberSecurityEntry getMemberSecurityEntry();

	JetUDatabase getDatabase();

	/** The queriable the business logic belongs to. */
	jet.controls.JetObject getQuery();
}
