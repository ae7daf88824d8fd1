// Small replacement of an outside SQL and connection toolkit that can't be had: a parameter of a stored procedure.
package toolkit.db;

public interface ParaInterface {
    int getIndex();

    String getParameterName();

    int getType();

    int getSQLType();

    String getValue();
}
