package jet.ireport.osf;

import java.util.List;

import jet.icontrols.QueryInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;

/**
 * A filter the user sets on screen: entries of fields per query, and the data containers it
 * applies to.
 */
public interface OnScreenFilter {
    /**
     * The fields of one query an on-screen filter filters by.
     */
    interface OSFEntry {
        QueryInfo getQueryInfo();

        OSFField getFieldAt(int i);

        int getFieldsCount();

        List<OSFField> getFieldsList();
    }

    List<OSFEntry> getFilterEntries();

    boolean isApplyToAllDataContainer(String identity);

    List<String> getApplyToInstNames(String identity);

    IOnScreenFilterValue getCurrentSelectionValue();
}
