package jet.report;

public class JetRptSystemVariable {
}
