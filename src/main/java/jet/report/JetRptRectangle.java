package jet.report;

public abstract class JetRptRectangle extends JetRptBox implements jet.controls.JetContainable {
}
