package jet.report.link;

public class OldLinkFuncUtil {
}
