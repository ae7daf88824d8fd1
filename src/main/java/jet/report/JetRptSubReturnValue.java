package jet.report;

public class JetRptSubReturnValue extends JetRptObject {
}
