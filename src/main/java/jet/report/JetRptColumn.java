package jet.report;

public class JetRptColumn extends JetRptObject {
}
