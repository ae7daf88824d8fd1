// Small replacement of an outside SQL and connection toolkit that can't be had: what a database supports in SQL names.
package toolkit.db;

public interface SqlSupportInfo {
    String getQuoteChar();

    String getQualifierSeparator();

    boolean isSupportOwner();

    boolean isSupportQualifier();
}
