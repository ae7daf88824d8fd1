package jet.udo;

import java.awt.Dimension;

import jet.util.PropertySetable;

/**
 * A component showing a result object on screen.
 */
public interface JRObjectRender {
    /**
     * JUDORender keeps result as given and reads it when sizing and painting.
     */
    void setProperty(PropertySetable result);

    Dimension getPreferredSize();
}
