package jet.rptservice.impl;

import java.util.List;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.util.link.PropValueProvider;

/**
 * Gives the values the properties of a running report view's objects have: the current values a
 * viewer chose for a control ("Value"), else the value of the object's property.
 */
public class PropValueProviderImpl implements PropValueProvider {
    private final ReportViewCenter viewCenter;

    public PropValueProviderImpl(ReportViewCenter viewCenter) {
        this.viewCenter = viewCenter;
    }

    public Object getPropertyValue(JetRptReport report, String objectName, String propertyName) {
        // The property name is matched ignoring case. With no view center, only the object's own
        // property value is given.
        if ("Value".equalsIgnoreCase(propertyName) && viewCenter != null) {
            List cur = viewCenter.getCurrValue(objectName);
            if (cur != null) {
                // A single current value is unwrapped. An empty list, or a list of several values,
                // is returned as the list itself.
                return cur.size() == 1 ? cur.get(0) : cur;
            }
        }
        JetObject o = report == null ? null : report.nameToObject(objectName);
        JetProperty p = o == null ? null : o.nameToProperty(propertyName);
        return p == null ? null : p.getObject();
    }
}
