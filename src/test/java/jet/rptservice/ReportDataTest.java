/*
 * Adds a formula, a stored procedure or a user data source to a fresh copy of the example catalog.
 * run() then saves the catalog, builds a report "Data" in code over the chosen query, saves it to
 * Data.cls and runs it to HTML. The page text comes back with tags turned into spaces and
 * whitespace collapsed, so assertions look for " value " with spaces on both sides. Summaries are
 * registered on the catalog before run() saves it; sum() derives their names. Unlike the others,
 * the encoding test drives JRptSetEngine itself and exports text.
 */
package jet.rptservice;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mirevo.util.JRLog;

import jet.jetc.LoaderNoCache;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.util.nls.NLSApplyParam;
import toolkit.db.ColumnInfo;
import toolkit.db.DataSourceInfo;
import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * A formula field, a stored procedure and a user data source added to a copy of the example's
 * catalog, each shown in a table grouped by region with its sums and run to HTML.
 */
class ReportDataTest {
    @TempDir
    File dir;
    JetUUniverse unv;
    JetUDatabase db;
    String url;

    @BeforeEach
    void make() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        db = unv.getDatabase();
        // With shutdown=true HSQLDB closes the file database when its last connection closes, so
        // rows written here are on disk before the report opens the database.
        url = "jdbc:hsqldb:file:" + new File(dir, "db/sales").getAbsolutePath() + ";shutdown=true";
    }

    @Test
    void formulaFieldIsComputedOnEachRowAndSummed() throws Exception {
        // The formula refers to the AMOUNT column with "@"; a null return would mean the formula
        // was not added.
        assertNotNull(db.addFormula("Twice", "", "@AMOUNT * 2"));
        db.addSummary("TwiceRegion", "", "Sum", "Twice", "REGION");
        // An empty group-by field makes the summary a grand total over all rows rather than one
        // per group.
        db.addSummary("TwiceTotal", "", "Sum", "Twice", "");
        String html = run("Sales", "REGION", "PRODUCT", "Twice", "TwiceRegion", "TwiceTotal");
        // Every expected value is doubled: Apples 120.5 gives 241, a single 33 gives 66, the first
        // region's 245.75 gives 491.5, another region's 264.75 gives 529.5, and the 543.5 total
        // gives 1087.
        for (String s : new String[] {"241", "160", "90.5", "66", "400", "129.5", "491.5", "529.5", "1087"}) {
            assertTrue(html.contains(" " + s + " "), s);
        }
    }

    @Test
    void formulaWrittenOnTwoLinesIsComputed() throws Exception {
        // Same formula as above with a line break before the operator; the doubled rows and total
        // must be the same.
        assertNotNull(db.addFormula("Twice", "", "@AMOUNT\n* 2"));
        String html = run("Sales", "REGION", "PRODUCT", "Twice", sum("Twice", "REGION"), sum("Twice", ""));
        for (String s : new String[] {"241", "160", "90.5", "66", "1087"}) {
            assertTrue(html.contains(" " + s + " "), s);
        }
    }

    @Test
    void storedProcedureRunsAsACallWithItsParameter() throws Exception {
        try (Connection c = DriverManager.getConnection(url, "SA", "")) {
            // HSQLDB procedure that returns one cursor over the SALES rows with AMOUNT at least
            // the parameter; with 30 every row checked by assertSums passes, the smallest being
            // 33.
            c.createStatement().execute("CREATE PROCEDURE SALES_ROWS(IN MINAMOUNT DECIMAL(10,2)) READS SQL DATA DYNAMIC RESULT SETS 1"
                + " BEGIN ATOMIC DECLARE r CURSOR WITH RETURN FOR SELECT * FROM SALES WHERE AMOUNT >= MINAMOUNT; OPEN r; END");
        }
        // Catalog and schema are both PUBLIC, the HSQLDB schema the procedure was created in.
        ProcInfo proc = new ProcInfo("PUBLIC", "PUBLIC", "SALES_ROWS");
        ProcParaInfo min = new ProcParaInfo();
        min.strName = "MINAMOUNT";
        min.iType = DatabaseMetaData.procedureColumnIn;
        min.iSQLType = Types.DECIMAL;
        // The parameter value is given as text, while the SQL type says DECIMAL.
        min.value = "30";
        proc.getParameters().add(min);
        proc.getColumns().add(new ProcColumnInfo("REGION", Types.VARCHAR, 20, 0, 1));
        proc.getColumns().add(new ProcColumnInfo("PRODUCT", Types.VARCHAR, 30, 0, 1));
        // The result columns are declared by hand, in the order the procedure's SELECT * returns
        // them.
        proc.getColumns().add(new ProcColumnInfo("AMOUNT", Types.DECIMAL, 10, 2, 1));
        ((JetUJDBCConnection) db.getConnection()).addProcedure("P", proc);
        assertSums(run("P", "P_REGION", "P_PRODUCT", "P_AMOUNT", sum("P_AMOUNT", "P_REGION"), sum("P_AMOUNT", "")));
        // run() saved the catalog, so reading it again from disk shows that the summary sum()
        // named "P_AMOUNTByGroup" survives saving and parses.
        assertTrue(JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath()).getDatabase()
            .getSummaryByResourceName("P_AMOUNTByGroup").isParsedOK(), "the saved summary is parsed");
    }

    @Test
    void userDataSourceClassGivesTheRowsOrTheRunFails() throws Exception {
        Vector cols = new Vector();
        cols.add(new ColumnInfo("REGION", Types.VARCHAR, 20, 0, 1));
        cols.add(new ColumnInfo("PRODUCT", Types.VARCHAR, 30, 0, 1));
        cols.add(new ColumnInfo("AMOUNT", Types.DECIMAL, 10, 2, 1));
        // SalesRows is named by class, and its constructor receives the database URL as its
        // parameter; the three columns mirror the SALES table.
        JetUUserDataSource uds = db.addDataSource(new DataSourceInfo("U", "", SalesRows.class.getName(), url, cols, null, false, false));
        assertSums(run("U", "U_REGION", "U_PRODUCT", "U_AMOUNT", sum("U_AMOUNT", "U_REGION"), sum("U_AMOUNT", "")));

        // The data source now names a class that cannot be loaded, and the catalog is saved again;
        // the Data.cls written by the first run is run once more.
        uds.setUDSClassName("jet.rptservice.NoSuchRows");
        unv.Save();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // JRLog is sent to a buffer to read the failure; the finally block resets it so later
        // output is not captured.
        JRLog.setOutput(new PrintStream(log, true));
        try {
            assertThrows(JRScheduleException.class, () -> ReportRunner.run(new File(dir, "Sales.cat").getPath(),
                new File(dir, "Data.cls").getPath(), "Data", "html", new File(dir, "bad/data.html").getPath()));
        } finally {
            JRLog.setOutput(null);
        }
        assertTrue(log.toString().contains("5868 [jet.rptservice.NoSuchRows]"), "class can't be loaded");
    }

    @Test
    void fieldTextIsConvertedToTheTargetEncodingSetOnTheEngine() throws Exception {
        try (Connection c = DriverManager.getConnection(url, "SA", "");
                PreparedStatement ps = c.prepareStatement("UPDATE SALES SET PRODUCT = ? WHERE PRODUCT = ?")) {
            // Stores the UTF-8 bytes of "Café" read as ISO-8859-1 characters; the engine's
            // conversion must turn them back into "Café" in the UTF-8 text file.
            ps.setString(1, new String("Caf\u00e9".getBytes("UTF-8"), "ISO-8859-1"));
            ps.setString(2, "Plums");
            ps.executeUpdate();
        }
        JRptSetEngine engine = new JRptSetEngine(ReportTools.loadReportSet(new File(dir, "Sales.cls").getPath(), null, false, unv, null), unv);
        engine.setNLSParam(new NLSApplyParam(engine.getLocale(), NLSApplyParam.MODEL_NONE));
        // The conversion is set on the set engine before runReport, so the run that follows
        // applies it.
        engine.setConvertEncodings(0, 1);
        JReportEngine eng = engine.runReport("Sales");
        File out = new File(dir, "sales.txt");
        ReportRunner.export(eng.getCommunicator(), 6, "Sales", eng.getRptViewName(), out.getPath(), dir.getPath());
        // Clears the engine once the export has written the file.
        engine.clear();
        String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The Plums row renamed above keeps its amount, so the tab-separated line must read
        // "Café", a tab, then 45.25.
        assertTrue(text.contains("Caf\u00e9\t45.25"), text);
    }

    /** A user data source class: the rows of the SALES table of the database its parameter names. */
    public static class SalesRows implements ResultSetProvidor {
        private final String url;

        public SalesRows(String url) {
            this.url = url;
        }

        /**
         * The cached row set copies the rows, so it stays readable after try-with-resources closes
         * the connection.
         */
        public ResultSet getResultSet() {
            try (Connection c = DriverManager.getConnection(url, "SA", "")) {
                CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
                rows.populate(c.createStatement().executeQuery("SELECT * FROM SALES"));
                return rows;
            } catch (SQLException e) {
                // A failed query is rethrown as an unchecked exception carrying the SQLException.
                throw new IllegalStateException(e);
            }
        }

        public String[][] getBindInfo() {
            return null;
        }
    }

    /**
     * Registers a Sum summary and returns its name: ("P_AMOUNT", "P_REGION") gives
     * "P_AMOUNTByGroup"; ("P_AMOUNT", "") gives the grand total "P_AMOUNTTotal".
     */
    private String sum(String field, String groupBy) {
        String name = field + (groupBy.length() > 0 ? "ByGroup" : "Total");
        db.addSummary(name, "", "Sum", field, groupBy);
        return name;
    }

    /**
     * The example's rows over any of the three data objects: two products, the first region's sum
     * 245.75, a group of 33, another region's 264.75 and the total 543.5.
     */
    private static void assertSums(String html) {
        for (String s : new String[] {"Plums", "Cherries", "245.75", "33", "264.75", "543.5"}) {
            assertTrue(html.contains(" " + s + " "), s);
        }
    }

    /**
     * Saves the catalog and a report set whose report "Data" has a table on the query grouped by
     * the group field, the detail fields and the sums in the footers; runs it to HTML.
     */
    private String run(String query, String group, String detail, String value, String groupSum, String total) throws Exception {
        // The catalog is saved first, because ReportRunner loads it from Sales.cat and must see
        // the objects added by the test.
        unv.Save();
        ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
        JetRptReportSet set = rsl.createBlankReportSet(null);
        set.setBoundUniverse(unv);
        JetRptReport rpt = set.getCurReport();
        rpt.setInstName("Data");
        set.setCurReportId("Data");
        // The dataset reads the named query, procedure or data source in the saved catalog's
        // database.
        JetRptDataSet ds = rsl.addDataSet(set, rsl.createQueryDataSet(unv.getName(), db.getResourceName(), query, null, 0));
        GroupInfo g = new GroupInfo(null, group, 0);
        // The group gets its own column, showing the group field's value once per group.
        g.setCreateGroupColumn(true);
        g.setGroupFieldInfo(new DisplayFieldInfo(null, group));
        g.addChild(new DetailInfo(fields(new DisplayFieldInfo(null, detail), new DisplayFieldInfo(null, value)), false, false, false));
        g.addFooterInfo(new FooterInfo(fields(new DisplayFieldInfo(null, groupSum))));
        // The table holds the group, whose detail rows show the two fields and whose footer shows
        // the group sum; the table footer adds the total.
        TableInfo info = new TableInfo(unv, ds, null, fields(g), false);
        info.addFooterInfo(new FooterInfo(fields(new DisplayFieldInfo(null, total))));
        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        // A page panel is added first; the page start and end, bound to it, are placed around the
        // table in the body in start, table, end order.
        JetRptPagePanel page = (JetRptPagePanel) bcl.add(rpt, new JetRptPagePanel());
        JetRptPageStart start = new JetRptPageStart();
        JetRptPageEnd end = new JetRptPageEnd();
        start.setPagePanel(page);
        end.setPagePanel(page);
        bcl.add(rpt.getRptBody(), start);
        bcl.add(unv, rpt.getRptBody(), ObjectLogicFactory.getTableLogic().createTable(info));
        bcl.add(rpt.getRptBody(), end);
        // beforeSave with the bound universe precedes saving the report set to Data.cls.
        set.beforeSave(unv, null);
        LoaderNoCache.save(null, set, "Data", new File(dir, "Data.cls").getPath());
        File out = new File(dir, "out/data.html");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Data.cls").getPath(), "Data", "html", out.getPath());
        StringBuilder html = new StringBuilder();
        for (File f : out.getParentFile().listFiles()) {
            if (f.getName().endsWith(".html")) {
                html.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        // Tags become spaces and whitespace runs shrink to one space, so each value in the page
        // stands between single spaces.
        return html.toString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
    }

    /**
     * Copies the arguments into a raw Vector, the collection type the report-building classes
     * take.
     */
    private static Vector fields(Object... infos) {
        Vector v = new Vector();
        for (Object o : infos) {
            v.add(o);
        }
        return v;
    }
}
