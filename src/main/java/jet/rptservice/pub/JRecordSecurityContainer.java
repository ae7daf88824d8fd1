package jet.rptservice.pub;

public class JRecordSecurityContainer {
}
