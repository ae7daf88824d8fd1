package jet.reportset;

import jet.controls.JetNumber;
import jet.controls.JetReference;
import jet.icontrols.QueryInfo;

/**
 * A data set extending another one for one container: it reads the query of the data set it
 * is based on, adding its own filter. The based type tells how the container used its data
 * before: 1 inherited, 2 its own.
 */
public class JetRptExtendsDataSet extends JetRptDataSet {
    public JetReference basedOn = new JetReference(this, "BasedOn");
    public JetNumber basedType = new JetNumber(this, "BasedType", 2);

    public int getDatasetType() {
        return 2;
    }

    public boolean isExtends() {
        return true;
    }

    public DataSet getBasedDataSet() {
        return (DataSet) basedOn.getObject();
    }

    public int getBasedType() {
        return basedType.get();
    }

    /**
     * Copies the data source, query, business view, resource type and catalog of the base, so this
     * data set reads from the same place. With a null data set only the reference and the type are
     * set.
     */
    public void setBasedOnDataSet(DataSet ds, int type) {
        basedOn.setObject(ds);
        basedType.set(type);
        if (ds != null) {
            setDataSourceName(ds.getDataSourceName());
            setQueryName(ds.getQueryName());
            setBlName(ds.getBlName());
            setDataResourceType(ds.getDataResourceType());
            catalogName.set(ds.getCatalogName());
        }
    }

    /**
     * Uses the query of the base when there is one, else its own.
     */
    public QueryInfo getQueryInfo() {
        DataSet ds = getBasedDataSet();
        return ds != null ? ds.getQueryInfo() : super.getQueryInfo();
    }
}
