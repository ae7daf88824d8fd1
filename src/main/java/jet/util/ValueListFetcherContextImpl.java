package jet.util;

import java.util.Hashtable;

import jet.universe.JetUUniverse;

/**
 * What a parameter's value list fetcher needs to know: the catalog and the values of the
 * parameters the list depends on.
 */
public class ValueListFetcherContextImpl {
    /**
     * Null until setUniverse is called.
     */
    private JetUUniverse universe;
    /**
     * Held as given, not copied; null until setRelatedParameters is called.
     */
    private Hashtable relatedParameters;

    public JetUUniverse getUniverse() {
        return universe;
    }

    public void setUniverse(JetUUniverse universe) {
        this.universe = universe;
    }

    public Hashtable getRelatedParameters() {
        return relatedParameters;
    }

    public void setRelatedParameters(Hashtable relatedParameters) {
        this.relatedParameters = relatedParameters;
    }
}
