package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfStructureElement;
import com.lowagie.text.pdf.PdfStructureTreeRoot;

/**
 * An element of the structure tree of a tagged document, added to its parent's kids when made.
 * Its reference is reserved by the tree, which writes it when the document closes.
 */
public class StructureElementObject extends DictionaryObject {
    /**
     * The element may be placed under an ancestor of parent rather than under parent itself.
     */
    public StructureElementObject(DictionaryObject parent, Object ref, NameObject type) {
        super(create(parent.getPdfObject(), type));
    }

    /** An element holding marked content takes no kids, so the new element goes to its nearest ancestor that does. */
    private static PdfStructureElement create(PdfObject parent, NameObject type) {
        // The walk ends at the first element that takes kids, or at the tree root.
        while (parent instanceof PdfStructureElement && !acceptsKids((PdfStructureElement) parent))
            parent = ((PdfStructureElement) parent).getParent();
        return parent instanceof PdfStructureElement ? new PdfStructureElement((PdfStructureElement) parent, type)
                : new PdfStructureElement((PdfStructureTreeRoot) parent, type);
    }

    /** true when the kids array is empty or holds marked content numbers */
    public static boolean acceptsMarks(PdfArray kids) {
        // Only the first entry is checked, so an array that starts with a number counts as marked
        // content even if references follow it.
        return kids.isEmpty() || kids.getPdfObject(0).isNumber();
    }

    /** true when the element holds no marked content and no annotation reference */
    static boolean acceptsKids(PdfDictionary elem) {
        PdfObject k = elem.get(PdfName.K);
        // A lone number, reference or dictionary in K means marked content or a single annotation,
        // so an element holding one of these takes no kids.
        return k == null || (k.isArray() && (((PdfArray) k).isEmpty() || !((PdfArray) k).getPdfObject(0).isNumber()));
    }

    public PdfStructureElement getStructureElement() {
        return (PdfStructureElement) object;
    }

    /**
     * Each call makes a new wrapper around the parent dictionary.
     */
    public DictionaryObject getParent() {
        return new DictionaryObject(getStructureElement().getParent());
    }

    /** the entry that stands for this element among its parent's kids */
    public Object getIndirectRef() {
        return object;
    }
}
