package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfAction;

import jet.export.pdf.core.common.DocWriter;

/**
 * What a link does: open a URL, a page of another PDF file, launch a file, or go to a page.
 */
public class ActionObject extends PdfAction {
    private ActionObject() {
    }

    /** opens the URL */
    public ActionObject(String url) {
        super(url);
    }

    /** opens the page, 1-based, of another PDF file */
    public ActionObject(String fileName, int page) {
        super(fileName, page);
    }

    /** launches the application or file with the parameters, operation and folder */
    public ActionObject(String application, String parameters, String operation, String defaultDir) {
        super(application, parameters, operation, defaultDir);
    }

    /**
     * Copies the entries of the library's go-to action into an empty ActionObject, so the link has
     * this type. The dest argument says where on the page the link lands.
     */
    public static ActionObject createLinkToLocalPage(int page, DestinationArrayObject dest, DocWriter writer) {
        ActionObject ret = new ActionObject();
        ret.putAll(PdfAction.gotoLocalPage(page, dest, writer.getPdfWriter()));
        return ret;
    }
}
