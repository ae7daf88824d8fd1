package jet.report.link;

/**
 * A link that opens a target: a report (0) or filtered report (2), a URL (1) or mail (3), or
 * content (6). targetFrame is the frame index; 5 means the customized frame name.
 */
public abstract class NormalLinkValue {
	protected int linkType;
	protected int targetFrame;
	protected String customizedFrame;

	protected NormalLinkValue(int linkType) {
		this.linkType = linkType;
	}

	public int getNormalLinkType() {
		return linkType;
	}

	public int getTargetFrame() {
		return targetFrame;
	}

	public void setTargetFrame(int frame, String customized) {
		targetFrame = frame;
		customizedFrame = customized;
	}

	public String getCustomizedTargetFrame() {
		return customizedFrame;
	}

	public abstract boolean isEmpty();

	public abstract NormalLinkValue cloneIt();

	/**
	 * Each cloneIt ends here so the copy keeps the target frame and the customized frame name. It
	 * returns v so the call can be chained.
	 */
	protected <T extends NormalLinkValue> T copyFrameTo(T v) {
		v.targetFrame = targetFrame;
		v.customizedFrame = customizedFrame;
		return v;
	}
}
