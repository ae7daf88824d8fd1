package jet.export.relayout.table;

import java.awt.Color;

/**
 * Background, borders and shadow of a relayout row or cell; widths are in units.
 */
public interface ContainerInfo {
    /**
     * Style, width and color are given per side, so each side can differ. The shadow color goes
     * with hasShadow.
     */
    Color getBackground();

    boolean hasTopBorder();
    int getTopBorderStyle();
    int getTopBorderWidth();
    Color getTopBorderColor();

    boolean hasLeftBorder();
    int getLeftBorderStyle();
    int getLeftBorderWidth();
    Color getLeftBorderColor();

    boolean hasBottomBorder();
    int getBottomBorderStyle();
    int getBottomBorderWidth();
    Color getBottomBorderColor();

    boolean hasRightBorder();
    int getRightBorderStyle();
    int getRightBorderWidth();
    Color getRightBorderColor();

    boolean hasShadow();
    Color getShadowColor();
}
