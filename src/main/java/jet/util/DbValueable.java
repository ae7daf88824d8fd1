package jet.util;

/**
 * A value of a record.
 */
public interface DbValueable {
    public int getSqlType();

    public boolean isNull();
}
