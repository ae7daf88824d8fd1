/*
 * The reading side paired with ResultInfoSetting; both extend LayoutResultWrapper.
 */
package jet.component.layoutEngine.result;

import java.util.List;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSDataStreamable;
import jet.datastream.exportInfo.ExportTimeInfo;

/**
 * Reading the result of a component layout.
 */
public interface LayoutResultWrapperInfo extends LayoutResultWrapper {
    String getCatalogNlsPrefix(String key);

    List<String> getCatalogNlsPrefixList(String key);

    /**
     * Indexed by short, while ResultInfoSetting's writers take an int index.
     */
    DSDataStreamable getDataStream(short subIdx);

    JDbBufferCursor getDbBuffer(short subIdx);

    ExportTimeInfo getExportTimeInfo();
}
