/*
 * Declares the lookups that lead from a component to a data container: the container holding it,
 * the one it binds, and the nearest one. For a container it also finds the data set, its filter,
 * drill and browser expressions, and the mapping names used in them. It also declares changes to a
 * container's special data set, resource attributes and actions.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.report.JetRptObject;
import jet.report.formula.JetRptAbstractFormula;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Queries and updates shared by every component that holds or binds data.
 */
public interface DataContainerLogic {

	IDataContainer getDataContainer(JetObject posterityComponent, boolean skipSection);

	DataSet getUsedDataSet(IDataContainer dataContainer);

	/**
	 * Only this expression getter is declared to throw ConditionException; the drill and browser
	 * variants are not.
	 */
	IExpression getIExpression(IDataContainer dataContainer) throws ConditionException;

	IExpression getDrillIExpression(IDataContainer dataContainer);

	List<String> getUsedMappingNamesInIExpression(JetUUniverse unv, IDataContainer dataContainer);

	List<String> getUsedMappingNamesInDrillIExpression(JetUUniverse unv, IDataContainer dataContainer);

	boolean isInheritDataSet(IDataContainer dataContainer);

	IExpression getBrowserIExpression(IDataContainer dataContainer, int browserUsedType);

	int getDataContainerType(IDataContainer dataContainer);

	/**
	 * There are two overloads. One names the property by string on a JetObject, the other by int
	 * id on a JetRptObject.
	 */
	int getDataControlType(JetObject rptObject, String propertyName);

	int getDataControlType(JetRptObject rptObject, int propertyID);

	boolean isDataContainerComponent(Object o);

	IDataContainer getBindDataContainer(JetObject obj);

	boolean isBindDataContainer(JetObject obj);

	boolean hasPageLevelSecurity(IDataContainer dataContainer);

	void removeboundedSpecialDataSet(IDataContainer dataContainer);

	void removeResourceAttrs(IDataContainer dataContainer);

	boolean addResourceAttrsBack(IDataContainer dataContainer);

	void removeAllActionInMtoAItemFromActionContainer(IDataContainer dc);

	void appendAllActionInMtoAItemToActionContainer(IDataContainer dc);

	IDataContainer getNearestDataContainer(JetObject obj);

	JetRptAbstractFormula getComponentFormula(IDataContainer dc,String displayName);

	/**
	 * This overload looks a formula up by resource name, with the isBLColName flag telling which
	 * kind of name is given. The overload above takes a display name.
	 */
	JetRptAbstractFormula getComponentFormula(IDataContainer dc,String rscname,boolean isBLColName);

	/**
	 * The result is keyed by data container, with a list of properties for each key.
	 */
	Map<IDataContainer,List<JetProperty>> getChangeByDynamicFormulaByUsage(IDataContainer dc,boolean includeChildDC,boolean onlyInheritDataDC, int resourceType);

	int getValidSortOption(IDataContainer dc,int sortSetting);

	boolean canDoMajorSort(JetUUniverse unv,IDataContainer dc);
}
