package jet.report;

public class JetRptExdColumns extends JetRptColumns {
}
