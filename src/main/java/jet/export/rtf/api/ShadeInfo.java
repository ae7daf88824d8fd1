package jet.export.rtf.api;

import java.awt.Color;

/**
 * The background color of a table cell.
 */
public class ShadeInfo {
    /**
     * Read directly by TableCell; a null color writes no cell background.
     */
    Color color;

    public void setFilledColor(Color color) {
        this.color = color;
    }
}
