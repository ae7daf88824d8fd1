package jet.export.rtf.api;

/**
 * Makes the document and the objects placed on its pages.
 */
public interface Factory {
    /**
     * The document whose font and color tables all objects made here index into.
     */
    RTFDoc getDoc();

    DocPage createPage(PageInfo info);

    Paragraph createParagraph();

    /** a paragraph that stays empty */
    Paragraph creatBlankParagrph();

    ParagraphText creatParagraphText();

    TextField creatTextField(int x, int y, int w, int h);

    ImageField creatImageField(int x, int y, int w, int h);

    Table createTable(int x, int y, int w, int h);

    TableRow createTableRow(int index, int height);

    TableCell createTableCell();
}
