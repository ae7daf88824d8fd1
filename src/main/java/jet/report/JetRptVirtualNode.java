package jet.report;

public class JetRptVirtualNode extends JetRptObject implements jet.controls.JetContainable {
}
