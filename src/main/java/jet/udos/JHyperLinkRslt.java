/*
 * Holds a hyperlink's values, resolved once by fill, and gives them back to the exporters: each
 * link query returns a one-element array, getStyle writes CSS, toHTML writes an anchor and
 * getLines lays out the text lines.
 */
package jet.udos;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;

/**
 * The result of a hyperlink object: the text or image shown and the URL it links to.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable {
    private String displayValue = "", image = "", alt = "", link = "", hrefLang = "", accessKey = "";
    private String fontFace = "Dialog", cssClass;
    /**
     * Report units; getStyle and JUDORender turn them into points as units * 72 / 4800, so 667
     * gives 10 pt.
     */
    private int fontSize = 667;
    private Color foreground = Color.blue, background;

    void fill(JHyperLinkTmpl t, String value, String url) {
        // A null value or URL becomes an empty string, so the length checks and split below never
        // get null.
        displayValue = value == null ? "" : value;
        link = url == null ? "" : url;
        image = t.displayImage.get();
        // The alternative text comes from the template's sNalt, the copy set in toPrimitive, not
        // from its Alt property.
        alt = t.sNalt;
        hrefLang = t.hrefLang.get();
        accessKey = t.accessKey.get();
        fontFace = t.fontFace.get();
        fontSize = t.fontSize.getUnit();
        foreground = t.foreground.get();
        background = t.background.get();
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setClass(String clazz) {
        cssClass = clazz;
    }

    public String[] getHyperLinks() {
        return new String[]{link};
    }

    public String[] getOriginHyperLinks() {
        return getHyperLinks();
    }

    public String[] getHreflangs() {
        return new String[]{hrefLang};
    }

    public String[] getAccesskeys() {
        return new String[]{accessKey};
    }

    /** The whole object is one link area, in pixels relative to the object. */
    public Rectangle[] getHyperLinkAreas() {
        Rectangle r = getBounds();
        // One rectangle at the object's own origin with its size, e.g. bounds (50, 80, 120, 20)
        // give (0, 0, 120, 20).
        return new Rectangle[]{new Rectangle(0, 0, r.width, r.height)};
    }

    /** The lines of the text, one below the other at the font's line height. */
    public List<JHyperlinkLineInfo> getLines() {
        List<JHyperlinkLineInfo> v = new Vector<JHyperlinkLineInfo>();
        // Limit -1 keeps trailing empty lines, so "a\n" gives two lines, "a" and "".
        String[] lines = displayValue.split("\r\n|\n|\r", -1);
        // Line height is 6/5 of the font size; with 667 it is 800, so line i has its baseline at
        // 667 + i * 800.
        int lh = fontSize * 6 / 5;
        for (int i = 0; i < lines.length; i++) {
            v.add(new JHyperlinkLineInfo(0, fontSize + i * lh, lines[i]));
        }
        return v;
    }

    public String getStyle() {
        StringBuffer b = new StringBuffer();
        b.append("font-family:").append(fontFace).append(";font-size:").append(fontSize * 72 / 4800).append("pt;");
        if (foreground != null) {
            // The mask drops the alpha byte and %06x pads to six hex digits, so blue writes
            // 0000ff.
            b.append("color:#").append(String.format("%06x", foreground.getRGB() & 0xffffff)).append(';');
        }
        if (background != null) {
            b.append("background-color:#").append(String.format("%06x", background.getRGB() & 0xffffff)).append(';');
        }
        return b.toString();
    }

    public String toHTML() {
        StringBuffer b = new StringBuffer("<a href=\"").append(UDOTools.html(link)).append('"');
        if (hrefLang.length() > 0) {
            b.append(" hreflang=\"").append(UDOTools.html(hrefLang)).append('"');
        }
        if (accessKey.length() > 0) {
            b.append(" accesskey=\"").append(UDOTools.html(accessKey)).append('"');
        }
        if (cssClass != null) {
            b.append(" class=\"").append(UDOTools.html(cssClass)).append('"');
        }
        b.append('>');
        // An image replaces the text inside the anchor.
        if (image.length() > 0) {
            b.append("<img src=\"").append(UDOTools.html(image)).append("\" alt=\"").append(UDOTools.html(alt)).append("\" border=\"0\">");
        } else {
            // Escaping comes before the newline swap so the inserted br tags stay markup; only \n
            // is turned into a break.
            b.append(UDOTools.html(displayValue).replace("\n", "<br>"));
        }
        return b.append("</a>").toString();
    }
}
