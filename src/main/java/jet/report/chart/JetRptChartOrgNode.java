package jet.report.chart;

import jet.controls.JetString;

/**
 * The node box of an organisation chart: the column identifying a node and the column of its
 * parent.
 */
public class JetRptChartOrgNode extends JetRptChartComponent {
    /**
     * Both columns start empty, so a new node has neither a child column nor a parent column until
     * they are set.
     */
    public JetString parentColumn = new JetString(this, "ParentCol", "");
    public JetString childColumn = new JetString(this, "ChildCol", "");

    public String getParentColumn() {
        return parentColumn.get();
    }

    public String getChildColumn() {
        return childColumn.get();
    }

    public String getInstancePrefix() {
        return "OrgNode";
    }
}
