/*
 * Checks report data sources against the example catalog. A data source with no query fails to
 * prepare. A formula's parameter reaches the saved parameter description. A hierarchical source's
 * groups follow the last tree it was given. Record-security parameters join a runtime query's
 * parameters. System-field codes map to column types. The tests that call ExampleMaker.main first
 * need its generated catalog and report set.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import guitools.tree.SimpleTreeNode;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetPermission;
import jet.acl.JetPolicy;
import jet.exception.UserException;
import jet.reportLogic.util.CommonTools;
import jet.reportLogic.util.RuntimeQueryInfoParameter;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.ExampleMaker;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUUniverse;
import jet.universe.psql.JetSCGroup;
import jet.universe.tools.RuntimeQueryInfo;

/**
 * A report's data source and its hierarchical child on the example's catalog, a data set's runtime
 * query under record security, and the columns of system fields.
 */
class ReportDataSourceTest {
    @TempDir
    File dir;

    @Test
    void preparingADataSourceWithoutQueryFails() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        JetRptReportPanel panel = new JetRptReportPanel();
        JetRptDataSource ds = new JetRptDataSource();
        ds.setUniverse(null, JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath()));
        panel.add(ds);
        assertThrows(UserException.class, () -> ds.prepareDataSource(null));
    }

    @Test
    void parameterOfAFieldsFormulaIsSavedInTheParameterDescription() throws Exception {
        // The parameter and the formula are saved and the catalog is reloaded, so the panel sees
        // them as stored. The field uses only the formula, so "Name:pMult" can reach the
        // description file only through the formula's reference to @pMult.
        ExampleMaker.main(new String[] {dir.getPath()});
        String cat = new File(dir, "Sales.cat").getPath();
        JetUUniverse unv = JetUUniverse.LoadUniverse(cat);
        unv.getDatabase().addParameter("pMult", "", "Multiplier", "Integer", "2");
        unv.getDatabase().addFormula("Twice", "", "@AMOUNT * @pMult");
        unv.Save();
        unv = JetUUniverse.LoadUniverse(cat);
        JetRptReportPanel panel = new JetRptReportPanel();
        JetRptDataSource ds = new JetRptDataSource();
        ds.setUniverse(null, unv);
        ds.sNSourceName = unv.getDatabase().getResourceName();
        ds.sNQueryName = "Sales";
        panel.add(ds);
        JetRptDBField field = new JetRptDBField();
        field.setEditable();
        field.columnName.set("Twice");
        field.sNColumnName = "Twice";
        panel.add(field);
        File out = new File(dir, "params.txt");
        assertTrue(panel.saveParamDesc(null, out.getPath()));
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("Name:pMult"));
    }

    @Test
    void groupsFollowTheTreeSetLast() {
        JetRptHDSDataSource hds = new JetRptHDSDataSource(null, null);
        hds.setRoots(null, tree("ORDERS"));
        assertEquals(Arrays.asList("ORDERS"), hds.getGroups(null).elementAt(0));
        hds.setRoots(null, tree("ITEMS"));
        assertEquals(Arrays.asList("ITEMS"), hds.getGroups(null).elementAt(0));
    }

    /**
     * One table node with a single ID field. The link is set in both directions, by insert and by
     * setParent.
     */
    private static Vector tree(String table) {
        SimpleTreeNode root = new SimpleTreeNode(null, table, new JetUHDSTable(table, "", table));
        SimpleTreeNode field = new SimpleTreeNode(null, "ID", new JetUHDSField("ID", "", table + ".ID", false, Types.INTEGER));
        root.insert(field, -1);
        field.setParent(root);
        Vector v = new Vector();
        v.add(root);
        return v;
    }

    @Test
    void recordSecurityParametersAreAmongTheRuntimeQuerysParameters() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetUDatabase db = unv.getDatabase();
        db.addParameter("pRegion", "", "Region", "String", "East");
        JetAcl acl = new JetAcl();
        JetAclEntry entry = new JetAclEntry();
        entry.principalName.set("ann");
        JetPermission permission = new JetPermission();
        JetPolicy policy = new JetPolicy();
        policy.add(new JetSCGroup(new Vector(Arrays.asList("REGION = @pRegion"))));
        permission.add(policy);
        entry.add(permission);
        acl.add(entry);
        db.addAcl(new JetUAcl("ByRegion", acl));

        JetRptDataSet set = new JetRptQueryDataSet();
        set.setDataSourceName(db.getResourceName());
        set.setQueryName("Sales");
        set.recordSecurity.set("ByRegion");
        JRecordSecurityContainer security = new JRecordSecurityContainer(unv, set, null);
        RuntimeQueryInfo rqi = CommonTools.buildRuntimeQueryInfo(
                new RuntimeQueryInfoParameter(set, unv, Arrays.asList("REGION", "AMOUNT")), security);
        List<String> params = CommonTools.getQueryParamNames(unv, set.getQueryInfo(), rqi, null);
        assertTrue(params.contains("pRegion"), params.toString());
    }

    @Test
    void newSystemFieldsTypeHasAColumn() throws Exception {
        // A system field made with the default constructor must still have a column description,
        // and its type is CHAR.
        assertEquals(Types.CHAR, JetRptSystemField.getColDescForType(new JetRptSystemField().getFieldType()).getSqlType());
    }

    @Test
    void systemFieldColumnsHoldTheTypeOfTheirValues() throws Exception {
        // The assertion messages name the system field that each type code stands for.
        assertEquals(Types.DATE, JetRptSystemField.getColDescForType(2).getSqlType(), "Print Date");
        assertEquals(Types.TIME, JetRptSystemField.getColDescForType(3).getSqlType(), "Print Time");
        assertEquals(Types.CHAR, JetRptSystemField.getColDescForType(16).getSqlType(), "Page N of M");
        assertEquals(Types.INTEGER, JetRptSystemField.getColDescForType(18).getSqlType(), "Group Record Count");
        assertEquals(Types.CHAR, JetRptSystemField.getColDescForType(25).getSqlType(), "Catalog Name");
    }
}
