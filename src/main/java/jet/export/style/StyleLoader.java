/*
 * Reads a style group file back into objects. The schema is opened through XSSerializer, and for
 * each stored complex type an object of the kind named by its StyleType attribute is made, each
 * element's default value is copied onto the property of the same name, and the result is wrapped
 * as a style node. Any exception while reading is logged and turns into null, so callers get a
 * whole group or none.
 */
package jet.export.style;

import com.mirevo.util.JRLog;

import java.io.File;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;

/**
 * Loads a style group saved by StyleToXSD from the style folder.
 */
public class StyleLoader {
    /** the group read from "name_stl.xsd", or null when there is none or it cannot be read */
    public static JetUStyleGroup getStyleGroupByName(String name) {
        // Group name plus the suffix shared with StyleToXSD, so loading looks exactly where saving
        // wrote.
        File file = new File(StyleToXSD.styleFolder(), name + StyleToXSD.SUFFIX);
        if (!file.exists())
            return null;
        try {
            XSSerializer xs = XSSerializer.setExistXSFile(file.getPath(), false, true, false);
            // A null serializer is answered like a missing file.
            if (xs == null)
                return null;
            JetUStyleGroup group = new JetUStyleGroup();
            group.setInstName(name);
            for (Object o : xs.getStlKeys()) {
                XSComplexType type = (XSComplexType) o;
                // The StyleType attribute written by the saver decides which kind of object is
                // created.
                String objType = type.getAttDefault("StyleType");
                JetObject obj = XMLToObject.createObject(XMLToObject.getTag(objType));
                for (Object e : type.simpleElements) {
                    XSSimpleElement se = (XSSimpleElement) e;
                    JetProperty p = obj.nameToProperty(se.getName());
                    // Elements naming no property of the object, or carrying no value, are
                    // skipped, so the object keeps its own defaults for them.
                    if (p != null && se.getValue() != null)
                        p.set(se.getValue());
                }
                // The complex type's name becomes the style name, as the saver used the style name
                // for it.
                group.add(new JetUStyleNode(obj, type.getName(), objType, type.getAttDefault("Description")));
            }
            return group;
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2200072, file.getPath(), e);
            return null;
        }
    }
}
