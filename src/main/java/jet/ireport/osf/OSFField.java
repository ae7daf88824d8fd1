package jet.ireport.osf;

import jet.icontrols.QueryInfo;

/**
 * A field an on-screen filter filters by.
 */
public interface OSFField {
    QueryInfo getQueryInfo();

    String getFieldName();

    String getFormatStr();

    String getRuntimeColumnName();

    void setRuntimeColumnName(String name);
}
