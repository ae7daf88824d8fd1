package jet.rptservice.pub;

import java.util.Vector;

/**
 * The edges of a visual crosstab: the mapping names on its row edge and on its column edge, and
 * the measures summarized at their crossings.
 */
public class VCTInfo {
    private final Vector<String> rowEdge, columnEdge, measures;

    /**
     * A null edge becomes an empty vector, so the getters never return null; non-null vectors are
     * kept as given.
     */
    public VCTInfo(Vector<String> rowEdge, Vector<String> columnEdge, Vector<String> measures) {
        this.rowEdge = rowEdge == null ? new Vector<String>() : rowEdge;
        this.columnEdge = columnEdge == null ? new Vector<String>() : columnEdge;
        this.measures = measures == null ? new Vector<String>() : measures;
    }

    public Vector<String> getRowEdge() {
        return rowEdge;
    }

    public Vector<String> getColumnEdge() {
        return columnEdge;
    }

    public Vector<String> getMeasures() {
        return measures;
    }
}
