package jet.util.link;

import jet.reportset.JetRptReport;

/**
 * Gives the values the properties of a running report's objects have.
 */
public interface PropValueProvider {
    /** The value of an object's property in the report as it runs, or null. */
    public Object getPropertyValue(JetRptReport report, String objectName, String propertyName);
}
