package jet.udos;

import java.awt.Color;

import jet.datastream.JRVisiableResult;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSValue;

/**
 * The result of a rotator object: its text, angle and font.
 */
public class JRotatorResult extends JRVisiableResult {
    String text = "", fontFace = "Dialog";
    int angle, fontSize = 667;
    Color foreground = Color.black;
    /**
     * Being transient, the map is lost when the result is serialized; replaceNLSText then does
     * nothing.
     */
    private transient INLSMap nlsMap;

    void fill(JRotatorTemplate t, String value, INLSMap nls) {
        text = value == null ? "" : value;
        angle = t.angle.get();
        fontFace = t.fontFace.get();
        fontSize = t.fontSize.getUnit();
        foreground = t.foreground.get();
        nlsMap = nls;
    }

    public String getText() {
        return text;
    }

    /** Puts the translation of the text for the language of the run in its place. */
    public void replaceNLSText() {
        if (nlsMap != null) {
            NLSValue v = nlsMap.getTextValue(0, text);
            // A missing or empty translation keeps the text unchanged.
            if (v != null && !v.isEmptyValue()) {
                text = v.getStringValue();
            }
        }
    }
}
