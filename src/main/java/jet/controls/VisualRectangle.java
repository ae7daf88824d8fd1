/*
 * Extends the hiding properties with position and size, layout enumerations, a background colour
 * and a number for the kind of visual object.
 */
package jet.controls;

/**
 * A visual object that takes a rectangle.
 */
public interface VisualRectangle extends VisualBox {
    JetUnitNumber getX();

    JetUnitNumber getY();

    JetUnitNumber getWidth();

    JetUnitNumber getHeight();

    JetEnumeration getDisplay();

    JetEnumeration getPosition();

    JetEnumeration getFloat();

    JetEnumeration getClear();

    JetColor getBackground();

    int getVisualObjType();
}
