package jet.datastream;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

public class DSObjectTool {

    /**
     * Cell 0 of the record holds the integer passed as the first argument to peekGroupValues.
     * Returns null when there is no record or record model.
     */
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
     * Maps the parent container type to a group level. Type 519 and table rows of type 16777217
     * use one level lower. Unknown types return -1.
     */
    private static int getSectionGroupLevel(DSDBField field) {
        DSContainer parent = (DSContainer) field.getParent();
        int type = parent.getObjectType();
        switch (type) {
            //if field is in section
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 2561:
            case 2562:
            case 2563:
            case 2564:
                return ((DSSection) parent).groupLevel;
            case 519:
                return ((DSSection) parent).groupLevel - 1;
            //if field is in a table row
            case 262180:
                // A cell's own parent is the row, so the group level comes from the grandparent.
                int groupLevel = ((DSTableRow) parent.getParent()).getGroupLevel();
                if (((DSTableRow) parent.getParent()).getObjectType() == 16777217)
                    return groupLevel - 1;
                else
                    return groupLevel;
            default:
                return -1;
        }
    }
}
