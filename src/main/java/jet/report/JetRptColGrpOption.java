package jet.report;

public class JetRptColGrpOption extends JetRptObject {
}
