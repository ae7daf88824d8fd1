/*
 * Checks that DBFactory picks an adapter by the connected database's product name, or by a driver
 * or dbtype keyword when there is no URL, and refuses unknown types. The PostgreSQL tests need a
 * server given by the pg.url, pg.user and pg.password system properties. The other tests use
 * HSQLDB in-memory databases with distinct names, so no tables are shared. The Cache and Derby
 * adapters run directly over HSQLDB to test their SQL and parameter handling.
 */
package jet.server.db.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.FieldValueImpl;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;

class DBFactoryTest {

    /**
     * Takes alternating keys and values. An odd count fails with an index error at kv[i + 1].
     */
    static Connector connector(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        return new Connector(p);
    }

    @Test
    void adapterChosenByTheDatabaseProductName() throws Exception {
        // A working URL lets the factory connect and read the product name, which leads to the
        // HSQLDB adapter.
        DBAdapter a = DBFactory.create(connector("url", "jdbc:hsqldb:mem:dbfactory", "user", "SA", "password", ""));
        assertInstanceOf(DBHsqldb.class, a);
    }

    @Test
    void unknownDriverFallsBackToItsLowerCasedKeyword() throws Exception {
        // Neither connector has a URL. The driver class name and the dbtype "MySQL" each give a
        // keyword that selects the adapter.
        assertInstanceOf(DBDerbydb.class, DBFactory.create(connector("driver", "org.apache.derby.jdbc.EmbeddedDriver")));
        assertInstanceOf(DBMysqldb.class, DBFactory.create(connector("dbtype", "MySQL")));
    }

    @Test
    void unsupportedDatabaseIsRefused() {
        InstantiationException e = assertThrows(InstantiationException.class,
                () -> DBFactory.create(connector("dbtype", "NoSuchBase")));
        assertTrue(e.getMessage().contains("NoSuchBase"));
    }

    /** On PostgreSQL a CLOB column takes text and a row's columns are read by their names. */
    @Test
    void postgresKeepsAClobAndReadsColumnsByName() throws Exception {
        // The connection settings default to a local test database unless the system properties
        // override them.
        DBAdapter db = DBFactory.create(connector("url", System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/jrtest"),
                "user", System.getProperty("pg.user", "jrtest"), "password", System.getProperty("pg.password", "jrtest")));
        assertInstanceOf(DBPostgreSQLdb.class, db);
        TableImpl t = new TableImpl("JR_DBFACTORYTEST_CLOB");
        FieldImpl name = t.append("NAME", Types.VARCHAR, 30);
        FieldImpl text = t.append("TEXT", Types.CLOB, 0);
        db.createTable(t);
        // The table is dropped in finally so a failed assertion does not leave it for the next
        // run.
        try {
            db.insert(t, new FieldValue[] {new FieldValueImpl(name, "a"), new FieldValueImpl(text, "a long text")});
            Recordset rs = db.select(new Field[] {name, text}, new Table[] {t}, null, new ParameterMetaInfo(), false, 2);
            assertTrue(rs.next());
            assertEquals("a", rs.getString("NAME"));
            assertEquals("a long text", rs.getString("TEXT"));
        } finally {
            db.dropTable(t);
        }
    }

    /** On PostgreSQL binary and text given as streams are stored whole, though the streams give their bytes in parts. */
    @Test
    void postgresStoresStreamParametersWhole() throws Exception {
        DBAdapter db = DBFactory.create(connector("url", System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/jrtest"),
                "user", System.getProperty("pg.user", "jrtest"), "password", System.getProperty("pg.password", "jrtest")));
        TableImpl t = new TableImpl("JR_DBFACTORYTEST_STREAM");
        FieldImpl bin = t.append("BIN", Types.LONGVARBINARY, 0);
        FieldImpl blob = t.append("DATA", Types.BLOB, 0);
        FieldImpl clob = t.append("TEXT", Types.CLOB, 0);
        db.createTable(t);
        try {
            // A SequenceInputStream gives "abc" and "def" from separate reads, so the adapter must
            // read each stream to its end to store all six bytes.
            db.insert(t, new FieldValue[] {new FieldValueImpl(bin, inParts("abc", "def")),
                    new FieldValueImpl(blob, inParts("abc", "def")), new FieldValueImpl(clob, inParts("abc", "def"))});
            Recordset rs = db.select(new Field[] {bin, blob, clob}, new Table[] {t}, null, new ParameterMetaInfo(), false, 2);
            assertTrue(rs.next());
            assertArrayEquals("abcdef".getBytes(), rs.getBytes("BIN"));
            assertArrayEquals("abcdef".getBytes(), rs.getBytes("DATA"));
            assertEquals("abcdef", rs.getString("TEXT"));
        } finally {
            db.dropTable(t);
        }
    }

    /** On PostgreSQL a table with a unique column and foreign keys to two tables is created. */
    @Test
    void postgresCreatesATableWithAUniqueColumnAndTwoForeignKeys() throws Exception {
        DBAdapter db = DBFactory.create(connector("url", System.getProperty("pg.url", "jdbc:postgresql://localhost:5432/jrtest"),
                "user", System.getProperty("pg.user", "jrtest"), "password", System.getProperty("pg.password", "jrtest")));
        TableImpl a = new TableImpl("JR_DBFACTORYTEST_A");
        a.append("AID", Types.INTEGER, 0).setPrimaryKey(true);
        TableImpl b = new TableImpl("JR_DBFACTORYTEST_B");
        b.append("BID", Types.INTEGER, 0).setPrimaryKey(true);
        TableImpl c = new TableImpl("JR_DBFACTORYTEST_C");
        c.append("CODE", Types.VARCHAR, 10).setUnique(true);
        c.append("AID", Types.INTEGER, 0).setForeignTableName(a.getName());
        c.append("BID", Types.INTEGER, 0).setForeignTableName(b.getName());
        // The referenced tables are created before C. C is dropped first, inside the try block,
        // and the tables it refers to are dropped in reverse order in finally.
        db.createTable(a);
        db.createTable(b);
        try {
            db.createTable(c);
            db.dropTable(c);
        } finally {
            db.dropTable(b);
            db.dropTable(a);
        }
    }

    /** The Cache adapter's select with distinct set gives each row once. */
    @Test
    void cachedbSelectDistinctDropsDuplicateRows() throws Exception {
        Connector c = connector("url", "jdbc:hsqldb:mem:cachedbdistinct", "user", "SA", "password", "");
        DBAdapter db = DBFactory.create(c);
        TableImpl t = new TableImpl("REGIONS");
        FieldImpl name = t.append("NAME", Types.VARCHAR, 30);
        db.createTable(t);
        // The same row is inserted twice. With distinct set to true the Cache adapter must return
        // exactly one row.
        db.insert(t, new FieldValue[] {new FieldValueImpl(name, "East")});
        db.insert(t, new FieldValue[] {new FieldValueImpl(name, "East")});
        DBCachedb cache = new DBCachedb();
        cache.setConnector(c);
        Recordset rs = cache.select(new Field[] {name}, new Table[] {t}, null, new ParameterMetaInfo(), true, 2);
        assertTrue(rs.next());
        assertFalse(rs.next());
    }

    /** A flag read back as 1 from the SMALLINT column of a boolean is stored again as 1. */
    @Test
    void flagReadBackAsANumberIsStoredAgainAsSet() throws Exception {
        Connector c = connector("url", "jdbc:hsqldb:mem:cachedbflag", "user", "SA", "password", "");
        DBCachedb cache = new DBCachedb();
        cache.setConnector(c);
        TableImpl t = new TableImpl("FLAGS");
        FieldImpl flag = t.append("FLAG", Types.BOOLEAN, 0);
        cache.createTable(t);
        cache.insert(t, new FieldValue[] {new FieldValueImpl(flag, Boolean.TRUE)});
        // The Cache adapter and the adapter the factory picks each read the flag, write the value
        // they got back, and must read 1 again.
        for (DBAdapter db : new DBAdapter[] {cache, DBFactory.create(c)}) {
            Recordset rs = db.select(new Field[] {flag}, new Table[] {t}, null, new ParameterMetaInfo(), false, 2);
            assertTrue(rs.next());
            db.update(t, new FieldValue[] {new FieldValueImpl(flag, rs.getValue("FLAG"))}, null, null);
            rs = db.select(new Field[] {flag}, new Table[] {t}, null, new ParameterMetaInfo(), false, 2);
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("FLAG"));
        }
    }

    /** Binary and text given as streams are stored whole, though the streams give their bytes in parts. */
    @Test
    void streamParametersAreStoredWhole() throws Exception {
        Connector c = connector("url", "jdbc:hsqldb:mem:cachedbstream", "user", "SA", "password", "");
        DBCachedb cache = new DBCachedb();
        cache.setConnector(c);
        TableImpl t = new TableImpl("DOCS");
        FieldImpl bin = t.append("BIN", Types.LONGVARBINARY, 0);
        FieldImpl blob = t.append("DATA", Types.BLOB, 0);
        FieldImpl clob = t.append("TEXT", Types.CLOB, 0);
        cache.createTable(t);
        // Both adapters insert into the same table, so the select returns two rows and each must
        // hold all six bytes in every column.
        for (DBAdapter db : new DBAdapter[] {cache, DBFactory.create(c)}) {
            db.insert(t, new FieldValue[] {new FieldValueImpl(bin, inParts("abc", "def")),
                    new FieldValueImpl(blob, inParts("abc", "def")), new FieldValueImpl(clob, inParts("abc", "def"))});
        }
        Recordset rs = cache.select(new Field[] {bin, blob, clob}, new Table[] {t}, null, new ParameterMetaInfo(), false, 2);
        for (int i = 0; i < 2; i++) {
            assertTrue(rs.next());
            assertArrayEquals("abcdef".getBytes(), rs.getBytes("BIN"));
            assertArrayEquals("abcdef".getBytes(), rs.getBytes("DATA"));
            assertEquals("abcdef", rs.getString("TEXT"));
        }
    }

    /**
     * Joins two byte streams so that a single read never returns both parts.
     */
    static SequenceInputStream inParts(String a, String b) {
        return new SequenceInputStream(new ByteArrayInputStream(a.getBytes()), new ByteArrayInputStream(b.getBytes()));
    }

    /** Decimal and fixed-length text columns the Derby adapter creates keep a value's fractions and the field's size. */
    @Test
    void derbyColumnsKeepFractionsAndTheFieldSize() throws Exception {
        Connector c = connector("url", "jdbc:hsqldb:mem:derbycolumns", "user", "SA", "password", "");
        DBDerbydb db = new DBDerbydb();
        db.setConnector(c);
        TableImpl t = new TableImpl("PRICES");
        FieldImpl price = t.append("PRICE", Types.DECIMAL, 12);
        FieldImpl code = t.append("CODE", Types.CHAR, 5);
        db.createTable(t);
        // The decimal has two fraction digits and the code fills all five characters of the CHAR
        // column.
        db.insert(t, new FieldValue[] {new FieldValueImpl(price, new BigDecimal("1234.56")), new FieldValueImpl(code, "AB123")});
        Recordset rs = db.select(new Field[] {price, code}, new Table[] {t}, null, new ParameterMetaInfo(), false, 2);
        assertTrue(rs.next());
        // stripTrailingZeros ignores any extra zeros from the column's scale. Columns are read by
        // zero-based index here.
        assertEquals(new BigDecimal("1234.56"), new BigDecimal(rs.getString(0)).stripTrailingZeros());
        assertEquals("AB123", rs.getString(1));
    }
}
