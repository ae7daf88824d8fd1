/*
 * Holds one declaration's name, value text and priority, and serves as its own CSSValue. getValue
 * therefore returns this same object, and its css text is the value text alone.
 */
package com.mirevo.dom.css;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSValue;

/** A property of a style declaration: its name, its value (the property itself) and priority. */
public class JCSSProperty implements CSSValue {
    private String name;
    private String text;
    private String priority;

    public JCSSProperty(String name, String text, String priority) {
        this.name = name;
        this.text = text;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public CSSValue getValue() {
        return this;
    }

    /** "important" or "". */
    public String getPriority() {
        return priority;
    }

    public String getCssText() {
        return text;
    }

    public void setCssText(String cssText) throws DOMException {
        // Surrounding whitespace is dropped, as in parsing.
        text = cssText.trim();
    }

    public short getCssValueType() {
        // Only the word inherit, in any letter case, gives CSS_INHERIT; any other text, null
        // included, is CSS_CUSTOM.
        return "inherit".equalsIgnoreCase(text) ? CSS_INHERIT : CSS_CUSTOM;
    }
}
