package jet.lc.impl;

public class JetLCObject extends jet.report.JetRptContainer implements jet.lc.LCObject {
}
