package jet.rptservice.api;

public interface DataContainerDataInfo {
}
