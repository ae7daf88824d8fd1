package jet.udo;

import jet.util.PropertySetable;

/**
 * A render of a result object that links elsewhere; it gives back the result it shows.
 */
public interface JRObjectLinkRender extends JRObjectRender {
    /**
     * The result this render shows, as last given to setProperty.
     */
    PropertySetable getProperties();
}
