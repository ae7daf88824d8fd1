/*
 * Declares the rotator object's properties by name with their defaults, which the creator copies
 * into each result.
 */
package jet.udos;

import java.awt.Color;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * The template of the built-in rotator object: a text drawn turned by an angle.
 */
public class JRotatorTemplate extends JRObjectTemplate {
    public JetString text = new JetString(this, "Text", "");
    /**
     * Degrees; JUDORender turns the text counter-clockwise by this, so the default 90 makes the
     * text read upward.
     */
    public JetNumber angle = new JetNumber(this, "Angle", 90);
    public JetString fontFace = new JetString(this, "FontFace", "Dialog");
    /**
     * Report units, 667 being 10 pt at 72 / 4800.
     */
    public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", 667);
    public JetColor foreground = new JetColor(this, "Foreground", Color.black);

    public JRotatorTemplate() {
        setUDOName("JRotator");
    }

    public String getInstancePrefix() {
        return "Rotator";
    }
}
