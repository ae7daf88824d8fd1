package jet.rptservice.api;

import java.util.List;

/**
 * A result object that carries the values an action (drill, sort, filter) on it applies to.
 */
public interface ActionWithValueInfo {
    /**
     * Raw list; this interface does not fix the element type.
     */
    List getAvailableValues();
}
