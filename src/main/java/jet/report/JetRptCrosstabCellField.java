package jet.report;

public class JetRptCrosstabCellField extends JetRptObject {
}
