package jet.report;

public class JetRptColumns extends JetRptContainer {
}
