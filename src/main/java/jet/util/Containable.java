package jet.util;

import java.util.Vector;

/**
 * An object that holds child objects, walked by TreeIterater.
 */
public interface Containable {
    public Vector getChildren();
}
