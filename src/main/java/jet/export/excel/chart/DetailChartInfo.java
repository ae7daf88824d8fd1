/*
 * Collects, for a chart in detail mode, each data field whose template equals the inherited
 * category reference, with its sheet name, row and column, and returns that list as the category.
 * copy builds an empty instance and setParameter carries over the superclass settings and the
 * recorded entries.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;

public final class DetailChartInfo extends SumChartInfo {

    private List fieldInfos=new ArrayList();

    public boolean isDetail()
    {
        return true;
    }

    protected void addToCat(DSDBField field,String sheetName,int row,int col)
    {
        if(catRef.equals(field.getTemplate()))
        {
            FieldInfo info=new FieldInfo(field,sheetName,row,col);
            fieldInfos.add(info);
        }
    }

    public List getCat()
    {
        return fieldInfos;
    }

    protected void setParameter(ChartFieldInfo chartFieldInfo)
    {
        super.setParameter(chartFieldInfo);
        // The cast relies on the target being a DetailChartInfo, as copy ensures; the same entry
        // objects are appended, not cloned.
        DetailChartInfo det=(DetailChartInfo)chartFieldInfo;
        for(int i=0;i<fieldInfos.size();i++)
        {
            Object ob=fieldInfos.get(i);
            det.fieldInfos.add(ob);
        }

    }
    public ChartFieldInfo copy()
    {
        ChartFieldInfo ret=new DetailChartInfo();
        setParameter(ret);
        return ret;
    }

}
