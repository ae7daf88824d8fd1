// Small replacement of an outside SQL and connection toolkit that can't be had: one UNION, INTERSECT or EXCEPT part of a compound query, naming the query it adds.
package toolkit.db;

public class PsqlUnion {
    private String unionQuery;
    private String operator;

    public PsqlUnion(String operator, String unionQuery) {
        this.operator = operator;
        this.unionQuery = unionQuery;
    }

    /** The name of the query that is combined. */
    public String getUnionQuery() {
        return unionQuery;
    }

    public void setUnionQuery(String unionQuery) {
        this.unionQuery = unionQuery;
    }

    /** UNION, UNION ALL, INTERSECT or EXCEPT. */
    public String getOperator() {
        return operator;
    }
}
