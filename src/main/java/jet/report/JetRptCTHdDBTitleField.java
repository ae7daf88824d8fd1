package jet.report;

public class JetRptCTHdDBTitleField extends JetRptCTHdTextField {
}
