package jet.export.pdf;

import com.ibm.icu.text.ArabicShapingException;
import com.mirevo.util.JRLog;

/**
 * Replaces Arabic letters by their joined presentation forms, with the options of the served
 * ICU shaper.
 */
class ArabicShaping {
    private final com.ibm.icu.text.ArabicShaping shaper;

    ArabicShaping(int options) {
        shaper = new com.ibm.icu.text.ArabicShaping(options);
    }

    /** the shaped text, or the text itself when it cannot be shaped */
    String shape(String text) {
        try {
            return shaper.shape(text);
        } catch (ArabicShapingException e) {
            // A text the shaper rejects is logged and returned unshaped, so the export goes on.
            if (JRLog.isError(2))
                JRLog.error(2, 2401018, text, e);
            return text;
        }
    }
}
