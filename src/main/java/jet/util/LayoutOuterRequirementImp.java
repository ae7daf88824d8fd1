package jet.util;

import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JRObjectTemplate;
import jet.rptengine.util.AssistorImpl;
import jet.rptengine.util.OuterRequirement;

/**
 * What the export a report is laid out for asks of the layout: when the report suppresses the
 * space of components not exported, a component whose ExportTo property for this export is off
 * takes no space. A property changed by a formula is read from the assistor's record; its formula
 * name is left in the assistor.
 */
public class LayoutOuterRequirementImp extends OuterRequirement {
    private int exportType;
    private boolean suppress;

    public LayoutOuterRequirementImp(int exportType, boolean suppressSpaceIfNotExport) {
        this.exportType = exportType;
        this.suppress = suppressSpaceIfNotExport;
    }

    public boolean isSuppressSpace(JRObjectTemplate obj, AssistorImpl assistor) {
        int propId = ScheduleTools.convertExpToTypeToPropNameID(exportType);
        // A negative id means this export has no ExportTo property, so nothing is suppressed.
        if (!suppress || propId < 0) {
            return false;
        }
        JetBoolean p = ScheduleTools.buildExportToProperty(obj, propId, true);
        if (p.isCurrentChangedBy(false)) {
            String formula = String.valueOf(p.getChangeBy());
            assistor.setChangByFormulaName(formula);
            JRecord rec = assistor.getRec();
            // With no record, the component keeps its space.
            if (rec == null) {
                return false;
            }
            // The formula's result is read from the record cell named by the formula in upper
            // case.
            DbValue v = rec.getCell(formula.toUpperCase());
            // Space is suppressed only for a non-null result other than "true" (trimmed, any
            // case); a missing or null result keeps the space.
            return v != null && !v.isNull() && !"true".equalsIgnoreCase(v.toString().trim());
        }
        // Not changed by a formula: an ExportTo of false takes the space away.
        return !p.booleanValue();
    }
}
