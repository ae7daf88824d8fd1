package jet.report;

public class JetRptQueryFloat extends JetRptDataContainer {
}
