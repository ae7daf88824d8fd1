/*
 * Writes each style group under a root to its own schema file. The constructor walks the root's
 * direct children and saves only those that are groups. For each group, save builds a DOM document
 * through XSSerializer, adds one complex type per style node, registers the style names as keys,
 * then writes canonical UTF-8 XML into the style folder. When a disk store is given, it is told
 * before the file is created and after it is written. StyleLoader reads these files back through
 * the same folder and suffix.
 */
package jet.export.style;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import jet.Env;
import jet.controls.JetProperty;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.XSSerializer;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;

/**
 * Saves the style groups of a catalog, each to "name_stl.xsd" in the style folder: a style is a
 * complex type holding its type and description as attributes and its property values as the
 * defaults of its elements; the catalog is named by the schema's notation.
 */
public class StyleToXSD {
    /**
     * Shared with StyleLoader; changing it here changes where both look.
     */
    static final String SUFFIX = "_stl.xsd";

    /** the folder of the style files */
    static File styleFolder() {
        // Env.stylePath wins when set; otherwise the folder is "style" under the reporthome system
        // property.
        return new File(Env.stylePath != null ? Env.stylePath
                : System.getProperty("reporthome") + File.separator + "style");
    }

    public StyleToXSD(DiskStore diskStore, JetUStyleGroup root, String catalogFile) throws IOException, OutOfSpaceException {
        // Children that are not groups are skipped; an exception from one group stops the saving
        // of the groups after it.
        Vector groups = root.getChildren();
        for (int i = 0; i < groups.size(); i++)
            if (groups.get(i) instanceof JetUStyleGroup)
                save(diskStore, (JetUStyleGroup) groups.get(i), catalogFile);
    }

    private void save(DiskStore diskStore, JetUStyleGroup group, String catalogFile) throws IOException, OutOfSpaceException {
        Document doc = XMLTools.createDocument();
        XSSerializer xs = new XSSerializer(doc, false);
        xs.setNotation(catalogFile);
        Vector names = new Vector();
        Vector styles = group.getChildren();
        for (int i = 0; i < styles.size(); i++) {
            if (!(styles.get(i) instanceof JetUStyleNode))
                continue;
            JetUStyleNode style = (JetUStyleNode) styles.get(i);
            XSComplexType type = xs.createComplexType(style.getName());
            // A style that gets no type is dropped entirely, and its name is kept out of the key
            // list below.
            if (type == null)
                continue;
            // Names are collected only for styles that got a type, so the keys match the types
            // written.
            names.add(style.getName());
            type.setAttribute(new XSAttribute("StyleType", "string", style.getType()));
            type.setAttribute(new XSAttribute("Description", "string", style.getDesc()));
            for (Enumeration e = style.getProperties().keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                // Name, type and description are stored as the type's name and attributes, which
                // is where the loader reads them, so they are not repeated as elements.
                if (name.equals("StyleName") || name.equals("StyleType") || name.equals("Description"))
                    continue;
                JetProperty p = style.nameToProperty(name);
                // A key with no matching property is still written with a null default, which the
                // loader skips.
                type.addSimpleElement(new XSSimpleElement(name, "string", p == null ? null : p.toString(), false));
            }
        }
        xs.setAddKeys(false, names);
        xs.addAllNodes();
        File folder = styleFolder();
        // Creates the folder on first save; a folder that cannot be made shows up as an exception
        // from FileOutputStream.
        folder.mkdirs();
        File file = new File(folder, group.getInstName() + SUFFIX);
        if (diskStore != null)
            diskStore.createFile(file.getPath());
        // An explicit UTF-8 charset keeps the file independent of the platform default.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            XMLWriter w = new XMLWriter();
            w.setOutput(out);
            w.setCanonical(true);
            w.writeNode(doc);
            w.close();
        } finally {
            // Runs even when writing throws, so the file handle is released.
            out.close();
        }
        // Reached only when writing succeeded, since an exception skips this notice.
        if (diskStore != null)
            diskStore.fileUpdated(file);
    }
}
