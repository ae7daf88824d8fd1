package jet.reportLogic.objectInfo.paragraph;

/**
 * An element of a paragraph: a run of text or a replaced object.
 */
public class ElementInfo {


	/**
	 * Protected, so only subclasses or this package can create elements.
	 */
	protected ElementInfo() {
	}
}
