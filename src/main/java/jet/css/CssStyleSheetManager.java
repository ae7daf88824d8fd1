/*
 * Parses style sheet text into a JCSSStyleSheet by cutting it at braces, then matches its rules
 * against report objects. getModifiedProperties walks the rules in order and records the declared
 * value of each property the object knows, so a later matching rule overwrites an earlier one;
 * properties of the style machinery are skipped. fillIdClassCondition gathers the ids and classes
 * that selectors name for a template's tag. Both rely on split and tagOf: a selector's last simple
 * part becomes tag, id and classes, and the tag is compared case-insensitively with the object's
 * class tag or instance prefix.
 */
package jet.css;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

import com.mirevo.dom.css.JCSSStyleSheet;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.universe.JetUStyleGroup;

/**
 * Reads style sheets and works out what they set on report objects. A rule's selector names the
 * object's tag (or '*'), and may add #id and .class, which count only where the objects' id and
 * class are taken into account; its declarations name properties and give their values as the
 * properties' strings. Later rules win over earlier ones.
 */
public class CssStyleSheetManager {
    private static final CssStyleSheetManager instance = new CssStyleSheetManager();
    /**
     * Matched case-insensitively and cut by its own length, so "<css>" is removed as well.
     */
    private static final String CSS_MARK = "<CSS>";

    public static CssStyleSheetManager getCSSStyleSheetManager() {
        return instance;
    }

    /**
     * The file of a style name ending in "<CSS>" (the name without the mark, with ".css") or in
     * "*" (the name with ".css"), under the style folder unless it is absolute.
     */
    public static String getSuportStyleFullPath(String styleName) {
        if (styleName == null) {
            return null;
        }
        String name = styleName.trim();
        // Example: "blue<CSS>" becomes "blue", then "blue.css", then Env.stylePath + "blue.css".
        if (name.toLowerCase().endsWith(CSS_MARK.toLowerCase())) {
            name = name.substring(0, name.length() - CSS_MARK.length());
        }
        if (!name.toLowerCase().endsWith(".css")) {
            name += ".css";
        }
        // A relative path keeps only its file name, so "a/b.css" is looked for as "b.css" directly
        // under Env.stylePath.
        File f = new File(name);
        return f.isAbsolute() ? f.getPath() : Env.stylePath + f.getName();
    }

    public boolean canUseThisStyle(File f) {
        return f != null && f.isFile() && f.canRead();
    }

    public boolean canUseThisStyle(JetUStyleGroup group) {
        return group != null;
    }

    public JCSSStyleSheet getCanUsedStyleSheet(File f) throws JCSSException {
        // A missing path or a folder gives error 210503 with the path, the same key used for read
        // failures below.
        if (f == null || !f.isFile()) {
            throw new JCSSException(210503, new String[]{String.valueOf(f)}, null);
        }
        // Read as UTF-8; try-with-resources closes the reader even when parsing throws.
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            return getCanUsedStyleSheet(r);
        } catch (IOException e) {
            throw new JCSSException(210503, new String[]{f.getPath()}, e);
        }
    }

    public JCSSStyleSheet getCanUsedStyleSheet(Reader reader) throws JCSSException {
        StringBuffer b = new StringBuffer();
        char[] buf = new char[4096];
        try {
            for (int n; (n = reader.read(buf)) > 0; ) {
                b.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new JCSSException(210503, new String[]{e.getMessage()}, e);
        }
        // Comments are removed first, non-greedily and across lines, so braces inside them do not
        // cut rules.
        String text = b.toString().replaceAll("(?s)/\\*.*?\\*/", "");
        JCSSStyleSheet sheet = new JCSSStyleSheet();
        int from = 0;
        try {
            // Each rule takes the text from the end of the previous rule up to '{' as selector and
            // up to the first following '}' as body; text after the last '}' with no '{' is
            // ignored.
            for (int open = text.indexOf('{'); open >= 0; open = text.indexOf('{', from)) {
                int close = text.indexOf('}', open);
                // An opening brace with no closing one is parse error 210502, carrying the rest of
                // the text.
                if (close < 0) {
                    throw new JCSSException(210502, new String[]{text.substring(open)}, null);
                }
                String rule = text.substring(from, open).trim() + " {" + text.substring(open + 1, close) + "}";
                // Inserted at the current length so rules keep file order, which lets later rules
                // win in getModifiedProperties.
                sheet.insertRule(rule, sheet.getCssRules().getLength());
                from = close + 1;
            }
        } catch (DOMException e) {
            // Rule text the sheet rejects is reported as 210502 with the DOM message.
            throw new JCSSException(210502, new String[]{e.getMessage()}, e);
        }
        return sheet;
    }

    /** What the sheet sets on the object: property to its new value string. */
    public Hashtable<JetProperty, String> getModifiedProperties(JCSSStyleSheet sheet, JetRptObject obj, boolean refIdClass) {
        Hashtable<JetProperty, String> ret = new Hashtable<JetProperty, String>();
        CSSRuleList rules = sheet.getCssRules();
        for (int i = 0; rules != null && i < rules.getLength(); i++) {
            CSSRule r = rules.item(i);
            if (r.getType() != CSSRule.STYLE_RULE || !matches(((CSSStyleRule) r).getSelectorText(), obj, refIdClass)) {
                continue;
            }
            CSSStyleDeclaration d = ((CSSStyleRule) r).getStyle();
            for (int j = 0; j < d.getLength(); j++) {
                String name = d.item(j);
                // Declarations naming no property of the object, or a style control property, are
                // dropped; put overwrites, so the last matching rule's value stays.
                JetProperty p = obj.nameToProperty(name);
                if (p != null && !CSSLibraryTool.isCSSControl(null, name)) {
                    ret.put(p, d.getPropertyValue(name));
                }
            }
        }
        return ret;
    }

    /** Gives the template's id and class lists the ids and classes the sheet names for its tag. */
    public void fillIdClassCondition(JCSSStyleSheet sheet, JRObjectTemplate template) {
        // Vectors keep first-seen order; the contains checks keep each id and class once.
        Vector<String> ids = new Vector<String>();
        Vector<String> classes = new Vector<String>();
        String tag = tagOf(template);
        CSSRuleList rules = sheet.getCssRules();
        for (int i = 0; rules != null && i < rules.getLength(); i++) {
            CSSRule r = rules.item(i);
            if (r.getType() != CSSRule.STYLE_RULE) {
                continue;
            }
            StringTokenizer st = new StringTokenizer(((CSSStyleRule) r).getSelectorText(), ",");
            while (st.hasMoreTokens()) {
                String[] s = split(st.nextToken());
                // An empty tag, as in ".note", or '*' applies to any tag.
                if (s[0].length() == 0 || s[0].equals("*") || s[0].equalsIgnoreCase(tag)) {
                    if (s[1] != null && !ids.contains(s[1])) {
                        ids.addElement(s[1]);
                    }
                    for (int k = 2; k < s.length; k++) {
                        if (!classes.contains(s[k])) {
                            classes.addElement(s[k]);
                        }
                    }
                }
            }
        }
        template.id.setList(ids);
        template.Class.setList(classes);
    }

    private static String tagOf(JetObject o) {
        // Falls back to the object's instance prefix when no tag is known for its class.
        String t = ClassType.getClassTagByClassName(o.getClass().getName());
        return t != null ? t : o.getInstancePrefix();
    }

    /** A simple selector (its last part) as tag, id, then the classes. */
    private static String[] split(String selector) {
        String s = selector.trim();
        // Only the part after the last space or '>' is kept, so "table .x" becomes ".x" and
        // ancestors are not checked.
        int sp = Math.max(s.lastIndexOf(' '), s.lastIndexOf('>'));
        s = s.substring(sp + 1);
        Vector<String> parts = new Vector<String>();
        String id = null;
        int i = 0;
        while (i < s.length() && s.charAt(i) != '#' && s.charAt(i) != '.') {
            i++;
        }
        parts.addElement(s.substring(0, i));
        // Slot 1 is held for the id and filled at the end, so classes always start at index 2.
        // Example: "div#main.a.b" gives ["div", "main", "a", "b"]; ".a" gives ["", null, "a"].
        parts.addElement(null);
        while (i < s.length()) {
            char c = s.charAt(i++);
            int j = i;
            while (j < s.length() && s.charAt(j) != '#' && s.charAt(j) != '.') {
                j++;
            }
            if (c == '#') {
                // With several ids the last one is kept.
                id = s.substring(i, j);
            } else {
                parts.addElement(s.substring(i, j));
            }
            i = j;
        }
        parts.setElementAt(id, 1);
        return parts.toArray(new String[parts.size()]);
    }

    private static boolean matches(String selectorText, JetRptObject obj, boolean refIdClass) {
        String tag = tagOf(obj);
        StringTokenizer st = new StringTokenizer(selectorText == null ? "" : selectorText, ",");
        // An empty selector matches every object.
        if (!st.hasMoreTokens()) {
            return true;
        }
        while (st.hasMoreTokens()) {
            String[] s = split(st.nextToken());
            boolean ok = s[0].length() == 0 || s[0].equals("*") || s[0].equalsIgnoreCase(tag);
            // Id and class conditions are checked only when the selector has one; with refIdClass
            // false such a selector never matches.
            if (ok && (s[1] != null || s.length > 2)) {
                ok = refIdClass && (s[1] == null || s[1].equals(value(obj, "id")));
                // Padding with spaces makes the search match whole class names: in " ab c ", " c "
                // is found but " b " is not.
                String cls = " " + value(obj, "class") + " ";
                for (int k = 2; ok && k < s.length; k++) {
                    ok = cls.indexOf(" " + s[k] + " ") >= 0;
                }
            }
            // One matching comma-separated part is enough.
            if (ok) {
                return true;
            }
        }
        return false;
    }

    private static String value(JetObject o, String name) {
        JetProperty p = o.nameToProperty(name);
        // A missing property reads as an empty string, so any id selector fails and the class list
        // is empty.
        return p == null ? "" : p.toString();
    }
}
