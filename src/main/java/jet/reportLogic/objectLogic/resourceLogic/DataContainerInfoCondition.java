package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Vector;

/**
 * How a data container info is built: whether it takes the data containers inside (only those
 * that inherit the data set, if asked), the resources of the data set and its query, and whether
 * it resolves the names against the catalog.
 */
public class DataContainerInfoCondition {

	/**
	 * Every flag defaults to on except onlyInheritDataDc, so a new condition collects everything
	 * from every data container inside.
	 */
	boolean includeChildrenDC = true;
	boolean onlyInheritDataDc;
	boolean collectDataSetResource = true;
	boolean includeDataSetQueryResource = true;
	boolean initializeRsc = true;
	boolean initializeDatasetRsc = true;
	boolean collectResourceProperty = true;
	boolean collectAdditionalResource = true;
	boolean collectTemplateResource = true;
	final Vector<String> excludeObjs = new Vector<String>();

	public void setIncludeChildrenDC(boolean b) {
		includeChildrenDC = b;
	}

	public void setOnlyInheritDataDc(boolean b) {
		onlyInheritDataDc = b;
	}

	public void setCollectDataSetResource(boolean b) {
		collectDataSetResource = b;
	}

	public void setIncludeDataSetQueryResource(boolean b) {
		includeDataSetQueryResource = b;
	}

	public void setInitializeRsc(boolean b) {
		initializeRsc = b;
	}

	public void setInitializeDatasetRsc(boolean b) {
		initializeDatasetRsc = b;
	}

	public void setCollectResourceProperty(boolean b) {
		collectResourceProperty = b;
	}

	public void setCollectAdditionalResource(boolean b) {
		collectAdditionalResource = b;
	}

	public void setCollectTemplateResource(boolean b) {
		collectTemplateResource = b;
	}

	/** Objects of this class name (and what is inside them) are not looked at. */
	public void addExcludeObjs(String className) {
		// A null name is ignored and a name already listed is not added twice.
		if (className != null && !excludeObjs.contains(className))
			excludeObjs.add(className);
	}

	boolean isExcluded(Object o) {
		// Matched on the exact runtime class name, so a subclass of an excluded class is not
		// excluded. Null is never excluded.
		return o != null && excludeObjs.contains(o.getClass().getName());
	}
}
