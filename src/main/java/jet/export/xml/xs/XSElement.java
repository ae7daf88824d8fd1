/*
 * Models a global element declaration: a complex type plus a type name, whether that type is
 * external, and references to the global elements it holds. While output is written, addRefElement
 * records how many of a held element each parent had, Ref keeps the least and greatest of those
 * counts, and checkSequence clears the sequence flag once a parent shows them out of the recorded
 * order. createElemByNode reads all this back from a schema node. createElement writes either a
 * plain typed element or an inline complex type whose references and value elements share one
 * unbounded choice.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A global element declaration: its type, the global elements it holds (with how often they
 * occur), its own value elements and attributes.
 */
public class XSElement extends XSComplexType implements RefElement {
    private String type;
    private boolean external;
    private final Vector<Ref> refs = new Vector<Ref>();
    private boolean sequence = true;
    private int occur = 1;

    /** an element held by this one: the least and most times it was met in one parent */
    static class Ref implements RefElement {
        final String name;
        int min, max;

        Ref(String name, int count) {
            this.name = name;
            min = max = count;
        }

        public String getName() {
            return name;
        }

        public void setOccur(int count) {
            // Counts met as 1, then 3, then 0 leave min 0 and max 3.
            min = Math.min(min, count);
            max = Math.max(max, count);
        }
    }

    public XSElement(String name, String type, boolean isExternalType) {
        super(name);
        this.type = type;
        external = isExternalType;
    }

    public String getType() {
        return type;
    }

    public boolean isExternalType() {
        return external;
    }

    public void setType(String type, boolean isExternalType) {
        this.type = type;
        external = isExternalType;
    }

    /** the least number of times this element occurs where it is held */
    public void setOccur(int occur) {
        this.occur = occur;
    }

    public int getOccur() {
        return occur;
    }

    public boolean isSequence() {
        return sequence;
    }

    /** Records that a parent held count of the named elements. */
    public void addRefElement(String name, int count) {
        RefElement r = getRefElement(name);
        // The first count of a name sets both bounds; later counts only widen them.
        if (r == null)
            refs.add(new Ref(name, count));
        else
            r.setOccur(count);
    }

    public RefElement getRefElement(String name) {
        for (Ref r : refs)
            if (r.name.equals(name))
                return r;
        return null;
    }

    public Vector getRefElements() {
        return refs;
    }

    /** Keeps the held elements a sequence only while every parent holds them in the declared order. */
    public void checkSequence(Vector order) {
        int last = -1;
        for (Object name : order) {
            // Ref does not override equals, so indexOf finds the very object getRefElement
            // returned; names not held give -1 and are skipped. With refs a, b and an order b, a,
            // the indices go 1 then 0 and sequence becomes false, and nothing here sets it back to
            // true.
            int i = refs.indexOf(getRefElement((String) name));
            if (i >= 0) {
                if (i < last)
                    sequence = false;
                last = i;
            }
        }
    }

    public static XSElement createElemByNode(Node n, String ns) {
        String name = getAttValue(n, SchemaSymbols.ATT_NAME);
        if (name == null)
            return null;
        String type = getAttValue(n, SchemaSymbols.ATT_TYPE);
        Element ext = descendant(n, "extension");
        // Without a type attribute, the base of a complexContent extension is taken as the type.
        if (type == null && ext != null && descendant(n, "complexContent") != null)
            type = ext.getAttribute("base");
        XSElement ret = new XSElement(name, typeName(type), type != null && !type.startsWith(ns + COLON));
        ret.ns = ns;
        // Read as a sequence unless there is a choice and no sequence.
        ret.sequence = descendant(n, "choice") == null || descendant(n, "sequence") != null;
        Element group = descendant(n, "sequence");
        if (group == null)
            group = descendant(n, "choice");
        if (group != null)
            for (Element e : children(group, SchemaSymbols.ELT_ELEMENT))
                if (e.hasAttribute("ref")) {
                    // An absent minOccurs counts as 1, and a value that is not a number makes
                    // parseInt throw NumberFormatException; an unbounded maxOccurs is kept as a
                    // max of 2, enough for createElement to write unbounded again, and any other
                    // maxOccurs gives a max equal to min.
                    Ref r = new Ref(e.getAttribute("ref"), e.hasAttribute("minOccurs") ? Integer.parseInt(e.getAttribute("minOccurs")) : 1);
                    r.max = "unbounded".equals(e.getAttribute("maxOccurs")) ? 2 : r.min;
                    ret.refs.add(r);
                }
        ret.load(n);
        return ret;
    }

    public Element createElement(Document doc) {
        Element e = element(doc, SchemaSymbols.ELT_ELEMENT);
        e.setAttribute(SchemaSymbols.ATT_NAME, name);
        // With nothing held, only a type attribute is written: an external type name as it stands,
        // any other through qualifyType.
        if (refs.isEmpty() && simpleElements.isEmpty() && attributes.isEmpty()) {
            if (type != null)
                e.setAttribute(SchemaSymbols.ATT_TYPE, external ? type : qualifyType(type));
            return e;
        }
        Element ct = element(doc, SchemaSymbols.ELT_COMPLEXTYPE), body = ct;
        // An external type is extended through complexContent, so the references, value elements
        // and attributes go inside the extension rather than directly into the complex type.
        if (type != null && external) {
            Element cc = element(doc, "complexContent");
            body = element(doc, "extension");
            body.setAttribute("base", type);
            cc.appendChild(body);
            ct.appendChild(cc);
        }
        Vector<Element> held = new Vector<Element>();
        for (Ref r : refs) {
            Element re = element(doc, SchemaSymbols.ELT_ELEMENT);
            re.setAttribute("ref", r.name);
            re.setAttribute("minOccurs", "0");
            // Every reference gets minOccurs 0; it is unbounded when a parent held it more than
            // once or when the held elements are not kept as a sequence.
            if (r.max > 1 || !sequence)
                re.setAttribute("maxOccurs", "unbounded");
            held.add(re);
        }
        // The references go ahead of the value elements in the same unbounded choice.
        appendContent(doc, body, held);
        e.appendChild(ct);
        return e;
    }

    public void clearMem() {
        super.clearMem();
        refs.clear();
    }
}
