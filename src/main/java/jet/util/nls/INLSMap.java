package jet.util.nls;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Looks up the translations applied to a report while it runs. saveToRST writes the map into a
 * result file (see NLSApplyParam.Table for the layout, and its read for reading it back).
 */
public interface INLSMap {
    /**
     * The translation of a key in a text category, or null.
     */
    public NLSValue getTextValue(int category, String key);

    /** The font standing for a face and size in points, or null. */
    public NLSFontValue getFontValue(String fontName, double fontSize);

    /**
     * Must write exactly what NLSApplyParam.Table.read reads back.
     */
    public void saveToRST(DataOutput out) throws IOException;
}
