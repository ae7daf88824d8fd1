package jet.rptservice;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

import jet.jetc.LoaderNoCache;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.ConnectionDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

/**
 * Makes the example ReportRunner starts on, in the folder given (default "example"): an HSQLDB
 * file database db/sales with a table SALES, the catalog Sales.cat whose connection points at it
 * and whose query Sales selects the table (summaries RegionSum, TotalSum), and the report set Sales.cls holding the report
 * "Sales": a table grouped by region listing product and amount, with the sum of the amounts per
 * region and over all.
 */
public class ExampleMaker {
    /**
     * Each row is region, product and amount. main casts them to String, String and Double, so a
     * row of other types fails with a ClassCastException. The sums the report should show are East
     * 245.75, West 264.75 and North 33.0, with a total of 543.5.
     */
    static final Object[][] ROWS = {
        {"East", "Apples", 120.5}, {"East", "Pears", 80.0}, {"East", "Plums", 45.25},
        {"West", "Apples", 200.0}, {"West", "Cherries", 64.75}, {"North", "Pears", 33.0},
    };

    public static void main(String[] args) throws Exception {
        // The path is made absolute because it goes into the JDBC URL the catalog stores. The
        // catalog then reaches the same database files whatever folder ReportRunner starts in.
        File dir = new File(args.length > 0 ? args[0] : "example").getAbsoluteFile();
        dir.mkdirs();
        // With shutdown=true, HSQLDB shuts the database down when the last connection closes. This
        // writes the rows to the files before the catalog step opens the database again.
        String url = "jdbc:hsqldb:file:" + new File(dir, "db/sales").getPath() + ";shutdown=true";
        try (Connection c = DriverManager.getConnection(url, "SA", "")) {
            Statement st = c.createStatement();
            // Dropping the table first lets a rerun start from an empty table instead of adding
            // the rows a second time.
            st.execute("DROP TABLE SALES IF EXISTS");
            st.execute("CREATE TABLE SALES (REGION VARCHAR(20), PRODUCT VARCHAR(30), AMOUNT DECIMAL(10,2))");
            PreparedStatement ps = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?)");
            for (Object[] r : ROWS) {
                ps.setString(1, (String) r[0]);
                ps.setString(2, (String) r[1]);
                ps.setDouble(3, (Double) r[2]);
                ps.executeUpdate();
            }
        }
        // Removes any catalog left by an earlier run before creating it anew. If createCatalog
        // returns false, the run stops with the folder as the message.
        new File(dir, "Sales.cat").delete();
        if (!JetUUniverse.createCatalog(dir.getPath(), "Sales",
                new ConnectionDesc("SalesDB", url, "SA", "", "org.hsqldb.jdbc.JDBCDriver"))) {
            throw new IllegalStateException(dir.getPath());
        }

        // catalog: the table with its columns read from the database, and a query selecting them
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetUDatabase db = unv.getDatabase();
        JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
        // PUBLIC is the HSQLDB default schema, where the unqualified CREATE TABLE above put SALES.
        JetUTableView tv = conn.addTableView("SALES", conn.createTableInfo("", "PUBLIC", "SALES", JetUTableView.TYPE_TABLE));
        RptPsqlQuery q = new RptPsqlQuery("Sales");
        q.setUniverse(unv, db.getResourceName());
        q.setUConnection(conn);
        // This relies on the table view listing its fields in the order of the CREATE TABLE.
        // cols[0] is region (the group), cols[1] product and cols[2] amount (the summed column).
        String[] cols = new String[3];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = ((JetUField) tv.getFields().elementAt(i)).getResourceName();
            q.addUFieldByName(cols[i]);
        }
        db.addQuery("Sales", q);
        // RegionSum sums the amount per region. TotalSum passes no group field and is shown in the
        // table footer as the sum over all rows.
        db.addSummary("RegionSum", "", "Sum", cols[2], cols[0]);
        db.addSummary("TotalSum", "", "Sum", cols[2], "");
        unv.Save();

        // report: group by the region, product and amount in the detail, the sums in the footers
        ReportSetLogic rsl = ObjectLogicFactory.getReportSetLogic();
        JetRptReportSet set = rsl.createBlankReportSet(null);
        set.setBoundUniverse(unv);
        JetRptReport rpt = set.getCurReport();
        rpt.setInstName("Sales");
        rpt.columned.set(true);
        set.setCurReportId("Sales");
        // The data set runs the catalog query "Sales" added above.
        JetRptDataSet ds = rsl.addDataSet(set, rsl.createQueryDataSet(unv.getName(), db.getResourceName(), "Sales", null, 0));

        GroupInfo group = new GroupInfo(null, cols[0], 0);
        group.setCreateGroupColumn(true);
        group.setGroupFieldInfo(new DisplayFieldInfo(null, cols[0]));
        group.addHeaderInfo(new HeaderInfo(fields(new DisplayFieldInfo(null, cols[0]))));
        group.addChild(new DetailInfo(fields(new DisplayFieldInfo(null, cols[1], cols[1], null), new DisplayFieldInfo(null, cols[2], cols[2], null)), false, false, false));
        group.addFooterInfo(new FooterInfo(fields(new DisplayFieldInfo(null, "RegionSum"))));
        Vector children = new Vector();
        children.add(group);
        TableInfo info = new TableInfo(unv, ds, null, children, false);
        info.addFooterInfo(new FooterInfo(fields(new DisplayFieldInfo(null, "TotalSum"))));
        JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(info);
        // a page report: the body lays out what stands between a page start and its page end
        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        JetRptPagePanel page = (JetRptPagePanel) bcl.add(rpt, new JetRptPagePanel());
        JetRptPageStart start = new JetRptPageStart();
        JetRptPageEnd end = new JetRptPageEnd();
        start.setPagePanel(page);
        end.setPagePanel(page);
        bcl.add(rpt.getRptBody(), start);
        bcl.add(unv, rpt.getRptBody(), table);
        bcl.add(rpt.getRptBody(), end);

        set.beforeSave(unv, null);
        LoaderNoCache.save(null, set, "Sales", new File(dir, "Sales.cls").getPath());
    }

    /**
     * Wraps the infos in the raw Vector the header, detail and footer info constructors take.
     */
    private static Vector fields(Object... infos) {
        Vector v = new Vector();
        for (Object o : infos) {
            v.add(o);
        }
        return v;
    }
}
