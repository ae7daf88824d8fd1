package jet.report;

public class JetRptBnFilterCtrlContainer extends JetRptDataContainer {
}
