package jet.report.bursting;

public class JetRptBurstingSchema extends jet.report.JetRptContainer {
}
