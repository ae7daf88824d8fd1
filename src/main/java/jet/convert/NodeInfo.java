package jet.convert;

import java.util.Vector;

/**
 * A node of an object tree as conversions read it: its properties, parent and children.
 */
public interface NodeInfo {
    PropInfo getPropertyValue(String name);

    NodeInfo getParentNode();

    Vector getChildren();
}
