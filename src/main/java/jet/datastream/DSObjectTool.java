/*
 * Reads the group values and group names for the record behind a database field, at a group level
 * worked out from where the field sits. Both public methods take the record id from cell 0 of the
 * field's record, read as a DbInteger. They pass that id and the level from getSectionGroupLevel
 * to the record model's groupable. When the field has no record, or the record has no model, they
 * return null.
 */
package jet.datastream;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

public class DSObjectTool {

    public static DbValue[] getGroupValuesFromSectionOrTable(DSDBField field) throws DSException {
        JRecord record = field.getRecord();
        if (record != null && record.getRecordModel() != null)
            return record.getRecordModel().getGroupable().peekGroupValues(((DbInteger) record.getCell(0)).value, getSectionGroupLevel(field));
        return null;
    }

    public static String[] getGroupNamesFromSectionOrTable(DSDBField field) throws DSException {
        JRecord record = field.getRecord();
        if (record != null && record.getRecordModel() != null)
            return record.getRecordModel().getGroupable().peekGroupNames(((DbInteger) record.getCell(0)).value, getSectionGroupLevel(field));
        return null;
    }

    /**
     * Section header, footer and page panels use the section's own groupLevel. A detail panel uses
     * one less, and so does a table cell whose row is a table detail row; cells in other rows use
     * the row's level as is. Example: a detail panel with groupLevel 2 gives 1. Any other parent
     * type gives -1.
     */
    private static int getSectionGroupLevel(DSDBField field) {
        DSContainer parent = (DSContainer) field.getParent();
        int type = parent.getObjectType();
        switch (type) {
            //if field is in section
            case DSTemplatible.REPORT_HEADER_PANEL:
            case DSTemplatible.PAGE_HEADER_PANEL:
            case DSTemplatible.GROUP_HEADER_PANEL:
            case DSTemplatible.REPORT_FOOTER_PANEL:
            case DSTemplatible.PAGE_FOOTER_PANEL:
            case DSTemplatible.GROUP_FOOTER_PANEL:
            case DSTemplatible.SECTION_HEADER:
            case DSTemplatible.SECTION_FOOTER:
            case DSTemplatible.SECTION_PAGEHADER:
            case DSTemplatible.SECTION_PAGEFOOTER:
                return ((DSSection) parent).groupLevel;
            case DSTemplatible.DETAIL_PANEL:
                return ((DSSection) parent).groupLevel - 1;
            //if field is in a table row
            case DSTemplatible.TABLE_CELL:
                int groupLevel = ((DSTableRow) parent.getParent()).getGroupLevel();
                if (((DSTableRow) parent.getParent()).getObjectType() == DSTemplatible.TABLE_DETAIL)
                    return groupLevel - 1;
                else
                    return groupLevel;
            default:
                return -1;
        }
    }
}
