package jet.datastream.render;

import jet.datastream.JRVisiableResult;

/**
 * A list from which several values are chosen, for a parameter that takes many values.
 */
public class RenderMultipleValuesSelect extends RenderList {
	public RenderMultipleValuesSelect(JRVisiableResult parent) {
		// Shown as a list box. Only the type differs.
		super(parent, 18);
	}
}
