/*
 * Hands out table grid layouts: the overload taking a formula, a shape flag and a cache returns a
 * sheet layout, the one taking exporting info a text layout.
 */
package jet.export.relayout.table.exp;

import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.relayout.table.imp.CsvLayout;
import jet.export.relayout.table.imp.ExcelLayout;
import jet.export.util.ExportingInfo;

/**
 * Creates the table grid layouts of the sheet and text formats.
 */
public class ExportLayoutFactory {
    public static ExcelTable getInstance(ExcelFormular formular, boolean isToShape, ExcelCache cache) {
        return new ExcelLayout(formular, isToShape, cache);
    }

    public static CsvTable getInstance(ExportingInfo cache) {
        return new CsvLayout(cache);
    }
}
