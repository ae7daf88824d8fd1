package jet.component.layoutEngine.result;

import java.util.List;

import jet.datastream.ImgInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;

/**
 * Filling the result of a component layout.
 */
public interface ResultInfoSetting extends LayoutResultWrapper {
    void putCatalogNlsPrefixItem(String key, String prefix);

    void addCatalogNlsPrefixItem(String key, List<String> prefixes);

    /**
     * Keyed by the int sub-index, while LayoutResultWrapperInfo reads streams and buffers by a
     * short one.
     */
    void addRptPathItem(int subIdx, String path);

    void putNlsManager(JFieldValueNLSManager manager);

    void addINLSMap(int subIdx, INLSMap map);

    void setImageInfo(ImgInfo info);

    /** Marks the result as holding only part of the data. */
    void setPartialData();
}
