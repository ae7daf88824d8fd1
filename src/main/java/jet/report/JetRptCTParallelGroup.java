/*
 * Holds a crosstab parallel group as a container with two properties: its Index and whether it is
 * a column group (IsColumnGroup), with column as the default for the no-argument constructor. Both
 * properties have all change-bys disabled at construction. toDebugString lists the children one
 * per line.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNames;

public class JetRptCTParallelGroup extends JetRptContainer {
	private JetBoolean inColumn;
	private JetNumber index = new JetNumber(this, PropertyNames
			.getDefinitionName(PropertyNames.Index));

	public JetRptCTParallelGroup() {
		this(true);
	}

	public JetRptCTParallelGroup(boolean isInCol) {
		inColumn = new JetBoolean(this, PropertyNames
				.getDefinitionName(PropertyNames.IsColumnGroup),
				isInCol);
		index.enableAllChangeBys(false);
		inColumn.enableAllChangeBys(false);
	}

	public int getIndexValue() {
		return index.intValue();
	}

	public boolean isGroupInColumn() {
		return inColumn.booleanValue();
	}

	public void setIndexValue(int newIdx) {
		this.index.set(newIdx);
	}

	public void setGroupInColumn(boolean isInCol) {
		this.inColumn.set(isInCol);
	}

	private static HashMap<String, Integer> indecialMap = null;

	/**
	 * Adds Index and then IsColumnGroup after the inherited indexes; the map is built once per
	 * class under the class lock and shared by all instances.
	 */
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMap == null) {
			synchronized (getClass()) {
				if (indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);

					int index = supers.size();

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames
							.Index), index++);
					tempIdx.put(PropertyNames
							.getDefinitionName(PropertyNames.IsColumnGroup),
							index++);
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}

	public String getInstancePrefix() {
		return "CTParallelGroup";
	}

	/**
	 * Each child goes on its own tab-indented line as "(i) " followed by its text; the three
	 * header field branches and the fallback produce the same format.
	 */
	public String toDebugString() {
		StringBuffer sb = new StringBuffer(91);
		sb.append("\r\n");
		Vector<JetObject> children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof JetRptCTHdTextField) {
				sb.append("\t\t (" + i + ") ");
				sb.append(((JetRptCTHdTextField) o).toString());
				sb.append("\r\n");
			} else if (o instanceof JetRptCTHdDBField) {
				sb.append("\t\t (" + i + ") ");
				sb.append(((JetRptCTHdDBField) o).toString());
				sb.append("\r\n");
			} else if (o instanceof JetRptCTHdDBTitleField) {
				sb.append("\t\t (" + i + ") ");
				sb.append(((JetRptCTHdDBTitleField) o).toString());
				sb.append("\r\n");
			} else {
				sb.append("\t\t (" + i + ") ");
				sb.append(o);
				sb.append("\r\n");
			}
		}
		return sb.toString();
	}
}
