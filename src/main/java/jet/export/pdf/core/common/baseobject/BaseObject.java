/*
 * Wraps a PDF object for the document structure code; wrap picks the wrapper by kind, so arrays
 * become ArrayObject and dictionaries DictionaryObject, each holding the same object.
 */
package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfObject;

/**
 * A PDF object as the document structure code sees it.
 */
public class BaseObject {
    protected final PdfObject object;

    BaseObject(PdfObject object) {
        this.object = object;
    }

    /**
     * A null object gives null, and any object that is neither an array nor a dictionary gets the
     * plain wrapper.
     */
    static BaseObject wrap(PdfObject o) {
        if (o == null)
            return null;
        if (o.isArray())
            return new ArrayObject((PdfArray) o);
        if (o.isDictionary())
            return new DictionaryObject((PdfDictionary) o);
        return new BaseObject(o);
    }

    public PdfObject getPdfObject() {
        return object;
    }

    public boolean isArrayType() {
        return object.isArray();
    }
}
