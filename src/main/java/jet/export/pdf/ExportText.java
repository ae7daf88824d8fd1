package jet.export.pdf;

/**
 * A text to draw with its top left corner in points and its style.
 */
class ExportText {
    String text;
    /**
     * The top left corner of the text, not its baseline.
     */
    float x, y;
    ExportTextStyle expTextStyle;

    ExportText(String text, float x, float y, ExportTextStyle expTextStyle) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.expTextStyle = expTextStyle;
    }
}
