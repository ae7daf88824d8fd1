package jet.export.html;

import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

/**
 * What the HTML export keeps while it runs; an object is exported unless it is invisible or its
 * ExportToHTML property is false.
 */
public class HtmlExportCache extends ExportCache {
    public HtmlExportCache(ExportAuxInfo exportAuxInfo, String exportFormat) {
        super(exportAuxInfo, exportFormat);
    }

    @Override
    public boolean isExport(JRObjectResult object) {
        // Invisible wins over ExportToHTML, and an object without ExportToHTML, or with any value
        // but Boolean.FALSE, is exported.
        if (CCUtil.getBooleanPropertyByName(object, "Invisible"))
            return false;
        Propertiable p = object.getPropertyByName("ExportToHTML");
        return p == null || !Boolean.FALSE.equals(p.getObject());
    }
}
