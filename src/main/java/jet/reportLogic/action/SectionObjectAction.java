/*
 * Records what formatting a section object changes, so that it can be undone. It keeps the
 * section's property values from construction, the objects added, the objects to delete with their
 * parent and child index, replaced fields, saved sizes and properties, and group infos.
 * processActionResult performs the removals. resetIncreasedWH and resetReplacingObjects undo
 * sizes, properties and replacements through BasicComponentLogic, then clear what they undid.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Actions on section objects.
 */
public class SectionObjectAction {

	/**
	 * What formatting a section object changed, kept to undo it: the objects added, the objects
	 * removed (with their places), fields replaced and their replacements, the groups before the
	 * change, sizes and properties before they were set, and the section's properties.
	 */
	public static class ActionResult {

		/**
		 * Filled once in the constructor with the current value of each section property.
		 */
		private final Hashtable<String, PropValueInfo> oldStyleProps = new Hashtable<String, PropValueInfo>();
		private Hashtable oldGroupMap = new Hashtable();
		private final Hashtable<Object, GroupInfo> resetGroupInfos = new Hashtable<Object, GroupInfo>();
		private final Hashtable<JetObject, String[]> increasedWH = new Hashtable<JetObject, String[]>();
		private final Hashtable<JetProperty, PropValueInfo> savedProps = new Hashtable<JetProperty, PropValueInfo>();
		private final Vector addedObjs = new Vector();
		private final Vector<JetObject> deletedObjs = new Vector<JetObject>();
		private final Hashtable<JetObject, JetObject> deleteParents = new Hashtable<JetObject, JetObject>();
		private final Hashtable<JetObject, Integer> deleteIndexes = new Hashtable<JetObject, Integer>();
		private final Hashtable replacedObjects = new Hashtable();
		private final Hashtable<JetObject, JetObject> replacingObjects = new Hashtable<JetObject, JetObject>();

		public ActionResult(JetRptSectionObject section) {
			Hashtable<String, JetProperty> props = section.getProperties();
			for (Map.Entry<String, JetProperty> e : props.entrySet())
				oldStyleProps.put(e.getKey(), e.getValue().getCurrentValue());
		}

		private static BasicComponentLogic logic() {
			return ObjectLogicFactory.getBasicComponentLogic();
		}

		/**
		 * The section's properties before the format.
		 */
		public Hashtable getOldStyleProps() {
			return oldStyleProps;
		}

		public void setOldGroupMap(Hashtable map) {
			// A null map is replaced with an empty one, so getOldGroupMap never returns null.
			oldGroupMap = map == null ? new Hashtable() : map;
		}

		public Hashtable getOldGroupMap() {
			return oldGroupMap;
		}

		public void putResetGroupInfo(Object group, GroupInfo oldInfo) {
			resetGroupInfos.put(group, oldInfo);
		}

		public GroupInfo getOldResetGroupInfo(Object group) {
			return resetGroupInfos.get(group);
		}

		public void putIncreasedWH(JetObject obj, String[] oldWidthHeight) {
			// Only the first save for an object is kept, so repeated formats still undo to the
			// size before the first change; element 0 is the width and element 1 the height.
			if (!increasedWH.containsKey(obj))
				increasedWH.put(obj, oldWidthHeight);
		}

		public void saveProperty(JetProperty p) {
			// The same first-save rule applies here: a property saved twice keeps its earliest
			// value, and null is ignored.
			if (p != null && !savedProps.containsKey(p))
				savedProps.put(p, p.getCurrentValue());
		}

		/**
		 * Puts back the sizes and the properties saved before the format set them.
		 */
		public void resetIncreasedWH() {
			for (Map.Entry<JetObject, String[]> e : increasedWH.entrySet()) {
				JetObject o = e.getKey();
				o.nameToProperty("Width").setUnitValue(e.getValue()[0]);
				o.nameToProperty("Height").setUnitValue(e.getValue()[1]);
			}
			for (Map.Entry<JetProperty, PropValueInfo> e : savedProps.entrySet())
				logic().setJetPropertyValue(e.getKey(), e.getValue());
			// Clearing afterwards means a second call restores nothing, and new saves start from
			// empty.
			increasedWH.clear();
			savedProps.clear();
		}

		public void addAddedObjects(JetContainable parent, JetObject obj, int index) {
			// Each object is recorded once, in the order it was first added.
			if (!addedObjs.contains(obj))
				addedObjs.add(obj);
		}

		public Vector getAddedObj() {
			return addedObjs;
		}

		/**
		 * Marks the object to be removed when the action is processed; its place is kept.
		 */
		public void addDeletedObjects(JetObject obj) {
			// Null objects and objects already marked are ignored, so the first recorded place
			// stays.
			if (obj == null || deletedObjs.contains(obj))
				return;
			deletedObjs.add(obj);
			JetObject parent = (JetObject) obj.getParent();
			if (parent != null) {
				deleteParents.put(obj, parent);
				// The index is taken now, before any removal, so the object's place is known
				// later; an object with no parent gets no entry, and getDeleteObjIndex then
				// returns -1.
				deleteIndexes.put(obj, Integer.valueOf(((JetContainable) parent).getChildren().indexOf(obj)));
			}
		}

		public List getDeletedObjects() {
			return deletedObjs;
		}

		public JetObject getDeleteObjParent(JetObject obj) {
			return deleteParents.get(obj);
		}

		public int getDeleteObjIndex(JetObject obj) {
			Integer i = deleteIndexes.get(obj);
			// -1 means no place was recorded.
			return i == null ? -1 : i.intValue();
		}

		public void putReplacedObjectsMap(Object field, Object oldInfo) {
			replacedObjects.put(field, oldInfo);
		}

		public Hashtable getReplacedObjectsMap() {
			return replacedObjects;
		}

		public void putReplacingObjectsMap(JetObject field, JetObject replacement) {
			replacingObjects.put(field, replacement);
		}

		/**
		 * Puts each replaced field back in the place of its replacement.
		 */
		public void resetReplacingObjects() {
			// For example, if field F was swapped for R at index 2 of parent P, R is removed and F
			// is added to P at index 2. A replacement with no parent is skipped.
			for (Enumeration<JetObject> en = replacingObjects.keys(); en.hasMoreElements();) {
				JetObject field = en.nextElement();
				JetObject replacement = replacingObjects.get(field);
				JetContainable parent = replacement.getParent();
				if (parent == null)
					continue;
				// The index is read before removing, so the field lands in the replacement's slot.
				int index = parent.getChildren().indexOf(replacement);
				logic().remove(replacement);
				logic().add(parent, field, index);
			}
			// Skipped entries are cleared too.
			replacingObjects.clear();
		}

		/**
		 * Removes the objects marked as deleted.
		 */
		public void processActionResult() {
			// Objects whose parent is already null are skipped; the list is kept, so their
			// recorded parents and indexes stay available.
			for (JetObject o : deletedObjs)
				if (o.getParent() != null)
					logic().remove(o);
		}
	}
}
