package jet.ireport;

import jet.controls.JetObject;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.parameter.JetRptFlyParameterSet;

/**
 * A report: its body and the containers of its conditional formats, links, modes, actions and
 * on-the-fly parameters.
 */
public interface IReport {
    IRptBody getIRptBody();

    JetObject nameToObject(String name);

    JetRptActionContainer getActionContainer();

    JetRptModeContainer getModeContainer();

    JetRptConditionalFormatSet getConditionalFormatSet();

    ConditionalFormattingManager getConditionalFormattingManager();

    JetRptConditionalLinkSet getConditionalLinkSet();

    JetRptFlyParameterSet getFlyParameterSet();

    /** Drops the compiled formulas, so they are compiled again on next use. */
    void removeAllJetUFormulaAndClass();
}
