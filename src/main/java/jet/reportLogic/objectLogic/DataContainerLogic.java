package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.reportset.DataSet;

/**
 * Queries and updates shared by every component that holds or binds data.
 */
public interface DataContainerLogic {

	IDataContainer getDataContainer(JetObject posterityComponent, boolean skipSection);

	DataSet getUsedDataSet(IDataContainer dataContainer);

	IExpression getIExpression(IDataContainer dataContainer) throws ConditionException;

	int getDataControlType(JetObject rptObject, String propertyName);

	int getDataControlType(JetRptObject rptObject, int propertyID);

	boolean isDataContainerComponent(Object o);

	IDataContainer getBindDataContainer(JetObject obj);

	boolean isBindDataContainer(JetObject obj);

	IDataContainer getNearestDataContainer(JetObject obj);
}
