/*
 * The contract each database product implements to build and run the server's statements. An
 * adapter is given a Connector for connections and an IDGenerator for identity values. Selects
 * return a Recordset; insert, update and delete return counts.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;
import jet.server.db.core.ParameterMetaInfo;

/**
 * The server's statements on one database product: DDL, select, insert, update, delete.
 */
public interface DBAdapter {
    void setConnector(Connector connector);

    void setIDGenerator(IDGenerator idGen);

    /**
     * DBHsqldb ignores both arguments and always answers "PUBLIC".
     */
    String getDefaultSchema(String user, Connection connection);

    String getDdlSQL(Table table);

    boolean createTable(Table table) throws SQLException;

    boolean dropTable(Table table) throws SQLException;

    Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct) throws SQLException;

    /**
     * setType chooses the Recordset kind described there: 1 reads a live result set, 2 holds every
     * row in memory.
     */
    Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct, int setType) throws SQLException;

    Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct, int setType, int resultSetType) throws SQLException;

    /**
     * Runs SQL the caller has already written; fields describe the result's columns for the
     * returned Recordset.
     */
    Recordset executeQuery(Field[] fields, String sql, ParameterMetaInfo paras, int setType, int resultSetType) throws SQLException;

    int insert(Table table, FieldValue[] fields) throws SQLException;

    int insert(Table table, List records) throws SQLException;

    int update(Table table, FieldValue[] fields, String whereClause, ParameterMetaInfo paras) throws SQLException;

    int delete(Table table, String whereClause, ParameterMetaInfo paras) throws SQLException;

    int executeUpdate(String sql, ParameterMetaInfo paras) throws SQLException;

    boolean execute(String sql) throws SQLException;

    /**
     * Identity values are kept per table and column; setID gives the starting value.
     */
    int getID(Table table, Field field) throws SQLException;

    void setID(Table table, Field field, int initValue) throws SQLException;

    /**
     * DBHsqldb asks the database first and falls back to the base class when that gives null.
     */
    Timestamp getCurrentTimestamp() throws SQLException;
}
