package jet.report;

public class JetRptInput extends JetRptControl {
}
