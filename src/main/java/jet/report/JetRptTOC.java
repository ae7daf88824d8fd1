package jet.report;

public class JetRptTOC extends JetRptObject {
}
