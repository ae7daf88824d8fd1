package jet.reportLogic.objectInfo.paragraph;

/**
 * An object placed in a paragraph in place of text (a component, or the info of one) and how it
 * is laid out.
 */
public class ReplaceInfo extends ElementInfo {

	/**
	 * Fixed at construction and may be any object; nothing here checks its type.
	 */
	private final Object actualObject;
	/**
	 * Starts at 0 until setLayoutPolicy is called; no range is checked here.
	 */
	private int layoutPolicy;

	public ReplaceInfo(Object actualObject) {
		this.actualObject = actualObject;
	}

	public Object getActualObject() {
		return actualObject;
	}

	public int getLayoutPolicy() {
		return layoutPolicy;
	}

	public void setLayoutPolicy(int layoutPolicy) {
		this.layoutPolicy = layoutPolicy;
	}
}
