/*
 * Builds the environment in which a run's parameter values are asked for, from the parameter table
 * and the order to ask them in.
 */
package jet.rptservice.api;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import com.mirevo.resstore.ResourceStore;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.rptservice.impl.ParameterInteractiveModeEnvImpl;
import jet.universe.JetUUniverse;

/**
 * Makes the environment in which the values of a run's parameters are asked for.
 */
public class ParameterEnvFactory {
    public static ParameterInteractiveModeEnv createParameterInteractiveModeEnv(ResourceStore store, JetUUniverse universe,
            Hashtable<String, ParamDesc> params, EngineEnv engineEnv, JDataService dataService, String catalogKey, List<String> order,
            Object valueProvider, IConstantFormulaExecuteInfoProvider constFmlInfo) {
        // The locale comes from the constant formula info when one is given, else from the JVM
        // default.
        Locale l = constFmlInfo == null ? Locale.getDefault() : constFmlInfo.getLocale();
        return new ParameterInteractiveModeEnvImpl(params, order, l);
    }
}
