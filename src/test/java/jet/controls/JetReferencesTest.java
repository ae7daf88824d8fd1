/*
 * Builds a report set whose body holds a column and a text field, names them, then gives the
 * column's references the field by name and again as an object. The name must resolve to the same
 * object, so the field is referred once and lists one referencer.
 */
package jet.controls;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jet.report.JetRptColumn;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/** Objects a property refers to by name, as loaded and as added by the designer. */
class JetReferencesTest {

    @Test
    void objectLoadedByNameAndAddedAgainIsReferredOnce() {
        JetRptReport report = new JetRptReport();
        JetRptReportSet set = new JetRptReportSet();
        set.add(report);
        JetRptReportBody body = new JetRptReportBody();
        report.add(body);
        JetRptColumn column = new JetRptColumn();
        JetRptTextField field = new JetRptTextField();
        body.add(column);
        body.add(field);
        // Without the naming table, the name set below could not resolve and the field would be
        // added a second time.
        set.createNamingSystem();

        column.refers.set(field.getInstName());
        column.refers.set(field);

        assertEquals(1, column.refers.getLength());
        assertEquals(1, field.getRefObjects().size());
    }
}
