/*
 * Makes a business logic the root of its own node tree. Most lookups walk all descendants with
 * children(kind, true) and filter by kind or qualified name, so results follow tree order and
 * nothing is cached. The queriable is simply the parent object. The condition and the member
 * security entry are looked up among direct children, and the entry is created on first request.
 * Similarity is judged by comparing per-node signature strings.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;

/**
 * The business logic of a queriable (its parent): categories of dimensions, measures and details
 * over the queriable's fields, a condition and member security.
 */
public class BusinessLogic extends Category implements JBusinessLogic {

	public BusinessLogic() {
	}

	/**
	 * 0 marks a business logic; BusinessView returns 1 and categories 2.
	 */
	public int getElementType() {
		return 0;
	}

	public JBusinessLogic getBusinessLogic() {
		return this;
	}

	public JetObject getQuery() {
		return (JetObject) getParent();
	}

	public JUnifiedBusinessView getUbv() {
		return null;
	}

	/**
	 * Gives the nodes read from a catalog without a display name their name as one.
	 */
	public void initAfterLoad() {
		BLNode[] all = children(BLNode.class, true);
		for (int i = 0; i < all.length; i++)
			if (all[i] instanceof BLNodeImpl && ((BLNodeImpl) all[i]).getDisplayName().length() == 0)
				((BLNodeImpl) all[i]).displayName.set(((BLNodeImpl) all[i]).name.get());
	}

	/**
	 * Case-insensitive match on the dotted name, which starts with the logic's own name: in a
	 * logic "BL1", category "Sales" holding "Amount" is "BL1.Sales.Amount". The first node in tree
	 * order wins.
	 */
	public BLNode get(String blQualifyName) {
		BLNode[] all = children(BLNode.class, true);
		for (int i = 0; i < all.length; i++)
			if (all[i].getBLQualifyName().equalsIgnoreCase(blQualifyName))
				return all[i];
		return null;
	}

	public CategoryInfo[] getAllCategories() {
		return children(CategoryInfo.class, true);
	}

	public DimensionInfo[] getAllDimensions() {
		return children(DimensionInfo.class, true);
	}

	public MeasureInfo[] getAllMeasures() {
		return children(MeasureInfo.class, true);
	}

	public DetailInformation[] getAllDetailInfos() {
		return children(DetailInformation.class, true);
	}

	public FilterInfo getBCFilterInfo() {
		BCFilter[] f = children(BCFilter.class, false);
		return f.length == 0 ? null : f[0];
	}

	public MemberSecurityEntry getMemberSecurityEntry() {
		// Created and attached on the first call, so this getter can change the tree, and later
		// calls return that same entry.
		MemberSecurityEntry[] e = children(MemberSecurityEntry.class, false);
		if (e.length > 0)
			return e[0];
		MemberSecurityEntry n = new MemberSecurityEntry();
		add(n);
		return n;
	}

	public JBusinessLogic copy() {
		return (JBusinessLogic) deepDup();
	}

	/**
	 * Same kind, names and data elements (qualified names with the mapping names they refer to).
	 */
	public boolean isSimilar(JBusinessLogic bl) {
		// The exact class match means a BusinessView is never similar to a plain BusinessLogic
		// with the same content.
		if (bl == null || bl.getClass() != getClass() || !getName().equalsIgnoreCase(bl.getName()))
			return false;
		return signature(this).equals(signature((BusinessLogic) bl));
	}

	/**
	 * One string per descendant in tree order: the upper-cased qualified name, the element type
	 * and the referred mapping name, e.g. "BL1.SALES.AMOUNT|5|amt". Comparing the vectors
	 * therefore also compares node order.
	 */
	private static Vector signature(BusinessLogic bl) {
		Vector v = new Vector();
		BLNode[] all = bl.children(BLNode.class, true);
		for (int i = 0; i < all.length; i++)
			v.add(all[i].getBLQualifyName().toUpperCase() + "|" + all[i].getElementType() + "|"
					+ (all[i] instanceof DataElementInfo ? ((DataElementInfo) all[i]).getRefMappingName() : ""));
		return v;
	}
}
