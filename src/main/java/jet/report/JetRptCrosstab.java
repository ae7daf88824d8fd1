package jet.report;

import guitools.toolkit.Unit;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNames;

/**
 * The old tree form of a crosstab: child 0 holds the column headers by depth, child 1 the row
 * headers, child 2 the summary definitions and child 3 the total cells. CrosstabConvert turns it
 * into and out of the flat JetRptCTCrossTab.
 */
public class JetRptCrosstab extends JetRptDataContainer {
	public JetUnitNumber hGap = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalGap), Unit.GRID);
	public JetUnitNumber vGap = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.VerticalGap), Unit.GRID);
	public JetBoolean verticalLayout = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.VerticalLayout), true);
	public JetNumber boundaryValue = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.BoundaryValue), -1);
	public JetBoolean rowTotalOnTop = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.RowTotalOnTop), false);
	public JetBoolean columnTotalOnLeft = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ColumnTotalOnLeft), false);

	public JetRptCrosstab() {
		// The order of these adds gives the child indexes the class relies on: 0 columns, 1 rows,
		// 2 summaries, 3 totals.
		add(new JetRptCrosstabColumn());
		add(new JetRptCrosstabRow());
		add(new JetRptCrosstabNode());
		add(new JetRptCrosstabTotal());
	}

	public jet.controls.JetObject getChild(int index) {
		// Returns null out of range, so a crosstab with missing parts yields null, not an
		// exception.
		return index >= 0 && index < children.size() ? children.elementAt(index) : null;
	}

	public String getInstancePrefix() {
		return "Crosstab";
	}
}
