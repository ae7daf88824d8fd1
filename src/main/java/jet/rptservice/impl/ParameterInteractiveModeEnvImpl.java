package jet.rptservice.impl;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JResource;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterInteractiveModeEnv;

/**
 * The parameters of a run while their values are asked for. They are copies of the run's
 * parameters in the order given, so values set and found invalid leave the run untouched;
 * processing gives the run's parameters the copies' values.
 */
public class ParameterInteractiveModeEnvImpl implements ParameterInteractiveModeEnv {
    private final Hashtable<String, ParamDesc> target;
    private final List<String> order;
    private final Locale locale;
    private Vector<ParamDesc> params;

    public ParameterInteractiveModeEnvImpl(Hashtable<String, ParamDesc> target, List<String> order, Locale locale) {
        this.target = target;
        this.order = order;
        this.locale = locale;
    }

    public void startInteractiveMode() {
        params = new Vector<ParamDesc>();
        for (String n : order) {
            ParamDesc p = target.get(n);
            if (p != null) {
                params.addElement((ParamDesc) p.clone());
            }
        }
    }

    private Vector<ParamDesc> params() {
        if (params == null) {
            startInteractiveMode();
        }
        return params;
    }

    /** The parameters to ask for; hidden ones (set to hide when their value list holds one value) only when included. */
    public ParamDesc[] getInteractiveModeParameters(boolean includeHidden) {
        Vector<ParamDesc> v = new Vector<ParamDesc>();
        for (ParamDesc p : params()) {
            if (includeHidden || !p.isHideParameterWhenSingleValueReturn() || p.getValues().size() != 1) {
                v.addElement(p);
            }
        }
        return v.toArray(new ParamDesc[0]);
    }

    public Hashtable<String, ParamDesc> getAllParameters(boolean includeHidden) {
        Hashtable<String, ParamDesc> h = new Hashtable<String, ParamDesc>();
        for (ParamDesc p : params()) {
            h.put(p.getName().toUpperCase(), p);
        }
        return h;
    }

    /** A message for each required parameter without a value and each value outside its limits. */
    public Vector<String> validateParameterValues() {
        Vector<String> msgs = new Vector<String>();
        for (ParamDesc p : params()) {
            DbValue v = p.getValue();
            if (p.isRequired() && (v == null || v.isNull())) {
                msgs.addElement(JResource.getMessage("225039", p.getName()));
            } else {
                try {
                    p.initParam(locale);
                } catch (Exception e) {
                    msgs.addElement(JResource.getMessage("225040", p.getName(), e.getMessage()));
                }
            }
        }
        return msgs;
    }

    /** Gives the run's parameters the values of the copies. */
    public void processInteractiveModeParameterValues() {
        for (ParamDesc p : params()) {
            for (ParamDesc t : target.values()) {
                if (t.getName().equalsIgnoreCase(p.getName()) && t != p) {
                    try {
                        t.set(p.getValue());
                    } catch (Exception e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
            }
        }
    }
}
