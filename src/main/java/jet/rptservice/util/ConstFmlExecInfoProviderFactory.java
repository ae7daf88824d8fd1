/*
 * Builds an IConstantFormulaExecuteInfoProvider as an anonymous class over a report set engine
 * plus the given report names, parameter names and parameter table.
 */
package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Locale;

import jet.formula.ParamDesc;
import jet.rptservice.api.IConstantFormulaExecuteInfoProvider;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.JetUUniverse;

/**
 * Makes the run information of the constant formulas of a report set engine's parameters.
 */
public class ConstFmlExecInfoProviderFactory {
    /**
     * The provider keeps the arrays and the table exactly as passed, so later changes to them show
     * through. The universe, user name and locale are asked of the engine at each call instead of
     * being captured here.
     */
    public static IConstantFormulaExecuteInfoProvider createProvider(final JRptSetEngine engine, final String[] rptNames,
            final String[] paramNames, final Hashtable<String, ParamDesc> params) {
        return new IConstantFormulaExecuteInfoProvider() {
            public JetUUniverse getUniverse() { return engine.getUniverse(); }
            public String[] getReportNames() { return rptNames; }
            public String[] getParameterNames() { return paramNames; }
            public Hashtable<String, ParamDesc> getParameters() { return params; }
            public String getUserName() { return engine.getUserName(); }
            public Locale getLocale() { return engine.getLocale(); }
        };
    }
}
