package jet.export.rtf.api;

import java.awt.Color;

/**
 * Size, margins (all in twips) and background of a page.
 */
public class PageInfo {
    /**
     * A width greater than the height makes DocPage mark the section as landscape.
     */
    final int width, height, left, top, right, bottom;
    final Color background;

    public PageInfo(int width, int height, int left, int top, int right, int bottom, Color background) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.background = background;
    }
}
