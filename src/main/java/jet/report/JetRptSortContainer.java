/*
 * Keeps an ordered list of sort conditions in the inherited children vector, together with a type
 * property whose choices are 2, 0 and 1, defaulting to 2. Sorts are grouped by group panel
 * instance name, and a null name selects the sorts that belong to no group. getSortList and
 * removeSortList pick sorts by that name. copy builds a new container with the same type and
 * copies each sort through its copy constructor. The remaining list methods pass straight through
 * to the children vector.
 */
package jet.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNames;

public class JetRptSortContainer extends JetRptVirtualNode {
	/**
	 * type, one of 0, 1 or 2; default 2
	 */
	private JetNumber sortType;

	public JetRptSortContainer() {
		super();
		initFields();
	}
	
	public JetRptSortContainer(int type) {
		super();
		initFields();
		// initFields first creates the property with default 2, and only then is the given type
		// stored, so the property must exist before set is called.
		this.sortType.set(type);
	}
	

	private void initFields() {
		this.sortType = new JetNumber(this, PropertyNames
				.getDefinitionName(PropertyNames.Type), 2);
		this.sortType.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector<String> v = new Vector<String>();
		// The choice list puts the default value 2 first, then 0 and 1.
		v.add(String.valueOf(2));
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		this.sortType.setPropertyChoice(v);
	}
	
	public int getSortType(){
		return sortType.get();
	}
	
	private static HashMap<String,Integer> indecialMapCache = null;
	@Override
	public HashMap<String,Integer> getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap<String,Integer> tempIdx = new HashMap<String,Integer>();
					HashMap<String,Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Type),index++);
					indecialMapCache = tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("SortConPrefix");
	}

	@Override
	public String getInstancePrefix() {
		return "SortContainer";
	}

	/**
	 *use this container as prototype 
	 * @return
	 */
	public JetRptSortContainer copy() {
		// Every child is cast to JetRptSort, so a child of any other type makes copy throw
		// ClassCastException.
		JetRptSortContainer temp = new JetRptSortContainer(getSortType());
		for (int i = 0; i < size(); i++) {
			JetRptSort obj = (JetRptSort) elementAt(i);
			temp.addElement(new JetRptSort(obj));
		}
		return temp;
	}

	/**
	 * get the sort with the name of group name.
	 * @param groupPanelInstName
	 * @return
	 */
	public List<JetRptSort> getSortList(String groupPanelInstName) {
		List<JetRptSort> ret = new ArrayList<JetRptSort>();
		// Returns an empty list rather than failing when no children vector exists.
		if(children == null)return ret;
		
		for (Object o : children) {
			if (o instanceof JetRptSort) {
				JetRptSort sort = (JetRptSort) o;
				// A null name matches only sorts without a group name, and a non-null name matches
				// through equals. For example, "G1" selects sorts whose group is "G1", while null
				// selects only ungrouped sorts.
				if ((sort.getGroupInstName() == null && groupPanelInstName == null)// normal
				||( sort.getGroupInstName() != null && sort.getGroupInstName()
						.equals(groupPanelInstName))) {
					ret.add(sort);
				}
			}
		}
		return ret;
	}
	/**
	 * remove the sort with group panel inst name
	 * @param groupPanelInstName
	 */
	public void removeSortList(String groupPanelInstName) {
		if(children == null)return;
		
		
		// Walks from the end so that removing an element does not shift the positions still to be
		// visited.
		for (int i = children.size() - 1; i >= 0; i--) {
			Object o = children.get(i);
			if (o instanceof JetRptSort) {
				JetRptSort sort = (JetRptSort) o;
				
				String tgroupInstName = sort.getGroupInstName();
				if ((tgroupInstName == null && groupPanelInstName == null)// normal
				||(tgroupInstName != null && tgroupInstName
							.equals(groupPanelInstName))) {
					children.remove(sort);
				}
			}
		}
	}
	
	/**
	 * set children
	 * 
	 * @param child
	 */
	public void setChildren(Vector child) {
		// Replaces the reference without copying, so the caller's vector becomes the container's
		// children.
		children = child;
	}

	/**
	 * @see java.util.Vector#size()
	 */
	public int size(){
		// Assumes children is non-null, unlike getSortList and removeSortList, which return early
		// when it is null.
		return children.size();
	}
	
	/**
	 * @see java.util.Vector#elementAt(int)
	 * @param index
	 * @return
	 */
	public Object elementAt(int index) {
		return children.elementAt(index);
	}

	/**
	 * @see java.util.Vector#add(int index, Object element)
	 * @param index
	 * @param obj
	 */
	public void add(int index, Object obj) {
		// The cast means any object that is not a JetObject throws ClassCastException; addElement
		// and insertElementAt cast the same way.
		children.add(index, (JetObject) obj);
	}

	/**
	 * @see java.util.Vector#addElement(Object obj)
	 * @param obj
	 */
	public void addElement(Object obj) {
		children.addElement((JetObject) obj);
	}

	/**
	 * @see java.util.Vector#insertElementAt(Object obj, int index)
	 * @param obj
	 * @param index
	 */
	public void insertElementAt(Object obj, int index) {
		children.insertElementAt((JetObject) obj, index);
	}

	/**
	 * @see java.util.Vector#removeElementAt(int index)
	 * @param index
	 */
	public void removeElementAt(int index) {
		children.removeElementAt(index);
	}
	/**
	 * @see java.util.Vector#removeAllElements()
	 */
	public void removeAllElements() {
		children.removeAllElements();
	}
	
	/**
	 * @see java.util.Vector#removeElement(Object obj)
	 */
	public boolean removeElement(Object obj) {
		return children.removeElement(obj);
	}
	
	@Override
	public boolean canBeBrowse() {
		return false;
	}
	@Override
	public String toString() {
		return new StringBuilder(super.toString()).append(" type:")
		.append(sortType).append(children).toString();
	}

}
