package jet.report;

public class JetRptBodyObject {
}
