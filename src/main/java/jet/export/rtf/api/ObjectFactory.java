/*
 * Creates one RTFDoc from the cache and encoding and hands it to each object that writes fonts,
 * colors or text, so all pages share one font table and one color table. ParagraphText and
 * TableRow get no document.
 */
package jet.export.rtf.api;

import jet.export.rtf.RtfCache;

/**
 * Makes the objects of one RTF document written in the given encoding.
 */
public class ObjectFactory implements Factory {
    private final RTFDoc doc;

    /**
     * The encoding picks the code page in RTFDoc, and the cache supplies the body file once a page
     * is added.
     */
    public ObjectFactory(RtfCache cache, String encode) {
        doc = new RTFDoc(cache, encode);
    }

    public RTFDoc getDoc() {
        return doc;
    }

    public DocPage createPage(PageInfo info) {
        return new DocPage(doc, info);
    }

    public Paragraph createParagraph() {
        return new Paragraph(doc);
    }

    /**
     * Blank paragraphs are built exactly like ordinary ones.
     */
    public Paragraph creatBlankParagrph() {
        return new Paragraph(doc);
    }

    public ParagraphText creatParagraphText() {
        return new ParagraphText();
    }

    public TextField creatTextField(int x, int y, int w, int h) {
        return new TextField(doc, x, y, w, h);
    }

    public ImageField creatImageField(int x, int y, int w, int h) {
        return new ImageField(doc, x, y, w, h);
    }

    public Table createTable(int x, int y, int w, int h) {
        return new Table(doc, x, y, w, h);
    }

    public TableRow createTableRow(int index, int height) {
        return new TableRow(index, height);
    }

    public TableCell createTableCell() {
        return new TableCell(doc);
    }
}
