/*
 * Holds the Excel export options as a plain bean: each option is a private field with a default,
 * read and written through a getter and setter pair, with no check or link between options.
 */
package jet.bean;

/**
 * Options of the Excel export: file format (xls or xlsx), word wrap, shapes, shared labels, and the
 * page setup (print header and footer, gridlines).
 */
public class ExcelParameter {
    /**
     * Defaults to true; exportShape also starts true, while shareLabel and printGridlines start
     * false.
     */
    private boolean xlsFormat = true;
    /**
     * Defaults to 0; the setter stores any int unchecked.
     */
    private int wordWrapType = 0;
    private boolean exportShape = true;
    private boolean shareLabel = false;
    /**
     * The header and footer texts are null until set and are stored as given.
     */
    private String printPageHeader;
    private String printPageFooter;
    private boolean printGridlines = false;

    public boolean isXlsFormat() {
        return xlsFormat;
    }

    public void setXlsFormat(boolean xlsFormat) {
        this.xlsFormat = xlsFormat;
    }

    public int getWordWrapType() {
        return wordWrapType;
    }

    public void setWordWrapType(int wordWrapType) {
        this.wordWrapType = wordWrapType;
    }

    public boolean isExportShape() {
        return exportShape;
    }

    public void setExportShape(boolean exportShape) {
        this.exportShape = exportShape;
    }

    public boolean isShareLabel() {
        return shareLabel;
    }

    public void setShareLabel(boolean shareLabel) {
        this.shareLabel = shareLabel;
    }

    public String getPrintPageHeader() {
        return printPageHeader;
    }

    public void setPrintPageHeader(String printPageHeader) {
        this.printPageHeader = printPageHeader;
    }

    public String getPrintPageFooter() {
        return printPageFooter;
    }

    public void setPrintPageFooter(String printPageFooter) {
        this.printPageFooter = printPageFooter;
    }

    public boolean isPrintGridlines() {
        return printGridlines;
    }

    public void setPrintGridlines(boolean printGridlines) {
        this.printGridlines = printGridlines;
    }
}
