/*
 * Parses declaration text into properties and keeps them in two structures: an ordered list of
 * names and a table from each name to its property. Lookups match names without regard to case
 * through key, which returns the spelling that was stored. setProperty and removeProperty must
 * keep the list and the table in step. getCssText writes the properties back in list order.
 */
package com.mirevo.dom.css;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

/** The declarations of a style rule, "name: value [!important]" separated by ";". */
public class JCSSStyleDeclaration implements CSSStyleDeclaration {
    private CSSRule parentRule;
    /**
     * The spelling stored here is the table's key, so both collections must change together.
     */
    private Vector<String> names = new Vector<String>();
    private Hashtable<String, JCSSProperty> elements = new Hashtable<String, JCSSProperty>();

    public JCSSStyleDeclaration(CSSRule parentRule, String cssText) {
        this.parentRule = parentRule;
        setCssText(cssText);
    }

    /** The properties by name. */
    public Hashtable getElements() {
        return elements;
    }

    public String getCssText() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            JCSSProperty p = elements.get(names.elementAt(i));
            b.append(i == 0 ? "" : " ").append(p.getName()).append(": ").append(p.getCssText());
            // Two properties give, for example, "color: red; margin: 0 !important;".
            b.append(p.getPriority().length() > 0 ? " !" + p.getPriority() : "").append(';');
        }
        return b.toString();
    }

    /** Splits at ";" outside quotes and parentheses. */
    public void setCssText(String cssText) throws DOMException {
        // Clearing comes first, so a syntax error partway through leaves only the declarations
        // parsed before it.
        names.clear();
        elements.clear();
        int depth = 0, from = 0;
        char quote = 0;
        // The loop runs one step past the end and reads a ';' there, so a last declaration with no
        // semicolon is still taken.
        for (int i = 0; i <= cssText.length(); i++) {
            char c = i < cssText.length() ? cssText.charAt(i) : ';';
            if (quote != 0) {
                // Inside quotes only the matching quote counts, so a ';' or a parenthesis there
                // splits nothing.
                quote = c == quote ? 0 : quote;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ';' && depth <= 0) {
                // On the added ';' at the end, i equals the length, so the end of the substring is
                // clamped.
                String d = cssText.substring(from, Math.min(i, cssText.length())).trim();
                int colon = d.indexOf(':');
                // An empty piece, from ";;" or trailing whitespace, is skipped. A non-empty piece
                // with no name before a colon is a syntax error.
                if (colon > 0) {
                    String value = d.substring(colon + 1).trim();
                    String prio = "";
                    // The search ignores letter case and drops everything from the marker on. For
                    // example, "Red !Important" gives the value "Red" and the priority
                    // "important".
                    int bang = value.toLowerCase().lastIndexOf("!important");
                    if (bang >= 0) {
                        prio = "important";
                        value = value.substring(0, bang).trim();
                    }
                    setProperty(d.substring(0, colon).trim(), value, prio);
                } else if (d.length() > 0) {
                    throw new DOMException(DOMException.SYNTAX_ERR, d);
                }
                from = i + 1;
            }
        }
    }

    /**
     * Linear search without regard to case; returns the stored spelling, or null when no property
     * matches.
     */
    private String key(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.elementAt(i).equalsIgnoreCase(name)) {
                return names.elementAt(i);
            }
        }
        return null;
    }

    public String getPropertyValue(String name) {
        CSSValue v = getPropertyCSSValue(name);
        return v == null ? "" : v.getCssText();
    }

    public CSSValue getPropertyCSSValue(String name) {
        String k = key(name);
        return k == null ? null : elements.get(k);
    }

    public String removeProperty(String name) throws DOMException {
        String k = key(name);
        if (k == null) {
            return "";
        }
        names.removeElement(k);
        return elements.remove(k).getCssText();
    }

    public String getPropertyPriority(String name) {
        String k = key(name);
        return k == null ? "" : elements.get(k).getPriority();
    }

    public void setProperty(String name, String value, String priority) throws DOMException {
        String k = key(name);
        // A property of the same name in any letter case is removed first. The new one then goes
        // to the end of the list with the new spelling.
        if (k != null) {
            names.removeElement(k);
            elements.remove(k);
        }
        names.addElement(name);
        elements.put(name, new JCSSProperty(name, value, priority == null ? "" : priority));
    }

    public int getLength() {
        return names.size();
    }

    public String item(int index) {
        // An index out of range gives "" rather than null.
        return index >= 0 && index < names.size() ? names.elementAt(index) : "";
    }

    public CSSRule getParentRule() {
        return parentRule;
    }
}
