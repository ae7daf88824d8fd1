/*
 * Holds an ordered vector of child report objects, such as headers, footers, detail panels,
 * parallel panels and nested break containers, and answers structural queries by scanning it in
 * order. add detaches a child from any previous parent before inserting it and setting this as its
 * parent. remove notifies the child before dropping it. getDetails and setOrientation recurse into
 * nested containers. The parallel-branch queries scan the children of the first nested break
 * container instead when this object is a JetRptReportPanel. setInt, setChangeBy and setPrimUnit
 * have empty bodies, and writePrim returns 0 without writing.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptBreakContainer extends JetRptObject implements JetContainable {
	/**
	 * The vector's order is the layout order, and every search below depends on that order.
	 */
	Vector<JetObject> children = new Vector<JetObject>();
	/**
	 * The flag is pushed down to nested break containers by setOrientation.
	 */
	boolean horizontal;
	
	public short primProSize;

	public void setInt(String name, int value, int version){
		
	}
	
	public void setChangeBy(String name, String changby)
	{
		
	}
	public void setPrimUnit(String name, String value){
		
	}

	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException
	{
		return 0;
	}
	
	private static Hashtable propCache = new Hashtable();

	public Vector<JetRptHeaderPanel> getHeaders() {
		Vector<JetRptHeaderPanel> headers = new Vector<JetRptHeaderPanel>();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptHeaderPanel) {
				headers.addElement((JetRptHeaderPanel) child);
			}
		}
		return headers;
	}
	
	public Vector<JetRptFooterPanel> getFooters() {
		Vector<JetRptFooterPanel> footers = new Vector<JetRptFooterPanel>();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptFooterPanel) {
				footers.addElement((JetRptFooterPanel) child);
			}
		}
		return footers;
	}

	/**
	 * Results are appended to the caller's vector depth-first, so a nested container's details
	 * appear where that container sits. For [Header, DetailA, Container{DetailB}], the vector
	 * receives DetailA and then DetailB.
	 */
	public void getDetails(Vector<JetRptDetailPanel> v) {
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptDetailPanel) {
				v.addElement((JetRptDetailPanel) child);
			} else if (child instanceof JetRptBreakContainer) {
				((JetRptBreakContainer) child).getDetails(v);
			}
		}

	}

	/**
	 * Returns the first nested container only if no detail panel comes before it. [Header,
	 * Container] gives the container, while [Detail, Container] gives null.
	 */
	public JetRptBreakContainer nextBreakContainer() {
		JetRptBreakContainer ret = null;
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptDetailPanel) {
				break;
			} else if (child instanceof JetRptBreakContainer) {
				ret = (JetRptBreakContainer) child;
				break;
			}
		}
		return ret;
	}

	/**
	 * With a null argument, the search covers the parent's children after this container.
	 * Otherwise it covers this container's children after detail. The first later detail panel or
	 * break container is returned. Null comes back when there is no parent, when the start is not
	 * found, or when nothing qualifies.
	 */
	public Object getSiblingContainer(Object detail) {
		Object ret = null;
		Vector<?> childTobeSearch = null;
		int index = -1;
		if (detail == null) {
			Object parent = getParent();
			if (parent != null) {
				childTobeSearch = ((JetRptBreakContainer) parent).getChildren();
				index = childTobeSearch.indexOf(this);
			}
		} else {
			childTobeSearch = this.children;
			index = childTobeSearch.indexOf(detail);
		}
		if (index >= 0) {
			int iSize = childTobeSearch.size();
			for (int i=index + 1; i < iSize; i++) {
				Object child = childTobeSearch.elementAt(i);
				if (child instanceof JetRptDetailPanel
						|| child instanceof JetRptBreakContainer) {
					ret = child;
					break;
				}
			}
		}
		return ret;
	}
	
	public Vector<String> getParallelNodes(){
    	Vector<String> ret=new Vector<String>();
    	
    	Vector<?> children_R=children;
    	
    	// A report panel takes its branch names from its first nested break container rather than
    	// from its own children.
    	if ( this instanceof JetRptReportPanel ){
    		children_R = this.nextBreakContainer().getChildren();
    	}
    		
		String name = null;
        int iSize=children_R.size();
		for(int i=0;i<iSize;i++){
			Object child=children_R.elementAt(i);
			if ( child instanceof JetRptParallelDetailPanel ){
				name = ( (JetRptParallelDetailPanel) child).branchName.get() ;
				// Duplicate branch names are dropped, and each name keeps the position of its
				// first occurrence.
				if ( !ret.contains(name) )
				{
					ret.add(name);
				}
			}else if ( child instanceof JetRptParallelGroupPanel ){
				name = ( (JetRptParallelGroupPanel) child).branchName.get() ;
				if ( !ret.contains(name) )
				{
					ret.add(name);
				}
			}
		}
    	return ret;
    }

/**
 * Counting is 1-based over parallel panels only. For [P1, D, P2] and numth 2, the result is P2. If
 * numth is 0, the first child is returned only when it is not a parallel panel. A count larger
 * than the number of parallel panels gives null.
 */
public Object getNSiblingContainer(int numth) {

		
		Vector<?> children_R = children;
		
		if ( this instanceof JetRptReportPanel ){
			children_R = nextBreakContainer().getChildren();
		}

		int iSize = children_R.size();
		int iNum = 0;
		for (int i=0; i < iSize; i++) {
			Object child = children_R.elementAt(i);
			if (child instanceof JetRptParallelDetailPanel
					|| child instanceof JetRptParallelGroupPanel) {
				iNum++;
			}
			if (iNum == numth) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The container's own vector is returned, so callers that modify it change the container.
	 */
	public Vector<JetObject> getChildren() {
		return children;
	}

	public void broadcast(JetObject sender, int iMessage) {
	}

	/**
	 * add the specified child to this container at the given position.
	 * 
	 * @param child
	 *            the JetObject to be added.
	 * @param index
	 *            the position in the container's list at which to insert the
	 *            child.
	 */
	public <T extends JetObject> T add(T child, int index) {
		// Detaching first keeps a child in one container at most. When a child moves within this
		// same container, index refers to the list after its removal.
		if (null != child.getParent())
			child.getParent().remove(child);
		// An index of -1 appends. Any other value is passed to insertElementAt, which throws when
		// it lies outside 0..size.
		if (-1 == index)
			children.addElement(child);
		else
			children.insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	/**
	 * add the specified child to this container.
	 * 
	 * @param child
	 *            the JetObject to be added.
	 */
	public <T extends JetObject> T add(T child) {
		return add(child, -1);
	}

	public JetObject remove(JetObject child) {
		// A child that is not present is returned unchanged, and beforeRemoved is not called on
		// it.
		if (children.contains(child)) {
			// beforeRemoved runs while the child still has its parent set.
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	/**
	 * It doesn't remove this container from it's parent container.
	 */
	public void beforeRemoved() {
		super.beforeRemoved();
		// Only direct children are notified here. Nested containers reach their own children
		// through this same override.
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = children.elementAt(i);
			child.beforeRemoved();
		}
	}

	public void setOrientation(boolean horizontal) {
		this.horizontal = horizontal;
		int i = children.size();
		// The walk runs backwards, and nested break containers apply the same orientation
		// recursively.
		while ((--i) >= 0) {
			JetObject child = children.elementAt(i);
			if (child instanceof JetRptBreakContainer) {
				((JetRptBreakContainer) child).setOrientation(horizontal);
			}
		}
	}

	/**
	 * Only JetRptGroupPanel instances collect anything; all other containers get an empty vector.
	 * For each branch name that first appears after start, the first panel with that name is
	 * returned. With [Pa1, Pb1, Pa2, Pc1] and start Pb1, scanning begins at Pa2. Names a and b are
	 * already seen, so the result is [Pc1]. If start is null or not found, the index is 0 and
	 * every child is scanned.
	 */
	public Vector getDetails_Groups(Object start) {
		Vector ret = new Vector();
		Vector<String> names = new Vector<String>();
		if (this instanceof JetRptGroupPanel) { // only GroupPanel uses
			// parallel branch to display
			Vector temp = getChildren();

			if (this instanceof JetRptReportPanel) {
				temp = nextBreakContainer().getChildren();
			}

			int index = 0;
			if (start != null) {
				index = temp.indexOf(start) + 1;
			}
			String name="";
			Vector<String> beforeINames = new Vector<String>();
			for (int i=0; i < temp.size(); i++) {
				Object child = temp.elementAt(i);
				if (child instanceof JetRptParallelDetailPanel
						|| child instanceof JetRptParallelGroupPanel) {
					if ( child instanceof JetRptParallelDetailPanel ){
						name =  ( (JetRptParallelDetailPanel) child).branchName.get();
					}else{
						name =  ( (JetRptParallelGroupPanel) child).branchName.get();
					}
					if ( i < index ){ // before index, don't collect
						if ( !beforeINames.contains(name) )
						{
							beforeINames.addElement(name);
						}
					}else{
						if (!beforeINames.contains(name) 
								&& !names.contains(name) ){
							names.addElement(name);
							ret.addElement(child);
						}
					}
					
				}
			}
		}
		return ret;
	}




}
