package jet.reportLogic.objectInfo;

/**
 * The style (CSS file name) of a component and whether it inherits its parent's style.
 */
public class StyleInfo {

	private final String styleName;
	/**
	 * The style name is fixed at construction. Only the inherit flag can change.
	 */
	private boolean inheritStyle;

	public StyleInfo(String styleName, boolean inheritStyle) {
		this.styleName = styleName;
		this.inheritStyle = inheritStyle;
	}

	public String getStyleName() {
		return styleName;
	}

	public boolean isInheritStyle() {
		return inheritStyle;
	}

	public void setInheritStyle(boolean inheritStyle) {
		this.inheritStyle = inheritStyle;
	}
}
