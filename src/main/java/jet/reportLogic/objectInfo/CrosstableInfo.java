/*
 * Builds a plain model of a crosstab in one of two ways: from vectors of dimensions and aggregates
 * through the public constructor, or by reading a JetRptCTCrossTab in getCrosstableInfo. Reading
 * first copies the layout settings. It then reads every parallel group, and only after that every
 * summary area, because the keys of an area's fields and labels come from the dimensions of the
 * groups it crosses. exchange makes a transposed copy that shares group and aggregate objects with
 * its source. Lookups by index or position return new empty placeholders rather than null.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNames;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * A crosstab: its data, filter and layout settings, the parallel groups of dimensions on the
 * column axis (x) and the row axis (y), and a summary area for each crossing of a column group
 * and a row group.
 */
public class CrosstableInfo {

	private JetUUniverse universe;
	private JetRptDataSet dataSet;
	private IExpression filter;
	/**
	 * Set to true when the constructor gets a null data set, and otherwise read from the
	 * crosstab's dataInherit flag.
	 */
	private boolean inheritDataSet = true;
	private boolean horizontal;
	/**
	 * Stays -1 until it is set or read from a crosstab.
	 */
	private int boundary = -1;
	private int hGap, vGap, width, height, position;
	private boolean rowTotalOnTop, columnTotalOnLeft, repeatColumnHeader, repeatAgg, tableStyle, outSetTitle;
	private boolean suppressXGroundTotal, suppressYGroundTotal;
	private boolean cdnUsed;
	private int cdnWidth, cdnHeight;
	/**
	 * The position in each vector is the group index. A summary area's x index points into
	 * colGroups and its y index into rowGroups.
	 */
	private Vector<CTParallelGroupInfo> colGroups = new Vector<CTParallelGroupInfo>();
	private Vector<CTParallelGroupInfo> rowGroups = new Vector<CTParallelGroupInfo>();
	private Vector<CTSummaryAreaInfo> areas = new Vector<CTSummaryAreaInfo>();

	/**
	 * Used only by getCrosstableInfo and exchange, which fill every field themselves.
	 */
	private CrosstableInfo() {
	}

	/**
	 * A crosstab of one column group, one row group and one summary area.
	 */
	public CrosstableInfo(JetUUniverse universe, JetRptDataSet dataSet, IExpression filter, Vector colInfos,
			Vector rowInfos, Vector sumInfos) {
		this.universe = universe;
		this.dataSet = dataSet;
		this.filter = filter;
		this.inheritDataSet = dataSet == null;
		// Null vectors are allowed, since the group and area constructors replace them with empty
		// ones.
		colGroups.add(new CTParallelGroupInfo(null, colInfos));
		rowGroups.add(new CTParallelGroupInfo(null, rowInfos));
		// The one area crosses column group 0 and row group 0.
		areas.add(new CTSummaryAreaInfo(0, 0, null, sumInfos));
	}

	// ---------------------------------------------------------------- reading a crosstab

	/**
	 * Reads a crosstab: its settings, groups, dimensions and aggregates, with the properties,
	 * links and conditional formats of their fields and labels.
	 */
	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab ct) {
		CrosstableInfo info = new CrosstableInfo();
		// horizontal is the negation of the crosstab's vertical layout flag.
		info.horizontal = !ct.verticalLayout.get();
		info.boundary = ct.boundaryValue.intValue();
		info.hGap = ct.hGap.getUnit();
		info.vGap = ct.vGap.getUnit();
		info.rowTotalOnTop = ct.rowTotalOnTop.get();
		info.columnTotalOnLeft = ct.columnTotalOnLeft.get();
		info.repeatColumnHeader = ct.repeatRowHeader.get();
		info.repeatAgg = ct.repeatAgg.get();
		info.tableStyle = ct.isTableStyle.get();
		info.outSetTitle = ct.isOutSideAggTitle.get();
		info.inheritDataSet = ct.dataInherit.get();
		info.width = ct.width.getUnit();
		info.height = ct.height.getUnit();
		info.position = ct.position.intValue();
		// The CDN values are read by definition name as unit strings. A missing property gives
		// null, which leaves cdnUsed false and both sizes 0.
		info.cdnUsed = "true".equals(unit(ct, PropertyNames.CDNUsed));
		info.cdnWidth = intUnit(ct, PropertyNames.CDNWidth);
		info.cdnHeight = intUnit(ct, PropertyNames.CDNHeight);
		// Any other kind of data set object leaves dataSet null, so isBV below is false.
		if (ct.dataSet.getObject() instanceof JetRptDataSet)
			info.dataSet = (JetRptDataSet) ct.dataSet.getObject();
		try {
			// A filter that fails to convert to an expression becomes null instead of stopping the
			// whole read.
			info.filter = ObjectLogicFactory.getDataContainerLogic().getIExpression(ct);
		} catch (ConditionException e) {
			info.filter = null;
		}
		// isBV is true only when the data set's resource type is 2. It makes names prefer business
		// logic column names when building aggregate keys.
		boolean isBV = info.dataSet != null && info.dataSet.getDataResourceType() == 2;
		Vector children = ct.getChildren();
		for (Object o : children)
			if (o instanceof JetRptCTParallelGroup)
				info.readGroup((JetRptCTParallelGroup) o);
		// Areas are read in a second pass, after all groups, because readArea looks up the
		// dimensions of the groups it crosses. In a single loop, an area that comes before its
		// groups would get empty dimension lists.
		for (Object o : children)
			if (o instanceof JetRptCTSummaryArea)
				info.readArea((JetRptCTSummaryArea) o, isBV);
		// Grand-total suppression for each axis comes only from the first group of that axis. With
		// no groups it is false.
		info.suppressXGroundTotal = info.colGroups.isEmpty() ? false : info.colGroups.get(0).getSuppressGroundTotalValue();
		info.suppressYGroundTotal = info.rowGroups.isEmpty() ? false : info.rowGroups.get(0).getSuppressGroundTotalValue();
		return info;
	}

	private static String unit(JetObject o, int id) {
		JetProperty p = o.nameToProperty(PropertyNames.getDefinitionName(id));
		return p == null ? null : p.toUnitString();
	}

	private static int intUnit(JetObject o, int id) {
		String s = unit(o, id);
		// An empty or missing value reads as 0. A non-numeric value throws NumberFormatException.
		return s == null || s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	private static Vector conditionalFormats(JetRptField f) {
		// Both a field that cannot carry conditional formats and a format that fails to load give
		// an empty vector.
		if (f instanceof ConditionalFormatable)
			try {
				return ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting((ConditionalFormatable) f);
			} catch (ConditionException e) {
				return new Vector();
			}
		return new Vector();
	}

	private void readGroup(JetRptCTParallelGroup g) {
		Vector<CTHdFldInfo> dims = new Vector<CTHdFldInfo>();
		Vector children = g.getChildren();
		for (Object o : children)
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) o;
				CTHdFldInfo d = new CTHdFldInfo(unit(f, PropertyNames.ColumnName), f.isXheader.get());
				d.setRead();
				d.set_blColumnName(f.blColumnName.get());
				d.set_dimensionName(f.dimensionName.get());
				d.sortOrder = f.sortOrder.intValue();
				d.bgColor = f.bgColor.get();
				d.properties = CTInfo.properties(f);
				d.fieldPropertyInfos = CTObjectPropertyInfo.of(f);
				d.conditionalFormatInfos = conditionalFormats(f);
				int depth = f.depth.intValue();
				// Inserting at min(depth, size) places each dimension by its depth and turns a
				// depth past the end into an append. For example, with depths read as 1, 0, 2:
				// depth 1 goes to position 0, depth 0 goes to position 0 and pushes depth 1 to
				// position 1, and depth 2 goes to position 2.
				dims.add(Math.min(depth, dims.size()), d);
			}
		// The group is built after all its dimensions exist, so the text fields in the next loop
		// can be attached to them.
		CTParallelGroupInfo info = new CTParallelGroupInfo(g.displayName.get(), dims);
		for (Object o : children) {
			if (!(o instanceof JetRptCTHdTextField))
				continue;
			JetRptCTHdTextField t = (JetRptCTHdTextField) o;
			int depth = t.depth.intValue();
			// Text fields are matched to a dimension by depth. A depth past the last dimension
			// gives null.
			CTHdFldInfo d = depth < dims.size() ? dims.get(depth) : null;
			if (o instanceof JetRptCTHdDBTitleField) {
				// Any title field turns labels on for the group, even when its depth matches no
				// dimension.
				info.setGenerateLabelField(true);
				if (d != null) {
					d.set_title(t.text.get());
					d.setShowDynamicLabel("true".equals(t.nameToProperty("TextMapName").toUnitString()));
					d.titleFieldProperties = CTInfo.properties(t);
					d.titlePropertyInfos = CTObjectPropertyInfo.of(t);
				}
			} else if (o.getClass() == JetRptCTHdTextField.class) {
				// The total at depth 0 supplies the group's own suppress flag, which
				// getCrosstableInfo later reads from the first group of each axis.
				if (depth == 0)
					info.setSuppressGroundTotal(t.suppressAggreate.get());
				if (d != null) {
					d.totalFieldProperties = CTInfo.properties(t);
					d.totalPropertyInfos = CTObjectPropertyInfo.of(t);
					// Stores the name of the object that drives the flag when it is changed by
					// another object, and the flag as a Boolean otherwise.
					d.totalFieldSuppressAggValue = t.suppressAggreate.isChangeByOther()
							? (Object) t.suppressAggreate.getChangeByObjectName() : Boolean.valueOf(t.suppressAggreate.get());
				} else if (dims.isEmpty()) {
					// A group with no dimensions keeps the properties and links of its total on
					// the group itself.
					info.singleTotalProperties = CTInfo.properties(t);
					info.singleTotalPropertyInfos = CTObjectPropertyInfo.of(t);
				}
			}
		}
		Vector<CTParallelGroupInfo> list = g.isGroupInColumn() ? colGroups : rowGroups;
		// Groups go to the column or the row vector and are placed by their index, clamped in the
		// same way as dimension depths.
		list.add(Math.min(g.getIndexValue(), list.size()), info);
	}

	private void readArea(JetRptCTSummaryArea a, boolean isBV) {
		Vector children = a.getChildren();
		Vector<CTSumFldInfo> sums = new Vector<CTSumFldInfo>();
		for (Object o : children)
			if (o instanceof JetRptCTAggInfo) {
				JetRptCTAggInfo ai = (JetRptCTAggInfo) o;
				// Pairs the aggregate info with the first non-blank aggregate field of the same
				// index. There may be none.
				JetRptCTAggField f = aggField(children, ai.index.intValue());
				CTSumFldInfo s;
				if (f instanceof JetRptCTAggSpecialField) {
					JetRptCTAggSpecialField sf = (JetRptCTAggSpecialField) f;
					s = new CTSpecialFldInfo(ai.field.get(), ai.aggFunc.get(), sf.type.intValue(), sf.function.intValue(),
							sf.breakBy.intValue(), sf.refer.intValue(), sf.referIndex.intValue(), sf.isXheader.get());
				} else
					s = new CTSumFldInfo(ai.field.get(), ai.aggFunc.get());
				s.setRead();
				s.set_label(ai.label.get());
				s.set_blColumnName(ai.blColumnName.get());
				s.set_MDMName(ai.mDMName.get());
				// Without a field, the use type stays 0, the formula name stays null and the
				// properties stay empty.
				if (f != null) {
					s.setUseType(f.getUseTypeValue());
					s.setCrosstabFormulaName(f.getUsedCTFName());
					s.properties = CTInfo.properties(f);
				}
				// Aggregates are placed by index with the same clamping as dimensions.
				sums.add(Math.min(ai.index.intValue(), sums.size()), s);
			}
		CTSummaryAreaInfo info = new CTSummaryAreaInfo(a.getXIndexValue(), a.getYIndexValue(), a.displayName.get(), sums);
		// The dimensions of the groups this area crosses. An index with no group gives an empty
		// vector.
		Vector<CTHdFldInfo> cols = group(true, a.getXIndexValue()).getDeminsonInfos();
		Vector<CTHdFldInfo> rows = group(false, a.getYIndexValue()).getDeminsonInfos();
		for (Object o : children) {
			if (o instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField l = (JetRptCTHdLabelField) o;
				info.setLabelField(true);
				int i = l.index.intValue(), d = l.depth.intValue();
				// Labels whose index has no aggregate are skipped, and so are the fields below.
				if (i >= sums.size())
					continue;
				Vector<CTHdFldInfo> dims = l.isXheader.get() ? cols : rows;
				// Example: a label for aggregate 1 at depth 2 is stored under 1_2 and under the
				// second dimension of its axis, while depth 0 uses GRAND_TOTAL for both. A depth
				// past that axis's dimensions still gets an index_depth title key, but its info
				// key is GRAND_TOTAL.
				String titleKey = d > 0 ? i + "_" + d : "GRAND_TOTAL";
				Object infoKey = d > 0 && d - 1 < dims.size() ? dims.get(d - 1) : "GRAND_TOTAL";
				sums.get(i).titleFieldProperties.put(titleKey, CTInfo.properties(l));
				sums.get(i).labelPropertyInfos.put(infoKey, CTObjectPropertyInfo.of(l));
				// The last label read for an aggregate sets its dynamic label flag.
				sums.get(i).setShowDynamicLabel("true".equals(l.nameToProperty("TextMapName").toUnitString()));
			} else if (o instanceof JetRptCTAggField && !((JetRptCTAggField) o).isBlank()) {
				JetRptCTAggField f = (JetRptCTAggField) o;
				int i = f.index.intValue();
				if (i >= sums.size())
					continue;
				CTSumFldInfo s = sums.get(i);
				// The key is made of the area indexes, the column and row dimension names down to
				// the field's x and y depths, the aggregate's use type, its business logic column
				// when non-empty or else its aggregated field, and the function name.
				AggFieldKey key = new AggFieldKey(info.getXIndex(), info.getYIndex(),
						names(cols, f.xdepth.intValue(), isBV), names(rows, f.ydepth.intValue(), isBV), s.getUseType(),
						s.get_blColumnName() != null && s.get_blColumnName().length() != 0 ? s.get_blColumnName()
								: s.get_relativeField(), aggFunction(s));
				s.aggFieldProperties.put(key, CTInfo.properties(f));
				s.aggFieldPropertyInfos.put(key, CTObjectPropertyInfo.of(f));
				s.conditionalFormats.put(key, conditionalFormats(f));
			}
		}
		areas.add(info);
	}

	private static JetRptCTAggField aggField(Vector children, int index) {
		for (Object o : children)
			if (o instanceof JetRptCTAggField && ((JetRptCTAggField) o).index.intValue() == index
					&& !((JetRptCTAggField) o).isBlank())
				return (JetRptCTAggField) o;
		return null;
	}

	/**
	 * The names of the first depth dimensions, business logic names in a business view.
	 */
	private static Vector names(Vector<CTHdFldInfo> dims, int depth, boolean isBV) {
		Vector ret = new Vector();
		for (int i = 0; i < depth && i < dims.size(); i++) {
			String n = isBV ? dims.get(i).get_blColumnName() : null;
			ret.add(n == null ? dims.get(i).get_fldname() : n);
		}
		return ret;
	}

	/**
	 * For special aggregates, functions 0, 1 and 2 map to fixed names. Any other function, and
	 * every plain aggregate, uses the aggregate function string.
	 */
	private static String aggFunction(CTSumFldInfo s) {
		if (s instanceof CTSpecialFldInfo)
			switch (((CTSpecialFldInfo) s).get_function()) {
			case 0:
				return "Percentage";
			case 1:
				return "Permillage";
			case 2:
				return "Difference";
			}
		return s.get_aggFunc();
	}

	private CTParallelGroupInfo group(boolean isColumn, int index) {
		Vector<CTParallelGroupInfo> list = isColumn ? colGroups : rowGroups;
		// An index out of range returns a new empty group that is not stored.
		return index >= 0 && index < list.size() ? list.get(index) : new CTParallelGroupInfo(null, null);
	}

	/**
	 * The crosstab turned around: column groups become row groups and the other way round.
	 */
	public CrosstableInfo exchange() {
		// Swaps each paired setting so the layout turns with the axes: the gaps, width and height,
		// total positions, grand-total suppression and CDN sizes trade places.
		CrosstableInfo r = new CrosstableInfo();
		r.universe = universe;
		r.dataSet = dataSet;
		r.filter = filter;
		r.inheritDataSet = inheritDataSet;
		r.horizontal = horizontal;
		r.boundary = boundary;
		r.hGap = vGap;
		r.vGap = hGap;
		r.width = height;
		r.height = width;
		r.position = position;
		r.rowTotalOnTop = columnTotalOnLeft;
		r.columnTotalOnLeft = rowTotalOnTop;
		r.repeatColumnHeader = repeatColumnHeader;
		r.repeatAgg = repeatAgg;
		r.tableStyle = tableStyle;
		r.outSetTitle = outSetTitle;
		r.suppressXGroundTotal = suppressYGroundTotal;
		r.suppressYGroundTotal = suppressXGroundTotal;
		r.cdnUsed = cdnUsed;
		r.cdnWidth = cdnHeight;
		r.cdnHeight = cdnWidth;
		// The group vectors are shared, not copied, so a change to a group through either crosstab
		// shows in both.
		r.colGroups = rowGroups;
		r.rowGroups = colGroups;
		for (CTSummaryAreaInfo a : areas) {
			// Each area gets its x and y indexes swapped to match the swapped groups. Its
			// aggregate vector is shared with the source area.
			CTSummaryAreaInfo t = new CTSummaryAreaInfo(a.getYIndex(), a.getXIndex(), a.getDisplayName(), a.getAggInfos());
			t.setLabelField(a.hasLabelField());
			r.areas.add(t);
		}
		return r;
	}

	// ---------------------------------------------------------------- accessors

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public int getBoundary() {
		return boundary;
	}

	public void setBoundary(int boundary) {
		this.boundary = boundary;
	}

	public int getHGap() {
		return hGap;
	}

	public int getVGap() {
		return vGap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPosition() {
		return position;
	}

	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	public boolean isRepeatColumnHeader() {
		return repeatColumnHeader;
	}

	public boolean isRepeatAgg() {
		return repeatAgg;
	}

	public boolean isTableStyle() {
		return tableStyle;
	}

	public boolean isOutSetTitle() {
		return outSetTitle;
	}

	public boolean isSuppressXHeaderGroundTotal() {
		return suppressXGroundTotal;
	}

	public boolean isSuppressYHeaderGroundTotal() {
		return suppressYGroundTotal;
	}

	public boolean getCDNUsed() {
		return cdnUsed;
	}

	public int getCDNWidth() {
		return cdnWidth;
	}

	public int getCDNHeight() {
		return cdnHeight;
	}

	public int getParallelGroupCount(boolean isColumn) {
		return (isColumn ? colGroups : rowGroups).size();
	}

	public List<CTParallelGroupInfo> getParallelGroupInfos(boolean isColumn) {
		// Returns the stored vector itself, so changes to it change this crosstab.
		return isColumn ? colGroups : rowGroups;
	}

	public CTParallelGroupInfo getParallelGroupInfo(boolean isColumn, int index) {
		return group(isColumn, index);
	}

	public List<CTSummaryAreaInfo> getSummaryAreaInfos() {
		return areas;
	}

	/**
	 * The summary area of column group x and row group y; an empty one when there is none.
	 */
	public CTSummaryAreaInfo getSummaryAreaInfo(int x, int y) {
		// The first area with both indexes matching is returned. Otherwise the new empty area is
		// not added to areas.
		for (CTSummaryAreaInfo a : areas)
			if (a.getXIndex() == x && a.getYIndex() == y)
				return a;
		return new CTSummaryAreaInfo(x, y, null, null);
	}

	public CTSummaryAreaInfo getSummaryFldInfo(int x, int y) {
		return getSummaryAreaInfo(x, y);
	}
}
