package jet.report;

public class JetRptQueryComponent extends JetRptContainer {
}
