package jet.report.mode.renderer;

import jet.report.mode.common.RptRenderer;

/**
 * Makes the renderer of a render type.
 */
public class RptRenderFactory {
	/**
	 * Every render type gets a JetRptTextRender, made editable.
	 */
	public static RptRenderer createRptRenderer(int renderType) {
		JetRptTextRender r = new JetRptTextRender(renderType);
		r.setEditable();
		return r;
	}
}
