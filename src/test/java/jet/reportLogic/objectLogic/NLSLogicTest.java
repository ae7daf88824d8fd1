/*
 * Checks NLS processing on reports. A font map changes the face and size of a conditional format.
 * A run view keeps a translated anchor, and also a mapped paragraph font, when nothing else in the
 * report changes.
 */
package jet.reportLogic.objectLogic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.ValueToUnit;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontMap;

/** Translations and font maps applied to a report by the NLS logic. */
class NLSLogicTest {

    @Test
    void fullProcessMapsTheFontOfAConditionalFormat() throws Exception {
        // Font sizes are stored in units and the font map is keyed in points. Arial at 12 points
        // maps to Gothic at 9, which is converted back to units for the comparison.
        JetRptReport report = new JetRptReport();
        report.add(new JetRptReportBody());
        JetRptConditionalFormatList list = new JetRptConditionalFormatList();
        report.getConditionalFormatSet().add(list);
        JetRptConditionalFormat cf = new JetRptConditionalFormat();
        list.add(cf);
        cf.fontFace.set("Arial");
        cf.fontSize.set((int) ValueToUnit.convertPointToUnit(12));

        NLSFontMap fonts = new NLSFontMap();
        fonts.setFont("Arial", 12, "Gothic", 9);
        NLSApplyParam param = new NLSApplyParam(Locale.JAPANESE, 0);
        param.setFontmap(fonts);
        ObjectLogicFactory.getNLSLogic().doFullProcessNLS(null, report, param, null);

        assertEquals("Gothic", cf.getFontFace());
        assertEquals((int) ValueToUnit.convertPointToUnit(9), cf.getFontSize());
    }

    /**
     * The report joins a report set before its body is added. The returned body receives the
     * object under test.
     */
    private static JetRptReportBody bodyOfNewReport(JetRptReport report) {
        new JetRptReportSet().add(report);
        JetRptReportBody body = new JetRptReportBody();
        report.add(body);
        return body;
    }

    @Test
    void runsReportKeepsATranslatedAnchorWhenNothingElseIsTranslated() {
        JetRptReport report = new JetRptReport();
        JetRptTextField field = new JetRptTextField();
        bodyOfNewReport(report).add(field);
        field.anchorDispValue.set("Sales");
        NLSDictionary words = new NLSDictionary();
        words.put(Locale.FRENCH, "Sales", "Ventes");
        NLSApplyParam param = new NLSApplyParam(Locale.FRENCH, 0);
        param.setDictionary(words);

        JetRptReport run = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(null, report, null, param, true);

        JetRptTextField runField = (JetRptTextField) run.getRptBody().getChildren().get(0);
        assertEquals("Ventes", runField.anchorDispValue.get());
    }

    @Test
    void runsReportKeepsAMappedParagraphFontWhenNothingElseIsMapped() {
        JetRptReport report = new JetRptReport();
        JetRptParagraph paragraph = new JetRptParagraph();
        bodyOfNewReport(report).add(paragraph);
        paragraph.fontFace.set("Serif");
        paragraph.fontSize.setUnitValue((int) ValueToUnit.convertPointToUnit(12));
        NLSFontMap fonts = new NLSFontMap();
        fonts.setFont("Serif", 12, "Monospaced", 12);
        NLSApplyParam param = new NLSApplyParam(Locale.JAPANESE, 0);
        param.setFontmap(fonts);

        JetRptReport run = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(null, report, null, param, true);

        JetRptParagraph runParagraph = (JetRptParagraph) run.getRptBody().getChildren().get(0);
        assertEquals("Monospaced", runParagraph.fontFace.get());
    }
}
