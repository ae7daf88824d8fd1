package jet.rptservice.util;

public class DataContainerRunInfoCollectTool {
}
