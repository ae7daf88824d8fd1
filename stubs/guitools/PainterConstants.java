// Small replacement of an outside GUI toolkit that can't be had: constants shared by the painting code.
package guitools;

public interface PainterConstants {
    /** Shadow width in report units (1/4800 inch): 3 pixels at 96 dpi. */
    int DEFAULT_SHADOW_WIDTH = 150;
}
