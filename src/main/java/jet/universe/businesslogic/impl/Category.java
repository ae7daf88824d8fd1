/*
 * Each getter filters the direct children by interface with children(kind, false). A node
 * implementing several interfaces, such as a Group, which is also a DimensionInfo, therefore
 * appears in each matching list. getBusinessLogic walks up through the parents and returns the
 * category itself when it is a business logic.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A folder of a business logic or view holding data elements and other folders.
 */
public class Category extends BLNodeImpl implements CategoryInfo {

	public Category() {
	}

	public int getElementType() {
		return 2;
	}

	public CategoryInfo[] getCategories() {
		return children(CategoryInfo.class, false);
	}

	public DTInformation[] getDetails() {
		return children(DTInformation.class, false);
	}

	public GroupInfo[] getGroups() {
		return children(GroupInfo.class, false);
	}

	public AggregationInfo[] getAggregations() {
		return children(AggregationInfo.class, false);
	}

	public DimensionInfo[] getDimensions() {
		return children(DimensionInfo.class, false);
	}

	public JBusinessLogic getBusinessLogic() {
		for (Object o = this; o != null; o = ((JetObject) o).getParent())
			if (o instanceof JBusinessLogic)
				return (JBusinessLogic) o;
		return null;
	}

	/**
	 * Removes the child node with that name, ignoring case.
	 */
	public void removeChildByName(String strName) {
		// Copies to an array first so removals do not shift the vector being walked. Every child
		// matching the name is removed, not just the first.
		Object[] c = getChildren().toArray();
		for (int i = 0; i < c.length; i++)
			if (c[i] instanceof BLNodeImpl && ((BLNodeImpl) c[i]).getName().equalsIgnoreCase(strName))
				remove((JetObject) c[i]);
	}
}
