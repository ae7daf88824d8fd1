package jet.util.link;

import java.util.List;

import com.mirevo.util.JRLog;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.TreeIterater;

/**
 * Hands property values from the report a link starts in to the report it opens.
 */
public class LinkTransmissionToolkit {
    private static JetObject find(JetObject root, String instName, Class<?> c) {
        // Top-down walk where the first match wins; instName must not be null.
        TreeIterater it = new TreeIterater(root, false);
        Object o;
        while ((o = it.next()) != null) {
            if (c.isInstance(o) && instName.equals(((JetObject) o).getInstName())) {
                return (JetObject) o;
            }
        }
        return null;
    }

    /**
     * Sets the transmitted properties of the target report's objects. Each transmission is a
     * String[] {source object, source property, target object, target property}; the value comes
     * from the source report through provider.
     * @param copy works on a copy of the target's report set, leaving the loaded one unchanged
     * @return the report set that was changed, or null when nothing is transmitted
     */
    public static JetRptReportSet doPropetyTransmission(List<Object> transmissions, JetRptReport source, PropValueProvider provider,
            JetRptReport target, boolean copy) {
        if (transmissions == null || transmissions.isEmpty() || target == null) {
            return null;
        }
        JetRptReportSet set = (JetRptReportSet) JetObject.getRoot(target);
        if (copy) {
            // The old target belongs to the loaded set, so it is found again in the copy by name.
            set = (JetRptReportSet) set.deepDupWithName();
            target = (JetRptReport) find(set, target.getInstName(), JetRptReport.class);
            if (target == null) {
                return null;
            }
        }
        for (int i = 0; i < transmissions.size(); i++) {
            String[] t = (String[]) transmissions.get(i);
            Object value = provider.getPropertyValue(source, t[0], t[1]);
            // Only objects inside the target report are searched.
            JetObject obj = find(target, t[2], JetObject.class);
            JetProperty prop = obj == null ? null : obj.nameToProperty(t[3]);
            // A missing object or property is logged at trace level 6 and skipped; the remaining
            // transmissions still apply.
            if (prop == null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "LinkTransmissionToolkit: no property " + t[2] + "." + t[3]);
                }
                continue;
            }
            // Values go in as text; a null value sets null.
            prop.set(value == null ? null : value.toString());
        }
        // Without copy this is the loaded set, changed in place.
        return set;
    }
}
