package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfArray;

import java.util.ArrayList;

/**
 * A PDF array; its element list is the live list of the array.
 */
public class ArrayObject extends BaseObject {
    ArrayObject(PdfArray array) {
        super(array);
    }

    /**
     * Changes made to the returned list change the array itself.
     */
    public ArrayList getArrayElements() {
        return (ArrayList) ((PdfArray) object).getArrayList();
    }
}
