package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends TablePanelLogicImpl implements
		TableLogic {

	/**
	 * Inserts a DB field into the groups that match the grouping of its summary or formula;
	 * any other field goes straight into the column.
	 */
	private Vector insertFieldsForDBField(Scope scope, JetRptNewTable table, int clmId, JetObject field, JetObject title, InsertFieldCondition conds) {
		if(field instanceof JetRptDBField)
		{
			String clmName = ((JetRptDBField)field).columnName.get();
			String blName = ((JetRptDBField)field).blColumnName.get();
			
			DataSet dataset = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(table);
			if(blName != null && blName.trim().length() != 0)
			{
				String byFld = null;
				String specFunc = null;
				boolean useDynamicFml = false;
				
				BLNode node = scope.getBLNodeByQualifiedDisplayName(blName);
				if(node instanceof MeasureInfo)
				{
					String func = ((MeasureInfo)node).getAggFunction();
					if(func.equals("NONE"))
					{
						JetUResourceEntity en = scope.getResourceEntity((MeasureInfo)node);
						if(en instanceof JetUSummary)
						{
							byFld = ((JetUSummary)en).getGroupByFld();
							specFunc = ((JetUSummary)en).getSpecFunc();
						}
						else if(en instanceof JetUFormula)
						{
							int type = ReportTools.getFormulaType(scope.getCatalog(), dataset.getDataSourceName(), (JetUFormula)en);
							if(type == 103)
							{
								Object[] values = resolveFormulaGroupBy(table, (JetUFormula)en);
								if(values != null)
								{
									byFld = (String)values[0];
									useDynamicFml = ((Boolean)values[1]).booleanValue();
								}
							}
						}
					}
				}
				// A null byFld here inserts into the table and every group. That includes a
				// type-103 formula that did not resolve, whereas the column-name path below
				// returns null in that case.
				return insertFieldsByGroupBy(scope, table, clmId, field, title, byFld, specFunc, useDynamicFml, conds);
			}
			Object o = scope.getResourceObject(clmName, false);
			if(o instanceof JetUSummary)
			{
				String byFld = ((JetUSummary)o).getGroupByFld();
				String specFunc = ((JetUSummary)o).getSpecFunc();
				return insertFieldsByGroupBy(scope, table, clmId, field, title, byFld, specFunc, ReportTools.isUseDynamicSummary((JetUSummary)o), conds);
			}
			else if(o instanceof JetUFormula)
			{
				int type = ReportTools.getFormulaType(scope.getCatalog(), dataset.getDataSourceName(), (JetUFormula)o);
				// Only type-103 formulas are placed by grouping; other formulas get no column
				// content.
				if(type == 103) 
				{
					Object[] values = resolveFormulaGroupBy(table, (JetUFormula)o);
					if(values == null)
						return null;
					
					String byFld = (String)values[0];
					boolean useDynamicFml = ((Boolean)values[1]).booleanValue();
					
					if(byFld == null)
						return null;
					return insertFieldsByGroupBy(scope, table, clmId, field, title, byFld, null, useDynamicFml, conds);
				}
				else
					return null;
			}
			else
			{
				return insertFieldIntoColumn(table, clmId, field, title, false);
			}
		}
		else
		{
			return insertFieldIntoColumn(table, clmId, field, title, false);
		}
	}
	
	/**
	 * Returns {groupBy, isDynamic}, or null when any non-numeric entry names no group of this
	 * table. Numeric entries give {lowest level, true}: "-2" and "-1" give "-2", while "3" alone
	 * gives "0" because the level starts at 0. Otherwise it returns {deepest matching group name,
	 * false}, where the name is null if there were no entries.
	 */
	private Object[] resolveFormulaGroupBy(JetRptNewTable table, JetUFormula o) {
		Object[] ret = new Object[2];
		Vector<String> byflds = o.getGroupByVector();
		Vector<JetRptTableGroup> panels = table.getGroupPanels();
		Vector groupFldNames = new Vector();
		for (JetRptGroupPanel gp : panels) {
			// Group names are stored upper-cased, and each entry is looked up exactly as given.
			groupFldNames.add(gp.groupBy.get().toUpperCase());
		}
		
		boolean staticValid = true;
		String byFld = null;
		int byFldIndex = -1;
		boolean isDynamic = false;
		int level = 0;
		for (String s : byflds) {
			int l;
			try {
				l = Integer.parseInt(s);
			}catch (NumberFormatException e) {
				if(!staticValid)
					continue;
				
				if(!groupFldNames.contains(s))
				{
					staticValid = false;
					continue;
				}
				else
				{
					int index = groupFldNames.indexOf(s);
					// A later group panel is deeper, so the highest index wins.
					if(index > byFldIndex)
					{
						byFldIndex = index;
						byFld = s;
					}
					continue;
				}
			}
			
			if(isDynamic == false) isDynamic = true;
			if(l<level) 
				level = l;
		}
		
		if(isDynamic)
		{
			if(staticValid == false)
				return null;
			
			ret[0] = String.valueOf(level);
			ret[1] = true;
		}
		else
		{
			if(staticValid == false)
				return null;
			
			ret[0] = byFld;
			ret[1] = false;
		}
		return ret;
	}

	/**
	 * A null byField inserts at every level. With isDynamicSummary, byField is a level number;
	 * otherwise it is a group name, or blank for the table itself. The title goes into the first
	 * title header row, if there is one.
	 */
	private Vector insertFieldsByGroupBy(Scope scope, JetRptNewTable table, int clmId, JetObject field, JetObject title, String byField, String bySpecFun, boolean isDynamicSummary, InsertFieldCondition conds) {
		Vector ret = new Vector();

		int num = table.getRowNum();
		int i = 0;
		int rowHId = -1;
		JetRptTableRowObject row = table.getTableRowObj(i);
		
		while(i<num)
		{
			if(row instanceof JetRptTableHeader && ((JetRptTableHeader)row).isTitleHeader())
			{
				if(rowHId < 0)
				{
					rowHId = i;
					break;
				}
			}
			i++;
			row = table.getTableRowObj(i);
		}
		
		if(title != null && rowHId!=-1 )
		{
			// The title keeps its X position but is put below the cell's existing content and may
			// resize the cell.
			JetObject fld = applyFieldToCell(table, rowHId, clmId, title, new InsertFieldCondition(false, true, true));
			if(fld != null)
				if(!ret.contains(fld))
					ret.add(fld);
		}
		// A null field still returns the placed title.
		if(field == null)
			return ret;
		Vector rows = table.getAllRows();

		Vector children = new Vector();
		children.add(table);
		
		if(byField != null)
		{
			if(!isDynamicSummary)
			{
				boolean blankByField = byField.trim().length() == 0;
				// Walks down one nesting level at a time and follows only the first group found at
				// each level. If no group matches, nothing is inserted.
				for(i=0; i<children.size(); i++)
				{
					Object o = children.elementAt(i);
					if(o instanceof JetRptTableGroup)
					{
						// The group's range description must match too, so the same field grouped
						// by different ranges stays apart.
						if(!blankByField && isSameTextIgnoreBlank(byField, ((JetRptTableGroup)o).groupBy.get()) &&
								isSameTextIgnoreBlank(bySpecFun, getGroupRangeDescription((JetRptTableGroup)o)))
						{
							Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
							if(flds.size()>0)
								bindLabelToField((JetObject) flds.get(flds.size()-1), title);
							ret.addAll(flds);
							break;
						}
						children = ((JetRptObject)o).getChildren();
						// restart with the first child after the increment
						i = -1;
					}
					else if(o instanceof JetRptNewTable)
					{
						// A blank group-by stops at the table, which is the first node visited.
						if(blankByField)
						{
							Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
							if(flds.size()>0)
								bindLabelToField((JetObject) flds.get(flds.size()-1), title);
							ret.addAll(flds);
							break;
						}
						children = ((JetRptObject)o).getChildren();
						i = -1;
					}
				}
			}
			else
			{
				// A positive level matches nothing, so only the title is placed.
				int bylevel = Integer.parseInt(byField);
				int groupLevel = 0;
				/* A level of 0 or less counts down from the top: 0 is the table, -1 the first group level, etc.
				 * The field goes into that level and every level below it. */
				if(bylevel <= 0)
				{
					bylevel = -bylevel;
					for(i=0; i<children.size(); i++)
					{
						Object o = children.elementAt(i);
						
						if((o instanceof JetRptTableGroup || o instanceof JetRptNewTable))
						{
							// Example: "-1" skips the table (level 0) and inserts into every group
							// below it.
							if(groupLevel >= bylevel)
							{
								// The copy is taken before the insert, so each level gets its own
								// instance, unaffected by the previous attachment.
								JetObject dupField = field.deepDupWithName();
								Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
								if(flds.size()>0)
									bindLabelToField((JetObject) flds.get(flds.size()-1), title);
								ret.addAll(flds);
								field = dupField;
							}
							children = ((JetRptObject)o).getChildren();
							i = -1;
							groupLevel++;
						}
					}
				}
			}
		}
		else
		{
			//table and all grouppanels
			for(int j=0; j<children.size(); j++)
			{
				Object o = children.elementAt(j);
				if((o instanceof JetRptTableGroup || o instanceof JetRptNewTable))
				{
					JetObject dupField = field.deepDupWithName();
					Vector flds = insertFieldsInGroup(scope, table, (JetRptObject)o, clmId, field, rows, conds);
					if(flds.size()>0)
						bindLabelToField((JetObject) flds.get(flds.size()-1), title);
					ret.addAll(flds);
					children = ((JetRptObject)o).getChildren();
					j = -1;
					field = dupField;
				}
			}
		}

		return ret;
	}
	
	private String getGroupRangeDescription(JetRptTableGroup gp)
	{
		SpecialFunction sfunc = gp.getSpecialFunction();
		if(sfunc != null && sfunc instanceof GroupByRange )
			return ((GroupByRange)sfunc).getSimpleDescription();
		
		return null;
	}

	/**
	 * Returns null for anything but the table or a table group. Each selected row gets a separate
	 * copy of the field.
	 */
	private Vector insertFieldsInGroup(Scope scope, JetRptNewTable table, JetRptObject group, int clmId, JetObject field, Vector rows, InsertFieldCondition conds) {
		if(!(group instanceof JetRptNewTable) && !(group instanceof JetRptTableGroup))
			return null;
		Vector children = group.getChildren();
		List<JetRptTableRowObject> selectFRows = selectRowsByPriority(children, conds.checkSameSCProperties?-1:0, true);
		Vector rst = new Vector();
		
		if(selectFRows.size()>0)
		{			
			boolean insertfield = true;
			JetRptTableSummaryColumn referencedSC = null;
			int refcolid = -1;
			// When an adjacent summary column exists, the field goes only into rows where that
			// column holds a summary field. Without one, it goes into every selected row.
			if(conds.checkSameSCProperties)
			{
				insertfield = false;
				referencedSC = findAdjacentSummaryColumn(table, clmId);
				if(referencedSC != null)
				{
					refcolid = table.getColumnIndex(referencedSC);
				}
				else
				{
					insertfield = true;
				}
				
			}
			for (int i = 0; i < selectFRows.size(); i++) {
				JetRptTableRowObject row = selectFRows.get(i);
				int currowid = rows.indexOf(row);
					
				if(referencedSC !=null)
				{
					insertfield = false;
					getTableCell(table,currowid,refcolid);
					if(hasSummaryFieldAt(scope, table,currowid,refcolid))
						insertfield = true;
				}
				if(insertfield)
				{
					JetObject dupField =field.deepDupWithName();
					JetObject o = applyFieldToCell(table, currowid, clmId, field, conds);
					if(o != null)
					{
						if(!rst.contains(o))
							rst.add(o);
					}
					field = dupField;
				}
			}			
		}
		return rst;
	}
	
	/**
	 * Sums the widths from the cell's first column up to but not including refColumnIndex, or 0 if
	 * refColumnIndex is not past it. For example, widths 40 and 60 give 100.
	 */
	private int getColumnOffsetWidth(JetRptNewTable table,
			JetRptTableCell cell, int refColumnIndex) {
		int colOffsetW = 0;
		for(int i=cell.getXIndex(); i<refColumnIndex; i++)
			colOffsetW += table.getColumWidth(i).getUnit();
		return colOffsetW;
	}

	private JetObject applyFieldToCell(JetRptNewTable table, int rowId, int clmId, JetObject field, InsertFieldCondition conds) {
		JetRptTableCell cell = getTableCell(table, rowId, clmId);
		return applyFieldPosition(table, cell, rowId, clmId, field, conds);
	}

	private JetObject applyFieldPosition(JetRptNewTable table, JetRptTableCell cell, int rowId, int clmId, JetObject field, InsertFieldCondition conds) {
		boolean resetX = conds.resetXPosition;
		boolean resetY = conds.resetYPosition;
		
		// Fields that are not templates are returned without being attached.
		if(field instanceof JRObjectTemplate)
		{
			// In a single-column cell that already has templates, an aggregate is given position 1
			// and keeps its own Y.
			if(conds.aggregateOnly && cell.getColNum()<=1)
			{
				Vector objs = getObjectTemplate(cell);
				if(objs.size()>0) {
					((JRObjectTemplate)field).position.set(1);
					resetY = false;
				}
			}
			if(resetX)
				if(cell.getColNum() > 1)
				{
					// right edge of the target column inside the spanned cell
					int spaceW = 0;
					for(int i=cell.getXIndex(); i<=clmId; i++) {
						JetRptTableColumn c = table.getTableColumn(i);
						if(!c.isInvisible())
							spaceW += c.getWidth().getUnit();
					}

					int xy = 0;
					// In a horizontal table the axes swap, so height and y stand in for width and
					// x.
					if(table.horizontal.get())
						xy = spaceW - ((JRObjectTemplate)field).height.getUnit();
					else
						xy = spaceW - ((JRObjectTemplate)field).width.getUnit();
					
					if(xy < 0)
						xy = 0;
					
					if(table.horizontal.get())
						((JRObjectTemplate)field).y.setUnitValue(xy);
					else
						((JRObjectTemplate)field).x.setUnitValue(xy);
				}
			if(resetY)
			{
				// Places the field below everything already in the cell.
				int ycoordinate = maxBottomOfCell(cell);
				if(field instanceof JRObjectTemplate)
				{
					if(table.horizontal.get())
						setProperty(((JRObjectTemplate)field).x, String.valueOf(ycoordinate), false);
					else
						setProperty(((JRObjectTemplate)field).y, String.valueOf(ycoordinate), false);
				}
			}
			attachField(cell, (JRObjectTemplate)field, conds.adjustColRowSize);
		}
		return field;
	}
	
	private JetRptNewTable applyRowHeight(JetRptNewTable table, int rowIndex, int height, boolean includeChildren) {
		JetRptTableRowObject row = (JetRptTableRowObject)getRowObjects((JetRptObject)table).elementAt(rowIndex);
		// An out-of-range row only logs a trace; the table is returned unchanged.
		if(row==null)
		{
			JRLog.trace(3, 3215013, 
					new Object[]{"Set row height: ", " table="+table.getInstNameDirectly(), " rowIndex="+rowIndex, " height="+height});
			return table;
		}
		setProperty(row.height, String.valueOf(height), true);
		Vector cells = getCellsSpanningRow(row);
		for(int i=0; cells!=null && i<cells.size(); i++)
		{
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			adjustCellHeight(table, cell, includeChildren);	
		}
		updateTableHeight(table, true);
		return table;
	}
	
	@Override
	public List insertColumnWithData(JetRptNewTable table, JetUUniverse unv, int clmIndex, boolean before, int columnWidth, int columnType, Object bindData, JetObject field, JetObject title, boolean checkSameTypeColumnProperties) {
		// Checked before inserting, since afterwards the table no longer has a single column.
		boolean checkspecialcc = isSingleColumn(table);
		Vector ret = insertColumnInternal(table, unv, clmIndex, before, columnWidth, columnType, bindData, field, title, true, checkSameTypeColumnProperties);
		if(checkspecialcc)
			updateSpecialColumns(table);
		return ret;
	}
	
	/**
	 * if field is not null, the column will be added according to the field.
	 */
	private Vector insertColumnInternal(JetRptNewTable table, JetUUniverse unv, int clmIndex, boolean before, int columnWidth, int columnType, Object bindData, JetObject field, JetObject title, boolean adjustTableSize, boolean checkSameSCProperties) {
		int type = columnType;
		
		if(type != 0)
		{
			// The bind name comes from the field: the BL column name, else the column name, else
			// the parameter name. Any other field switches to type 3 with an empty name.
			if(!(bindData instanceof String))
			{
				String dataName = "";
				if(field instanceof JetRptDBField)
				{
					dataName = ((JetRptDBField)field).blColumnName.get();
					if(dataName == null || dataName.trim().length() == 0)
						dataName = ((JetRptDBField)field).columnName.get();
				}
				else if(field instanceof JetRptParameterField)
				{
					dataName = ((JetRptParameterField)field).param.get();
				}
				else
					type = 3;
				bindData = dataName;
			}
		}
		else
		{
			// A type-0 column needs bind data; without it no column is inserted.
			if(bindData == null)
				return new Vector();
		}
		
		// A width of 0 or less uses the table default.
		if(columnWidth > 0)
			insertColumnAndResize(table, clmIndex, before, columnWidth, type, bindData, false, adjustTableSize);
		else
			insertColumnAndResize(table, clmIndex, before, table.getDefaultColumnWidth(), type, bindData, false, adjustTableSize);
		
		int clmId = before ? clmIndex : clmIndex+1;
		// An index of -1 means the column was appended at the end.
		if(clmIndex == -1)
			clmId = table.getColumNum()-1;

		Vector fields = new Vector();
		switch(type)
		{
		case 1:
			{
				fields.addAll(insertFieldIntoColumn(table, clmId, field, title, true));
			}
			break;
		case 2:
			{
				InsertFieldCondition conds = new InsertFieldCondition(true, true, true);
				conds.checkSameSCProperties = checkSameSCProperties;
				fields.addAll(insertFieldOnTable(table, unv, clmId, field, title, conds));
			}
			break;
		case 3:
			fields.addAll(insertFieldIntoColumn(table, clmId, field, title, false));
			break;
		// Other types get the column but no fields.
		default:
			break;
		}

		return fields;
	}

	/**
	 * check if the group can be moved down to join its children.
	 */
	private boolean tryMoveGroupDown(JetRptNewTable table, JetRptTableGroup group)
	{
		// Only a lowest, non-top group in a summary table qualifies, and its parent must have
		// group-name fields outside this group's columns.
		boolean ret = canMoveGroup(table, group, false);
		if(ret)
		{
			return hasMovableSummaryFields(table, (JetObject) group.getParent(), group);
		}
		return false;
	}
	
	/**
	 * check if the group can be moved up.
	 */
	private boolean tryMoveGroupUp(JetRptNewTable table, JetRptTableGroup group)
	{
		boolean ret = canMoveGroup(table, group, true);
		if(ret)
		{
			// With no current group, every group column in the group counts as outside.
			return hasMovableSummaryFields(table, (JetObject) group , (JetObject)null);
		}
		return false;
	}
	
	/**
	 * check the group can be continued up or down.
	 */
	private boolean canMoveGroup(JetRptNewTable table, JetRptTableGroup group, boolean up)
	{
		if(up) //up
			return group != null && !isTopGroup(group) && isSummaryTable(table);
		else //down
			return group != null && isLowestGroup(group) && !isTopGroup(group) && isSummaryTable(table);
	}
	/**
	 * if the parent group has group name fields, outside the columns of the current group, which can be moved.
	 * @param parent the parent group
	 */
	private boolean hasMovableSummaryFields(JetRptNewTable table,
			JetObject parent, JetObject currentgroup) {
		
		if(!(parent instanceof JetRptTableGroup))
			return false;
		JetRptTableGroup group = (JetRptTableGroup)parent;
		List<JetRptSystemField> flds = collectMovableSummaryFields(table, group, (JetRptTableGroup)currentgroup);
		return flds.size()>0;
	}
	
	/**
	 * Collects group-name system fields from the parent's headers and footers, without duplicates.
	 * A field is kept when its data evaluation setting is 0 and it lies in a group column that
	 * does not belong to curGroup.
	 */
	private List<JetRptSystemField> collectMovableSummaryFields(JetRptNewTable table, JetRptTableGroup groupparent, JetRptTableGroup curGroup)
	{
		List<JetRptSystemField> ret = new ArrayList<JetRptSystemField>();
		
		Vector groupPanels = groupparent.getHeaders();
		groupPanels.addAll(groupparent.getFooters());
		Vector<JetRptTableColumn> gpcolumns = curGroup== null?new Vector<JetRptTableColumn>() : table.getTableGroupColumns(curGroup);
		for (Object o : groupPanels) {
			if(o instanceof JetRptTableRowObject)
			{
				List<JetRptSystemField> flds = new ArrayList<JetRptSystemField>();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetRptTableRowObject)o, JetRptSystemField.class, flds);
				for (JetRptSystemField f : flds) {
					if(this.isGroupName(f) && !ret.contains(f) && ((JetEnumeration)f.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting))).intValue() == 0)
					{
						JetRptTableCell parentcell = findTableCell(f);
						JetRptObject column = table.getColumn(parentcell.getXIndex());
						if (column instanceof JetRptTableGroupColumn && !gpcolumns.contains(column)) {
							ret.add(f);
						}
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * A table is a summary table when no detail-row cell holds a DB field. A table with no detail
	 * rows counts as one.
	 */
	@Override
	public boolean isSummaryTable(JetRptNewTable table)
	{
		getUsedDataSet(table);
		Vector<JetRptTableRowObject> rows = collectRows((JetRptObject)table, true);
		
		for (JetRptTableRowObject row : rows) {
			if(row instanceof JetRptTableDetail)
			{
				Vector<JetRptTableCell> cells = getRowCells(row);
				for (JetRptTableCell cell : cells) {
					Vector<JetRptDBField> v = collectObjects(cell, JetRptDBField.class);
					if(v != null && v.size() > 0)
						return false;
				}
			}
		}
		return true;
	}
	
	private boolean isLowestGroup(JetRptTableGroup group)
	{
		Vector v = group.getChildren();
		for (Object o : v) {
			if(o instanceof JetRptTableGroup)
				return false;
		}
		return true;
	}
	
	private boolean isTopGroup(JetRptTableGroup group)
	{
		Object o = group.getParent();
		if(o instanceof JetRptTableGroup)
			return false;
		return true;
	}
	
	private void prepareGroupRemoval(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, RemoveObjectInfo retinfo)
	{
		DataSet dataset = getUsedDataSet(table);
		IReport report = basicComponentLogic.getIReportOf(table);
		// Without a data set, the scope is built without query info.
		Scope scope = new Scope(report, unv, dataset == null? null : dataset.getQueryInfo());
		Object o = group.getParent();
		// Only a nested group has a parent to receive its summary fields. The move runs once with
		// true and once with false.
		if(o instanceof JetRptTableGroup)
		{
			JetRptTableGroup upgroup = (JetRptTableGroup)o;
			moveSummaryFieldsRecorded(table, upgroup, group, true, scope, retinfo);
			moveSummaryFieldsRecorded(table, upgroup, group, false, scope, retinfo);
		}
	}
	
	private void moveGroupSummaryFields(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup upgroup, JetRptTableGroup group, boolean moveSummaryField)
	{
		DataSet dataset = getUsedDataSet(table);
		IReport report = basicComponentLogic.getIReportOf(table);
		Scope scope = new Scope(report, unv, dataset == null? null : dataset.getQueryInfo());
		moveSummaryFields(table, upgroup, group, true, scope, moveSummaryField);
		moveSummaryFields(table, upgroup, group, false, scope, moveSummaryField);
	}
	
	private class RemoveObjectInfo
	{
		private JetObject anchorObject;
		private JetObject lowerObject;
		private Vector<JetObject> removedObjects;
		private Hashtable<JetObject, List<String>> hiddenRowNames;
		{
			removedObjects = new Vector<JetObject>();
			hiddenRowNames = new Hashtable<JetObject, List<String>>();
		}
	}
	
	private class InsertFieldCondition
	{
		private boolean resetXPosition = false;
		private boolean resetYPosition = false;
		/**
		 * Not set by the constructor; callers set these two flags after construction when needed.
		 */
		private boolean checkSameSCProperties = false;
		private boolean adjustColRowSize = false;
		private boolean aggregateOnly = false;
		InsertFieldCondition (boolean resetXPosition, boolean resetYPosition, boolean adjustColRowSize){
			this.resetXPosition = resetXPosition;
			this.resetYPosition = resetYPosition;
			this.adjustColRowSize = adjustColRowSize;
		}
	}
}
