package jet.lc;

import java.util.Vector;

import jet.reportset.DataSet;

/**
 * The data sets of a library component.
 */
public interface LCDataSource {
    Vector getChildren();

    int getDataSetsCount();

    DataSet getDataSetAt(int i);
}
