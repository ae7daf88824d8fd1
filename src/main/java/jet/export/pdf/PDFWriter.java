package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.bean.PDFParameter;
import jet.datastream.TOCNode;
import jet.export.ExportAuxInfo;
import jet.export.pdf.core.RectArea;
import jet.export.pdf.core.common.DocWriter;
import jet.export.pdf.core.common.Document;
import jet.export.pdf.core.common.PageCanvas;
import jet.export.pdf.core.common.SignatureMaker;
import jet.export.pdf.core.common.baseobject.ActionObject;
import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.ArrayObject;
import jet.export.pdf.core.common.baseobject.BaseObject;
import jet.export.pdf.core.common.baseobject.DestinationArrayObject;
import jet.export.pdf.core.common.baseobject.DictionaryObject;
import jet.export.pdf.core.common.baseobject.NameObject;
import jet.export.pdf.core.common.baseobject.ObjRefObject;
import jet.export.pdf.core.common.baseobject.OutlineObject;
import jet.export.pdf.core.common.baseobject.StringObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.pdf.core.common.font.GlyphGetter;
import jet.export.pdf.core.common.font.PDFFontInfo;
import jet.export.pdf.core.common.sig.SigAppearance;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.pdf.core.img.ImgInfo;
import jet.export.util.ImageEncoder;
import jet.export.util.URLEncoder;
import jet.util.MessageDigestMaker;

/**
 * <p/>
 * the actual convert warpper class
 */
public class PDFWriter implements PDFConstants {
    static Toolkit _toolkit = Toolkit.getDefaultToolkit();
    /**
     * Shared by every writer instance and cleared by dispose(), so one export finishing empties
     * the cache for any other export still running.
     */
    static HashMap _fontMetrics = new HashMap();
    PDFFont font;
    Dimension paperSize;
    PdfExt _pdf;
    boolean embedded = false;
    DocWriter writer;
    PageCanvas contentBytes;
    Hashtable<String, ImgInfo> imgs;
    MessageDigestMaker mdmaker;
    /**
     * Stays -1 when the output is transparent or the ratio is outside 0..100; drawImage then keeps
     * images unencoded instead of re-encoding them.
     */
    int isCompress = -1;
    /**
     * Keyed by the Image object itself, so the same instance is hashed only once; a different
     * instance with equal pixels gets its own entry.
     */
    HashMap<Image, String> _imgIDCache = new HashMap<Image, String>();
    private ExportAuxInfo exportAuxInfo;
    private File outputFile;

    /**
     * Open structure elements for tagged output; the top is the parent of the next element and the
     * owner of marked content and link references.
     */
    private Stack<StructureElementObject> structStack = new Stack<StructureElementObject>();

    /**
     * Totals gathered only for the trace log written by dispose().
     */
    long timeOfTextLayout = 0;
    int countOfTextLayout = 0;

    public static final NameObject STRUCT_TYPE_DOC = new NameObject("Document");
    public static final NameObject STRUCT_TYPE_P = new NameObject("P");
    public static final NameObject STRUCT_TYPE_SPAN = new NameObject("Span");
    public static final NameObject STRUCT_TYPE_SECT = new NameObject("Sect");
    public static final NameObject STRUCT_TYPE_DIV = new NameObject("Div");
    public static final NameObject STRUCT_TYPE_FIGURE = new NameObject("Figure");
    public static final NameObject STRUCT_TYPE_PART = new NameObject("Part");
    public static final NameObject STRUCT_TYPE_LINK = NameObject.LINK;

    /**
     * Shear factor for synthetic italics: tan(12 degrees) is about 0.21256, so a glyph leans 0.21
     * units right per unit of height.
     */
    private final static float italicSkew = (float) 0.21256; //tan(arc(12));

    /**
     * @param pdf
     * @param filename name of the output file created in the disk store
     * @param parameter PDF export parameters
     * @param auxInfo export auxiliary information
     * @param title document title
     * @throws IOException
     * @throws DocumentException
     */
    public PDFWriter(PdfExt pdf, String filename, PDFParameter parameter, ExportAuxInfo auxInfo, String title)
            throws IOException, DocumentException, OutOfSpaceException {
        this.exportAuxInfo = auxInfo;
        _pdf = pdf;

        // The file is created before the writer opens a stream on it; dispose() reports it back to
        // the disk store only when this field is set.
        outputFile = exportAuxInfo.getDiskStore().createFile(filename);

        Document pdfDoc = new Document();
        pdf.setPdfDoc(pdfDoc);
        writer = DocWriter.getInstance(pdfDoc,
                new BufferedOutputStream(new FileOutputStream(outputFile)));

        // Tagging has to be switched on before any page content is written, because structure
        // elements and marked content depend on it.
        if (parameter.getAccessibility()) {
            enableTaggedOutput(title);
        }

        // A ratio is a loss amount, so 20 gives isCompress 80, a quality of 0.8 at encoding time.
        int compressRadio = parameter.getImageCompressRatio();
        if (parameter.isTransparent()) {
            compressRadio = -1;
        } else
            isCompress = (compressRadio >= 0 && compressRadio <= 100) ? (100 - compressRadio) : -1;
        imgs = new Hashtable<String, ImgInfo>();
        mdmaker = new MessageDigestMaker();

        // Signed output is encrypted later through signAndEncrypt on the SignatureMaker, so the
        // writer is left unencrypted here.
        if (!parameter.hasSignature())
            encrypt(writer, parameter);
    }

    /**
     * Stream variant: no disk-store file is created, so dispose() does no fileUpdated call; the
     * caller keeps ownership of the stream.
     */
    public PDFWriter(PdfExt pdf, OutputStream stream, PDFParameter parameter, ExportAuxInfo auxInfo, String title)
            throws DocumentException {
        _pdf = pdf;

        Document pdfDoc = new Document();
        pdf.setPdfDoc(pdfDoc);
        writer = DocWriter.getInstance(pdfDoc, stream);

        if (parameter.getAccessibility()) {
            enableTaggedOutput(title);
        }

        int compressRadio = parameter.getImageCompressRatio();
        if (parameter.isTransparent()) {
            compressRadio = -1;
        } else
            isCompress = (compressRadio >= 0 && compressRadio <= 100) ? (100 - compressRadio) : -1;
        imgs = new Hashtable<String, ImgInfo>();
        mdmaker = new MessageDigestMaker();

        if (!parameter.hasSignature())
            encrypt(writer, parameter);

        // Set last, so exportAuxInfo is still null if construction throws before this point.
        this.exportAuxInfo = auxInfo;
    }

    private void enableTaggedOutput(String title) {
        writer.setTagged();

        //compress all objects when output is tagged
        writer.setCompressingAll();

        writer.setDisplayDocTitle(true);
        writer.setTitle(title);
    }

    private void setDocLanguage(String language, String country) {
        // Language is only written for tagged output.
        if (!writer.getTagged()) { //output is not tagged
            return;
        }

        //compact RFC3066 language and country codes
        if (language != null && language.length() > 0 &&
                country != null && country.length() > 0) {
            language = language + "-" + country;
        }

        writer.setLanguage(language);
    }

    /**
     * Returns null and pushes nothing when output is untagged; every call must be matched by one
     * endStructElem so the stack stays balanced.
     */
    public StructureElementObject beginStructElem(NameObject structType) throws IOException {
        if (!writer.getTagged()) { //output is not tagged
            return null;
        }

        StructureElementObject struElem = null;
        if (!structStack.isEmpty()) {
            struElem = new StructureElementObject(structStack.peek(),
                    writer.createNewIndirectRef(),
                    structType);
        } else { //hang element in structure tree root
            struElem = new StructureElementObject(writer.getStructureTreeRoot(),
                    writer.createNewIndirectRef(),
                    structType);
        }

        structStack.push(struElem);
        return struElem;
    }

    /**
     * Pushes an element built elsewhere; it is not attached to any parent here, so the caller
     * decides where it hangs.
     */
    public void beginStructElem(StructureElementObject struElem) throws IOException {
        if (!writer.getTagged()) { //output is not tagged
            return;
        }

        structStack.push(struElem);
    }

    /**
     * contentBytes must exist, so open() has to run first; the annotation is added to the page
     * even when there is no structure element.
     */
    public void addLink(AnnotationObject annotation) throws IOException {
        StructureElementObject struElem = null;

        //add reference to anchor in its parent structure element
        if (writer.getTagged()
                && !structStack.isEmpty()) { //some elements have been pushed onto the stack
            struElem = structStack.peek();
            ObjRefObject objRef = new ObjRefObject(struElem,
                                                   annotation.getIndirectRef(),
                                                   writer.createNewIndirectRef());
            writer.addToDocBody(objRef, objRef.getIndirectRef());
        }

        contentBytes.addAnnotation(annotation, struElem);
    }

    public StructureElementObject beginLinkStructElem() throws IOException {
        return beginStructElem(STRUCT_TYPE_LINK);
    }

    public void endLinkStructElem() throws IOException {
        endStructElem();
    }

    /**
     * Closes without popping; used for elements that were already popped with
     * endStructElem(false).
     */
    public void closeStructElems(List<StructureElementObject> elems) throws IOException {
        for (int i = 0; i < elems.size(); i++) {
            StructureElementObject elem = elems.get(i);
            this.closeStructElem(elem);
        }
    }

    public void endStructElem() throws IOException {
        endStructElem(true);
    }

    /**
     * With close false, the element leaves the stack but its fate is decided later through
     * closeStructElems.
     */
    public void endStructElem(boolean close) throws IOException {
        if (!writer.getTagged()) { //output is not tagged
            return;
        }

        // Throws EmptyStackException if there was no matching begin while output is tagged.
        StructureElementObject elem = structStack.pop();

        if (close)
            closeStructElem(elem);
    }

    /**
     * An element that received no content (no K entry) is removed from its parent instead of being
     * written, so the tree holds no empty elements.
     */
    private void closeStructElem(StructureElementObject elem) throws IOException {
        BaseObject k = elem.get(NameObject.K);
        if (k != null) {
            //has marked content, add to doc tree
            writer.addToDocBody(elem, elem.getIndirectRef());
        } else { //remove it from structure tree
            DictionaryObject parent = elem.getParent();
            k = parent.get(NameObject.K);
            if (k != null) {
                if (k.isArrayType()) {
                    ArrayList list = ((ArrayObject) k).getArrayElements();
                    if (list != null) {
                        // Removes every matching reference and steps the index back, so entries
                        // shifted into the freed slot are still checked.
                        for (int i = 0; i < list.size(); i++) {
                            Object o = list.get(i);
                            if (o != null &&
                                    o.equals(elem.getIndirectRef())) { //if o is an IndirectRef object
                                list.remove(i);
                                --i; //one element has been removed
                            }
                        }
                    }

                    // An empty K array is dropped entirely so the parent does not point at an
                    // empty kid list.
                    if (list == null || list.size() == 0) {
                        parent.remove(NameObject.K);
                    }
                } else if (k != null &&
                        ((Object) k).equals(elem.getIndirectRef())) {
                    // k refers directly to this element,
                    // remove it so that the structure element hierarchy is valid
                    parent.remove(NameObject.K);
                }
            }
        }
    }

    /**
     * Returns the element that owns the sequence, or null when untagged or when no element is
     * open; callers treat null as nothing to end.
     */
    public StructureElementObject beginMarkedContentSequence() {
        if (!writer.getTagged()) { //output is not tagged
            return null;
        }

        StructureElementObject structElem = null;

        if (!structStack.isEmpty()) {//has opening structure elements
            structElem = structStack.peek();
            contentBytes.beginMarkedContentSequence(structElem);
        }

        return structElem;
    }

    public void endMarkedContentSequence() {
        if (!writer.getTagged()) { //output is not tagged
            return;
        }

        // Mirrors the begin condition so that begin and end stay paired; the stack must not change
        // between the two calls.
        if (!structStack.isEmpty()) { //ensure begin() has been invoked
            contentBytes.endMarkedContentSequence();
        }
    }

    /**
     * Must run before any drawing: it fixes paperSize for convertY and fetches the page canvas
     * that every drawing call uses.
     */
    public void open(Dimension pageSize, Color backgroundColor, String language, String country) throws IOException {
        setDocLanguage(language, country);

        paperSize = pageSize;
        RectArea page = new RectArea(0, 0, paperSize.width, paperSize.height);
        page.setBackgroundColor(backgroundColor);
        _pdf.setPageSize(page);
        _pdf.open();

        // Fetched after _pdf.open() because the canvas belongs to the opened document.
        contentBytes = writer.getPageCanvas();
    }

    /**
     * Sets the size for the next page before it starts; paperSize changes too, so later convertY
     * calls use the new height.
     */
    void initPdfPage(Dimension pageSize, Color backgroundColor) throws DocumentException, IOException {
        paperSize = pageSize;
        RectArea page = new RectArea(0, 0, paperSize.width, paperSize.height);
        page.setBackgroundColor(backgroundColor);
        _pdf.setPageSize(page);
        _pdf.newPage();
    }

    /**
     * clip contents needed to show
     *
     * @param x      left coordinate
     * @param y      top coordinate (y axis goes down 0 top, which is different from PDF coordinate system which y goes up)
     * @param width  clip width
     * @param height clip height
     */
    void clip(float x, float y, float width, float height) {
        // PDF rectangles start at the lower-left corner, so the AWT bottom edge y + height becomes
        // the origin; the new clip lasts until the graphics state is restored.
        contentBytes.drawRect(x, convertY(y + height), width, height);
        contentBytes.clip();
        // Ends the path without painting, so the clip outline is not drawn.
        contentBytes.newPath();
    }

    void clip(float x, float y, float width, float height, float radius) {
        float arcWidth = radius;
        // Caps the corner size at the shorter side; for a 40x20 box with radius 30, arcWidth
        // becomes 20 and the corner radius 10.
        if (arcWidth > height || arcWidth > width) {
            arcWidth = (height < width ? height : width);
        }

        contentBytes.drawRoundRect(x, convertY(y + height), width, height, arcWidth / 2);
        contentBytes.clip();
        contentBytes.newPath();
    }

    void saveState() {
        contentBytes.saveCurrentState();
    }

    void restoreState() {
        contentBytes.restoreLastState();
    }

    /**
     * do encrypt on DocWriter
     *
     * @param writer     DocWriter instance
     * @param parameters pdf parameter
     * @throws DocumentException
     */
    public static void encrypt(DocWriter writer, PDFParameter parameters) throws DocumentException {
        if (parameters == null || !parameters.hasEncryption()) {
            return;
        }

        String ownerPassword = parameters.getOwnerPassword();
        String userPassword = parameters.getUserPassword();
        int permissions = parameters.getPermissions();
        // With no owner password, the user password serves both roles and the permissions from the
        // parameters are replaced by the fixed set 2108.
        if (ownerPassword == null || ownerPassword.length() == 0) {
            ownerPassword = userPassword;
            permissions = 2108;
        }

        writer.setEncrypt(
                parameters.isStrength128Bits(),
                userPassword, ownerPassword, permissions
        );
    }

    /**
     * do encrypt on SignatureMaker
     *
     * @param stamper    SignatureMaker instance
     * @param parameters pdf parameter
     * @throws DocumentException
     */
    public static void encrypt(SignatureMaker stamper, PDFParameter parameters) throws DocumentException {
        if (parameters == null || !parameters.hasEncryption()) {
            return;
        }

        String ownerPassword = parameters.getOwnerPassword();
        String userPassword = parameters.getUserPassword();
        int permissions = parameters.getPermissions();
        if (ownerPassword == null || ownerPassword.length() == 0) {
            ownerPassword = userPassword;
            permissions = 2108;
        }

        stamper.setEncryption(
                parameters.isStrength128Bits(),
                userPassword, ownerPassword, permissions
        );
    }

    /**
     * Encryption is applied first and happens even when no signature is asked for.
     */
    public static void signAndEncrypt(KeyStore ks, SignatureMaker stamper, PDFParameter parameters)
            throws DocumentException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        encrypt(stamper, parameters);

        if (parameters == null || !parameters.hasSignature()) {
            return;
        }

        // Signs with the key under the first alias only; an empty keystore makes nextElement
        // throw.
        String alias = ks.aliases().nextElement();
        PrivateKey key = (PrivateKey) ks.getKey(alias, parameters.getDigitalIDFilePassword().toCharArray());
        Certificate[] chain = ks.getCertificateChain(alias);
        SigAppearance sap = stamper.getSigAppearance();
        sap.setCertificateInfo(key, chain, null, toSignatureType(parameters.getSignatureMethod()));
        sap.setSigningReason(parameters.getSigningReason());
        sap.setSigningLocation(parameters.getSigningLocation());
        sap.setContactInfo(parameters.getSigningContact());
    }

    /**
     * Unknown codes fall back to the self-signed type.
     */
    private static NameObject toSignatureType(int methodName) {
        NameObject signatureMethod = null;
        switch (methodName) {
        case 0:
            signatureMethod = SigAppearance.SIG_TYPE_SELF_SIGNED;
            break;
        case 1:
            signatureMethod = SigAppearance.SIG_TYPE_VERISIGN_SIGNED;
            break;
        case 2:
            signatureMethod = SigAppearance.SIG_TYPE_WINCER_SIGNED;
            break;
        default:
            signatureMethod = SigAppearance.SIG_TYPE_SELF_SIGNED;
        }
        return signatureMethod;
    }

    /**
     * Null or empty means no encryption. Uses 128-bit strength, one password for user and owner,
     * and the fixed permission set; a failure is logged and thrown.
     */
    public void setEncryption(String password) {
        if (password == null || password.length() == 0) {
            return;
        }

        try {
            //both owner and user have the same password
            writer.setEncrypt(
                    true,
                    password,
                    password,
                    2108
            );
        } catch (DocumentException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401006, e);
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * draw TOC to PDF, the position must be translated to PDF coordinate system
     *
     * @param tocNode
     * @param startPageNum index plus 1 of first TOC page
     * @param totalPageCount
     */
    @SuppressWarnings("unchecked")
    void drawToc(TOCNode tocNode, int startPageNum, int totalPageCount) {
        if (tocNode == null)
            return;

        String text = tocNode.getNodeDisplayValue();
        // The node position is turned into pixels at 72 per inch, which is taken as PDF points.
        float x = (float) Unit.convertUnitToPixel(tocNode.getX(), 72);
        float y = convertY((float) Unit.convertUnitToPixel(tocNode.getY(), 72));

        int pageNum = tocNode.getPage();
        int destPage = pageNum + startPageNum;
        if (destPage <= 0 || destPage > totalPageCount) {
            String error = "Invalid dest page number " + destPage + " for TOC node.";
            throw new RuntimeException(error);
        }
        // The destination keeps the node's x and y on the target page.
        DestinationArrayObject dest = new DestinationArrayObject(0, x, y, 0);
        ActionObject action0 = ActionObject.createLinkToLocalPage(destPage, dest, writer);
        // Only the top node is attached to the root outline; its children are nested under it
        // recursively.
        OutlineObject rootOut = new OutlineObject(contentBytes.getRootOutline(), action0, text);

        int count = tocNode.getNodeCount();
        for (int i = 0; i < count; i++) {
            TOCNode node = (TOCNode) tocNode.getNode(i);
            addTocOutline(rootOut, node, startPageNum, totalPageCount);
        }
    }

    @SuppressWarnings("unchecked")
    private void addTocOutline(OutlineObject parentOut, TOCNode tocNode, int startPageNum, int totalPageCount) {
        if (tocNode == null)
            return;

        String text = tocNode.getNodeDisplayValue();
        float x = (float) Unit.convertUnitToPixel(tocNode.getX(), 72);
        float y = convertY((float) Unit.convertUnitToPixel(tocNode.getY(), 72));

        int pageNum = tocNode.getPage();
        int destPage = pageNum + startPageNum;
        if (destPage <= 0 || destPage > totalPageCount) {
            String error = "Invalid dest page number " + destPage + " for TOC node.";
            throw new RuntimeException(error);
        }
        DestinationArrayObject dest = new DestinationArrayObject(0, x, y, 0);
        ActionObject aAction = ActionObject.createLinkToLocalPage(destPage, dest, writer);
        OutlineObject outLine = new OutlineObject(parentOut, aAction, text);

        int count = tocNode.getNodeCount();
        for (int i = 0; i < count; i++) {
            TOCNode node = (TOCNode) tocNode.getNode(i);
            addTocOutline(outLine, node, startPageNum, totalPageCount);
        }
    }

    /**
     * set encoding used in PDF
     *
     * @param encoding
     */
    public void setEncoding(String encoding) {
        _pdf.setEncoding(encoding);
    }

    /**
     * set font, for every page there is a setFont called
     *
     * @param font     font to draw strings with
     * @param embedded whether the font is embedded
     */
    public void setFont(PDFFont font, boolean embedded) {
        this.font = font;
        this.embedded = embedded;
    }

    /**
     * @param f
     * @return FontMetrics
     */
    public static FontMetrics getFontMetrics(Font f) {
        synchronized (_fontMetrics) {
            Object obj = _fontMetrics.get(f);
            if (obj != null)
                return (FontMetrics) obj;
            FontMetrics _fm = _toolkit.getFontMetrics(f);
            _fontMetrics.put(f, _fm);
            return _fm;
        }
    }

    /**
     * release resources
     */
    public void dispose() throws OutOfSpaceException, IOException {
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, "Time of AWT TextLayout: " + timeOfTextLayout);
            JRLog.trace(4, "Count of AWT TextLayout: " + countOfTextLayout);
        }

        structStack.clear();

        _pdf.close();
        imgs.clear();
        imgs = null;

        writer = null;

        contentBytes = null;
        _pdf = null;
        synchronized (_fontMetrics) {
            _fontMetrics.clear();
        }

        // Tells the disk store the file is finished only after _pdf.close() has flushed it.
        if (outputFile != null)
            exportAuxInfo.getDiskStore().fileUpdated(outputFile);
    }

    public void setBorderStyle(float width, int style) {
        if (style <= 0) {
            return;
        }

        float lw = applyBorderStyle(width, style);
        setLineWidth(lw);
    }

    /**
     * Returns the line width to use. Styles 6, 9, 12, 8, 11 and 14 fall through to styles 1, 3, 4,
     * 7, 10 and 13 after widening the line by 1.5; width 2 with style 8 becomes 3, dashed 15 on
     * and 9 off.
     */
    private float applyBorderStyle(float width, int style) {
        float unitsOn = (float) 1;
        float unitsOff = (float) 1;
        float phase = (float) 0;

        float lw = width;

        switch (style) {
        // This switch relies on fall-through: the case before a pair only scales lw and then drops
        // into the case below it.
        case 6:
            lw = scaleLineWidth(lw);
        case 1:
            contentBytes.setLineDash(0f);

            break;
        case 2:
            unitsOn = lw * 4;
            unitsOff = lw * 3;
            contentBytes.setLineDash(unitsOn, unitsOff, phase);
            break;
        case 9:
            lw = scaleLineWidth(lw);
        case 3:
            unitsOn = lw;
            // The gap stays 5 units whatever the width, so wide lines look nearly solid.
            unitsOff = 5;
            contentBytes.setLineDash(unitsOn, unitsOff, phase);

            break;
        case 12:
            lw = scaleLineWidth(lw);
        case 4:
            contentBytes.setLineDash(new float[] {lw * 5, lw * 3, lw * 1, lw * 3}, phase);
            break;
        case 8:
            lw = scaleLineWidth(lw);
        case 7:
            unitsOn = lw * 5;
            unitsOff = lw * 3;
            contentBytes.setLineDash(unitsOn, unitsOff, phase);
            break;
        case 11:
            lw = scaleLineWidth(lw);
        case 10:
            // Fixed dash lengths that do not depend on the width.
            unitsOn = (float) 12;
            unitsOff = (float) 7;
            contentBytes.setLineDash(unitsOn, unitsOff, phase);
            break;
        case 14:
            lw = scaleLineWidth(lw);
        case 13:
            contentBytes.setLineDash(new float[] {lw * 5, lw * 3, lw * 1, lw * 3, lw * 1, lw * 3}, phase);
            break;
        case 15:
        case 16:
        case 17:
            contentBytes.setLineDash(0f);
            break;
        // Unknown styles leave the previous dash pattern in place and only set the width.
        default:
            //just ignore
        }

        return lw;
    }

    private float scaleLineWidth(float lw) {
        return lw * 1.5F;
    }

    private void setLineWidth(float width) {
        contentBytes.setLineThickness(width);
    }

    private void setLineJoinStyle(int JoinStyle) {
        contentBytes.setLineJoinStyle(JoinStyle);
    }

    private void setLineCapStyle(int CapStyle) {
        contentBytes.setLineCapStyle(CapStyle);
    }

    /**
     * draw a line
     *
     * @param x1      from x1
     * @param y1      from y1
     * @param x2      to x2
     * @param y2      to y2
     * @param bdWidth border width
     * @param bdStyle border style
     * @param color   color
     */
    public void drawLine(float x1, float y1, float x2, float y2, float bdWidth, int bdStyle, Color color) {
        if (color != null)
            setStrokeColor(color);
        setBorderStyle(bdWidth, bdStyle);

        // Solid styles get cap style 2, which in PDF is the projecting square cap, so the ends
        // reach the full endpoints.
        if (bdStyle == 6
                || bdStyle == 1
                || bdStyle == 15
                || bdStyle == 16
                || bdStyle == 17) {
            contentBytes.setLineCapStyle(2);
        }

        contentBytes.moveTo(x1, convertY(y1));
        contentBytes.lineTo(x2, convertY(y2));

        contentBytes.stroke();
    }

    /**
     * draw a rectangle with no borders
     *
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     * @param color  color
     */
    public void fillRect(float x, float y, float width, float height, Color color) {
        if (color != null)
            setColor(color);

        contentBytes.drawRect(x, convertY(y + height), width, height);
        contentBytes.fill();
    }

    public void fillRect(Rectangle rect, Color color) {
        fillRect(rect.x, rect.y, rect.width, rect.height, color);
    }

    /**
     * draw a rectangle
     *
     * @param x       x
     * @param y       y
     * @param width   width
     * @param height  height
     * @param bdWidth border width
     * @param bdStyle border style
     * @param color   color
     */
    public void drawRect(float x, float y, float width, float height, float bdWidth, int bdStyle, Color color) {
        if (color != null)
            setStrokeColor(color);
        setBorderStyle(bdWidth, bdStyle);

        contentBytes.drawRect(x, convertY(y + height), width, height);
        contentBytes.stroke();
    }

    public void drawRect(Rectangle rect, float bdWidth, int bdStyle, Color color) {
        drawRect(rect.x, rect.y, rect.width, rect.height, bdWidth, bdStyle, color);
    }

    public void drawRoundRect(float x, float y, float width, float height,
                              float arcWidth, float arcHeight, float bdWidth, int bdStyle, Color color) {
        if (color != null)
            setStrokeColor(color);
        setBorderStyle(bdWidth, bdStyle);

        if (arcWidth > height || arcWidth > width) {
            arcWidth = (height < width ? height : width);
        }

        contentBytes.drawRoundRect(x, convertY(y + height), width, height, arcWidth / 2);
        contentBytes.stroke();
    }

    /**
     * fill a round rectangle
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @param arcWidth
     * @param arcHeight
     * @param color
     */
    public void fillRoundRect(float x, float y, float width, float height,
                              float arcWidth, float arcHeight, Color color) {
        if (color != null)
            setColor(color);

        if (arcWidth > height || arcWidth > width) {
            arcWidth = (height < width ? height : width);
        }

        contentBytes.drawRoundRect(x, convertY(y + height), width, height, arcWidth / 2);
        contentBytes.fill();
    }

    /**
     * draw an ellipse
     *
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     * @param bdWidth
     * @param bdStyle
     * @param color   color
     */
    public void drawOval(float x, float y, float width, float height,
                         float bdWidth, int bdStyle, Color color) {
        if (color != null)
            setStrokeColor(color);
        setBorderStyle(bdWidth, bdStyle);

        // The ellipse is given by two corners, both taken to PDF space with their own flipped y.
        contentBytes.drawEllipse(x, convertY(y), x + width, convertY(y + height));
        contentBytes.stroke();
    }

    public void fillOval(float x, float y, float width, float height,
                         Color color) {
        if (color != null)
            setColor(color);

        contentBytes.drawEllipse(x, convertY(y), x + width, convertY(y + height));
        contentBytes.fill();
    }

    public void drawArc(float x, float y, float width, float height,
                        float startAngle, float arcAngle, float bdWidth, int bdStyle, Color color) {
        if (color != null)
            setStrokeColor(color);
        setBorderStyle(bdWidth, bdStyle);

        contentBytes.drawArc(x, convertY(y), x + width, convertY(y + height), startAngle, arcAngle);
        contentBytes.stroke();
    }

    public void fillArc(float x, float y, float width, float height,
                        float startAngle, float arcAngle, Color color) {
        if (color != null)
            setColor(color);

        contentBytes.drawArc(x, convertY(y), x + width, convertY(y + height), startAngle, arcAngle);
        contentBytes.fill();
    }

    /**
     * create the link annotation
     *
     * @param action
     * @param llx
     * @param lly    bottom
     * @param urx    right
     * @param ury    top
     */
    private AnnotationObject createLinkAnnotation(ActionObject action, float llx, float lly, float urx, float ury) {
        return new AnnotationObject(writer, llx, lly, urx, ury, action);
    }

    /**
     * create action to display the linked file
     *
     * @param filename linked filename
     * @param x        anchor x
     * @param y        anchor y
     * @param width    anchor width
     * @param height   anchor height
     */
    public AnnotationObject createFileLink(String filename, float x, float y, float width, float height) {
        ActionObject act = new ActionObject(filename, 1);
        // PDF rectangles are lower-left to upper-right, so the AWT top y becomes ury and ury minus
        // height becomes lly.
        return createLinkAnnotation(act, x, convertY(y) - height, x + width, convertY(y));
    }

    /**
     * create action to go to local page
     *
     * @param pn     page number
     * @param x      anchor x
     * @param y      anchor y
     * @param width  anchor width
     * @param height anchor height
     */
    public AnnotationObject createLocalLink(int pn, float x, float y, float width, float height) {
        // Points at page pn with a very large top value, which shows the top of that page.
        ActionObject act = ActionObject.createLinkToLocalPage(pn, new DestinationArrayObject(0, -1, 10000, 0), writer);
        return createLinkAnnotation(act, x, convertY(y) - height, x + width, convertY(y));
    }

    /**
     * create action to show url using default browser
     *
     * @param linkInfo url string
     * @param x        anchor x
     * @param y        anchor y
     * @param width    anchor width
     * @param height   anchor height
     */
    public AnnotationObject createURLLink(String linkInfo, float x, float y, float width, float height) {
        linkInfo = linkInfo.trim();

        ActionObject act = null;
        // A path that starts with a backslash (a UNC path) gets a launch-style action without URL
        // encoding.
        if (linkInfo.startsWith("\\")) // URL UNC path
        {
            act = new ActionObject(linkInfo, null, null, null);
        } else {
            try {
                act = new ActionObject(URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding()));
            } catch (UnsupportedEncodingException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }

        // Returns null if encoding failed, so callers must check before adding the link.
        if (act != null)
            return createLinkAnnotation(act, x, convertY(y) - height, x + width, convertY(y));
        else
            return null;
    }

    /**
     * draw a string on the DocWriter.page, y in awt coordinate is the baseline
     * of the string
     *
     * @param str      string to draw
     * @param textInfo text info holding the base font
     * @param x        left
     * @param y        bottom, NOTE: NOT botton in PDF coordinate, but bottom in AWT
     * coordinate
     * @param color    fill color
     */
    public void drawString(String str, TextInfo textInfo, int style, float fontSize, float x, float y, Color color) {
        PDFFontInfo baseFont = textInfo.getFont();
        beginMarkedContentSequence();

        contentBytes.setFillColorRGB(color.getRed(), color.getGreen(), color.getBlue());
        contentBytes.beginText();
        contentBytes.setFontAndSize(baseFont, fontSize);
        //bold style: fill and stroke the glyphs
        if ((style & Font.BOLD) == Font.BOLD) {
            contentBytes.setStrokeColorRGB(color.getRed(), color.getGreen(), color.getBlue());
            contentBytes.setTextRenderingMode(2);
            contentBytes.setLineThickness((fontSize / 30));
        }

        // Complex layout with TextLayout is only done for font type 3 that is not font specific;
        // glyphs come back as runs with their own x and y offsets, each placed separately.
        if (textInfo.getNeedTextLayout() && baseFont.getFontType() == 3 && !baseFont.isFontSpecific()) {
            long startTime = System.currentTimeMillis();
            GlyphGetter g = new GlyphGetter();

            // Uses the AWT font from the last setFont call, not the base font in textInfo.
            TextLayout textLayout = new TextLayout(str, font.getAwtFont(), g.getFontRenderContext());

            textLayout.draw(g, 0, 0);
            g.dispose();

            List<Object[]> glyphVectors = g.getGlyphVectors();

            for (int i = 0; i < glyphVectors.size(); i++) {
                Object[] temp = glyphVectors.get(i);
                if (temp[0] instanceof GlyphVector) {
                    if ((style & Font.ITALIC) == Font.ITALIC) {
                        contentBytes.setTextMatrix(1, 0, italicSkew, 1, x + ((Float) temp[1]).floatValue(),
                                convertY(y + ((Float) temp[2]).floatValue()));
                    } else {
                        contentBytes.setTextMatrix(x + ((Float) temp[1]).floatValue(),
                                convertY(y + ((Float) temp[2]).floatValue()));
                    }
                    contentBytes.drawText((GlyphVector) temp[0]);
                }
            }

            timeOfTextLayout += (System.currentTimeMillis() - startTime);
            ++countOfTextLayout;
        } else {
            if ((style & Font.ITALIC) == Font.ITALIC) {
                contentBytes.setTextMatrix(1, 0, italicSkew, 1, x, convertY(y));
            } else {
                contentBytes.setTextMatrix(x, convertY(y));
            }
            contentBytes.drawText(str);
        }

        //restore the rendering mode changed for bold style
        if ((style & Font.BOLD) == Font.BOLD) {
            // Put back to mode 0 and width 1 so later text and lines do not inherit the bold
            // settings.
            contentBytes.setTextRenderingMode(0);
            contentBytes.setLineThickness(1);

        }

        contentBytes.endText();

        endMarkedContentSequence();
    }

    public void drawString(String str, TextInfo textInfo, float fontSize, float x, float y, Color color) {
        drawString(str, textInfo, Font.PLAIN, fontSize, x, y, color);
    }

    /**
     * draw a string on the DocWriter.page, y is the bottom of the string in
     * awt coordinate, to convert it to pdf coordinate, do the same conversion
     * at drawImage
     *
     * @param str   string to draw
     * @param x     left
     * @param y     bottom, NOTE: NOT botton in PDF coordinate, but bottom in AWT
     * coordinate
     * @param color fill color
     */
    public void drawString(String str, float x, float y, Color color) throws IOException, DocumentException {
        // Null or empty text, or a null color, draws nothing.
        if (str != null && str.length() != 0 && color != null) {
            TextInfo textInfo = _pdf.getBaseFont(str, font, embedded, false);
            drawString(str, textInfo, font.getSize(), x, y, color);
        }
    }

    boolean isCJKString(String str) {
        boolean isCJK = false;
        if (str != null && str.length() > 0) {
            char c = str.charAt(0);
            // Only the first character is checked, against the range U+4E00..U+9FFF.
            isCJK = (c >= 19968 && c <= 40959);
        }
        return isCJK;
    }

    protected String getImgID(Image img) {
        String id = _imgIDCache.get(img);

        if (id != null) {
            return id;
        }

        id = mdmaker.generateString(img);
        _imgIDCache.put(img, id);
        return id;
    }

    /**
     * draw an image on the DocWriter.page using the given dimensions
     *
     * @param img    image instance
     * @param x      x
     * @param y      y
     * @param width  width
     * @param height height
     */
    public void drawImage(Image img, float x, float y, float width, float height, String imgID, String alternateText) {
        // A null image is skipped. The cache key is the given imgID or a digest of the image, so
        // equal content is encoded only once per document.
        if (img != null) {
            //the key used to identity the image cache
            String id = null;
            if (imgID == null) {
                id = mdmaker.generateString(img);
            } else {
                id = imgID;
            }

            ImgInfo image = imgs.get(id);
            try {
                if (image == null) {
                    //For ARGB images, and Transparent image
                    if (isCompress == -1) {
                        image = ImgInfo.getInstance(img, null);
                    } else {
                        ImageEncoder encode = new ImageEncoder();
                        // isCompress 80 becomes a quality of 0.8.
                        byte[] b = encode.encoderImage(img, (float) isCompress / 100F);
                        image = ImgInfo.getInstance(b);
                    }
                    imgs.put(id, image);
                }
                StructureElementObject structElem = beginMarkedContentSequence();
                // The image origin is its lower-left corner, so the AWT bottom y + height is
                // flipped.
                image.setPosition(x, convertY(y + height));
                image.setSize(width, height);
                contentBytes.addImageInfo(image);

                // The sequence is ended only when one was begun, so begin and end stay matched.
                if (structElem != null) {
                    //add the 'Alt' dictionary entry to the image structure element
                    // which indicate the alternate text of this image
                    if (alternateText != null && alternateText.length() > 0) {
                        structElem.put(NameObject.ALT,
                                new StringObject(alternateText));
                    }

                    endMarkedContentSequence();
                }
            } catch (IOException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2401007, e);
                }
            } catch (DocumentException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2401007, e);
                }
            }
        }
    }

    StringBuffer breakLine(StringBuffer sb, Vector vstrs, Vector vEn, boolean en) {
        vstrs.addElement(sb.toString());
        vEn.addElement(new Boolean(en));
        return new StringBuffer();
    }

    /**
     * set the PageCanvas fill color
     *
     * @param color DeviceRGB
     */
    public final void setColor(Color color) {
        contentBytes.setFillColorRGB(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * set the PageCanvas stroke (border) color
     *
     * @param color Color
     */
    public final void setStrokeColor(Color color) {
        contentBytes.setStrokeColorRGB(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * convert Java2D y (top to bottom down) to PDF y (bottom to top up)
     *
     * @param y awt coordinate
     * @return y in PDF coordinate
     */
    public final float convertY(double y) {
        // Requires paperSize, which open() or initPdfPage sets; with height 792, AWT y 100 becomes
        // PDF y 692.
        return (float) (paperSize.height - y);
    }

    public Graphics2D getGraphics(float width, float height) {
        return contentBytes.createGraphicsShapes(width, height);
    }
}
