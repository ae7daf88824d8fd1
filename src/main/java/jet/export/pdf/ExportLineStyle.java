package jet.export.pdf;

import java.awt.Color;

/**
 * Width in points, border style and color of a line.
 */
class ExportLineStyle {
    float lineWidth;
    /**
     * Border style code, kept as given and not checked here.
     */
    int lineStyle;
    Color color;

    ExportLineStyle(float lineWidth, int lineStyle, Color color) {
        this.lineWidth = lineWidth;
        this.lineStyle = lineStyle;
        this.color = color;
    }
}
