package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

import jet.formula.IGlobalVariableScope;

/**
 * The global variables of the formulas of one scope (a data source, a data container) while a
 * report runs; names ignore case.
 */
public class IGlobalVariableScopeImpl implements IGlobalVariableScope {
    private final Hashtable<String, Object> vars = new Hashtable<String, Object>();
    /**
     * Hashtable takes no null values, so a stored null is kept as this marker and read back as
     * null.
     */
    private static final Object NULL = new Object();

    public synchronized Object getVariable(String name) {
        Object o = vars.get(name.toUpperCase());
        return o == NULL ? null : o;
    }

    public synchronized void setVariable(String name, Object value) {
        vars.put(name.toUpperCase(), value == null ? NULL : value);
    }

    /**
     * True also for a variable that was set to null.
     */
    public synchronized boolean containsVariable(String name) {
        return vars.containsKey(name.toUpperCase());
    }
}
