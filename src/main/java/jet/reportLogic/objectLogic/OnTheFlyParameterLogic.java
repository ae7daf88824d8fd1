/*
 * Declares the handling of parameters created on the fly, each known by its mapping name. Adding
 * and changing work through a Scope, while removal and resource renaming work through an IReport.
 * Every changing, removing or renaming operation may throw DynamicParameterException. The batch
 * change takes lists of parameters by name and returns names.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Parameters created on the fly.
 */
public interface OnTheFlyParameterLogic {

	void addFlyParameter(Scope scope, JetUParameter parameter) throws DynamicParameterException;

	void removeFlyParameter(IReport report, String mappingName) throws DynamicParameterException;

	boolean isUsed(JetUUniverse unv, IReport report, String mappingName);

	void modifyFlyParameter(Scope scope, String mappingName, JetUParameter parameter) throws DynamicParameterException;

	List<String> modifyFlyParameter(Scope scope, Map<String, List<JetUParameter>> parametermap) throws DynamicParameterException;

	boolean checkNameExisted(Scope scope, String mappingName);

	List<JetUParameter> getDynamicParameterList(Scope scope);

	boolean resetResourceName(IReport report, String oldResouceName, String newResouceName, boolean checkUsed) throws DynamicParameterException;
}
