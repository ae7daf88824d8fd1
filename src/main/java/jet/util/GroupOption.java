package jet.util;

/**
 * A group-by field of a hierarchical data source, with its sort option and the table branch it
 * belongs to.
 */
public class GroupOption {
    private String name;
    private int option;
    /**
     * Null until setBranchName is called.
     */
    private String branchName;

    public GroupOption(String name, int option) {
        this.name = name;
        this.option = option;
    }

    public String getName() {
        return name;
    }

    public int getOption() {
        return option;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String toString() {
        // E.g. "Orders.Amount" once a branch is set; otherwise the bare name.
        return branchName == null ? name : branchName + "." + name;
    }
}
