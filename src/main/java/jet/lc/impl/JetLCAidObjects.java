package jet.lc.impl;

import jet.report.JetRptContainer;

/**
 * The aid objects of a library component: refresh settings and other helpers of its content.
 */
public class JetLCAidObjects extends JetRptContainer {
    public String getInstancePrefix() {
        return "LCAidObjects";
    }
}
