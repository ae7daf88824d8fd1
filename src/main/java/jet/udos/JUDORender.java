/*
 * Draws a built-in object from the result set by setProperty; getPreferredSize and paint both
 * branch on its type, rotator or hyperlink, and for any other result paint draws nothing and the
 * size stays as it is.
 */
package jet.udos;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Draws the text of a built-in user defined object: a hyperlink underlined, a rotator turned by
 * its angle about the centre.
 */
public class JUDORender extends Component implements JRObjectRender {
    private PropertySetable result;

    public void setProperty(PropertySetable result) {
        this.result = result;
    }

    private Font font(String face, int units) {
        // Converts report units to points, at least 1 so a tiny size still makes a font; 667 gives
        // 10.
        return new Font(face, Font.PLAIN, Math.max(1, units * 72 / 4800));
    }

    public Dimension getPreferredSize() {
        if (result instanceof JRotatorResult) {
            JRotatorResult r = (JRotatorResult) result;
            FontMetrics fm = getFontMetrics(font(r.fontFace, r.fontSize));
            double a = Math.toRadians(r.angle);
            int w = fm.stringWidth(r.text), h = fm.getHeight();
            // Bounding box of the turned text: width 100 and height 20 at 90 degrees give 20 by
            // 100, at 30 degrees 97 by 68.
            return new Dimension((int) Math.ceil(Math.abs(w * Math.cos(a)) + Math.abs(h * Math.sin(a))),
                    (int) Math.ceil(Math.abs(w * Math.sin(a)) + Math.abs(h * Math.cos(a))));
        }
        if (result instanceof JHyperLinkRslt) {
            // Uses the component's font if it has one, else 10 pt Dialog.
            FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : font("Dialog", 667));
            return new Dimension(fm.stringWidth(((JHyperLinkRslt) result).getDisplayValue()), fm.getHeight());
        }
        return getSize();
    }

    public void paint(Graphics g) {
        // Works on a copy so the translate and rotate below do not reach the caller's Graphics;
        // the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (result instanceof JRotatorResult) {
            JRotatorResult r = (JRotatorResult) result;
            g2.setFont(font(r.fontFace, r.fontSize));
            g2.setColor(r.foreground);
            FontMetrics fm = g2.getFontMetrics();
            // Moving the origin to the centre before rotating turns the text about the centre.
            g2.translate(getWidth() / 2.0, getHeight() / 2.0);
            g2.rotate(-Math.toRadians(r.angle));
            // Shifting left by half the width and down by half the ascent centres the text on the
            // origin.
            g2.drawString(r.text, -fm.stringWidth(r.text) / 2, fm.getAscent() / 2);
        } else if (result instanceof JHyperLinkRslt) {
            JHyperLinkRslt r = (JHyperLinkRslt) result;
            g2.setColor(java.awt.Color.blue);
            FontMetrics fm = g2.getFontMetrics();
            // The hyperlink is drawn in the Graphics' current font with its baseline at the
            // ascent, so the text starts at the top left.
            g2.drawString(r.getDisplayValue(), 0, fm.getAscent());
            // Underline one pixel below the baseline, as wide as the text.
            g2.drawLine(0, fm.getAscent() + 1, fm.stringWidth(r.getDisplayValue()), fm.getAscent() + 1);
        }
        g2.dispose();
    }
}
