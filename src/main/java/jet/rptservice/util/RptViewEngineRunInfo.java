/*
 * Holds the three fixed names of one view's engine run and a replaceable array of container run
 * infos. The array starts empty rather than null.
 */
package jet.rptservice.util;

/**
 * How one report view's engine ran: the report set, report and display names, and its data
 * containers.
 */
public class RptViewEngineRunInfo {
    private final String rptSetName, rptName, displayName;
    private ContainerRunInfo[] dataContainersInfo = new ContainerRunInfo[0];

    public RptViewEngineRunInfo(String rptSetName, String rptName, String displayName) {
        this.rptSetName = rptSetName;
        this.rptName = rptName;
        this.displayName = displayName;
    }

    public String getRptSetName() { return rptSetName; }
    public String getRptName() { return rptName; }
    public String getDisplayName() { return displayName; }
    public ContainerRunInfo[] getDataContainersInfo() { return dataContainersInfo; }
    public void setDataContainersInfo(ContainerRunInfo[] infos) { dataContainersInfo = infos; }

    public String toString() {
        // Prints, for example, "sales/monthly[...]" with the containers shown in list form; the
        // display name is left out.
        return rptSetName + "/" + rptName + java.util.Arrays.asList(dataContainersInfo);
    }
}
