/*
 * Holds style rules in a list and serves as its own CSSRuleList, so getCssRules returns this
 * sheet. insertRule parses each text into a JCSSStyleRule, so the list holds only style rules.
 * Owner node, parent, href, title, media and owner rule are all null. The disabled flag is only
 * stored.
 */
package com.mirevo.dom.css;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

/** A CSS style sheet of style rules; it is its own rule list. */
public class JCSSStyleSheet implements CSSStyleSheet, CSSRuleList {
    private Vector<CSSRule> rules = new Vector<CSSRule>();
    private boolean disabled;

    public String getType() {
        return "text/css";
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Node getOwnerNode() {
        return null;
    }

    public StyleSheet getParentStyleSheet() {
        return null;
    }

    public String getHref() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public MediaList getMedia() {
        return null;
    }

    public CSSRule getOwnerRule() {
        return null;
    }

    public CSSRuleList getCssRules() {
        return this;
    }

    /** Parses the style rule "selectors { declarations }" and inserts it at the index. */
    public int insertRule(String rule, int index) throws DOMException {
        // The index may equal the size, which appends. With two rules, index 2 appends and index 3
        // throws INDEX_SIZE_ERR.
        if (index < 0 || index > rules.size()) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
        }
        // Parsing runs after the index check, and a syntax error leaves the list unchanged.
        rules.insertElementAt(new JCSSStyleRule(this, rule), index);
        return index;
    }

    public void deleteRule(int index) throws DOMException {
        if (index < 0 || index >= rules.size()) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, String.valueOf(index));
        }
        rules.removeElementAt(index);
    }

    public int getLength() {
        return rules.size();
    }

    public CSSRule item(int index) {
        // An index out of range gives null, as CSSRuleList requires, and throws nothing.
        return index >= 0 && index < rules.size() ? rules.elementAt(index) : null;
    }
}
