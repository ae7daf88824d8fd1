package jet.rptservice.util;

/**
 * A report and its sub reports as a tree; a node's key is its engine's key word, under which its
 * run info is kept.
 */
public class ReportTree {
    private final String name;
    private String key;
    private ReportTree[] subReports;

    public ReportTree(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public ReportTree[] getSubReports() { return subReports; }
    public void setSubReports(ReportTree[] subReports) { this.subReports = subReports; }

    /**
     * A leaf keeps null sub reports and prints as its name alone; a parent prints as name[child,
     * child].
     */
    public String toString() {
        return name + (subReports == null ? "" : java.util.Arrays.asList(subReports).toString());
    }
}
