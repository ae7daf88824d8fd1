package jet.rptservice.util;

public class ContainerRunInfo {
}
