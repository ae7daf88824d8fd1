package jet.rptservice.api;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * The parameters of a run while their values are asked for: started, the parameters to ask in
 * their order, validated (one message per invalid value), then processed into the run.
 */
public interface ParameterInteractiveModeEnv {
    void startInteractiveMode();

    ParamDesc[] getInteractiveModeParameters(boolean includeHidden);

    Hashtable<String, ParamDesc> getAllParameters(boolean includeHidden);

    /**
     * One message per invalid value, so an empty result means every value passed.
     */
    Vector<String> validateParameterValues();

    void processInteractiveModeParameterValues();
}
