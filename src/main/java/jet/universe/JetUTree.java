package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * This class represents a general tree structure.
 *
 * @see JetUDatabase
 * @see JetUUniverse
 * @see JetUDataSet
 * @see JetUDFormula
 * @see JetUDictionary
 * @see JetUDomain
 * @see JetUField
 * @see JetUParameter
 * @see JetUResourceContainer
 * @see JetUResourceReference
 * @see JetUResource
 * @see JetUTableView
 * @see JetUTreeNode
 */
public abstract class JetUTree extends JetUTreeNode implements JetContainable
{
	/**
	 * Only add and remove change this list, and they keep each child's parent pointing here.
	 */
	Vector children = new Vector();	// List of JetObject objects
	
    //~ Constructors ---------------------------------------------------------------------

	public JetUTree()
	{
	}

	/**
	 * Returns children objects of JetUTree as a Vector object.
	 * @return Vector The children objects of JetUTree as a Vector object.
	 */
	public Vector getChildren()
    {
    	// Returns a shallow copy, so callers can modify the list without changing the tree; the
    	// children are shared.
    	return (Vector)children.clone();
    }

    //--- JetContainable methods -------------------
    
	/**
	 * Adds a child object to the children list of JetUTree.
	 * The children objects are JetObject.
	 * @param child The child object to be added to the children list of JetUTree.
	 * @return the same JetObject returned.
	 */
	public JetObject add(JetObject child)
	{
		return add(child, -1);
    }

	/**
	 * Adds a child object at a specific index of the children list of JetUTree.
	 * The children objects are JetObject.
	 * @param child The child object to be added to the children list of JetUTree.
	 * @param pos The index to add the child object.
	 * @return the same JetObject returned.
	 */
	public synchronized JetObject add(JetObject child, int pos)
	{
		if (child != null)
		{
			// A child already in this tree is returned unchanged and keeps its position even if
			// pos differs; a child of another container is detached first.
			JetContainable parent = child.getParent();
			if (parent != null)
			{
				if (parent == this)
				{
					return child;
				}
				parent.remove(child);
			}
			
			// -1 appends; other positions must lie within the current size or insertElementAt
			// throws.
			if (pos == -1)
				children.addElement(child);
			else
				children.insertElementAt(child, pos);

			child.setParent(this);
			objectModified();
        }
    	return child;
    }
	
	/**
	 * Removes an object from the JetUTree children list.
	 * @param child The child object to be removed from the children list of JetUTree.
	 * @see JetObject
	 * @return the same JetObject returned.
	 */
    public JetObject remove(JetObject child)
	{
        // Modification is flagged even when child is not in the list; a null child throws on
        // setParent.
        objectModified();
        children.removeElement(child);
        child.setParent(null);
        return child;
    }

	/**
	 * Removes an object from the JetUTree children list based on the index specified.
	 * @param nIndex The nIndex to remove the child object.
	 * @see JetObject
	 * @return the same JetObject returned.
	 */
    public synchronized JetObject remove(int nIndex)
	{
        return remove((JetObject)children.elementAt(nIndex));
    }

	/**
	 * Broadcast a message through the children list of JetUTree except for the sender.
	 * @param sender The sender to be eliminated from the notification.
	 * @param iMessage The message to be broadcasted through the children list.
	 */
	public void broadcast(JetObject sender, int iMessage)
	{
		int iSize = children.size();
		int iIndex = 0;
		while (iIndex < iSize)
		{
			JetObject xobj = (JetObject)children.elementAt(iIndex++);
			// The sender is skipped; only containable children pass the message on, to their own
			// children.
			if (!xobj.equals(sender))
			{
				if (xobj instanceof JetContainable)
				{
					((JetContainable)xobj).broadcast(sender, iMessage);
				}
			}
		}
	}	
	
}
