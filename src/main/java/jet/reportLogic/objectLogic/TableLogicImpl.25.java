package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.universe.businesslogic.BLNode;

// this class is collection of methods which deal with complex table logic.

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic
{
	private static final int DEFAULT_LEVEL=2;
	private class RemoveObjectInfo {
		private JetObject anchorObject;	// table or a object of span column or multiple rows
		private JetObject lowerObject;	// object in a span column or multiple rows

		/**
		 * The objects that were moved, and for each row that was made visible, the names of the
		 * hidden properties that were reset.
		 */
		private Vector<JetObject> removedObjects=new Vector<JetObject>();
		private Hashtable<JetObject, List<String>> hiddenRowNames=new Hashtable<JetObject, List <String>>();

	}

	private class FieldRelatedInfo {
		private JetRptField field;
		private JetRptField refField;
		private JetContainable parentCell;
		private int refColIndex=-1;
		private int offsetX=0;
		private FieldRelatedInfo(JetContainable	parentCell, JetRptField field, int refColIndex, int offsetX) {
			this.parentCell=parentCell;
			this.field=field;
			this.refColIndex=refColIndex;
			this.offsetX=offsetX;
		}
	}

	private class InsertFieldCondition {
		private boolean resetXPosition=false;
		private boolean resetYPosition=false;
		private boolean checkSameSCProperties=false;
		private boolean adjustColRowSize=false;
		private boolean aggregateOnly=false;
		/**
		 * checkSameSCProperties and aggregateOnly always stay false through this constructor.
		 */
		InsertFieldCondition(boolean resetX, boolean resetY, boolean adjustColRowSize) {
			resetXPosition=resetX;
			resetYPosition=resetY;
			this.adjustColRowSize=adjustColRowSize;
		}

	}


	// move summary fields to a specific group
	// move summary fields of each SC to a group, recording the moved objects and the rows made visible
	private void moveSummaryFieldsRecorded(JetRptNewTable table, JetRptTableGroup upgroup,
										   JetRptTableGroup group, boolean header, Scope scope, RemoveObjectInfo retinfo)
	{
		Vector<JetRptTableRowObject> rows;  // source rows

		JetRptTableRowObject insertrow;
		// The insert row comes from upgroup, and the fields come from group's rows. For a header,
		// the last visible row is used (scanning from the end); for a footer, the first visible
		// row is used.
		if (header)	{
			rows=getHeaderRows(upgroup);
			insertrow=findInsertRow(rows, false);
			rows=getHeaderRows(group);
		}
		else
		{
			rows=getFooterRows(upgroup);
			insertrow=findInsertRow(rows, true);
			rows=getFooterRows(group);
		}
		int insertrowindex=table.getRowIndex(insertrow);

		boolean processed=false;
		// System fields keep x and reset y with row and column size adjustment. DB fields reset
		// only x.
		InsertFieldCondition sysfconds=new InsertFieldCondition(false, true, true);
		InsertFieldCondition dbfconds=new InsertFieldCondition(true, false, false);
		for (JetRptTableRowObject row : rows)
		{
			JetRptTableCell cell;
			Vector cells=getRowCells(row);
			for (Iterator<JetRptTableCell> iter=cells.iterator(); iter.hasNext();)
			{
				cell=iter.next();
				Vector v=getObjectTemplate(cell);
				Object cello;
				for (Iterator<Object> oi=v.iterator();oi.hasNext();)
				{
					cello=oi.next();
					if (cello instanceof JetRptSystemField)
					{
						JetRptTableGroup tempgroup=getSystemFieldGroup((JetRptSystemField)(cello));
						if (tempgroup!=group)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, cell.getXIndex());
							removeObject((JetRptSystemField)(cello));
							applyFieldPosition(table, tcell, insertrowindex, cell.getXIndex(), (JetRptSystemField)(cello), sysfconds);
							retinfo.removedObjects.add((JetRptSystemField)(cello));
							processed=true;
						}
					}
					else if ((cello instanceof JetRptDBField) &&
							 isBLSummaryField(scope, (JetRptDBField)cello))
					{
						int[] refcolindex=getReferenceIndexes(table, cell, (JetRptDBField)cello);
						int columnid=refcolindex[0];

						if (table.getColumn(columnid) instanceof JetRptTableSummaryColumn)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, columnid);
							if (!hasSummaryFieldNear(scope, table, tcell, (JetRptDBField)cello))
							{
								removeObject((JetRptDBField)(cello));
								// The offset is recomputed against the target cell, then written
								// to y for a horizontal table and to x otherwise, before the field
								// is placed.
								refcolindex=getReferenceIndexes(table, tcell, (JetRptDBField)cello);
								if (table.horizontal.get()) {
									((JRObjectTemplate)(cello)).y.setUnitValue(refcolindex[1]);
								}
								else {
									((JRObjectTemplate)(cello)).x.setUnitValue(refcolindex[1]);
								}
								applyFieldPosition(table, tcell, insertrowindex, columnid, (JetRptDBField)(cello), dbfconds);
								retinfo.removedObjects.add((JetRptDBField)(cello));
								processed=true;
							}
						}
					}
				}

			}
		}
		// The reset property names are recorded per row so the caller knows which ones were
		// changed.
		if (processed )
		{
			if (isHidden((VisualBox)insertrow))
			{
				setHiddenProperties(insertrow, "false", true);
				List<String> names=new ArrayList<String>();
				names.add("Invisible");
				names.add("Suppressed");
				retinfo.hiddenRowNames.put(insertrow, names);
			}
		}
	}

	// move summary fields to a specific group
	// move summary fields of each SC to a group
	private void moveSummaryFields(JetRptNewTable table, JetRptTableGroup upgroup,
								   JetRptTableGroup group, boolean header, Scope scope, boolean moveSummaryField)
	{
		Vector<JetRptTableRowObject> rows;  // source rows

		JetRptTableRowObject insertrow;
		// The direction is the reverse of moveSummaryFieldsRecorded: the insert row comes from
		// group, and the fields come from upgroup's rows.
		if (header)	{
			rows=getHeaderRows(group);
			insertrow=findInsertRow(rows, false);
			rows=getHeaderRows(upgroup);
		}
		else
		{
			rows=getFooterRows(group);
			insertrow=findInsertRow(rows, true);
			rows=getFooterRows(upgroup);

		}
		int insertrowindex=table.getRowIndex(insertrow);  // get index of destination row

		InsertFieldCondition sysfconds=new InsertFieldCondition(false, true, true);
		InsertFieldCondition dbfconds=new InsertFieldCondition(true, false, false);
		for (JetRptTableRowObject row : rows)
		{
			Vector cells=getRowCells(row);
			for (JetRptTableCell cell : (Vector<JetRptTableCell>)cells)
			{
				Vector v=getObjectTemplate(cell);
				for (Object cello : (Vector<Object>)v)
				{
					if (cello instanceof JetRptSystemField)
					{
						JetRptTableGroup tempgroup=getSystemFieldGroup((JetRptSystemField)(cello));
						if (tempgroup!=group)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, cell.getXIndex());
							removeObject((JetRptSystemField)(cello));
							applyFieldPosition(table, tcell, insertrowindex, cell.getXIndex(), (JetRptSystemField)(cello), sysfconds);

						}
					}
					else if (
							(cello instanceof JetRptDBField) && isBLSummaryField(scope, (JetRptDBField)cello)
							)
					{
						int[] refcolindex=getReferenceIndexes(table, cell, (JetRptDBField)cello);
						int columnid=refcolindex[0];
						if (table.getColumn(columnid) instanceof JetRptTableSummaryColumn)
						{
							JetRptTableCell tcell=getTableCell(table, insertrowindex, columnid);
							removeObject((JetRptDBField)(cello));
							// When moveSummaryField is false, the field is only removed from its
							// cell and is not placed in the insert row.
							if (moveSummaryField)
							{
								refcolindex=getReferenceIndexes(table, tcell, (JetRptDBField)cello);
							if (table.horizontal.get()) {
								((JRObjectTemplate)(cello)).y.setUnitValue(refcolindex[1]);
							}
							else {
								((JRObjectTemplate)(cello)).x.setUnitValue(refcolindex[1]);
							}
							applyFieldPosition(table, tcell, insertrowindex, columnid, (JetRptDBField)(cello), dbfconds);
							}
						} // end of if summary column
					}
				}
			}

			// Source rows left blank after the move are hidden, and the insert row is shown again
			// if it now holds objects.
			if (isBlankRow(row))
			{
				if (!isHidden((VisualBox)row))
					setHiddenProperties(row, "true", true);
			}
		} // end of for traversing all rows of upper group

		if (!isBlankRow(insertrow) )
		{
			if (isHidden((VisualBox)insertrow))
				setHiddenProperties(insertrow, "false", true);
		}
	}

	// check if there is already a summary field near the given field
	private boolean hasSummaryFieldNear(Scope scope, JetRptNewTable table, JetRptTableCell cell, JetRptDBField reffield)
	{
		// The x offset is the sum of the widths from the target cell's column up to, but not
		// including, the field's reference column. For example, with the cell at column 2, the
		// reference column at 4 and widths 100 and 80, the offset is 180.
		int[] refcolindex=getReferenceIndexes(table, findTableCell(reffield), reffield);
		int colOffsetW=0;
		for (int i=cell.getXIndex(); i<refcolindex[0]; i++)
		{
			colOffsetW += table.getColumWidth(i).getUnit();
		}

		int x=colOffsetW, y=0;
		int w=reffield.width.getUnit();
		int h=reffield.height.getUnit();
		JetRptDBField db=(JetRptDBField)ObjectLogicFactory.getBasicComponentLogic().getRelatedComponentOf(
				cell, reffield, x, y, w, h, JetRptDBField.class);
		if (db!=null && isBLSummaryField(scope, db))
			return true;
		else return false;
	}

	private boolean isBLSummaryField(Scope scope, JetRptDBField db)
	{
		if (scope==null) return false;
		String rscname=db.blColumnName.get();
		boolean isBL=true;
		// Only fields with a non-empty blColumnName can count. A field that has only columnName
		// always returns false.
		if (rscname==null || rscname.isEmpty())
		{
			rscname=db.columnName.get();
			isBL=false;
		}
		if (isBL)
		{
			BLNode node=scope.getBLNodeByQualifiedDisplayName(rscname);
			if (node!=null && ( (node.getElementType()==5) ||
				(node instanceof JetRptFlyFormula && ((JetRptFlyFormula)node).getRoleType()==3 ) ))
				return true;
		}
		return false;
	}
	// find the insert row position on table.
	// the row is one of the first rows in a group (header or footer), who is not hidden
	private JetRptTableRowObject findInsertRow(Vector rows, boolean sequence)
	{
		JetRptTableRowObject findo=null;
		Object o;
		if (sequence)
		{
			for (Iterator iter=rows.iterator(); iter.hasNext(); )
			{
				o=iter.next();
				if ((o instanceof JetRptTableRowObject))
				{
					if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
						return (JetRptTableRowObject)o;
					else findo=(JetRptTableRowObject)o;
				}
			}
		}
		else
		{
			for (int i=rows.size()-1; i>=0; i--)
			{
				o=rows.get(i);
				if ((o instanceof JetRptTableRowObject))
				{
					if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
						return (JetRptTableRowObject)o;
					else if (findo==null) findo=(JetRptTableRowObject)o;
				}
			}
		}
		return findo;
	}

	// check if the cell at the given row and column holds a summary field
	private boolean hasSummaryFieldAt(Scope scope, JetRptNewTable table, int rowindex, int columnindex)
	{
		JetRptTableCell cell=getTableCell(table, rowindex, columnindex);
		Vector<JetRptDBField> objs=collectObjects(cell, JetRptDBField.class);
		for (JetRptDBField f : objs)
		{
			if (isBLSummaryField(scope, f))
				return true;
		}
		return false;
	}

	private JetRptTableSummaryColumn findAdjacentSummaryColumn(JetRptNewTable table, int clmId)
	{
		Vector cols=table.getTableColumns();
		for (Object o : cols)
		{
			if (o instanceof JetRptTableSummaryColumn)
			{
				int curcolindex=cols.indexOf(o);
				// The first summary column directly left or right of clmId is returned, and null
				// if there is none.
				if (curcolindex==clmId-1 || curcolindex==clmId+1)
					return (JetRptTableSummaryColumn)o;
			}
		}
		return null;
	}

	@Override
	public List<List<?>> processAfterRMLastSummaryField(Scope scope, JetRptNewTable table, List<? extends JetObject> removingFlds)
	{
		// Index 0 holds the rows that become invisible and index 1 holds the summary columns left
		// without objects. Both lists are empty when no removed field is a summary field.
		List<List<?>> result=new ArrayList<List<?>>();  // result is a pair of invisible RowObjects and existing SummaryColumns
		List<VisualBox> toInvisiblePanel=new ArrayList<VisualBox>();
		List<JetRptTableSummaryColumn> SCs=new ArrayList<JetRptTableSummaryColumn>();
		result.add(toInvisiblePanel);
		result.add(SCs);
		Hashtable<JetContainable, List<JetObject>> DCmap=new Hashtable<JetContainable, List<JetObject>>();
		Hashtable<JetRptTableSummaryColumn, List<JetObject>> SCmap=new Hashtable<JetRptTableSummaryColumn, List<JetObject>>();

		// grouping the fields according to RowObjects and SCs to see which columns become empty
		for (JetObject db : removingFlds)
		{
			if (db instanceof JetRptDBField)
			{
				// the field is a summary field
				if (isBLSummaryField(scope, (JetRptDBField)db))
				{
					JetRptTableCell cell=findTableCell(db);
					// check if base column is summary column

					JetRptTableColumn col=table.getTableColumn(cell.getXIndex());
					if (col instanceof JetRptTableSummaryColumn)
					{
						List<JetObject> containflds=SCmap.get((JetRptTableSummaryColumn)col);
						if (containflds==null)
						{
							containflds=new ArrayList<JetObject>();
							SCmap.put((JetRptTableSummaryColumn)col, containflds);
						}
						Vector<JetRptTableCell> tcells=getCellsInColumn(col);
						List<JetObject> tDBs=collectCellObjects(tcells);
						for (JetObject f : tDBs)
						{
							if (!containflds.contains(f))
								containflds.add(f);
						}
					}

					// only group headers and footers, table footers and headers other than the table header are considered
					JetContainable parent=cell.getParent();
					// Fields are skipped unless their row is a group header, a group footer, a
					// table footer, or a table header other than the table's own header.
					if ( !(parent instanceof JetRptTableGroupHeader) && !(parent instanceof JetRptTableGroupFooter) &&
							(!(parent instanceof JetRptTableHeader) || parent.equals(table.getTableHeader())) && !(parent instanceof JetRptTableFooter)
							)
					{
						continue;
					}
					List<JetObject> containflds=DCmap.get(parent);
					if (containflds==null)
					{
						containflds=new ArrayList<JetObject>();
						DCmap.put(parent, containflds);
					}
					Vector<JetRptTableCell> tcells=getCellsSpanningRow((JetRptTableRowObject)parent);
					// a cell spanning several rows is kept only if all or all but one of the counted rows are hidden
					for (int j=tcells.size()-1; j>=0; j--) {
						JetRptTableCell tempcell=tcells.get(j);
						if (tempcell.getRowNum()>1) {
							int invisiblerow=0;
							for (int i=0; i<tempcell.getRowNum(); i++) {
								JetRptTableRowObject temprow=table.getTableRowObj(i);
								if (isHidden((VisualBox)temprow)) invisiblerow++;
							}
							if (invisiblerow==tempcell.getRowNum() ||
								invisiblerow==tempcell.getRowNum()-1)
								continue;
							else tcells.remove(tempcell);
						}
					}

					List<JetObject> tDBs=collectCellObjects(tcells);
					for (JetObject f : tDBs)
					{
						if (!containflds.contains(f))
							containflds.add(f);
					}
				}
			}
		}

		// if field not exist, used to make rows invisible
		Iterator<JetContainable> dcit=DCmap.keySet().iterator();
		while (dcit.hasNext())
		{
			JetContainable dc=dcit.next();
			List<JetObject> sumfields=DCmap.get(dc);
			for (JetObject f : removingFlds)
			{
				if (sumfields.contains(f))
					sumfields.remove(f);
			}
			// A row is listed only when every object counted for it is being removed and the row
			// is still visible.
			if (sumfields.size()==0)
			{
				if (!isHidden((VisualBox)dc)) {
					toInvisiblePanel.add((VisualBox)dc);
				}
			}
		}
		Iterator<JetRptTableSummaryColumn> scit=SCmap.keySet().iterator();
		while (scit.hasNext())
		{
			JetRptTableSummaryColumn sc=scit.next();
			List<JetObject> sumfields=SCmap.get(sc);
			for (JetObject f : removingFlds)
			{
				if (sumfields.contains(f))
					sumfields.remove(f);
			}
			if (sumfields.size()==0)
				SCs.add(sc);
		}
		return result;
	}

	private List<JetObject> collectCellObjects(List<JetRptTableCell>cells)
	{
		List<JetObject> ret=new ArrayList<JetObject>();
		for (JetRptTableCell cell : cells)
		{
			// Cells in the first row are skipped, so a column or row whose only objects sit in row
			// 0 counts as empty.
			if (cell.getYIndex()==0) continue;
			List<JetObject> dbs=collectObjects(cell, JetObject.class);
			for (JetObject f : dbs)
			{
				if (!ret.contains(f))
					ret.add(f);
			}
		}
		return ret;
	}

	private void restoreGroupFooters(List<JetRptTableGroup> groups)
	{
		for (JetRptTableGroup gp : groups)
		{
			Vector<JetRptTableRowObject> addGhfs=getGroupRows(gp, false, true, false);
			for (JetRptTableRowObject r : addGhfs)
			{
				if (r instanceof JetRptTableGroupFooter)
				{
					// Only blank footers that are still visible are hidden.
					if (isBlankRow(r) && !isHidden((VisualBox)r))
						setHiddenProperties(r, "true", false);
				}
			}
		}
	}

	/*****
	 select rows based on the priority.
		footerpriority 0 - footers first, 1 - headers first, others - all rows
		includDataRow indicate if the data row should be included
	 *****/
	private List<JetRptTableRowObject> selectRowsByPriority(Vector children, int footerpriority, boolean includDataRow)
	{
		Vector<JetRptTableRowObject> selectHRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> selectFRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> invisibleFRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> invisibleHRows=new Vector<JetRptTableRowObject>();
		Vector<JetRptTableRowObject> selectDRows=new Vector<JetRptTableRowObject>();

		// Children are read from last to first, so each list holds its rows in reverse document
		// order. A table header at index 0 is never selected.
		for (int i=children.size()-1; i>=0; i--)
		{
			Object o=children.elementAt(i);
			if (o instanceof JetRptTableFooter)
			{
				selectFRows.add((JetRptTableRowObject)o);
			}
			else if (o instanceof JetRptTableGroupFooter)
			{
				if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
					selectFRows.add((JetRptTableRowObject)o);
				else invisibleFRows.add((JetRptTableRowObject)o);
			}
			else if (o instanceof JetRptTableGroupHeader)
			{
				if (!isHidden((VisualBox)((JetRptTableRowObject)o)))
					selectHRows.add((JetRptTableRowObject)o);
				else
					invisibleHRows.add((JetRptTableRowObject)o);
			}
			else if (o instanceof JetRptTableHeader)
			{
				if (i==0) continue;
				selectHRows.add((JetRptTableRowObject)o);
			}
			else
			{
				if (includDataRow && o instanceof JetRptTableDetail)
				{
					// only consider the sub classes of JetRptTableDetail
					if (((JetRptTableDetail)o).getDataLevel()==1)
						selectDRows.add((JetRptTableRowObject)o);
				}
			}
		}

		switch (footerpriority)
		{
			// If there are no visible footers, visible headers are used. If there are none of
			// those either, hidden footers are used. Data rows are always appended last.
			case 0 : 
				if (selectFRows.size()==0)
				{
					if (selectHRows.size()!=0)
						selectFRows=selectHRows;
					else selectFRows=invisibleFRows;
				}
				selectFRows.addAll(selectDRows); 
				return selectFRows;
			case 1 :
				if (selectHRows.size()==0){
					if (selectFRows.size()!=0)
						selectHRows=selectFRows;
					else selectHRows=invisibleHRows;
				}
				selectHRows.addAll(selectDRows); 			
			  	return selectHRows;
			// The order is: visible footers, visible headers, hidden footers, hidden headers, then
			// level-1 data rows. Table footers are always treated as visible.
			default : 
				selectFRows.addAll(selectHRows);
				selectFRows.addAll(invisibleFRows);
				selectFRows.addAll(invisibleHRows);
				selectFRows.addAll(selectDRows); 
				return selectFRows;
		}
	}

	// judge if the column holds no objects below its first row
	private boolean isColumnWithoutSummary(JetRptTableColumn col)
	{
		Vector<JetRptTableCell> tcells=getCellsSpanningColumn(col);
		List<JetObject> tDBs=collectCellObjects(tcells);
		// The column counts as empty when no cell below row 0 holds any object.
		return tDBs.size()<=0;
	}

	@Override
	public void updateFieldPropertiesWithAdjacentField(Scope scope, JetRptNewTable table, JetContainable parent, JetRptDBField field){
		if (scope==null || table==null) return;
		boolean isSumfld=isBLSummaryField(scope, field);
		// Only summary fields outside detail rows are aligned. The field takes x for a horizontal
		// table and y otherwise, first from a summary field in the same cell, then from the
		// nearest one before the cell, then from the nearest one after it.
		if (isSumfld)
		{
			JetRptTableCell cell = findTableCell((JetObject)parent);
			JetRptTableRowObject row = (JetRptTableRowObject)cell.getParent();

		if (!(row instanceof JetRptTableDetail))
		{

			// get existing summary field in current cell
			JetRptDBField sumfld=findSummaryFieldInCell(scope, table, cell);
			if (sumfld==null)
			{
				int rowindex = table.getRowIndex(row);
				// find nearest summary field in the same row, first before the cell, then after it

				sumfld = findAdjacentSummaryField(scope, table, cell, rowindex, true);

				if (sumfld==null)
					sumfld = findAdjacentSummaryField(scope, table, cell, rowindex, false);
			}
				if (sumfld!=null)
				{
					if (table.horizontal.get()) {
						field.x.set(sumfld.x.get());
					}
					else {
						field.y.set(sumfld.y.get());
					}

				}
		}

		}
	}

	// If before is true, search before startXIndex, or else, search after it,
	private JetRptDBField findAdjacentSummaryField(Scope scope, JetRptNewTable table, JetRptTableCell refcell, int rowindex, boolean before)
	{
		JetRptDBField sumfld=null;
		if (before)
		{
			// The index jumps to just before the found cell's start, so a cell spanning several
			// columns is examined only once. The scan stops after column 0.
			for (int startXIndex=refcell.getXIndex()-1; startXIndex>=0; )
			{
				JetRptTableCell tcell=getTableCell(table, rowindex, startXIndex);
				Vector<JetRptDBField> flds = collectObjects(tcell, JetRptDBField.class);
				// Within a cell, the last summary field in the list is taken when searching
				// before, and the first one when searching after.
				for (int j = flds.size() - 1; j >= 0; j--)
				{
					if (isBLSummaryField(scope, flds.get((int) j)))
					{
						sumfld = flds.get(j);
						break;
					}
				}
				if (sumfld != null) break;
				startXIndex=tcell.getXIndex()-1;
			}
		}
		else
		{
			// The scan starts at the first column past refcell's span and stops after the last
			// table column.
			for (int startXIndex=refcell.getXIndex()+refcell.getColNum(), maxXIndex=table.getColumNum()-1; startXIndex<=maxXIndex; )
			{
				JetRptTableCell tcell=getTableCell(table, rowindex, startXIndex);

				Vector<JetRptDBField> flds = collectObjects(tcell, JetRptDBField.class);
				for (int j = 0; j < flds.size(); j++)
				{
					if (isBLSummaryField(scope, (JetRptDBField)flds.get((int) j)))
					{
						sumfld = flds.get(j);
						break;
					}
				}
				if (sumfld != null) break;
				startXIndex=tcell.getXIndex()+tcell.getColNum();
			}
		}
		return sumfld;
	}

	private JetRptDBField findSummaryFieldInCell(Scope scope, JetRptNewTable table, JetRptTableCell refcell)
	{
		Vector<JetRptDBField> flds = collectObjects(refcell, JetRptDBField.class);
		JetRptDBField sumfld=null;
		for (int j = flds.size() - 1; j >= 0; j--)
		{
			if (isBLSummaryField(scope, (JetRptDBField)flds.get((int) j)))
			{
				sumfld = flds.get(j);
				break;
			}
		}
		return sumfld;
	}

	private boolean isSettingEnabled(int setting)
	{
		// Only the value 1 counts as enabled.
		return (setting==1);
	}

	// find given field within fields by its instance name
	private JetRptField findFieldByInstName(Hashtable<JetRptField, FieldRelatedInfo> fields, String fldInstName)
	{
		if (fields==null) return null;
		// The first match in the Hashtable's iteration order is returned. A null map or no match
		// gives null.
		for (Iterator<JetRptField> fieldskey=fields.keySet().iterator(); fieldskey.hasNext(); )
		{
			JetRptField f=fieldskey.next();
			if (f.getInstNameDirectly().equals(fldInstName)) return f;
		}
		return null;
	}

	private void addColumnObjects(List objs, JetRptTableColumn col)
	{
		if (objs==null || col==null ) return;
		objs.addAll(getCellsInColumn(col));
	}

	private JetObject findFieldTitle(JetContainable parent, JetRptField field)
	{
		if (field==null) return null;
		// The title is looked for in an area of the field's size placed one field width to its
		// left. For example, a field at x=300 with width 120 gives x=180.
		int x=field.x.getUnit()-field.width.getUnit();
		int y=field.y.getUnit();
		int w=field.width.getUnit();
		int h=field.height.getUnit();
		JetObject title=null;
		if (field.x.getUnit()!=0)
			title=ObjectLogicFactory.getBasicComponentLogic().getRelatedComponentOf(parent, field, x, y, w, h);
		else
		{
			if (parent instanceof JetRptTableCell)
			{
				JetRptTableCell cell=(JetRptTableCell)parent;
				if (cell.getXIndex()>0) {
					JetRptNewTable table=getTable(cell);
					cell=getTableCell(table, cell.getYIndex(), cell.getXIndex()-1);
					x=cell.getWidth().getUnit()-field.width.getUnit();
					title=ObjectLogicFactory.getBasicComponentLogic().getRelatedComponentOf(cell, field, x, y, w, h);
				}
			}
		}
		return title;
	}

}
