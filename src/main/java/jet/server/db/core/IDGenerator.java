package jet.server.db.core;

import java.sql.SQLException;

import jet.server.api.db.Field;
import jet.server.api.db.Table;

/**
 * Hands out the next number of a table's identity column; a null field means every identity of
 * the table.
 */
public interface IDGenerator {
    int getID(Table table, Field field) throws SQLException;

    void setID(Table table, Field field, int initValue) throws SQLException;

    void createIdentity(Table table, Field field) throws SQLException;

    /**
     * Dropping a table calls this with a null field to clear all of its identities.
     */
    void deleteIdentity(Table table, Field field) throws SQLException;
}
