package jet.report;

public class JetRptMap extends JetRptDataContainer {
}
