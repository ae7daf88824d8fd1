package jet.rptservice.pub;

public class ContainerGTManagerInfo {
}
