/*
 * Splits rule text at the first '{' and the last '}'. The trimmed text before the brace is the
 * selector, and the text between the braces is parsed by a JCSSStyleDeclaration whose parent is
 * this rule. Anything after the last '}' is ignored, and getCssText rebuilds the rule from the
 * selector and the declarations.
 */
package com.mirevo.dom.css;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSStyleRule;

/** A style rule "selectors { declarations }"; the selector text may be empty. */
public class JCSSStyleRule implements CSSStyleRule {
    private CSSStyleSheet sheet;
    private String selectorText;
    private JCSSStyleDeclaration style;

    public JCSSStyleRule(CSSStyleSheet sheet, String cssText) throws DOMException {
        this.sheet = sheet;
        setCssText(cssText);
    }

    public short getType() {
        return STYLE_RULE;
    }

    public String getCssText() {
        // For example, "h1, h2 { color: red; }".
        return selectorText + " { " + style.getCssText() + " }";
    }

    public void setCssText(String cssText) throws DOMException {
        int open = cssText.indexOf('{');
        int close = cssText.lastIndexOf('}');
        // Throws when there is no '{', or when there is no '}' after it; lastIndexOf gives -1,
        // which is less than open.
        if (open < 0 || close < open) {
            throw new DOMException(DOMException.SYNTAX_ERR, cssText);
        }
        selectorText = cssText.substring(0, open).trim();
        // If the declarations throw, selectorText has already changed while style keeps the
        // previous declarations.
        style = new JCSSStyleDeclaration(this, cssText.substring(open + 1, close));
    }

    public CSSStyleSheet getParentStyleSheet() {
        return sheet;
    }

    public CSSRule getParentRule() {
        // Rules here are never nested inside another rule.
        return null;
    }

    public String getSelectorText() {
        return selectorText;
    }

    public void setSelectorText(String selectorText) throws DOMException {
        this.selectorText = selectorText.trim();
    }

    public CSSStyleDeclaration getStyle() {
        return style;
    }
}
