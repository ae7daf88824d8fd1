package jet.server.api.db;

/**
 * A column of a server table: name, type and constraints; calculating is 0 for the plain column
 * and 1 to 5 for COUNT, SUM, AVG, MAX and MIN in a select.
 */
public interface Field {
    String getName();

    String getDispName();

    String getFullyQualifiedName();

    /**
     * In DBHsqldb's select, a value outside 1 to 5 selects the plain column.
     */
    int getCalculating();

    JDBCType getJDBCType();

    int getSize();

    boolean isNotNull();

    boolean isPrimaryKey();

    boolean isUnique();

    boolean isIdentity();

    boolean isForeignKey();

    String getForeignTableName();

    Field createClone();

    FieldValue createFieldValue();
}
