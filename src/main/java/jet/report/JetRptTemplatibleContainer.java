/*
 * Keeps an ordered list of child JetObjects and maintains each child's parent link. Adding a child
 * first detaches it from its current parent, then inserts it and sets this container as parent.
 * Removing a child notifies it and clears its parent before dropping it from the list.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptTemplatibleContainer extends JetRptTemplatible implements JetContainable{
    
    /**
     * getChildren hands out this same Vector, so edits made through it skip the parent bookkeeping
     * done by add and remove.
     */
    Vector<JetObject> children = new Vector<JetObject>();
	
	public JetRptTemplatibleContainer() {
        super();
    }
	/**
	 * Empty body: messages are not passed on to children.
	 */
	public void broadcast(JetObject sender, int iMessage) {
		
	}

	public Vector<JetObject> getChildren(){
		return children;
	}
	/* (non-Javadoc)
	 * @see jet.controls.JetContainable#add(jet.controls.JetObject)
	 */
	public <T extends JetObject> T add(T child) {
		// An index of -1 tells the two-argument add to append.
		return add( child, -1);
	}

	/**
	 * A child that already belongs to this container is removed first, so index applies to the
	 * shortened list: with [a,b,c], add(a,2) gives [b,c] and then [b,c,a]. An index other than -1
	 * that is negative or greater than the size makes insertElementAt throw
	 * ArrayIndexOutOfBoundsException after the child was already detached.
	 */
	public <T extends JetObject> T add( T child, int index) {
		if(child.getParent() != null) {
			child.getParent().remove(child);
		}
		if (index == -1) {
			children.addElement(child);
		} else {
			children.insertElementAt(child, index);
		}
		child.setParent(this);
        
		return child;
	}

	/**
	 * Acts only if the child is present, using equals; it calls beforeRemoved while the parent
	 * link is still set, and returns the argument either way.
	 */
	public JetObject remove(JetObject child) {
		if(children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

}
