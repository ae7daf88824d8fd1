package jet.report;

public class JetRptContainer extends JetRptObject implements jet.controls.JetContainable {
}
