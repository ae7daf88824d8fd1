package jet.rptservice.util;

/**
 * How one data container ran: its names, whether it took its data from its parent, and the
 * buffer settings of its data set (null for an inheriting container).
 */
public class ContainerRunInfo {
    private final String containerName, displayName;
    private final boolean dataInherit;
    private final DataBufferRunInfo dataBufferRunInfo;

    public ContainerRunInfo(String containerName, String displayName, boolean dataInherit, DataBufferRunInfo dataBufferRunInfo) {
        this.containerName = containerName;
        this.displayName = displayName;
        this.dataInherit = dataInherit;
        this.dataBufferRunInfo = dataBufferRunInfo;
    }

    public String getContainerName() { return containerName; }
    public String getDisplayName() { return displayName; }
    public boolean isDataInherit() { return dataInherit; }
    public DataBufferRunInfo getDataBufferRunInfo() { return dataBufferRunInfo; }

    public String toString() {
        // For example "DC1 (inherit)", or "DC1 " followed by the buffer info's text, such as "DC1
        // ds1[group 4x100, raw 2x500]". A null buffer info prints "null".
        return containerName + (dataInherit ? " (inherit)" : " " + dataBufferRunInfo);
    }
}
