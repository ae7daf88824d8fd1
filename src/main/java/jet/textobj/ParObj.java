package jet.textobj;

/**
 * A paragraph: its format (parfmt) and its characters and keywords, ended by a paragraph mark.
 */
public class ParObj extends Obj {
	/**
	 * Every paragraph starts with an empty parfmt group, so its properties can be set directly.
	 */
	public ParObj() {
		props.put("parfmt", new Obj());
	}

	public DLLBuf getTexts() {
		return new DLLBuf(head);
	}
}
