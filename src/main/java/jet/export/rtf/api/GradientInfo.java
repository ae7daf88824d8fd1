package jet.export.rtf.api;

import java.awt.Color;

/**
 * A gradient fill from the start to the end color, with its transparency in percent and style
 * (0 horizontal, otherwise vertical).
 */
public class GradientInfo {
    final Color start, end;
    /**
     * FillInfo reads transparency as a percent, where 0 is opaque and 100 is fully clear.
     */
    final int transparency, style;

    public GradientInfo(Color start, Color end, int transparency, int style) {
        this.start = start;
        this.end = end;
        this.transparency = transparency;
        this.style = style;
    }
}
