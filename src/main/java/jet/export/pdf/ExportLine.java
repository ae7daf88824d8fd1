package jet.export.pdf;

/**
 * A line between two points, in points, with its style.
 */
class ExportLine {
    float startX, startY, endX, endY;
    /**
     * Null until setExpLineStyle is called; the constructor sets only the end points.
     */
    ExportLineStyle lineStyle;

    ExportLine(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    void setExpLineStyle(ExportLineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }
}
