package jet.report;

import jet.report.mode.common.RptRenderer;

/**
 * An object whose value can be shown by one of several renderers (text, image, chart ...).
 */
public interface Renderable {
	/**
	 * The render types the object can be shown with.
	 */
	int[] getCanUsedRenderTypes();

	/**
	 * The renderer now used to show this object's value.
	 */
	RptRenderer getCurrentUsedRenderer();
}
