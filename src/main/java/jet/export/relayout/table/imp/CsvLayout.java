package jet.export.relayout.table.imp;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.ExpException;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.util.ExportingInfo;

/**
 * Lays a table out as a grid of objects for text output; groups and summaries play no part.
 */
public class CsvLayout extends ExportBase implements CsvTable {
    private ExportingInfo cache;

    public CsvLayout(ExportingInfo cache) {
        this.cache = cache;
    }

    public void register(DSTableObject table) {
        produceTableColInfo(table);
    }

    public Object[][] getTableObject(DSTableObject table) throws ExpException {
        try {
            // Stopping the engine surfaces as an ExpException, the only checked exception this
            // method declares.
            return createArray(VisibleRowTable.getInstance(table, cache, (byte) 2));
        } catch (JRStopEngineException e) {
            throw new ExpException(e);
        }
    }

    /** Drops the rows of the last table laid out. */
    public void free() {
        initial();
    }

    int getColSpan(int type, JRObjectResult obj) {
        // Only a type with the 0x100 bit set takes its span from the field, and the cast expects
        // such objects to be DSField. Every other object spans one column.
        return (type & 0x100) == 256 ? getFieldColSp((DSField) obj, false) : 1;
    }

    int getRowSpan(int type, JRObjectResult obj) {
        // The same test as getColSpan, but passing true where getColSpan passes false.
        return (type & 0x100) == 256 ? getFieldColSp((DSField) obj, true) : 1;
    }

    protected void addGroup(LogicObj group, int rowIndex) {
        // groups take no row in text output
    }

    protected void handleGroup(int rowLayoutIdx) {
        // groups take no row in text output
    }

    protected Object registerFormular(JRObjectResult object, int row, int col) {
        // The object itself becomes the grid value, and nothing is registered.
        return object;
    }

    /**
     * The grid starts at row 0 and column 0, with no offset.
     */
    protected int getObjectRowIndex() {
        return 0;
    }

    protected int getObjectColIndex() {
        return 0;
    }

    protected int getBeginRow() {
        return 0;
    }

    boolean hasSummaryBegin() {
        return false;
    }

    boolean hasSummaryEnd() {
        return false;
    }
}
