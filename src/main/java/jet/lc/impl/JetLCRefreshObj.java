package jet.lc.impl;

public class JetLCRefreshObj extends jet.report.JetRptObject implements jet.lc.LCRefreshObj {
}
