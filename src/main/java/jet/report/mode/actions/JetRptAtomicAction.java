package jet.report.mode.actions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * An atomic action. Its children are its parameters and its arguments; an argument child
 * carries the role it plays in its owner.
 */
public abstract class JetRptAtomicAction extends JetRptContainer implements RptAtomicAction {
	/**
	 * Only parameter children are returned; argument children are left out.
	 */
	public List getAtomicParams() {
		Vector<JetObject> ret = new Vector<JetObject>();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof RptAtomicParam)
				ret.add(children.elementAt(i));
		return ret;
	}

	public boolean isEqual(RptAtomicAction atomic) {
		return atomic == this || (atomic instanceof JetObject && sameAs(this, (JetObject) atomic));
	}

	public RptAtomicAction cloneThis() {
		return (RptAtomicAction) deepDup();
	}

	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * Puts the argument in the owner under the role, in place of the one there.
	 */
	public static void setArg(JetRptContainer owner, String role, AtomicParamArgExp exp) {
		// The old argument is removed first, so a null exp just clears the role.
		JetObject old = (JetObject) getArg(owner, role);
		if (old != null)
			owner.remove(old);
		if (exp == null)
			return;
		JetObject o = (JetObject) exp;
		// The role is set before the argument is added, so getArg can find it by that role.
		o.nameToProperty("Role").set(role);
		owner.add(o);
	}

	public static AtomicParamArgExp getArg(JetRptContainer owner, String role) {
		Vector<JetObject> c = owner.getChildren();
		for (int i = 0; i < c.size(); i++) {
			JetProperty p = c.elementAt(i).nameToProperty("Role");
			// Children without a Role property are skipped. role must not be null, since equals is
			// called on it.
			if (c.elementAt(i) instanceof AtomicParamArgExp && p != null && role.equals(p.toUnitString()))
				return (AtomicParamArgExp) c.elementAt(i);
		}
		return null;
	}

	/**
	 * Same class, equal property values apart from the names, and children alike in order.
	 */
	public static boolean sameAs(JetObject a, JetObject b) {
		// DisplayName is ignored, so copies that differ only by name are the same. Children must
		// match pairwise, in order and recursively.
		if (a.getClass() != b.getClass())
			return false;
		Hashtable<String, JetProperty> pa = a.getProperties(), pb = b.getProperties();
		for (Enumeration<String> e = pa.keys(); e.hasMoreElements();) {
			String k = e.nextElement();
			if (k.equals("DisplayName"))
				continue;
			if (!pa.get(k).equal(pb.get(k)))
				return false;
		}
		if (a instanceof JetContainable) {
			Vector ca = ((JetContainable) a).getChildren(), cb = ((JetContainable) b).getChildren();
			if (ca.size() != cb.size())
				return false;
			for (int i = 0; i < ca.size(); i++)
				if (!sameAs((JetObject) ca.elementAt(i), (JetObject) cb.elementAt(i)))
					return false;
		}
		return true;
	}
}
