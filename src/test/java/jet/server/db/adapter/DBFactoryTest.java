package jet.server.db.adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import jet.server.db.Connector;

class DBFactoryTest {

    static Connector connector(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        return new Connector(p);
    }

    @Test
    void adapterChosenByTheDatabaseProductName() throws Exception {
        DBAdapter a = DBFactory.create(connector("url", "jdbc:hsqldb:mem:dbfactory", "user", "SA", "password", ""));
        assertInstanceOf(DBHsqldb.class, a);
    }

    @Test
    void unknownDriverFallsBackToItsLowerCasedKeyword() throws Exception {
        assertInstanceOf(DBDerbydb.class, DBFactory.create(connector("driver", "org.apache.derby.jdbc.EmbeddedDriver")));
        assertInstanceOf(DBMysqldb.class, DBFactory.create(connector("dbtype", "MySQL")));
    }

    @Test
    void unsupportedDatabaseIsRefused() {
        InstantiationException e = assertThrows(InstantiationException.class,
                () -> DBFactory.create(connector("dbtype", "NoSuchBase")));
        assertTrue(e.getMessage().contains("NoSuchBase"));
    }
}
