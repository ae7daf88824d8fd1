package jet.export.excel.api;

import java.awt.Color;

/**
 * A fill of one solid color.
 */
public class ColorFillInfo extends FillInfo {
	ColorFillInfo(Color color) {
		// Shapes read the color through getColor for their fill.
		super(color);
	}
}
