/*
 * Keeps an ordered list of child objects under a universe tree node and keeps a map table in step
 * with the resource entities beneath it. add and remove move children between parents and mark the
 * node modified. AfterAdd, which InitAfterCreate also runs, walks the subtree to register
 * entities, and BeforeRemove unregisters them. The equality and similarity checks compare the node
 * first and then match children by name, in any order.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;

public abstract class JetUResourceContainer extends JetUDBTreeNode
		implements JetContainable {

	/**
	 * 子节点集合
	 */
	protected Vector children;

	private static JRLogger logger = JRLogger
			.getLogger(JetUResourceContainer.class.getName());

	/**
	 * Starting depth of the traversal stacks in AddEntitiesToMapTable, and the amount they grow by
	 * each time they fill.
	 */
	private static final int CountStep = 10;

	public JetUResourceContainer() {
		children = new Vector();
	}

	public JetUResourceContainer(String strName, String strDesc) {
		super(strName, strDesc);
		children = new Vector();
	}

	public void InitAfterCreate() {
		AfterAdd();
	}

	public void BeforeRemove() {
		UMapTable mapTable;
		if ((mapTable = getMapTable()) != null)
			RemoveEntitiesFromMapTable(mapTable);
	}

	public void AfterAdd() {
		UMapTable mapTable;
		if ((mapTable = getMapTable()) != null)
			AddEntitiesToMapTable(mapTable);
	}

	/**
	 * Returns a copy, so callers can add or remove children while iterating it without touching
	 * the live list.
	 */
	public Vector getChildren() {
		return (Vector) children.clone();
	}

	/**
	 * Unlike getChildren, this enumerates the live list, so changes made during the enumeration
	 * affect what it yields.
	 */
	public Enumeration getChildrenEnumeration() {
		return children.elements();
	}

	public JetObject add(JetObject child) {
		return add(child, -1);
	}

	/**
	 * A child that this container already owns is returned unchanged, even when pos differs. A
	 * child owned elsewhere is first removed from its old parent. pos -1 appends, and any other
	 * value is an insertion index that must lie between 0 and the current size.
	 */
	public synchronized JetObject add(JetObject child, int pos) {
		if (child != null) {
			JetContainable parent = child.getParent();
			if (parent != null) {
				if (parent == this) {
					return (child);
				} else {
					parent.remove(child);
				}
			}

			if (pos == -1) {
				children.addElement(child);
			} else {
				children.insertElementAt(child, pos);
			}
			child.setParent(this);
			objectModified();
		}
		return (child);
	}

	public JetObject remove(JetObject child) {
		// The node is marked modified even when child is not in the list, and in that case the
		// child's parent is left unchanged.
		objectModified();
		if (children.contains(child)) {
			children.removeElement(child);
			child.setParent(null);
		}

		return (child);
	}

	public synchronized JetObject remove(int index) {
		return remove((JetObject) children.elementAt(index));
	}

	public void removeall() {
		// remove shrinks the live list, so the loop walks a copy taken before any removal.
		Vector children = (Vector) getChildren().clone();

		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			remove((JetObject) children.elementAt(i));
		}
	}

	/**
	 * Only forwards the message: each container child other than the sender receives it and passes
	 * it further down. Leaf children are skipped.
	 */
	public void broadcast(JetObject sender, int iMessage) {
		int iSize = children.size();
		for (int iIndex = 0; iIndex < iSize;) {
			JetObject xobj = (JetObject) children.elementAt(iIndex++);
			if (!xobj.equals(sender)) {
				if (xobj instanceof JetContainable) {
					((JetContainable) xobj).broadcast(sender, iMessage);
				}
			}
		}
	}

	/**
	 * Walks the whole subtree without recursion, using a growable stack of
	 * child vectors, and adds every resource entity to the map table.
	 */
	void AddEntitiesToMapTable(UMapTable mapTable) {
		// Each stack level holds one child list, and the parallel array holds the index of the
		// next child to visit in it.
		Vector childrenStack[] = new Vector[CountStep];
		int childrenPointerStack[] = new int[CountStep];
		int iSize = CountStep;
		int SP = 0;
		Vector vecChildren;

		JetObject currentObj = this;
		do {
			if (currentObj instanceof JetUResourceEntity)
				mapTable.addElement((JetUResourceEntity) currentObj);

			if (currentObj instanceof JetContainable) {
				vecChildren = ((JetContainable) currentObj).getChildren();
				if (vecChildren.size() != 0) {
					// When the stacks are full, both arrays grow by CountStep and the existing
					// levels are copied over.
					if (SP >= iSize) {
						Vector cs[] = new Vector[iSize + CountStep];
						int cps[] = new int[iSize + CountStep];
						System.arraycopy(childrenStack, 0, cs, 0, iSize);
						System.arraycopy(childrenPointerStack, 0, cps, 0, iSize);
						childrenStack = cs;
						childrenPointerStack = cps;
						iSize += CountStep;
					}
					childrenStack[SP] = vecChildren;
					// The index starts at 1 because child 0 is visited next through the continue.
					childrenPointerStack[SP] = 1;
					SP++;
					currentObj = (JetObject) vecChildren.elementAt(0);
					continue;
				}
			}

			// Backtracking pops each exhausted level until one still has a child, and break keeps
			// that level on the stack. Example: the root has [A, B] and A has [C]. After C, level
			// [C] is popped, [A, B] yields B with its index moved to 2, and after B the stack
			// empties and the loop ends.
			for (; SP > 0; SP--) {
				vecChildren = childrenStack[SP - 1];
				int t;
				if ((t = childrenPointerStack[SP - 1]) < vecChildren.size()) {
					currentObj = (JetObject) vecChildren.elementAt(t);
					childrenPointerStack[SP - 1]++;
					break;
				}
			}

		} while (SP > 0);
	}

	/**
	 * Clears each child's subtree before the child itself. It only descends into
	 * JetUResourceContainer children, and this node itself is not removed, only its descendants.
	 */
	void RemoveEntitiesFromMapTable(UMapTable mapTable) {
		Vector children = getChildren();
		int iSize = children.size();
		JetObject child = null;

		for (int i = 0; i < iSize; i++) {
			child = (JetObject) children.elementAt(i);

			if (child instanceof JetUResourceContainer) {
				((JetUResourceContainer) child)
						.RemoveEntitiesFromMapTable(mapTable);
			}

			if (child instanceof JetUResourceEntity) {
				mapTable.removeElement((JetUResourceEntity) child);
			}
		}
	}

	/**
	 *
	 * 函数说明：判断此节点是否和指定的节点相似
	 *
	 * @param container --指定节点
	 * @return boolean--如果此节点和指定的节点相似，返回<code>true</code>
	 *         ；否则返回<code>false</code>
	 */
	public boolean isSimilar(JetUResourceContainer container) {
		// Names must match and the classes must be identical, except that any two JetUTableView
		// instances count as the same kind. The children are then compared through
		// isEqualChildren.
		return (this.name.equal(container.name))
				&& ((this instanceof JetUTableView && container instanceof JetUTableView) || (this
						.getClass().getName().equals(container.getClass()
						.getName())))
				&& isEqualChildren(container);
	}

	public boolean isEqualChildren(JetUResourceContainer container) {
		Vector children = getChildren();
		Vector tChildren = container.getChildren();
		boolean bRet = children.size() == tChildren.size();
		boolean isQuery = container instanceof JetUQuery;
		if (bRet) {
			JetUDBTreeNode child, tChild;
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof JetUDBTreeNode) {
					child = (JetUDBTreeNode) children.get(i);
					// Tree-node children match by resource name, and a match alone is enough. The
					// exception is when the other container is a JetUQuery and both children are
					// JetUFldQueryField of the same class: then their table names must also agree,
					// ignoring case.
					tChild = findNodeByName(tChildren, child.getResourceName());
					if (tChild == null) {
						bRet = false;
						break;
					} else if (isQuery && child instanceof JetUFldQueryField
							&& child.getClass().getName()
									.equals(tChild.getClass().getName())) {
						bRet = ((JetUFldQueryField) child).getTableName()
								.equalsIgnoreCase(
										((JetUFldQueryField) tChild)
												.getTableName());
						if (!bRet)
							break;
					} else {
						continue;
					}
				} else {
					JetObject childObject = (JetObject) children.get(i);

					JetObject nodeObject = null;
					// Other children match by instance name, but only when both universes have the
					// same full file name, ignoring case. Children from different files are
					// skipped and count as matching.
					if (!container.getUniverse().getFullFileName()
							.equalsIgnoreCase(getUniverse().getFullFileName())) {
						continue;
					} else {
						boolean isEqualObject = false;
						for (int j = 0; j < tChildren.size(); j++) {
							if (tChildren.get(j) instanceof JetObject) {
								nodeObject = (JetObject) tChildren.get(j);
								if (nodeObject.getInstName().equals(childObject.getInstName())) {
									isEqualObject = true;
									break;
								}

							}
						}
						if (!isEqualObject) {
							bRet = false;
							break;
						}
					}
				}
			}
		}
		return bRet;
	}

	public boolean isEqual(JetUResourceContainer container) {
		boolean bRet = super.isEqual(container);
		if (bRet) {
			bRet = isEqualChildren(container);
		}
		return bRet;
	}

	public boolean isSimilar(JetUDBTreeNode container) {
		return (container instanceof JetUResourceContainer)
				&& isSimilar((JetUResourceContainer) container);
	}

	public boolean isEqual(JetUDBTreeNode container) {
		return (container instanceof JetUResourceContainer)
				&& isEqual((JetUResourceContainer) container);
	}

	/**
	 * Compares the exact runtime class name, so subclasses of className are not included.
	 */
	Vector getChildren(String className) {
		Vector ret = new Vector(1);
		for (int i = 0; i < children.size(); i++) {
			final JetObject obj = (JetObject) children.get(i);
			if (obj.getClass().getName().equals(className))
				ret.add(obj);
		}
		return ret;
	}

	/**
	 * Unlike getChildren(String), this also accepts subtypes of className. The name is resolved
	 * with Class.forName, and a lookup failure is logged.
	 */
	Vector getExtChildren(String className) {
		Vector ret = new Vector(1);
		Class cls = null;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e1) {
			if (logger.isErrorEnabled()) {
				logger.error("", e1); //$NON-NLS-1$
			}
		}
		for (int i = 0; i < children.size(); i++) {
			final JetObject obj = (JetObject) children.get(i);
			if (cls.isAssignableFrom(obj.getClass()))
				ret.add(obj);
		}
		return ret;
	}

	public boolean equalTo(final JetUResourceContainer container) {
		return this.isEqual(container);
	}

	public boolean equalsTo(final JetUDBTreeNode node) {
		return this.isEqual(node);
	}

	public boolean isEqualTo(final JetUResourceContainer container) {
		return this.isEqual(container);
	}

}
