/*
 * Declares the hyperlink object's properties by name with their defaults; toPrimitive handles Alt
 * itself and leaves every other property to the base class.
 */
package jet.udos;

import java.awt.Color;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * The template of the built-in hyperlink object: a text (or an image with its alternative text)
 * linking to a URL.
 */
public class JHyperLinkTmpl extends JRObjectTemplate {
    public JetString displayValue = new JetString(this, "DisplayValue", "");
    public JetString displayImage = new JetString(this, "DisplayImage", "");
    public JetString alt = new JetString(this, "Alt", "");
    public JetString hyperLink = new JetString(this, "HyperLink", "");
    public JetString hrefLang = new JetString(this, "HrefLang", "");
    public JetString accessKey = new JetString(this, "AccessKey", "");
    public JetString fontFace = new JetString(this, "FontFace", "Dialog");
    /**
     * Report units, 667 being 10 pt once the result scales by 72 / 4800.
     */
    public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", 667);
    public JetColor background = new JetColor(this, "background", Color.white);
    public JetColor foreground = new JetColor(this, "Foreground", Color.blue);
    /**
     * Snapshot of Alt taken in toPrimitive; bFalt records whether Alt is changed by another object
     * or at run time.
     */
    public String sNalt = "";
    public boolean bFalt;

    public JHyperLinkTmpl() {
        setUDOName("JHyperLink");
    }

    public void toPrimitive(String name) {
        if ("Alt".equals(name)) {
            // The result's fill reads sNalt, so this must run before results are filled for the
            // value to show.
            sNalt = alt.get();
            bFalt = alt.isSetAnyChangeBy() || alt.isSetRuntimeChgBy();
        } else {
            super.toPrimitive(name);
        }
    }

    public String getInstancePrefix() {
        return "HyperLink";
    }
}
