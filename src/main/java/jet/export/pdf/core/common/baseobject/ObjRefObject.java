package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;

/**
 * The reference from a structure element to an annotation of a page (an OBJR dictionary),
 * written under its own reference and put among the element's kids after its marked content.
 */
public class ObjRefObject extends DictionaryObject {
    private final PdfIndirectReference ref;

    public ObjRefObject(StructureElementObject elem, PdfIndirectReference annotation, PdfIndirectReference ref) {
        super(new PdfDictionary(PdfName.OBJR));
        put(PdfName.OBJ, annotation);
        this.ref = ref;
        // The K entry keeps one of three shapes. When it is absent it becomes ref alone. A single
        // number becomes an array with that number first and ref after it. An existing array gets
        // ref appended.
        PdfObject k = elem.getStructureElement().get(PdfName.K);
        if (k == null) {
            elem.put(PdfName.K, ref);
        } else if (k.isNumber()) {
            PdfArray kids = new PdfArray(k);
            kids.add(ref);
            elem.put(PdfName.K, kids);
        } else if (k.isArray()) {
            ((PdfArray) k).add(ref);
        }
    }

    public PdfIndirectReference getIndirectRef() {
        return ref;
    }
}
