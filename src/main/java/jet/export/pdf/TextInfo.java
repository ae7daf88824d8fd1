package jet.export.pdf;

import jet.export.pdf.core.common.font.PDFFontInfo;

/**
 * The PDF font chosen for a text and whether the text needs complex layout (joined or reordered
 * scripts).
 */
class TextInfo {
    private PDFFontInfo font;
    /**
     * True when the text holds letters from Hebrew to Khmer, as tested in PdfExt.
     */
    private boolean needTextLayout;

    TextInfo(PDFFontInfo font, boolean needTextLayout) {
        this.font = font;
        this.needTextLayout = needTextLayout;
    }

    PDFFontInfo getFont() {
        return font;
    }

    boolean getNeedTextLayout() {
        return needTextLayout;
    }
}
