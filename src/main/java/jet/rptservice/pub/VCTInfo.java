package jet.rptservice.pub;

public class VCTInfo {
}
