/*
 * Maintains a report object tree. It inserts and removes children and keeps each root's naming
 * table and name counters in step. It also runs the side tasks an object needs when it enters or
 * leaves a tree: form membership, views, modes, conditional formats and links, and data-container
 * bookkeeping. Adding links the child first and then registers the inserted subtree breadth-first
 * against the root found from it, while removing unregisters the subtree recursively before
 * unlinking it. Alongside this it offers tree queries, a deep copy that maps old objects to new
 * ones and re-points references afterwards, and SQL type matching for chart axis scale properties.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetRootable;
import jet.dataengine.api.expression.ConditionException;
import jet.export.excel.ColumnedRptTool;
import jet.formula.FormulaInfo;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBox;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptTextField;
import jet.report.JetRptVirtualNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.link.Linkable;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.reportset.JetRptReport;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Holds no fields: every method works only on its arguments and on logic objects obtained from
 * ObjectLogicFactory.
 */
class BasicComponentLogicImpl implements BasicComponentLogic{

	/**
	 * Appends with no universe, the same as add(null, parent, obj, -1).
	 */
	public JetObject add(JetContainable parent, JetObject jetRptObject){
		return this.add(null, parent, jetRptObject);
	}
	public JetObject add(JetUUniverse unv, JetContainable parent, JetObject jetRptObject){
		return this.add(unv, parent, jetRptObject, -1);
	}

	public JetObject add(JetContainable parent, JetObject jetRptObject, int pos){
		return this.add(null, parent, jetRptObject, pos);
	}

	/**
	 * Links the child under parent, then registers it with the root's naming table. A null parent
	 * returns the object untouched and unregistered. pos -1 appends; any other value is an insert
	 * index for Vector.add, so it must lie within 0..size. A JetRptVirtualNode parent always
	 * receives the object through its own add, and pos is ignored. The universe is only passed on
	 * to the conditional-format steps of registration.
	 */
	@SuppressWarnings("unchecked")
	public JetObject add(JetUUniverse unv, JetContainable parent,
			JetObject jetRptObject, int pos) {
		if(parent == null){
			return jetRptObject;
		}
		if(pos == -1){
			if(parent instanceof JetRptVirtualNode){
				((JetRptVirtualNode)parent).add(jetRptObject);
			} else {
				parent.getChildren().add( jetRptObject);
			}
		} else {
			if(parent instanceof JetRptVirtualNode){
				((JetRptVirtualNode)parent).add(jetRptObject);
			} else {
				parent.getChildren().add(pos, jetRptObject);
			}
		}

		// The parent is set before registering because registerObject looks up the root starting
		// from this object; an object whose root is not a JetRootable is linked but never named.
		jetRptObject.setParentDirectly(parent);

		registerObject(unv, jetRptObject);


		return jetRptObject;
	}

	/**
	 * True when the root is a JetRootable and the subtree was registered there; false leaves every
	 * table untouched and skips all registration side tasks.
	 */
	private boolean registerObject(JetUUniverse unv, JetObject object){
		JetObject root = JetObject.getRoot(object);

		if(root instanceof JetRootable) //object register
		{
			Hashtable<String, JetObject> sysobjects = ((JetRootable) root).getNamingTable();
			Hashtable<String, Integer> syscounts = ((JetRootable) root).getNamingCount();
			this.registerTree(unv, object, sysobjects, syscounts);
			return true;
		}
		return false;
	}

	/**
	 * Registers the object itself first, then walks its containers level by level, so a whole
	 * level gets its names before the next, deeper level is reached.
	 */
	private void registerTree(JetUUniverse unv, JetObject object, Hashtable<String, JetObject> sysobjects, Hashtable<String, Integer> syscounts){
		if(object instanceof JetContainable) //object register
		{
			registerObjectInTable(unv, object, sysobjects, syscounts);

			Vector<JetContainable> queue = new Vector<JetContainable>();
			queue.add((JetContainable) object);

			// i stays 0; the loop simply drains the queue, because each pass removes the head and
			// registerChildren appends child containers at the end.
			for(int i=0; i<queue.size(); ){
				this.registerChildren(unv, queue.remove(0), sysobjects, syscounts, queue);
			}
		}else{
			//object register
			registerObjectInTable(unv, object, sysobjects, syscounts);
		}
	}

	/**
	 * Registers every direct child of one container and enqueues those that are containers
	 * themselves, so registerTree visits them in a later pass.
	 */
	private void registerChildren(
			JetUUniverse unv,
			JetContainable object,
			Hashtable<String, JetObject> sysobjects,
			Hashtable<String, Integer> syscounts,
			Vector<JetContainable> queue) {
		Vector children = object.getChildren();
		for(int i=0; i<children.size(); i++){
			JetObject curObj = (JetObject)children.get(i);
			registerObjectInTable( unv,curObj, sysobjects, syscounts);

			if(curObj instanceof JetContainable){
				queue.add((JetContainable) curObj);
			}
		}
	}

	/**
	 * Makes one object live in its tree: form and view membership, a unique name, modes, columned
	 * layout, crosstab formatting, data-container items, conditional formats and links, and
	 * text-field ownership, in that order.
	 */
	private void registerObjectInTable(JetUUniverse unv,
			JetObject object,
			Hashtable<String, JetObject> sysobjects,
			Hashtable<String, Integer> syscounts)
	{
		//if object belong to form, it should be added to form.
		if(object instanceof JetRptObject){
			// Re-adds an object that detachFromForm took out. The form is looked up in sysobjects,
			// so a form registered later in the same pass is not found yet and the object keeps
			// its recorded name.
			this.attachToForm((JetRptObject)object, sysobjects);
			IReport report = object.getReport();
			if(report != null && report instanceof JetRptReport){
				ObjectLogicFactory.getViewLogic().addViewComponent((JetRptReport)report, (JetRptObject)object);
			}
		}

		// A root without a parent is never entered into its own table. Renaming happens only on a
		// clash, so an object whose name is free keeps it; one named Label1 when Label1 is taken
		// gets the next free LabelN.
		if(!(object instanceof JetRootable) || object.getParent() != null){
			String instName = object.getInstName();

			if(sysobjects.get(instName) != null){
				instName = this.generateUniqueName(instName, sysobjects, syscounts);
				//set new ins name.
				object.setInstNameDirectly(instName);
			}
			sysobjects.put(instName, object);
		}

		// Hooks the object to its renderer and adds its modes; removeMode in
		// unregisterObjectFromTable is the counterpart.
		ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();
		mrLogic.hookOfComponentWithRender(object);
		mrLogic.addModeToContainer(object);

		//fit columned layout.
		if(object instanceof JRObjectTemplate){
			// In a columned report, the row and column indexes are set from the parent, which the
			// object already has at this point.
			IReport rptReport = object.getReport();
			if(rptReport != null && rptReport instanceof JetRptReport &&
					((JetRptReport)rptReport).columned.get()){
				new ColumnedRptTool().setRowColumnIndex(object.getParent(), (JetRptObject)object);
			}
		}
		//made a conditional formatting info. for crosstab object.
		if(object instanceof JetRptObject){
			// Objects bound to a crosstab get back the conditional-format vector saved on them
			// temporarily, through restoreCrosstabFormatting.
			DataContainerLogic dl = ObjectLogicFactory.getDataContainerLogic();
			Object container = dl.getBindDataContainer((JetRptObject)object);
			if(container instanceof JetRptCTCrossTab){
				this.restoreCrosstabFormatting(unv,object);
			}
		}

		//restore IDataContainer's MtoA item container.
		if(object instanceof IDataContainer){
			// Re-appends the container's MtoA action items and, for a bound container, its
			// resource attributes; unregisterObjectFromTable removes both again.
			DataContainerLogic dl = ObjectLogicFactory.getDataContainerLogic();
			dl.appendAllActionInMtoAItemToActionContainer((IDataContainer)object);
			//add back the resource attributes of a bound data container.
			if(dl.isBindDataContainer((JetRptObject)object))
			{
				dl.addResourceAttrsBack((IDataContainer)object);
			}		
		}
		// Only objects that allow conditional formatting are touched; those without a list get a
		// new one.
		if(object instanceof ConditionalFormatable){
			ConditionalFormatable c = (ConditionalFormatable) object;
			if(c.canDoConditionalFormatting()){
				ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
				if(c.hasConditionalFormat()){
					JetRptConditionalFormatList list = c.getConditionalFormatList();
					// A list referenced by more than one object is shared. Reading its conditions,
					// clearing the list and setting the conditions again gives this object a list
					// of its own. A ConditionException is logged at error level 2; if it comes
					// from the second call, the list has already been cleared.
					if(list.getRefObjects().size() > 1){
						try {
							//format refs to be restored to intrinsic property.
							Vector v = cfLogic.getConditionalFormatting(c);
							c.setConditionalFormatList(null);
							cfLogic.setConditionalFormatting(unv, c, v);
						} catch (ConditionException e) {
							if(JRLog.isError(2)){
								JRLog.error(2, e);
							}
						}
					}
				} else {
					//configure a new conditional format list.
					cfLogic.addConditionalFormatList((ConditionalFormatable)object);
				}
			}
		}
		// Areas keep their conditional link list in linkProps, other linkables return it from
		// getConditionalLinkValue.
		if(object instanceof Linkable && ((Linkable)object).isSupportConditionalLink()){
			JetRptConditionalLinkList cLinkObj = null;
			if(object instanceof JetRptArea){
				cLinkObj = (JetRptConditionalLinkList)((JetRptArea)object).linkProps.conditionLink.getObject();
			} else {
				cLinkObj = (JetRptConditionalLinkList)((Linkable)object).getConditionalLinkValue();
			}
			//add to conditional link set.
			if(cLinkObj != null){
				IReport insertToReport = object.getReport();
				IReport orgReport = cLinkObj.getReport();
				// A list with no report yet is just added to the destination report's link set.
				// One that belongs to another report, or is already referenced by objects, is
				// replaced by a deep copy set on this object's ConditionalLink property, so the
				// two objects no longer share a list.
				if(orgReport == null){
					if(insertToReport != null){
						JetRptConditionalLinkSet set = insertToReport.getConditionalLinkSet();
						if(set != null){
							// Going through this.add registers the list as well, giving it a
							// unique name in the root's table.
							this.add(set, cLinkObj, -1);
						}
					}
				} else 
				if(insertToReport != orgReport || (cLinkObj.getRefObjects() != null && cLinkObj.getRefObjects().size() >= 1)){
					cLinkObj = (JetRptConditionalLinkList) cLinkObj.deepDup();
					JetProperty cLinkProp = object.nameToProperty( PropertyNames.getDefinitionName(PropertyNames.ConditionalLink));
					cLinkProp.setObject(cLinkObj);
					if(insertToReport != null){
						JetRptConditionalLinkSet set = insertToReport.getConditionalLinkSet();
						if(set != null){
							add(set, cLinkObj, -1);
						}
					}
				}
			}
		}
		// Text fields, and the backed-up title labels of other fields, restore the ownership saved
		// by clearAndBackupBelongedTo during unregistering.
		if(object instanceof JetRptTextField){
			((JetRptTextField)object).restoreBelongedTo();
		} else if(object instanceof JetRptField){
			List<JetRptTextField> xs = ((JetRptField)object).getBackupedTitleLabelList();
			if(xs != null){
				for(JetRptTextField f : xs){
					f.restoreBelongedTo();
				}
			}
		}
	}

	/**
	 * Applies the conditional-format vector saved for crosstabs and then clears it, so it is
	 * applied once; a null or empty vector does nothing. A ConditionException is logged at level 2
	 * and leaves the saved vector in place.
	 */
	private void restoreCrosstabFormatting(JetUUniverse unv,
			JetObject object) {
		ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		if(object instanceof ConditionalFormatable){
			ConditionalFormatable c = (ConditionalFormatable) object;
			if(c.getTempSaveConditionalFormatInfoVectorForCrosstab() != null && c.getTempSaveConditionalFormatInfoVectorForCrosstab().size() > 0){
				try {
					cfLogic.setConditionalFormatting(unv, c, c.getTempSaveConditionalFormatInfoVectorForCrosstab());
					c.tempSaveConditionalFormatInfoVectorForCrosstab(null);
				} catch (ConditionException e) {
					if(JRLog.isError(2)){
						JRLog.error(2, e);
					}
				}
			}
		}
	}

	/**
	 * Counterpart of registerObject. When the root is not a JetRootable, nothing is unregistered,
	 * including form, view and mode cleanup.
	 */
	private boolean unregisterObject(JetObject object){
		JetObject root = JetObject.getRoot(object);

		if(root instanceof JetRootable) //object unregister
		{
			Hashtable<String, JetObject> sysobjects = ((JetRootable) root).getNamingTable();
			Hashtable<String, Integer> syscounts = ((JetRootable) root).getNamingCount();
			unregisterObjectFromTable(object, sysobjects, syscounts);

			return true;
		}
		return false;
	}

	/**
	 * Undoes registerObjectInTable for the object and then, recursively and depth-first, for each
	 * descendant, while the subtree is still attached.
	 */
	private void unregisterObjectFromTable(JetObject object, Hashtable<String, JetObject> sysobjects, Hashtable<String, Integer> syscounts)
	{
		String instName = object.getInstName();

		//delete user object from form.
		if(object instanceof JetRptObject){
			detachFromForm((JetRptObject)object);

			IReport report = object.getReport();
			if(report != null && report instanceof JetRptReport){
				ObjectLogicFactory.getViewLogic().removeViewComponent((JetRptReport)report, (JetRptObject)object, false);
			}
		}

		if(!(object instanceof JetRootable) || object.getParent() != null){

			// Recovers the counter key by cutting the numeric suffix. Example: prefix Label and
			// name Label12 give 12, so two characters are cut and the key is Label. A name equal
			// to its prefix gives 0 and is used as is.
			String conntKey = instName;
			int intcount = getNameCountWithPrefix(object.getInstancePrefix(), conntKey);
			if(intcount > 0 ){
				conntKey = conntKey.substring(0, conntKey.length() - new String(intcount + "").length());
			}

			Integer count = syscounts.get(conntKey);
			if(count != null){
				int iCount = count.intValue();
				// A counter of 1 or more is decremented, so 1 becomes 0 and stays as a key; only a
				// counter below 1 is removed.
				if(iCount >= 1){
					syscounts.put(conntKey, new Integer(iCount - 1));
				}else{
					syscounts.remove(conntKey);
				}
			}

			sysobjects.remove(instName);
		}

		ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();
		mrLogic.removeMode(object);

		if(object instanceof IDataContainer){
			DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
			//clear additional datasets as well
			dcLogic.removeboundedSpecialDataSet((IDataContainer)object);
			//remove all action container item to action container.
			dcLogic.removeAllActionInMtoAItemFromActionContainer((IDataContainer)object);
			//remove the resource attributes of a bound data container.
			if(dcLogic.isBindDataContainer((JetRptObject)object))
			{
				dcLogic.removeResourceAttrs((IDataContainer)object);
			}			
		}

		// Descendants are unregistered recursively here, while registration walks breadth-first
		// with a queue.
		Vector children = null;
		if(object instanceof JetContainable){
			children = ((JetContainable) object).getChildren();
			for( int i = 0; i<children.size(); i++){
				JetObject curObj = (JetObject)children.elementAt(i);
				unregisterObjectFromTable( curObj, sysobjects, syscounts);
			}
		}
		if(object instanceof ConditionalFormatable){
			if(((ConditionalFormatable) object).canDoConditionalFormatting() && ((ConditionalFormatable) object).hasConditionalFormat()){
				ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
				cfLogic.removeConditionalFormatList((ConditionalFormatable)object);
			}
		}
		// A list that still sits in a link set is taken out through remove, which also unregisters
		// it under its own name.
		if(object instanceof Linkable && ((Linkable)object).isSupportConditionalLink()){
			JetRptConditionalLinkList cLinkObj = null;
			if(object instanceof JetRptArea){
				cLinkObj = (JetRptConditionalLinkList)((JetRptArea)object).linkProps.conditionLink.getObject();
			} else {
				cLinkObj = (JetRptConditionalLinkList)((Linkable)object).getConditionalLinkValue();
			}
			if(cLinkObj != null && cLinkObj.getParent() != null){
				this.remove(cLinkObj);
			}
		}
		// Saves the ownership of the text fields so that a later registration can restore it.
		if(object instanceof JetRptTextField){
			((JetRptTextField)object).clearAndBackupBelongedTo();
		} else if(object instanceof JetRptField){
			List<JetRptTextField> xs = ((JetRptField)object).backupTitleLabelList();
			if(xs != null){
				for(JetRptTextField f : xs){
					f.clearAndBackupBelongedTo();
				}
			}
		}
	}

	/**
	 * Builds a free name from the base without its numeric suffix. Example: Label3 has count 3, so
	 * the base is Label and trying starts at Label4; a candidate is skipped while it is an object
	 * name or a counter key. The counter for the base is set to the number chosen. A name without
	 * digits starts at 1, so Box becomes Box1.
	 */
	private String generateUniqueName(String name, Hashtable<String, JetObject> sysObjects, Hashtable<String, Integer> nameCount){
		int count = getNameCount(name);
		if(count > 0){
			name = name.substring(0, name.length() - new String(count + "").length());
		}

		count ++;

		while(sysObjects.get(name + count) != null || nameCount.get(name + count) != null){
			count ++;
		}

		nameCount.put( name, new Integer(count));

		return name + count;
	}

	/**
	 * Returns the trailing run of ASCII digits as a number, or 0 when the name does not end in a
	 * digit, including an empty name. Box12 gives 12 and 123 gives 123. A run too long for a long
	 * gives Integer.MAX_VALUE, and a value beyond the int range is narrowed by the cast.
	 */
	public static int getNameCount(String name){
		int i;
		// Empty loop body: i stops on the last non-digit, or at -1 when every character is a
		// digit.
		for( i = name.length() - 1; i >= 0 && (name.charAt(i) >= '0' && name.charAt(i) <= '9');  i--);

		if( i == name.length() - 1){
			return 0;
		}

		String s = name.substring(i+1);

		try{
			long l;
			l = Long.parseLong(s);
			return (int) l;

		}catch(NumberFormatException e){
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Counting after the prefix means a name equal to a prefix ending in digits counts as 0
	 * instead of reading those digits.
	 */
	private static int getNameCountWithPrefix(String prefix, String name){

		if(name.startsWith( prefix) ){
			name = name.substring(prefix.length());
			if(name.length() == 0){
				return 0;
			}

			return getNameCount( name);

		}else{
			return getNameCount(name);
		}
	}

	/**
	 * Detaches an object and its subtree. A parentless object is returned unchanged and nothing is
	 * unregistered. Unregistering runs first, while the object is still under its parent, so the
	 * root lookup in unregisterObject starts from an attached object; only then is it cut from the
	 * parent's children.
	 */
	public JetObject remove(JetObject jetRptObject){
		JetContainable parent = jetRptObject.getParent();
		if(parent == null){
			return jetRptObject;
		}

		//remove the object from view & object tree.
		unregisterObject(jetRptObject);

		parent.getChildren().remove(jetRptObject);
		jetRptObject.setParentDirectly( null);

		return jetRptObject;
	}

	/**
	 * Looks the object up by instance name from the root of the given object and removes it;
	 * returns null when there is no root or no such name.
	 */
	public JetObject remove(JetObject report, String instanceName){
		JetObject root = JetObject.getRoot(report);
		if(root == null){
			return null;
		}

		JetObject removeObject = root.nameToObject(instanceName);
		if(removeObject == null){
			return null;
		}

		return remove( removeObject);
	}

	/**
	 * True only when both objects have a parent and it is the same one, so an object with a parent
	 * counts as its own sibling.
	 */
	public boolean isSibling( JetObject object1, JetObject object2){
		JetContainable parent1 = object1.getParent();
		if(parent1 == null){
			return false;
		}

		JetContainable parent2 = object2.getParent();
		if(parent2 == null){
			return false;
		}

		if( parent1 != parent2){
			return false;
		}

		return true;
	}

	/**
	 * Pre-order walk that puts each object into the list of the first class in c that it is an
	 * instance of, so with a class and its subclass both listed, their order decides. Lists are
	 * created on first use, and classes with no match get no entry. The cast to E is unchecked.
	 */
	public <E,T extends Class<?>> void getAllPosterityComponentByClass(
			JetObject o, List<T> c,
			Map<T, List<E>> returnValue) {
		if(o == null || c == null || returnValue == null){
			return;
		}
		for(T v : c){
			if(!v.isInstance(o)){
				continue;
			}
			List<E> retV = returnValue.get(v);
			if(retV == null){
				retV = new ArrayList<E>();
				returnValue.put(v, retV);
			}
			retV.add((E)o);
			break;
		}
		Vector<?> v = o.getChildren();
		if(v != null){
			int len=v.size();
			for(int i=0;i<len;i++){
				getAllPosterityComponentByClass((JetObject)v.elementAt(i), c, returnValue);
			}
		}
	}

	/**
	 * Pre-order walk that includes o itself and appends every instance of c, subclasses included.
	 */
	public <E, T extends E> void getAllPosterityComponentByClass(JetObject o, Class<T> c,
			List<E> returnList) {
		if(o==null || c==null || returnList==null)return;
        if(c.isInstance(o)) returnList.add((E)o);
        Vector<?> v=o.getChildren();
        if(v!=null){
        	int len=v.size();
            for(int i=0;i<len;i++)getAllPosterityComponentByClass((JetObject)v.elementAt(i),c,returnList);
        }
	}

	/**
	 * A class name that cannot be loaded leaves the list unchanged and reports nothing.
	 */
	@SuppressWarnings("unchecked")
	public void getAllPosterityComponentByClass(JetObject o, String className, List<JetObject> returnList) {
		if(o == null || className == null || returnList == null){
			return;
		}
		Class<JetObject> c;
		try {
			c = (Class<JetObject>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			return;
		}
		this.getAllPosterityComponentByClass(o, c, returnList);
	}

	/**
	 * Walks up from o itself, so o is returned when it already matches; null when no ancestor
	 * matches.
	 */
	public JetObject getAncestorComponentByClass(JetObject o, Class<?> c) {
		if(o==null || c==null){
			return null;
		}
        while(o!=null && !c.isInstance(o))o=(JetObject) o.getParent();
        return o;
	}
	@SuppressWarnings("unchecked")
	public JetObject getAncestorComponentByClass(JetObject o, String className) {
		if(o == null || className == null){
			return null;
		}
		Class<JetObject> c;
		try {
			c = (Class<JetObject>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
		return this.getAncestorComponentByClass(o, c);
	}

	public JetObject applyCSSFromFile(JetObject rptObject, String styleFile){
		return null;
	}

	/**
	 * Returns the nearest strict ancestor of the first element that also contains every other
	 * element. Example: A in box B on page P, and C directly on P. B fails because C is not below
	 * B, so P is returned. An empty vector, or no shared ancestor, gives null.
	 */
	public JetObject getNearParent(Vector<?> jetObjects) {
		JetObject result = null;

		if(jetObjects.size() > 0){
			JetObject baseItem = (JetObject)jetObjects.elementAt(0);

			JetObject parent = (JetObject)baseItem.getParent();
			while(parent != null){

				boolean find = true;
				for(int i=1; i<jetObjects.size(); i++){
					if(!isDescendantOf(parent, (JetObject)jetObjects.elementAt(i))){
						find = false;
						break;
					}
				}

				if(find){
					result = parent;
					break;
				}

				parent = (JetObject)parent.getParent();
			}
		}

		return result;
	}

	/**
	 * Strict test: the walk starts at son's parent, so an object is never its own descendant.
	 */
	private boolean isDescendantOf(JetObject parent, JetObject son){
		boolean result = false;

		JetObject curParent = (JetObject)son.getParent();
		while(curParent != null){
			if(curParent == parent){
				result = true;
				break;
			}

			curParent = (JetObject)curParent.getParent();
		}

		return result;
	}

	/**
	 * Before copy a object to another report, detach it from form. But pay attention . Detaching from form must
	 * happen after copying this object.
	 * @param object
	 */
	private void detachFromForm(JetRptObject object){
		// The form's instance name is stored on the object, so attachToForm can find that form by
		// name when the object is registered again.
		FormLogic formLogic = ObjectLogicFactory.getFormLogic();
		JetRptForm rptForm = formLogic.getObjectBelongFrom(object);
		if (rptForm != null) {
			object.setBelongFormInstName(rptForm.getInstName());
			formLogic.deleteObjectFromForm(rptForm, object);
		}
		formLogic = null;
	}

	/**
	 * Adds the object back to the form whose instance name it recorded when detached.
	 * @param rptObject
	 * @param sysObjects
	 */
	private void attachToForm(JetRptObject rptObject, Hashtable<String, JetObject> sysObjects){
		// The recorded name is cleared only when the form is found, so an unresolved name survives
		// until a later registration.
		FormLogic formLogic = ObjectLogicFactory.getFormLogic();
		String belongFormInstName =  null;
		if ((belongFormInstName = rptObject.getBelongFormInstName()) != null) {
			JetRptForm rptForm = (JetRptForm)sysObjects.get(belongFormInstName);
			if (rptForm != null) {
				formLogic.addObjectToForm(rptForm, rptObject);
				rptObject.setBelongFormInstName(null);
			}
		}
		formLogic = null;
	}

	/**
	 * Iterative pre-order walk over the descendants of rootObject, collecting instances of
	 * inclass; rootObject itself is not tested. Reaching any stop object ends the whole walk, not
	 * just its branch, and returns what was found so far. A matching table cell adds the first
	 * child of its parent instead of itself, so several cells of one row add that object several
	 * times.
	 */
	public Vector<JetObject> getObjectsOnDeepTravelTree(JetObject rootObject, Class<?> inclass,Vector<?> stopObjects){
		if(rootObject==null||inclass==null)return null;
        Vector<JetObject> result=new Vector<JetObject>();

        if(stopObjects==null)stopObjects= new  Vector<Object>(0);

        JetObject root=rootObject;
        boolean doFlag=true;

        HashSet<?> selectSet=new HashSet<Object>(stopObjects);

        JetObject child = null;

        // For each open level, the stacks hold the sibling vector and the index of the child that
        // was descended into; the starting index -1 makes the first pass begin at 0.
        Stack<Vector<?>> childStack=new Stack<>();
        childStack.add(root.getChildren());
        Stack<Integer> indexStack=new Stack<>();
        int beginIndex=-1;
        indexStack.add(new Integer(beginIndex));
        Vector<?> children=null;
        int sp=0;

        do {
        	children=childStack.pop();
        	beginIndex=indexStack.pop().intValue()+1;
        	sp=beginIndex;
        	while(sp<children.size()) {
        		child = (JetObject)children.get(sp);
        		if(selectSet.contains(child) ){
        			doFlag=false;
        			break;
        		}
        		if(inclass.isInstance(child)){
        			JetObject tempObj = null;
        			if(child instanceof JetRptTableCell){
        				tempObj = (JetObject)((JetObject)child.getParent()).getChildren().elementAt(0);
        				result.add(tempObj);
        			} else {
        				result.add(child);
        			}
        		}
        		// Descending saves the current position. When the deeper level runs out, the pop
        		// resumes in the saved vector at the saved index plus one.
        		if(child.getChildren() != null && child.getChildren().size() != 0){
        			indexStack.add(new Integer(sp));
        			childStack.add(children);
        			children=child.getChildren();
        			beginIndex=0;
                    sp=beginIndex;
                    continue;
                }else{
        			sp++;
        		}
        	}
        } while(doFlag&&childStack.size()!=0);
        childStack.clear();
        childStack=null;
        indexStack.clear();
        indexStack=null;
        selectSet.clear();
        selectSet=null;
        return result;
	}

	/**
	 * Get JetObject tag.
	 * @param jetObject the JetObject which need to get the tag.
	 * @return the correspond tag of the jetObject.
	 */
	public String getTagOfJetObject(JetObject jetObject){
		if(jetObject == null ){
			return null;
		} else {
			return ClassType.getClassTagByClassName(jetObject.getClass().getName());
		}
	}

	/**
	 * Walks up from o and tests all classes at each level, so the nearest object matching any of
	 * them wins; null when none matches.
	 */
	public JetObject getAncestorComponentByClass(JetObject o, Class<?>[] classes) {
		if(o == null || classes == null || classes.length==0){
			return null;
		}
        while(o != null){
        	for(int i=0; i<classes.length; i++){
        		if(classes[i].isInstance(o)){
        			return o;
        		}
        	}
        	o = (JetObject) o.getParent();
        }
        return o;
	}

	/**
	 * If any class name cannot be loaded, the whole lookup returns null, even when other names
	 * could match.
	 */
	public JetObject getAncestorComponentByClass(JetObject o,
			String[] classNames) {
		if (o == null || classNames == null || classNames.length == 0) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<JetObject>[] c = new Class[classNames.length];
		for (int i = 0; i < c.length; i++) {
			try {
				c[i] = (Class<JetObject>) Class.forName(classNames[i]);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return this.getAncestorComponentByClass(o, c);
	}

	/**
	 * Get one component near its parent.
	 */
	public JetObject getRelatedComponentOf(JetObject object) {
		// Searches among the contents of the object's current parent.
		JetContainable p = object.getParent();


		return this.getRelatedComponentOf(p, object);
	}
	/**
	 * Accepts only three ClassType.ClassName entries, compared by exact runtime class name; any
	 * other object throws UnsupportedOperationException, even when the parent is null. The
	 * object's box geometry in units becomes the search rectangle.
	 */
	public JetObject getRelatedComponentOf(JetContainable parent, JetObject object) {
		String clsName = object.getClass().getName();

		if(!clsName.equals(ClassType.ClassName[10])
		&& !clsName.equals(ClassType.ClassName[45])
		&& !clsName.equals(ClassType.ClassName[9])){
			throw new UnsupportedOperationException();
		}

		if(parent == null){
			return null;
		}

		JetRptBox rect = (JetRptBox)object;
		int x = rect.x.getUnit();
		int y = rect.y.getUnit();
		int w = rect.width.getUnit();
		int h = rect.height.getUnit();


		return this.getRelatedComponentOf(parent, object, x, y, w, h);
	}

	/**
	 * Searches for text fields by default.
	 */
	public JetObject getRelatedComponentOf(JetContainable parent, JetObject refobject, int x, int y, int w, int h) {
		return this.getRelatedComponentOf(parent, refobject, x, y, w, h, JetRptTextField.class);
	}

	/**
	 * Scans the parent's tree for objects of exactly theclass other than refobject, and returns
	 * the one with the highest overlap score against x, y, w, h; subclasses do not match. Inside a
	 * paragraph replace element, the search starts two levels up. A match that is not a
	 * JRObjectTemplate makes the method return null at once. Ties keep the first object found, and
	 * with no scored match the result is null.
	 */
	public <T>JetObject getRelatedComponentOf(JetContainable parent, JetObject refobject, int x, int y, int w, int h, Class<T> theclass) {
		if(parent == null) return null;
		JetContainable tempParent = parent;
		if(tempParent instanceof JetRptParaReplaceElement){
			tempParent = (((JetObject)tempParent).getParent());
			tempParent = (((JetObject)tempParent).getParent());
		}

		TreeIterater tIt = new TreeIterater(tempParent, false);
		// The first item is read and dropped, so the scan starts with the second.
		JetObject o = (JetObject)tIt.next();

		o = (JetObject)tIt.next();

		long max = 0L; //max area.
		JetObject maxObj = null;
		while(o != null){
			if(o != refobject && o.getClass().getName().equals(theclass.getName())){
				//sort of templated item.
				if(!(o instanceof JRObjectTemplate)){
					return null;
				}

				JRObjectTemplate f = (JRObjectTemplate)o;

				int x1 = f.x.getUnit();
				int y1 = f.y.getUnit();
				int w1 = f.width.getUnit();
				int h1 = f.height.getUnit();

				// Skips candidates that end at or before x, or start at or after x + w; edges that
				// only touch count as no overlap. The y test follows the same rule.
				if(( x1 <= x && (x1 + w1 <= x)) //no x intersection
						|| ((x1 > x && x1 >= x +w)))
				{
					o = (JetObject)tIt.next();
					continue;
				}
				if(((y1 <= y && y1 + h1 <= y))
						|| ( (y1 >= y && y1 >= y+ h)))
				{//no y intersection
					o = (JetObject)tIt.next();
					continue;
				}

				// Score factors: a candidate starting before the rectangle uses the offset x - x1,
				// one starting at or after it uses min(x + w - x1, w1). With x=100 and w=50, x1=80
				// gives 20, while x1=120 with w1=100 gives min(30, 100) = 30. The y factor is
				// built the same way.
				int xdeta = x - x1;
				int ydeta = y - y1;

				if(xdeta <= 0){
					xdeta = Math.min(x + w - x1 , w1);
				}

				if(ydeta <= 0){
					ydeta = Math.min(y + h - y1, h1);
				}

				// Strictly greater keeps the first candidate on ties; the product is formed in int
				// before being compared with the long max.
				if(xdeta * ydeta > max){
					max = xdeta * ydeta;
					maxObj = o;
				}

			}
			o = (JetObject)tIt.next();
		}

		return maxObj;
	}

	/**
	 * Collects the distinct direct parents. A single parent is returned as the common one, and an
	 * empty set gives null. When every object has no parent, they collapse to one null entry and
	 * null is returned.
	 */
	public JetContainable getCommonParentOf(Set<JetObject> descendants) {
		Set<JetObject> upLevel = new HashSet<JetObject>();
		Iterator<JetObject> objIt = descendants.iterator();
		while(objIt.hasNext()){
			JetObject parent = (JetObject)objIt.next().getParent();
			upLevel.add(parent);
		}

		if(upLevel.size() == 1){
			return (JetContainable)(upLevel.toArray(new JetObject[0])[0]);
		}
		if(upLevel.size() == 0){
			return null;
		}

		// When the parents differ, the nearest ancestor shared by all objects is looked up, so
		// objects at different depths meet in one parent, or null when none exists.
		return (JetContainable)this.getNearParent(new Vector<JetObject>(descendants));
	}

	public IReport getIReportOf(JetObject rptObject){
		return rptObject != null ? rptObject.getReport() : null;
	}

	/**
	 * Returns -1 when there is no parent or no children vector; indexOf compares with equals and
	 * also gives -1 when the object is missing.
	 */
	public int getIndexInSibling(JetObject jetObj){
		JetContainable parent = jetObj.getParent();
		if(parent == null){
			return -1;
		}

		Vector<?> children = parent.getChildren();
		if(children == null){
			return -1;
		}

		return children.indexOf( jetObj);
	}
	/**
	 * Resolves the property by name and applies the value through AbstractObjectLogicImpl with its
	 * flag set to true.
	 */
	public boolean setJetPropertyValue(JetObject jetObj, String propName, PropValueInfo valueInfo){
		return this.setJetPropertyValue(jetObj.nameToProperty(propName), valueInfo);
	}
	public boolean setJetPropertyValue(JetProperty property, PropValueInfo valueInfo){
		return AbstractObjectLogicImpl.setJetPropertyValue(property, valueInfo, true);		
	}
	/**
	 * Deep-copies srcObj with a new old-to-new map. References that still point outside the copied
	 * subtree are added to unHanldedProperties when it is not null, so the caller can re-point
	 * them. At trace level 7 each such reference is logged, otherwise only their count at level 6.
	 * The working map and list are cleared before returning.
	 */
	public <T extends JetObject> T makeAJetObjectInfo(T srcObj, List<JetProperty> unHanldedProperties){
		Hashtable<JetObject, JetObject> oldToNew = new Hashtable<JetObject, JetObject>();
		List<JetProperty> selfOuterRefers = new Vector<JetProperty>();
		@SuppressWarnings("unchecked")
		T retObj = (T)this.deepDup(srcObj, oldToNew, selfOuterRefers);

		if(JRLog.isTrace(6)){
			int size = selfOuterRefers.size();
			if(size == 0){
				JRLog.trace(6, "###deepDup(" + srcObj +"), return " + retObj);
			} else if(JRLog.isTrace(7))  {
				StringBuilder sb = new StringBuilder();
				sb.append("###deepDup(" + srcObj + "), return " + retObj + ", following reference(s) remain old value:");

				for (int i = 0; i < size; i++) {
					JetProperty p = selfOuterRefers.get(i);
					sb.append("\t").append(p.getName()).append(" on ").append(p.getParent());
					sb.append(" to ").append(p.toString());
					if (i < size - 1) {
						sb.append(",");
					}
				}

				JRLog.trace(7, sb);
			}else{
				JRLog.trace(6, "###deepDup(" + srcObj  + "), remain " + size + "reference(s) kept old value.");
			}
		}

		if (unHanldedProperties != null) {
			unHanldedProperties.addAll(selfOuterRefers);
		}

		selfOuterRefers.clear();
		selfOuterRefers = null;
		oldToNew.clear();
		oldToNew = null;

		return retObj;
	}

	/**
	 * Duplication. Specially, <code>JetObject</code> refers to another <code>JetObject</code> beyond subtree.
	 * It will contain the original reference.
	 * @param srcObj
	 * @param oldToNew
	 * @param unHandledRefers containing reference which had kept the orignal beyond-subtree reference.
	 * @return
	 */
	protected JetObject deepDup(JetObject srcObj, Hashtable<JetObject, JetObject> oldToNew, List<JetProperty> unHandledRefers){
		// Memoised by oldToNew: an object reached again, through a reference or a shared child,
		// yields the same copy, which also stops the recursion on cycles.
		JetObject retObj = oldToNew.get(srcObj);
		if(retObj != null){
			return retObj;
		}

		try {
			Class<?> cls = srcObj.getClass();
			// The copy comes from the class's public no-argument constructor; failures are logged
			// at error level 2.
			retObj= (JetObject) cls.newInstance();
			retObj.setEditable();

			retObj.schemaLocation = srcObj.schemaLocation;
			retObj.dupAlgorithm = 1;
		} catch (Exception e) {
			if(JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}

		retObj.setInstNameDirectly(srcObj.getInstNameDirectly());

		// Mapped before properties and children are copied, so references back to this object from
		// inside its own subtree resolve to the copy.
		oldToNew.put(srcObj, retObj);

		this.copyPropertiesTo(srcObj, retObj,oldToNew, unHandledRefers);


		// Children are copied recursively and attached with the container's own add, not this
		// class's add, so the copy is not entered into any naming table here.
		if(retObj instanceof JetContainable){
			Vector children = ((JetContainable)srcObj).getChildren();
			int size = children == null ? 0 : children.size();
			for(int i=0; i<size; i++){
				JetObject srcChild = (JetObject)children.elementAt(i);

				// Each recursive call ends by retrying the deferred references, so the deferred
				// list shrinks as more of the subtree is mapped.
				JetObject newChild = this.deepDup(srcChild, oldToNew,unHandledRefers);
				((JetContainable)retObj).add(newChild);
			}
		}

		//try modify the reference which had not been handled in copy properties.
		tryResetUnhanldedReferences(unHandledRefers, oldToNew);

		//copy user defined attributes.
		retObj.copyAttributes(srcObj);

		return retObj;
	}

	/**
	 * Copies values by the destination's property names and skips names the source lacks.
	 * Properties are copied before children, so a reference to a child is not yet in oldToNew.
	 * Such a reference is deferred to unHandedRefers for tryResetUnhanldedReferences to re-point
	 * later.
	 */
	@SuppressWarnings("unchecked")
	protected final void copyPropertiesTo(JetObject srcObj, JetObject destObj, Hashtable<JetObject, JetObject> oldToNew, List<JetProperty> unHandedRefers)
	{
		List<String> destNames = new Vector<String>(destObj.getProperties().keySet());
		for(String destName : destNames)
		{
			JetProperty destProp = destObj.nameToProperty(destName);

			JetProperty srcProp = srcObj.nameToProperty(destName);
			if(srcProp == null){
				continue;
			}

			if(destProp instanceof JetReference)
			{
				// Data source properties are not copied and keep the new object's own value.
				if (destProp instanceof JetRptDataSourceProperty) {
					continue;					
				}
				Object oldRef = ((JetReference) srcProp).getObject();
				if(oldRef == null) continue;
				Object newRef = oldToNew.get(oldRef);

				if(newRef == null){

					// Unmapped modes, actions and atomic actions are deep-copied as well, and
					// their own deferred references join the caller's list. Any other unmapped
					// target keeps the original object for now.
					if (oldRef instanceof JetRptMode
							|| oldRef instanceof JetRptAction
							|| oldRef instanceof JetRptAtomicAction) {
						//do deep dup for modes, actions and atomic actions.
						List<JetProperty> xRefers = new Vector<JetProperty>();
						newRef = this.deepDup((JetObject) oldRef, oldToNew, xRefers);
						unHandedRefers.addAll(xRefers);
						destProp.setObject(newRef);
						continue;

					}

					//keep old reference.
					destProp.setObject(oldRef);
					unHandedRefers.add( destProp); //add to last phase after loaded.
				}else{
					destProp.setObject(newRef);
				}

			}else if(destProp instanceof JetReferences)
			{
				// Multi-references are copied entry by entry with the original targets and always
				// deferred, unless every entry is null.
				JetObject[] oldObjs = ((JetReferences)srcProp).get();
				if(isAllNull(oldObjs)){
					continue;
				}

				for(JetObject oldObj : oldObjs){
					((JetReferences) destProp).set( oldObj);
				}

				unHandedRefers.add(destProp); //add to last phase.
			}
			else if (((Object)destProp instanceof FormulaInfo)) {
				((FormulaInfo)(Object)srcProp).copyTo((FormulaInfo)(Object)destProp);
			} else{
				// Plain values are copied through their unit string, followed by the change-by
				// markers and the auto-value flag; the auto value is set only where the
				// destination enables it.
				String unitStr = srcProp.toUnitString();
				destProp.setUnitValue(unitStr);
				if (srcProp.isChangeByOther()) {
					destProp.setChangeByObject(srcProp.getChangeByObject(), srcProp.getChangeByOtherType());
				}
				if (srcProp.isChangeByBL()) {
					destProp.setChangeByBL(srcProp.getChangeByBL(), srcProp.getChangeByBLType());
				}
				if (srcProp.isChagneByFmtt()) {
					destProp.setChangeByFmtt(srcProp.getChangeByFmtt());
				}
				if (srcProp.isCurrentAutoValue() && destProp.isEnableAutoValue()) {
					destProp.setAsAutoValue(true);
				}
			}
		}
	}

	/**
	 * True for null, an empty array or an array holding only nulls.
	 */
	private static boolean isAllNull(JetObject[] jObjs){
		if(jObjs == null){
			return true;
		}
		if(jObjs.length == 0){
			return true;
		}
		boolean isAllNull = true;

		for(JetObject jObj : jObjs){
			if(jObj != null){
				isAllNull = false;
				break;
			}
		}
		return isAllNull;
	}

	/**
	 * Re-points deferred references whose targets now have copies and drops them from the list. i
	 * advances only when an entry stays, since a removal shifts the next entry into place. A
	 * multi-reference is replaced only when all its non-null entries are mapped; otherwise it is
	 * left for a later try.
	 */
	protected final void tryResetUnhanldedReferences(List<JetProperty> unHandedRefers, Map<JetObject, JetObject> oldToNew){
		int sz = unHandedRefers.size();
		JetProperty prop;

		for(int i=0; i<sz; ){
			prop = unHandedRefers.get(i);
			if(prop instanceof JetReference){

				JetObject oldObj = (JetObject)prop.getObject();
				JetObject newObj = oldToNew.get(oldObj);
				if(newObj != null){
					prop.setObject(newObj);

					unHandedRefers.remove(i);
					sz--;
				}else{
					i++;
				}
			}else{
				JetObject[] oldObjs = ((JetReferences) prop).get();
				JetObject[] newObjs = new JetObject[oldObjs.length];
				boolean isAllOK = true;

				for(int j=0; j<oldObjs.length;){
					if(oldObjs[j] == null){
						j++;
						continue;
					}
					newObjs[j] = oldToNew.get( oldObjs[j]);
					if(newObjs[j] == null){
						isAllOK = false;
						break;
					}else{
						j++;
					}
				}

				if(isAllOK){
					for(int j=0; j<oldObjs.length; j++){
						((JetReferences) prop).removeReference( oldObjs[j]);
						((JetReferences) prop).set(newObjs[j]);
					}

					unHandedRefers.remove(i);
					sz--;
				}else{
					i++;
				}
			}
		}

		if(JRLog.isTrace(7)){
			int sz2 = unHandedRefers.size();

			JRLog.trace(7, (sz-sz2)  + " refrences had been reset.");
		}
	}
    /**
     * Returns the SQL types a property value should match. Only the eight axis scale minimum and
     * maximum properties of a chart paper are treated specially; any other property uses its own
     * matching types. For those eight, only the X axis gets a resource name, from the chart
     * definition's category, so Y, Y2 and Z scales also fall back. The fallback also applies when
     * there is no chart definition, no category name, or no resource entity found through DCScope.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public int[] getJetPropertyMatchingSqlType(JetProperty property,JetUUniverse unv){
    	JetObject owner = property.getParent();
    	if(owner instanceof JetRptChartPaper){
    		JetRptChartPaper paperObj = (JetRptChartPaper)owner;
    		if(property != paperObj.axisX.scaleMaxValue &&
    				property != paperObj.axisX.scaleMinValue &&
    				property != paperObj.axisY.scaleMaxValue &&
    				property != paperObj.axisY.scaleMinValue &&
    				property != paperObj.axisY2.scaleMaxValue &&
    				property != paperObj.axisY2.scaleMinValue &&
    				property != paperObj.axisZ.scaleMaxValue &&
    				property != paperObj.axisZ.scaleMinValue ){
    			return property.getMatchingSqlType();
    		}
    		JetRptChartPlatform chartObj = (JetRptChartPlatform) paperObj.getParent();
    		ChartDefinition def = chartObj == null ? null : chartObj.getChartDefinition();
    		if(def == null){
    			return property.getMatchingSqlType();
    		}
			String resName = null;
			if (property == paperObj.axisX.scaleMaxValue
					|| property == paperObj.axisX.scaleMinValue) {
				resName = def.getCategory();
			}
			
			if (resName == null || resName.isEmpty()) {
	    		return property.getMatchingSqlType();
			} else {
	    		DCScope scope = new DCScope(unv, chartObj);
	    		JetUResourceEntity e = scope.getResourceEntity(resName, def.isBVData());
	    		if(e==null){
	    			return property.getMatchingSqlType();
	    		}else{
	    			int sqlType = e.getColDesc().getSqlType();
	    			// A NUMERIC column accepts any of the listed numeric JDBC types, so an INTEGER
	    			// scale value still matches; any other column type matches only itself.
	    			if(sqlType == Types.NUMERIC){
	    				return new int[]{Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.NUMERIC, Types.DECIMAL, Types.FLOAT, Types.REAL, Types.DOUBLE};
	    			} else {
	    				return new int[]{sqlType};
	    			}
	    		}
			}
    	} else {
    		return property.getMatchingSqlType();
    	}
	}
}
