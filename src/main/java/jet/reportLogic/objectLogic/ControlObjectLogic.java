package jet.reportLogic.objectLogic;

import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.universe.JetUUniverse;

/**
 * <code>ControlObjectLogic</code> contains special actions related to control type of component, 
 * such as ParamCtrlComponent.
 */
public interface ControlObjectLogic
{
	/**
	 * Applies the parameter control's default action for refPF; the result reports whether
	 * anything was applied.
	 */
	public boolean appliedParamCtrlDefAction( final JetRptRefParameterField refPF);
	
	public boolean appliedParamCtrlDefAction( final JetRptRefParameterField refPF, JetUUniverse uu);
	
	public boolean isParamCtrlFromCurrent( JetRptRefParameterField refPF);

	/**
	 * Gets all the <code>JetRptParamForm</code> components from <code>IReport</code>
	 * @param report
	 * @return list of JetRptParamForm
	 */
	public List<JetRptParamForm> getAllParameterForms( IReport report);

	/**
	 * Reads a filter control into a detached info object; formatFilterControl writes such an info
	 * back onto a control.
	 */
	public FilterControlInfo getFilterControlInfo( JetRptFilterControl filterControl);

	public JetRptFilterControl createFilterControl( FilterControlInfo filterCtrlInfo);

	public void formatFilterControl( JetRptFilterControl filterCtrl, FilterControlInfo filterCtrlInfo);
}
