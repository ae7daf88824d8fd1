/*
 * Reads and changes the entries of a PDF dictionary in place; get hands back the entry wrapped by
 * its kind, or null when the key is absent.
 */
package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;

/**
 * A PDF dictionary.
 */
public class DictionaryObject extends BaseObject {
    public DictionaryObject(PdfDictionary dict) {
        super(dict);
    }

    PdfDictionary dict() {
        return (PdfDictionary) object;
    }

    public BaseObject get(PdfName key) {
        return wrap(dict().get(key));
    }

    public void put(PdfName key, PdfObject value) {
        dict().put(key, value);
    }

    public void remove(PdfName key) {
        dict().remove(key);
    }
}
