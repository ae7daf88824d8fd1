/*
 * Keeps a mode's renderers as its children and stores the index of the one in use in the
 * CurrentRender property, which starts at 0. Type lookups return the first child whose render type
 * matches. equalAs compares the renderer count and current index first, then each renderer by
 * position.
 */
package jet.report.mode;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptTextRender;

/**
 * A mode shared by components: its children are the renderers, one of them current.
 */
public class JetRptMode extends JetRptContainer implements RptMode {
	public JetNumber currentRender = new JetNumber(this, "CurrentRender", 0);

	public RptRenderer getCurrentRender() {
		int n = children.size();
		if (n == 0)
			return null;
		int i = currentRender.intValue();
		// An out-of-range index falls back to the first renderer instead of failing. For example,
		// index 5 with 2 renderers returns child 0, while getCurrentRenderIndex still returns 5.
		return (RptRenderer) children.elementAt(i >= 0 && i < n ? i : 0);
	}

	public int getCurrentRenderIndex() {
		return currentRender.intValue();
	}

	public void setCurrentRendererAt(int index) {
		currentRender.set(index);
	}

	public int getRenderCount() {
		return children.size();
	}

	public RptRenderer getRenderByType(int renderType) {
		// A position of -1 means no renderer has that type, so null is returned.
		int i = getRenderPositionByType(renderType);
		return i < 0 ? null : (RptRenderer) children.elementAt(i);
	}

	public int getRenderPositionByType(int renderType) {
		for (int i = 0; i < children.size(); i++)
			if (((RptRenderer) children.elementAt(i)).getRenderType() == renderType)
				return i;
		return -1;
	}

	public JetObject cloneThis() {
		return deepDup();
	}

	/**
	 * Equal modes have the same current index and pairwise equal renderers.
	 */
	public boolean equalAs(JetRptMode mode) {
		if (mode == this)
			return true;
		// The count and the current index must match before any renderers are compared.
		if (mode == null || mode.getRenderCount() != getRenderCount() || mode.getCurrentRenderIndex() != getCurrentRenderIndex())
			return false;
		Vector<JetObject> other = mode.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (!((JetRptTextRender) children.elementAt(i)).equalAs((JetRptTextRender) other.elementAt(i)))
				return false;
		return true;
	}

	public String getInstancePrefix() {
		return "JRMode";
	}
}
