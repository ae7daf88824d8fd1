/*
 * Checks that a report set written by ReportLoader.save and read back by JetCReader gives the same
 * object tree and keeps a report's RootLabel. It also checks that a stream that is not a template,
 * or that carries a newer format serial, is refused with ReadFailureException. dump writes each
 * object's class and instance name, then its non-transient non-null properties sorted by name,
 * then its children depth first, so two trees compare as strings.
 */
package jet.jetc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

class TemplateFileTest {

    /** Each object as class, instance name and its saved property values, children in order. */
    static void dump(JetObject o, StringBuilder sb) {
        sb.append(o.getClass().getName()).append(' ').append(o.getInstNameDirectly()).append('\n');
        String[] names = o.getProperties().keySet().toArray(new String[0]);
        // Sorting the names makes the dump independent of the map's iteration order, so equal
        // trees give equal text.
        Arrays.sort(names);
        for (String n : names) {
            JetProperty p = o.getProperties().get(n);
            // Transient and null properties are left out and take no part in the comparison.
            if (!p.isTransient() && !p.isNull()) {
                sb.append("  ").append(n).append('=').append(p.toUnitString()).append('\n');
            }
        }
        if (o instanceof JetContainable) {
            Vector<?> ch = ((JetContainable) o).getChildren();
            // A null children list is treated as no children.
            for (int i = 0; ch != null && i < ch.size(); i++) {
                dump((JetObject) ch.elementAt(i), sb);
            }
        }
    }

    static String dump(JetObject o) {
        StringBuilder sb = new StringBuilder();
        dump(o, sb);
        return sb.toString();
    }

    @Test
    void reportSetSavedAndReadBackIsTheSameTree() throws Exception {
        JetRptReportSet set = ObjectLogicFactory.getReportSetLogic().createBlankReportSet(null);
        JetRptReport rpt = set.getCurReport();
        rpt.setInstName("Orders");
        // The current report id follows the renamed report.
        set.setCurReportId("Orders");
        JetProperty h = rpt.getRptBody().nameToProperty("Height");
        // Height 7 is a value set on purpose. The later contains check proves the dump shows it,
        // so the equality test is not met by dumps that lack it.
        h.setUnitValue("7");
        String before = dump(set);

        JetObject back = saveAndRead(set);

        assertInstanceOf(JetRptReportSet.class, back);
        assertEquals(before, dump(back));
        assertTrue(before.contains("Height=7"), before);
        assertNotNull(((JetRptReportSet) back).getReport("Orders"));
    }

    @Test
    void savedRootLabelIsTheLabelTheLoadedReportRunsWith() throws Exception {
        JetRptReportSet set = ObjectLogicFactory.getReportSetLogic().createBlankReportSet(null);
        JetRptReport rpt = set.getCurReport();
        rpt.setInstName("Orders");
        set.setCurReportId("Orders");
        rpt.nameToProperty("RootLabel").setUnitValue("Orders by Region");

        JetObject back = saveAndRead(set);

        // The label is read from the loaded report's sNRootLabel field.
        assertEquals("Orders by Region", ((JetRptReportSet) back).getReport("Orders").sNRootLabel);
    }

    static JetObject saveAndRead(JetRptReportSet set) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The set is saved into memory under the name "Orders" and read back from those bytes,
        // with no file involved.
        ReportLoader.save(set, out, "Orders");
        return new JetCReader().read(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    void notATemplateFileIsRefused() {
        byte[] junk = "not a report".getBytes();
        assertThrows(ReadFailureException.class, () -> new JetCReader().read(new ByteArrayInputStream(junk)));
    }

    @Test
    void newerFormatVersionIsRefused() throws Exception {
        assertTrue(BinaryJetC.isCompatibleJetC(BinaryJetC.SERIAL));
        // Adding 1 << 16 (65536) to SERIAL gives a serial that the compatibility check refuses.
        assertFalse(BinaryJetC.isCompatibleJetC(BinaryJetC.SERIAL + (1 << 16)));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(b);
        // Only a header is written, MAGIC followed by the raised serial. The read must fail with
        // InvalidJetCVersionException as the cause.
        d.writeInt(BinaryJetC.MAGIC);
        d.writeInt(BinaryJetC.SERIAL + (1 << 16));
        d.flush();
        ReadFailureException e = assertThrows(ReadFailureException.class,
                () -> new JetCReader().read(new ByteArrayInputStream(b.toByteArray())));
        assertInstanceOf(InvalidJetCVersionException.class, e.getCause());
    }
}
