/*
 * Checks that renaming catalog objects through the reference store carries the new names into the
 * saved catalog, the report set file and the cross-reference data. Each rename test regenerates
 * the example catalog into a fresh directory and builds a reference store with the references
 * helper. It then renames in a fixed order: renameRefBeforeAction, then setResourceName, then
 * notifyRefChanged, and saves before anything is read back. Results are checked by reading files
 * as text, querying CrossRefManager, running the report or reloading the catalog.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.rptservice.ExampleMaker;
import jet.rptservice.ReportRunner;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;
import toolkit.db.PsqlSelColumn;

/** A summary and a column of the example catalog renamed through the reference store, saved and run. */
class CatalogRenameTest {
    /**
     * JUnit injects a new empty directory for each test, so files written by one test never reach
     * another.
     */
    @TempDir
    File dir;

    /** The catalog's reference store, built for its data source and the given object types. */
    private static ReferenceResource references(JetUUniverse unv, int... types) throws Exception {
        ReferenceResource rr = ReferenceResource.getInstance(unv);
        Vector ds = new Vector();
        ds.add(unv.getDatabase().getResourceName());
        Vector v = new Vector();
        for (int t : types) {
            v.add(t);
        }
        // CreateCatalog gets exactly one data source name and the type codes in the order the
        // caller gives, so each test lists only the object types its rename touches.
        rr.CreateCatalog(ds, v);
        return rr;
    }

    @Test
    void renamedSummaryAndColumnReachTheReportSetAndRun() throws Exception {
        // Writes at least Sales.cat and Sales.cls into the temporary directory; the rest of the
        // test reads both.
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetUDatabase db = unv.getDatabase();
        ReferenceResource rr = references(unv, ReferRelationConstants.TABLE, ReferRelationConstants.QUERY,
                ReferRelationConstants.SUMMARY, ReferRelationConstants.REPORT);
        JetUSummary sum = db.getSummaryByResourceName("RegionSum");
        // At this point the summary still has its old name; the store is told of the new one
        // before setResourceName changes the object, and notifyRefChanged follows.
        rr.renameRefBeforeAction(sum, "RegionTotal", true, new Hashtable(), false);
        sum.setResourceName("RegionTotal");
        rr.notifyRefChanged();
        // The cast requires the example catalog's connection to be JDBC; the column is found as
        // field AMOUNT of table SALES.
        JetUField col = ((JetUJDBCConnection) db.getConnection()).GetTableByResourceName("SALES").getFieldByFieldName("AMOUNT");
        rr.renameRefBeforeAction(col, "SALE_AMT", true, new Hashtable(), false);
        col.setResourceName("SALE_AMT");
        rr.notifyRefChanged();
        // The catalog and the reference store are both saved and the store is closed before any
        // file is read back.
        unv.Save();
        rr.saveCatalog();
        rr.exit();

        // Read as ISO-8859-1 so every byte becomes one character and a plain substring search can
        // look for the old and new names.
        String cls = new String(Files.readAllBytes(new File(dir, "Sales.cls").toPath()), "ISO-8859-1");
        assertFalse(cls.contains("RegionSum"));
        assertTrue(cls.contains("RegionTotal") && cls.contains("SALE_AMT"));
        // Opened on the saved catalog, so both lookups must find Sales.cls as a referring report
        // under the new names; the finally block closes it even when an assertion fails.
        CrossRefManager refs = new CrossRefManager(unv.getName(), unv.getFilePath());
        try {
            for (Object[] n : new Object[][] {{"RegionTotal", ReferRelationConstants.SUMMARY}, {"SALE_AMT", ReferRelationConstants.FIELD}}) {
                Vector by = refs.getReferredByObject((String) n[0], (Integer) n[1], db.getResourceName());
                assertTrue(by.contains(new ReferObject("Sales.cls", ReferRelationConstants.REPORT)), (String) n[0]);
            }
        } finally {
            refs.exit();
        }

        File out = new File(dir, "out/sales.html");
        ReportRunner.run(new File(dir, "Sales.cat").getPath(), new File(dir, "Sales.cls").getPath(), "Sales", "html", out.getPath());
        // The output is read from sales_1.html, not from the sales.html path passed to the runner.
        String html = new String(Files.readAllBytes(new File(dir, "out/sales_1.html").toPath()), "UTF-8");
        // The run must still produce these figures after the renamed summary and column are used.
        for (String s : new String[] {"245.75", "33", "264.75", "543.5"}) {
            assertTrue(html.contains(s), s);
        }
    }

    @Test
    void renamedParameterLeavesOtherGridConditions() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        String cat = new File(dir, "Sales.cat").getPath();
        JetUUniverse unv = JetUUniverse.LoadUniverse(cat);
        JetUDatabase db = unv.getDatabase();
        db.addParameter("pRegion", "", "", "String", "East");
        db.addParameter("pProduct", "", "", "String", "Apples");
        // Each of the first two select columns gets a condition on its own parameter, so renaming
        // one can be checked against the other.
        Vector cols = db.GetQueryByResourceName("Sales").getPsqlQuery().getSelColsVector();
        ((PsqlSelColumn) cols.get(0)).vConditions.add("= @pRegion");
        ((PsqlSelColumn) cols.get(1)).vConditions.add("= @pProduct");
        ReferenceResource rr = references(unv, ReferRelationConstants.QUERY, ReferRelationConstants.PARAMETER);
        JetUParameter p = db.getParameterByResourceName("pRegion");
        rr.renameRefBeforeAction(p, "pArea", true, new Hashtable(), false);
        p.setResourceName("pArea");
        rr.notifyRefChanged();
        unv.Save();
        rr.exit();

        // Reloading from disk makes the check see the saved query rather than the objects still in
        // memory.
        String sql = JetUUniverse.LoadUniverse(cat).getDatabase().GetQueryByResourceName("Sales").getPsqlQuery().getSQL(null);
        assertTrue(sql.contains("REGION = @pArea") && sql.contains("PRODUCT = @pProduct"), sql);
    }

    @Test
    void reportThatCannotBeRewrittenIsNotReportedUpdated() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetUDatabase db = unv.getDatabase();
        ReferenceResource rr = references(unv, ReferRelationConstants.SUMMARY, ReferRelationConstants.REPORT);
        // The report set is overwritten with text that is not a report, so the rename must find
        // nothing it can rewrite there.
        Files.write(new File(dir, "Sales.cls").toPath(), "not a report set".getBytes("ISO-8859-1"));
        try {
            rr.renameRefBeforeAction(db.getSummaryByResourceName("RegionSum"), "RegionTotal", true, new Hashtable(), false);
            assertTrue(rr.getUpdatedObjects().isEmpty(), String.valueOf(rr.getUpdatedObjects()));
        } finally {
            rr.exit();
        }
    }

    @Test
    void reportsOfADataSourceWhetherOrNotOneIsOpen() throws Exception {
        Vector ds = new Vector();
        ds.add("Sales");
        Vector types = new Vector();
        types.add(ReferRelationConstants.TABLE);
        types.add(ReferRelationConstants.REPORT);
        types.add(ReferRelationConstants.DATABASE);
        // The path ends in a separator and the data source and types are passed directly, with no
        // catalog loaded.
        CrossRefManager refs = new CrossRefManager("Sales", dir.getPath() + File.separator, ds, types);
        try {
            refs.addReference("A.cls", ReferRelationConstants.REPORT, "SALES", ReferRelationConstants.TABLE, "Sales");
            refs.addReference("B.cls", ReferRelationConstants.REPORT, "SALES", ReferRelationConstants.TABLE, "Sales");
            refs.closeReport("A.cls", true);
            refs.closeReport("B.cls", true);
            // Both reports are closed here; A is reopened afterwards by adding another reference.
            String none = String.valueOf(refs.getReportByDataSourceName("Sales", ReferRelationConstants.DATABASE, "Sales"));
            refs.addReference("A.cls", ReferRelationConstants.REPORT, "REGIONS", ReferRelationConstants.TABLE, "Sales");
            String open = String.valueOf(refs.getReportByDataSourceName("Sales", ReferRelationConstants.DATABASE, "Sales"));
            // The two string forms are compared, so the lists must match in order as well as in
            // content.
            assertEquals(none, open);
            assertTrue(open.contains("A.cls") && open.contains("B.cls"), open);
        } finally {
            refs.exit();
        }
    }
}
