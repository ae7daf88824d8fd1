package jet.report;

public class JetRptColGrpOptionList extends JetRptContainer {
}
