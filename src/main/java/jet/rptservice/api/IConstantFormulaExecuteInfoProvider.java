package jet.rptservice.api;

import java.util.Hashtable;
import java.util.Locale;

import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;

/**
 * What the constant formulas of parameter values (defaults, limits) run with: the catalog, the
 * reports and parameters concerned, the user and the locale.
 */
public interface IConstantFormulaExecuteInfoProvider {
    JetUUniverse getUniverse();

    String[] getReportNames();

    String[] getParameterNames();

    Hashtable<String, ParamDesc> getParameters();

    String getUserName();

    /**
     * ParameterEnvFactory takes the form's locale from here when a provider is given.
     */
    Locale getLocale();
}
