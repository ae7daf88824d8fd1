package jet.rptengine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.rptservice.ExampleMaker;
import jet.universe.JetUUniverse;

/** The engine's runtime formula container on the example's catalog. */
class ReportEngineTest {
    @TempDir
    File dir;

    @Test
    void formulaThatFailsBothParsePassesFailsTheParse() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        RptFormulaContainer fmls = new RptFormulaContainer(unv, unv.getDatabase().getResourceName(), "Sales");
        fmls.putFormula(new JetRptFormula("Twice", "@AMOUNT * 2", fmls));
        fmls.parseFormulas(true);
        fmls.putFormula(new JetRptFormula("Half", "@AMOUNT /", fmls));
        ParseFormulaFailedException e = assertThrows(ParseFormulaFailedException.class, () -> fmls.parseFormulas(true));
        assertTrue(e.toString().contains("Half"), e.toString());
    }
}
