package jet.report;

import jet.controls.JetObject;

/**
 * The top or bottom end of an object that spans sections (a line, box or table), registered with
 * the section it starts or ends in.
 */
public class JetRptBodyObject {
	private final JetObject owner;
	private JetObject parent;

	public JetRptBodyObject(JetObject owner) {
		// The owner is fixed; the parent is null until the section it starts or ends in is set.
		this.owner = owner;
	}

	public JetObject getOwner() {
		return owner;
	}

	public JetObject getParent() {
		return parent;
	}

	public void setParent(JetObject parent) {
		this.parent = parent;
	}
}
