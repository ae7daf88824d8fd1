package jet.rptservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.jetc.LoaderNoCache;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

/** The example catalog and report the program makes, loaded back and run. */
class ProgramTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void make() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
    }

    @Test
    void catalogKeepsTheTableReadFromTheDatabase() throws Exception {
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetUDatabase db = unv.getDatabase();
        JetUTableView tv = ((JetUJDBCConnection) db.getConnection()).GetTableByResourceName("SALES");
        assertNotNull(tv);
        assertEquals(3, tv.getFields().size());
        assertNotNull(tv.getFieldByFieldName("AMOUNT"));
        assertNotNull(db.GetQueryByResourceName("Sales"));
        assertNotNull(db.getSummaryByResourceName("TotalSum"));
    }

    @Test
    void catalogSummariesComeBackCompiled() throws Exception {
        JetUDatabase db = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath()).getDatabase();
        for (String name : new String[] {"RegionSum", "TotalSum"}) {
            assertTrue(db.getSummaryByResourceName(name).isParsedOK(), name);
        }
    }

    @Test
    void reportSetLoadsWithItsReport() throws Exception {
        JetRptReportSet set = (JetRptReportSet) new LoaderNoCache(new File(dir, "Sales.cls").getPath()).load();
        assertNotNull(set.getReport("Sales"));
    }

    @Test
    void unknownFormatOrReportIsRefused() {
        String cat = new File(dir, "Sales.cat").getPath(), cls = new File(dir, "Sales.cls").getPath();
        assertThrows(jet.export.ExpException.class, () -> ReportRunner.run(cat, cls, "Sales", "doc", "x"));
        assertThrows(jet.rptservice.api.exception.JRScheduleException.class, () -> ReportRunner.run(cat, cls, "NoSuch", "html", "x"));
    }
}
