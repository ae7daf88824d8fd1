package jet.universe;

import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A named join path of a demand query: the names of the query's joins it uses.
 */
public class JetUJoinPath extends JetUResourceContainer {

	public JetVector joins = new JetVector(this, "Joins");

	public JetUJoinPath() {
	}

	public JetUJoinPath(String strName) {
		super(strName, "");
	}

	public String getName() {
		return getResourceName();
	}

	public boolean hasJoin(String joinName) {
		return joins.get().contains(joinName);
	}

	public void addJoin(String joinName) {
		// A name already on the path is not added again, so each join appears once.
		if (!hasJoin(joinName))
			joins.add(joinName);
	}

	public void removeJoin(String joinName) {
		joins.remove(joinName);
	}

	public JetUJoinPath getCopy() {
		JetUJoinPath p = new JetUJoinPath(getName());
		// A new vector is made so that changing the copy's joins leaves this path untouched.
		p.joins.set(new Vector(joins.get()));
		return p;
	}
}
