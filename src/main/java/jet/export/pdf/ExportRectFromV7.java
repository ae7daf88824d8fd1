/*
 * Holds the border, shadow, background, fill-pattern and PDF hyperlink settings of one rectangle,
 * along with a list of integer property codes added through addPropsChangedBy. The copy
 * constructor copies every field by reference, so the border-style array, the colors and the
 * propsChangedBy Vector are shared with the source. A code added to a copy therefore also shows up
 * in the original.
 */
package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

class ExportRectFromV7  {

    float borderWidth;
    int borderCount;
    Color borderColor;
    Color shadowColor;
    Color backgroundColor;
    int[] borderStyle;
    boolean hasShadow;
    int patternStyle;
    boolean enableHyperlinkOnPDF = false;

    /**
     * Shadow settings are left at their defaults here, with hasShadow false and shadowColor null,
     * until setShadow or the single setters are called.
     */
    ExportRectFromV7 (Color bgColor, float bdWidth, int[] bdStyle, Color bdColor,
                  int bdCount, int pStyle) {
        backgroundColor = bgColor;
        borderWidth = bdWidth;
        borderStyle = bdStyle;
        borderColor = bdColor;
        borderCount = bdCount;
        patternStyle = pStyle;
    }

    ExportRectFromV7 (ExportRectFromV7 rect) {
        borderWidth = rect.borderWidth;
        borderCount = rect.borderCount;
        borderColor = rect.borderColor;
        shadowColor = rect.shadowColor;
        backgroundColor = rect.backgroundColor;
        borderStyle = rect.borderStyle;
        hasShadow = rect.hasShadow;
        patternStyle = rect.patternStyle;
		enableHyperlinkOnPDF = rect.enableHyperlinkOnPDF;
        // This replaces the fresh Vector made by the field initializer, because initializers run
        // before the constructor body.
        propsChangedBy = rect.propsChangedBy;
    }

    public void setBorderCount(int bdCount) {
        borderCount = bdCount;
    }

    public void setBorderStyle(int[] bdStyle) {
        borderStyle = bdStyle;
    }

    public void setShadow(boolean hasShadow, Color shadowColor) {
        this.hasShadow = hasShadow;
        this.shadowColor = shadowColor;
    }

    public void setHasShadow(boolean hasShadow){
        this.hasShadow = hasShadow;
    }
    public void setShadowColor(Color shadowColor){
        this.shadowColor = shadowColor;
    }
    public void setBorderColor(Color borderColor){
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBackground(Color backgroundColor) {        
        this.backgroundColor = backgroundColor;
    }
    public void setEnablelink(boolean enableHyperlinkOnPDF) {
		this.enableHyperlinkOnPDF = enableHyperlinkOnPDF;
    }

    Vector propsChangedBy = new Vector();
    public Vector getPropsChangedBy() {
        return propsChangedBy;
    }
    public void addPropsChangedBy(int prop) {
        // The int is boxed so it can be stored in the raw Vector.
        propsChangedBy.add(new Integer(prop));
    }




}
