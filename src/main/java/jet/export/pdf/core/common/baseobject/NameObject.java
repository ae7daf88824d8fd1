/*
 * A PDF name built from its text, with shared constants for the names Alt, K and Link that callers
 * can reuse.
 */
package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfName;

/**
 * A PDF name.
 */
public class NameObject extends PdfName {
    public static final NameObject ALT = new NameObject("Alt");
    public static final NameObject K = new NameObject("K");
    public static final NameObject LINK = new NameObject("Link");

    public NameObject(String name) {
        super(name);
    }
}
