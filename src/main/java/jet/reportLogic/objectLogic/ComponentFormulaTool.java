/*
 * Looks up a formula for one of a component's properties in one of two data containers found when
 * the tool is built: the one nearest the component and the one nearest its parent. Each lookup
 * asks the data container logic for the property's data control type, and type 0 picks the
 * parent's container while any other value picks the component's own.
 */
package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.formula.JetRptAbstractFormula;

public class ComponentFormulaTool
{
	private IDataContainer dataContainer = null;
	private IDataContainer parentDataContainer = null;
	
	private JetObject component=null;
	/**
	 * Both containers are resolved once here, so later moves of the component in the tree do not
	 * change which containers this instance searches.
	 */
	public ComponentFormulaTool( JetObject component)
	{
		this.component=component;
		this.dataContainer=ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer( component);
		JetObject tc = (JetObject) component.getParent();
		this.parentDataContainer= ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer( tc);
	}

	public JetRptAbstractFormula getComponentFormular( String propName,String fname) {

		IDataContainer useddc = null;

		// data control type 0: the property uses the parent's data container
		if (ObjectLogicFactory.getDataContainerLogic().getDataControlType(component, propName)
				== 0)
			useddc = this.parentDataContainer;
		else
			useddc = this.dataContainer;

		if (useddc == null)
			return null;

		JetRptAbstractFormula f = ObjectLogicFactory.getDataContainerLogic().getComponentFormula(
				useddc,
				fname);
		return f;
	}
	
	/**
	 * Picks the container the same way as the name-only overload; isUseResourceName tells the
	 * container logic whether the second argument is a resource name or a resource ID.
	 */
	public JetRptAbstractFormula getComponentFormular( String propName, String resourceIDOrName, boolean isUseResourceName)
	{
		IDataContainer useddc=null;
		
		if(ObjectLogicFactory.getDataContainerLogic().getDataControlType(component, propName)==0)
			useddc=parentDataContainer;
		else
			useddc=dataContainer;
		
		if( useddc==null) return null;
		JetRptAbstractFormula f = ObjectLogicFactory.getDataContainerLogic().getComponentFormula( useddc, 
						resourceIDOrName, isUseResourceName);
		return f;
	}
}
