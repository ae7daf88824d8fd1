package jet.reportLogic.objectLogic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import jet.report.JetRptReportBody;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.reportset.JetRptReport;
import jet.util.ValueToUnit;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSFontMap;

/** Translations and font maps applied to a report by the NLS logic. */
class NLSLogicTest {

    @Test
    void fullProcessMapsTheFontOfAConditionalFormat() throws Exception {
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
}
