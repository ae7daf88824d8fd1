package jet.report;

import jet.controls.JetString;

/**
 * The views of a report and the name of the one in use.
 */
public class JetRptViews extends JetRptContainer {
	public JetString currentView = new JetString(this, "CurrentView");

	public void setCurrentViewName(String name) {
		currentView.set(name);
	}

	public String getCurrentViewName() {
		return currentView.get();
	}

	/**
	 * Returns the first JetRptView child whose instance name equals the current view name, or null
	 * when none matches or no name is set.
	 */
	public JetRptView getCurrentView() {
		for (Object o : children)
			if (o instanceof JetRptView && ((JetRptView) o).getInstName().equals(getCurrentViewName()))
				return (JetRptView) o;
		return null;
	}

	public String getInstancePrefix() {
		return "Views";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
