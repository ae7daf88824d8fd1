package jet.rptservice.pub;

public class MasterDetailInfo {
}
