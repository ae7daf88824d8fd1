package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JResource;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writing of objects as XML: the document being built, its schema (declarations are added while
 * the schema is new), the tags of names and the text of values.
 */
public class XMLTags {
    /** the document being written */
    public Document curDoc;
    protected XSSerializer xs;
    protected String VERSION = "1.2";
    /** the names that have no XML tag of their own */
    public Vector vTag = new Vector();
    /**
     * Names marked by pushExtTag; getTag keeps them out of vTag.
     */
    private final Vector extTags = new Vector();

    protected void setSchema(XSSerializer xs) {
        this.xs = xs;
    }

    protected void setCurDocument(Document doc) {
        curDoc = doc;
    }

    /** A tag starting with '@' is written as an attribute. */
    protected boolean isAttStartTag(String tag) {
        return tag != null && tag.startsWith("@");
    }

    public static String trimHeader(String tag) {
        // Needs at least one character; an empty tag throws StringIndexOutOfBoundsException.
        return tag.substring(1);
    }

    /** Marks a tag made from an object's name, which needs no tag of its own. */
    protected void pushExtTag(String tag) {
        if (!extTags.contains(tag))
            extTags.add(tag);
    }

    /** the XML tag of a property (isProperty) or value name; names without one are kept as XML names */
    public String getTag(String name, boolean isProperty) {
        if (name == null)
            return null;
        // A name with a resource tag is returned as it is and never recorded.
        String tag = JResource.getXMLTag(name);
        if (tag == null) {
            // An invalid name is rewritten, e.g. "2 col" gives "_2_col".
            tag = CharTools.isValidName(name) ? name : CharTools.getValidName(name);
            // vTag holds the original name, not the rewritten tag, once each.
            if (!extTags.contains(name) && !vTag.contains(name))
                vTag.add(name);
        }
        return tag;
    }

    /** the XML text of an enumerated value's name */
    protected Object getValue(String name) {
        return getTag(name, false);
    }

    /** the color as six hexadecimal digits, or nothing */
    protected String getColor(Color c) {
        // Alpha is masked off and the value padded to six digits: blue gives 0000FF.
        return c == null ? "" : String.format("%06X", c.getRGB() & 0xFFFFFF);
    }

    protected String getDateTime(long time) {
        // Local time, without offset or milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(time));
    }

    /**
     * A new element, declared in a new schema and put under its parent when there is one; a
     * repeatable element is one that may occur several times under its parent, which the schema
     * counts as the elements come.
     */
    protected Element createNode(Element parent, String tag, String value, boolean repeatable, String type) {
        Element e = curDoc.createElement(tag);
        // An empty value gives an element with no text node.
        if (value != null && value.length() > 0)
            e.appendChild(curDoc.createTextNode(value));
        // Declarations are made only while the schema is new; a schema read from file is left as
        // read.
        boolean declare = xs != null && xs.isNewXS();
        if (declare)
            xs.createElement(tag, type);
        if (parent != null) {
            parent.appendChild(e);
            // A node without a parent is declared but not recorded under any.
            if (declare)
                xs.appendChild(parent, e);
        }
        return e;
    }

    /** Adds an element holding the value of a property to the parent. */
    protected void appendChild(String name, String value, Element parent) {
        Element e = curDoc.createElement(getTag(name, true));
        // Unlike createNode, an empty value still adds a text node, and nothing is declared in the
        // schema.
        if (value != null)
            e.appendChild(curDoc.createTextNode(value));
        parent.appendChild(e);
    }

    protected void setAttribute(Element e, String name, String value, String type) {
        setAttribute(e, name, value, type, false);
    }

    /** Sets the attribute, declared in a new schema; an attribute not required is left out without value. */
    protected void setAttribute(Element e, String name, String value, String type, boolean required) {
        if (value == null || value.length() == 0) {
            // A required attribute is written even when empty, so it is always present.
            if (!required)
                return;
            value = value == null ? "" : value;
        }
        e.setAttribute(name, value);
        // Without a type the attribute is written but not declared.
        if (xs != null && xs.isNewXS() && type != null)
            xs.setAttribute(e, new XSAttribute(name, type, null));
    }
}
