/*
 * Custom action of type 6 that describes a customized control. Each setting is a property: an
 * optional library reference name, an auto-size flag that defaults to true, width, height, a
 * location type with x and y, and big-string content. The String constructor sets only the
 * reference name.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetBigString;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;

/**
 * Shows a customized control; one made from a library file refers to it by name.
 */
public class JetRptCusCustomizeCtrlAction extends JetRptCustomAtomicAction implements CusCustomizeCtrlAction {
	public JetString refName = new JetString(this, "refName");
	public JetBoolean autoSize = new JetBoolean(this, "AutoSize", true);
	public JetNumber width = new JetNumber(this, "Width", 0);
	public JetNumber height = new JetNumber(this, "Height", 0);
	public JetNumber locationType = new JetNumber(this, "LocationType", 0);
	public JetNumber x = new JetNumber(this, "X", 0);
	public JetNumber y = new JetNumber(this, "Y", 0);
	public JetBigString content = new JetBigString(this, "Content");

	public JetRptCusCustomizeCtrlAction() {
	}

	public JetRptCusCustomizeCtrlAction(String libFile) {
		refName.set(libFile);
	}

	public int getCustomizeActionType() {
		return 6;
	}

	public String getReferenceName() {
		return refName.get();
	}

	/**
	 * The action is referenced only when refName is non-null and has at least one character, so an
	 * empty name counts as not referenced.
	 */
	public boolean isReferencedAction() {
		String s = refName.get();
		return s != null && s.length() > 0;
	}

	public void setAutoSize(boolean b) {
		autoSize.set(b);
	}

	public void setWidth(int w) {
		width.set(w);
	}

	public void setHeight(int h) {
		height.set(h);
	}

	public void setLocationType(int type) {
		locationType.set(type);
	}

	/**
	 * Sets both coordinates in one call; setLocationType sets the location type separately.
	 */
	public void setLocation(int x, int y) {
		this.x.set(x);
		this.y.set(y);
	}

	public void setContent(String s) {
		content.set(s);
	}
}
