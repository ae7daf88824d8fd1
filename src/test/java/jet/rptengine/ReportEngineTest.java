/*
 * Checks the report engine on the example report. The runtime formula container fails a parse once
 * it holds a formula with bad syntax. Link parameter values skip a parameter that is hidden
 * because it has a single value. ExampleMaker.main must run first so the catalog and report set
 * exist.
 */
package jet.rptengine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.connect.DbValue;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.rptservice.ExampleMaker;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.util.nls.NLSApplyParam;
import jet.universe.JetUUniverse;

/** The engine's runtime formula container and link parameter values on the example's report. */
class ReportEngineTest {
    @TempDir
    File dir;

    @Test
    void formulaThatFailsBothParsePassesFailsTheParse() throws Exception {
        // The first parse with only "Twice" succeeds. Adding "Half", whose expression ends in a
        // dangling operator, makes the next parse throw, and the exception text must name "Half".
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        RptFormulaContainer fmls = new RptFormulaContainer(unv, unv.getDatabase().getResourceName(), "Sales");
        fmls.putFormula(new JetRptFormula("Twice", "@AMOUNT * 2", fmls));
        fmls.parseFormulas(true);
        fmls.putFormula(new JetRptFormula("Half", "@AMOUNT /", fmls));
        ParseFormulaFailedException e = assertThrows(ParseFormulaFailedException.class, () -> fmls.parseFormulas(true));
        assertTrue(e.toString().contains("Half"), e.toString());
    }

    @Test
    void linkValuesSkipAParameterHiddenForItsSingleValue() throws Exception {
        // Both parameters offer the single choice "East", but only HIDDEN is flagged to hide on a
        // single value. Both are given "West". SHOWN takes it while HIDDEN keeps "East". The
        // values are held in the ParamDesc objects, so they can be checked after set.clear.
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JRptSetEngine set = new JRptSetEngine(ReportTools.loadReportSet(new File(dir, "Sales.cls").getPath(), null, false, unv, null), unv);
        set.setNLSParam(new NLSApplyParam(set.getLocale(), NLSApplyParam.MODEL_NONE));
        JReportEngine eng = set.runReport("Sales");
        Vector<String> one = new Vector<String>();
        one.add("East");
        ParamDesc shown = new ParamDesc("SHOWN", "String", "", null, one, null, 0, 0, null, false);
        ParamDesc hidden = new ParamDesc("HIDDEN", "String", "", null, one, null, 0, 0, null, false);
        hidden.setHideParameterWhenSingleValueReturn(true);
        eng.getReportEngineEnv().getParameters().put("SHOWN", shown);
        eng.getReportEngineEnv().getParameters().put("HIDDEN", hidden);
        ParamDesc given = new ParamDesc("GIVEN", "String", "", null, null, null, 0, 0, null, false);
        given.setValue("West", Locale.ENGLISH);
        Hashtable<String, DbValue> values = new Hashtable<String, DbValue>();
        values.put("SHOWN", given.getValue());
        values.put("HIDDEN", given.getValue());
        eng.initParamsWithValues(values, Locale.ENGLISH);
        set.clear();
        assertEquals("West", shown.getValue().toString());
        assertEquals("East", hidden.getValue().toString(), "a hidden parameter keeps its one value");
    }
}
