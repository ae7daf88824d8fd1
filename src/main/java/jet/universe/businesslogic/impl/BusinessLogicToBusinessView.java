/*
 * Builds a unified business view by walking the logic's children recursively and creating a fresh
 * node of the matching view kind for each. Names, display names and referred mapping names are
 * copied field by field, and condition trees are deep-duplicated. Children of any other kind, such
 * as a member security entry, are skipped.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Makes a unified business view from a business logic: categories stay, dimensions become
 * groups, measures aggregations, details view details and the logic's condition a prefilter.
 */
public class BusinessLogicToBusinessView {

	public static UpgradedUnifiedBusinessView unifyBusinessLogic(JBusinessLogic bl) {
		UpgradedUnifiedBusinessView ubv = new UpgradedUnifiedBusinessView();
		copyChildren((BLNodeImpl) bl, ubv);
		return ubv;
	}

	private static void copyChildren(BLNodeImpl from, BLNodeImpl to) {
		Vector c = from.getChildren();
		for (int i = 0; i < c.size(); i++) {
			Object o = c.elementAt(i);
			BLNodeImpl n;
			if (o instanceof Category) {
				n = new Category();
				copyChildren((Category) o, n);
			} else if (o instanceof Dimension)
				n = new Group();
			else if (o instanceof Measure) {
				Aggregation a = new Aggregation();
				a.aggFunction.set(((Measure) o).aggFunction.get());
				// The customized flag and expression are carried over so the view can rebuild the
				// same formula.
				a.customized.set(((Measure) o).customized.get());
				a.expression.set(((Measure) o).expression.get());
				n = a;
			} else if (o instanceof DetailInfo || o instanceof Detail)
				n = new Detail();
			else if (o instanceof BCFilter) {
				n = new Prefilter();
				Vector f = ((BCFilter) o).getChildren();
				for (int k = 0; k < f.size(); k++)
					n.add(((JetObject) f.elementAt(k)).deepDup());
			} else
				continue;
			// Copies the raw fields rather than getName or getDisplayName, so an empty name stays
			// empty and the setters' name checks are not run.
			n.name.set(((BLNodeImpl) o).name.get());
			n.displayName.set(((BLNodeImpl) o).displayName.get());
			if (n instanceof DataElement)
				((DataElement) n).setRefMappingName(((DataElement) o).getRefMappingName());
			to.add(n);
		}
	}
}
