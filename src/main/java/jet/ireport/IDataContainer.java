package jet.ireport;

import java.util.List;

import jet.controls.JetContainable;
import jet.report.JetRptColumns;
import jet.report.JetRptMsgToActionItem;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.DataSet;

/**
 * A report object bound to data: it uses its own data set or inherits its parent's.
 */
public interface IDataContainer extends JetContainable {
    String getInstName();

    String getInstNameDirectly();

    JetContainable getParent();

    DataSet getBindedDataSet();

    boolean isInheritDataSet();

    void setBindedDataSet(boolean isInherit, DataSet dataset);

    String getRuntimeInstName();

    JetRptColumns getColumnAttrs();

    void setColumnAttrs(JetRptColumns colAttrs);

    List<JetRptMsgToActionItem> getAllMessageToItemList();

    JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet();
}
