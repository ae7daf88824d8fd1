/*
 * Creates a table on a PostgreSQL server, builds a catalog on it and reads the table's metadata
 * into the catalog. Saving and loading it again must keep all three columns. A second test edits
 * the connection's extra name pattern and its quote and extra-name characters and checks they
 * survive saving. Server, user and password come from system properties with local defaults.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.ConnectionInfo;

/** A catalog on a PostgreSQL database: table metadata read through the connection, saved and loaded back. */
class CatalogOnPostgresTest {
    /**
     * Each value can be overridden with a -D system property; the defaults point at a local
     * server.
     */
    static final String URL = System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/jrtest");
    static final String USER = System.getProperty("pg.user", "jrtest");
    static final String PASSWORD = System.getProperty("pg.password", "jrtest");

    @TempDir
    File dir;

    @Test
    void catalogKeepsTheTableReadFromPostgres() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD)) {
            Statement st = c.createStatement();
            // Dropping the table first lets the test rerun on the same database.
            st.execute("DROP TABLE IF EXISTS jr_items");
            st.execute("CREATE TABLE jr_items (id INTEGER, name VARCHAR(30), price NUMERIC(10,2))");
            PreparedStatement ps = c.prepareStatement("INSERT INTO jr_items VALUES (?, ?, ?)");
            ps.setInt(1, 1);
            ps.setString(2, "Apples");
            ps.setBigDecimal(3, new java.math.BigDecimal("1.25"));
            ps.executeUpdate();
        }
        // createCatalog writes Pg.cat into the directory and reports success as true.
        assertTrue(JetUUniverse.createCatalog(dir.getPath(), "Pg",
                new ConnectionDesc("PgDB", URL, USER, PASSWORD, "org.postgresql.Driver")));
        String path = new File(dir, "Pg.cat").getPath();
        JetUUniverse unv = JetUUniverse.LoadUniverse(path);
        JetUJDBCConnection conn = (JetUJDBCConnection) unv.getDatabase().getConnection();
        // No catalog, the "public" schema and the table name; the returned vector holds the
        // resource names of the added tables.
        Vector added = conn.addTableViews(null, "public", "jr_items", JetUTableView.TYPE_TABLE);
        assertEquals(1, added.size());
        unv.Save();

        conn = (JetUJDBCConnection) JetUUniverse.LoadUniverse(path).getDatabase().getConnection();
        // The table is looked up by the resource name returned above, which can differ from the
        // table name.
        JetUTableView tv = conn.GetTableByResourceName((String) added.elementAt(0));
        assertNotNull(tv);
        assertEquals(3, tv.getFields().size());
        for (String col : new String[] {"id", "name", "price"}) {
            assertNotNull(tv.getFieldByFieldName(col), col);
        }
    }

    @Test
    void userQuoteCharactersAreKeptWhenTheConnectionIsEdited() throws Exception {
        assertTrue(JetUUniverse.createCatalog(dir.getPath(), "Pg",
                new ConnectionDesc("PgDB", URL, USER, PASSWORD, "org.postgresql.Driver")));
        String path = new File(dir, "Pg.cat").getPath();
        JetUUniverse unv = JetUUniverse.LoadUniverse(path);
        JetUJDBCConnection conn = (JetUJDBCConnection) unv.getDatabase().getConnection();
        ConnectionInfo ci = conn.getConnectionInfo();
        // Copies every setting of the connection except three: extra name pattern 1, extra-name
        // character "#" and quote character "`", in the order the assertions below read them.
        conn.setConnectionInfo(new ConnectionInfo(ci.getName(), ci.getDescription(), ci.getUrl(), ci.getUid(),
                ci.getPassword(), ci.getDriver(), ci.getQualifiedNamePattern(), 1, "#", "`", ci.getEncodingPattern(),
                ci.getDateFormat(), ci.getTimeFormat(), ci.getTimestampFormat(), ci.isUptoDateSupportInfo(),
                ci.getTransactionIsolation(), ci.getReadOnly()));
        unv.Save();

        conn = (JetUJDBCConnection) JetUUniverse.LoadUniverse(path).getDatabase().getConnection();
        // Read from a fresh load of the saved file, so the values come from the catalog on disk.
        assertEquals(1, conn.getExtraNamePattern());
        assertEquals("`", conn.getSupportInfo().getQuoteChar());
        assertEquals("#", conn.getSupportInfo().getExtraNameChar());
    }
}
