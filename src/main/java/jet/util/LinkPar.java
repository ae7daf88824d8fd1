package jet.util;

/**
 * One pair of linked columns of a sub link: the main column, the operator and the sub column,
 * each column with its business view column. toString writes it in one string that the string
 * constructor reads back.
 */
public class LinkPar {
    /** Separates the parts of a written link pair. */
    public static final String DELIM = "\u0001";
    /** Separates a column from its business view column. */
    public static final String BL_DELIM = "|";

    public String left;
    public String blLeft;
    public int oper;
    public String right;
    public String blRight;

    public LinkPar(String left, String blLeft, int oper, String right, String blRight) {
        this.left = left;
        this.blLeft = blLeft;
        this.oper = oper;
        this.right = right;
        this.blRight = blRight;
    }

    public LinkPar(String s) {
        String[] p = s.split(DELIM, -1);
        left = p[0];
        blLeft = p.length > 1 ? p[1] : "";
        oper = p.length > 2 ? Integer.parseInt(p[2].trim()) : 0;
        right = p.length > 3 ? p[3] : "";
        blRight = p.length > 4 ? p[4] : "";
    }

    public String toString() {
        return left + DELIM + blLeft + DELIM + oper + DELIM + right + DELIM + blRight;
    }
}
