package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;

/**
 * Object Logic class for Table<br>
 */
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

	private class TableContents {
		Vector		gpInfos			= new Vector();			// for group info table
		Vector		detailInfos		= new Vector();			// for detail info table

		Vector		fldInfos		= new Vector();			// for field info table
		Vector		hInfos			= new Vector();			// for header info table
		Vector 		fInfos 			= new Vector();
		Vector		gNameTitle		= new Vector();			// for group name Titles
		int 		dcNum 			= 0;					//detail column number
		int 		ccNum 			= 0;					//custom column number
		int 		gcNum 			= 0;					//group column number
		int 		scNum 			= 0;					//summary column number
		List<DisplayFieldInfo> scFieldInfos = new ArrayList<DisplayFieldInfo>();  //summary DisplayFieldInfos
		int 		tableType 		= 0;  					//table type
		boolean 	hideDetail 		= false;				//whether to hide detail rows
		boolean 	showGC 			= false;				//whether show all group columns
		TableContentsColumnInfos columnContents = null;
	}
	/**
	 * Binds each display field's data name to the column it references. A non-blank bind name is
	 * never overwritten, and column widths only grow. Group columns take indices 0 to gcnum-1.
	 */
	private void bindDisplayFieldsToColumns(JetRptNewTable table, List<FieldInfo> dispInfos,TableContents contents) {

		int gcnum = contents.gcNum;
		int dcnum = contents.dcNum;
		int ccnum = contents.ccNum;
		int rowNum 			= table.getColumNum();

		for(int k = 0; k < dispInfos.size(); k++)
		{
			FieldInfo fld = (FieldInfo)dispInfos.get(k);
			if (JRLog.isTrace(6)){
				JRLog.trace(6,fld.hashCode()+" :"+getDisplayName(fld)+" ; columnIndex: "+getRefClmIndex(fld));
			}

			// get data name
			String bindData = getBinddata(fld , getUsedDataSet(table));
			int clmWidth = fld.getWidth();
			//horizontal table field is width is field's height
			if(table.horizontal.get()){
				clmWidth = fld.getHeight();
			}

			// set binding data name to column
			// first group columns, second detail columns
			if(getRefClmIndex(fld) < 0) {
				// fields is not related with any columns.
				if(JRLog.isTrace(6))JRLog.trace(6,"<0 : is replaced with GC number" + gcnum);
				// A field with no column is pointed at the first column after the group columns.
				setRefClmIndex(fld,gcnum);
			}

			if(getRefClmIndex(fld) < gcnum) {
				// group name field related to group columns
				if(isGroupName(fld)) {

					JetRptTableGroupColumn gClm = (JetRptTableGroupColumn)table.getTableColumn(getRefClmIndex(fld));

					if(gClm.getBindDataName()==null ||gClm.getBindDataName().trim().length()==0)
						gClm.setBindDataName(bindData);
				}
			}
			else if(getShowSummaryColumn(fld)==0){
				//detail field related to summary column
				JetRptTableColumn c = (JetRptTableColumn)table.getColumn(getRefClmIndex(fld));
				if(c instanceof JetRptTableSummaryColumn){
					JetRptTableSummaryColumn sc = (JetRptTableSummaryColumn)c;
					if(sc.getBindDataName()==null ||sc.getBindDataName().trim().length()==0){
						sc.setBindDataName(bindData);
					}
				}
				// update column width
				if((c != null) && (c.colWidth.getUnit() < clmWidth)){
					setColumnWidth(table,getRefClmIndex(fld), clmWidth, false);
				}
			}
			else {
				// detail field related to columns
				JetRptTableColumn dc = (JetRptTableColumn)table.getColumn(getRefClmIndex(fld));
				// Only fields whose parent is the first detail info bind to a detail column.
				Object detailP = (contents.detailInfos.size() > 0 ? contents.detailInfos.elementAt(0) : null);

				if((detailP !=  null)  &&
						(dc instanceof JetRptTableDetailColumn) &&
						(fld.getParent() != null) &&
						(fld.getParent().equals(detailP)) ){

					if((dc.getBindDataName()==null ||dc.getBindDataName().trim().length()==0))
						dc.setBindDataName(bindData);
				}
			}
		}
	}

	/**
	 * Binds fields to columns by index. An index that is negative or beyond the column count is
	 * replaced by the field's position in the list. Columns of type 1 keep their bind name.
	 */
	private void assignFieldColumnsByOrder(JetRptNewTable table, List<FieldInfo> dispInfos,TableContents contents){

		int tableClmNum 			= table.getColumNum();

		for(int k = 0; k < dispInfos.size(); k++)
		{
			FieldInfo fld = (FieldInfo)dispInfos.get(k);
			if (JRLog.isTrace(6)){
				JRLog.trace(6,fld.hashCode()+" :"+getDisplayName(fld)+" ; columnIndex: "+getRefClmIndex(fld));
			}

			// get data name
			String bindData = getBinddata(fld , null);
			int clmWidth = fld.getWidth();

			//horizontal table field is width is field's height
			if(table.horizontal.get()){
				clmWidth = fld.getHeight();
			}

			if(getRefClmIndex(fld) < 0 || getRefClmIndex(fld) > tableClmNum) {
				// fields is not related with any columns and can't find columns for this field.
				// use field's order as ref column index.
				if(JRLog.isTrace(6))JRLog.trace(6,"<0 : use field order as column index:" + k);
				setRefClmIndex(fld,k);
			}
			JetRptTableColumn col = (JetRptTableColumn)table.getColumn(getRefClmIndex(fld));
			if 	( col!= null &&
					col.getTableColumnType() != 1 &&
					(col.getBindDataName()==null ||col.getBindDataName().trim().length()==0))
				col.setBindDataName(bindData);

			// update column width
			if((col != null) && (col.colWidth.getUnit() < clmWidth)){
				setColumnWidth(table,getRefClmIndex(fld), clmWidth, false);
			}
		}
	}


	/**
	 * Appends columns in the order group, detail, custom, summary, using type codes 1, 4 and 2 for
	 * the last three. A group column binds to its group's BL group-by, falling back to groupBy
	 * when that is blank. It is hidden unless its group info asks for a group column.
	 */
	private void createDefaultColumns(JetRptNewTable table,TableContents contents) {

		Vector<GroupInfo> ginfos = contents.gpInfos;
		int clmWidth = table.getDefaultColumnWidth();
		String bindData = "";
		for (int i = 0 ; i < ginfos.size() ; i++)	// for group columns
		{
			GroupInfo ginfo = ginfos.get(i);
			bindData = ginfo.getBLGroupBy();
			if(bindData ==null || bindData.trim().length()==0)
				bindData = ginfo.getGroupBy();
			JetRptTableColumn cl = addGroupColumn(table,-1, true,clmWidth, bindData,i,false,false);
			String hide = "true";
			if(ginfo.isCreateGroupColumn()){
				hide = "false";
			}
			setHiddenProperty(cl,hide,false);
		}
		for (int i = 0 ; i < contents.dcNum ; i++)	// for detail columns
			addTableColumn(table , -1,true , clmWidth, 1, null,false,false);
		for (int i = 0 ; i < contents.ccNum ; i++)	// for custom columns
			addTableColumn(table , -1,true , clmWidth, 4, null,false,false);
		for (int i = 0 ; i < contents.scNum ; i++)	// for summary columns
			addTableColumn(table , -1,true , clmWidth, 2, null,false,false);
	}

	/**
	 * columnContents must be set. With a column layout, each ColumnInfo creates its column at its
	 * own index. Every type-0 info consumes the next group info in order, so there must be no more
	 * type-0 infos than group infos. Other types create nothing.
	 */
	private void createColumnsFromInfos(JetRptNewTable table,TableContents contents) {
		Vector<GroupInfo> ginfos = contents.gpInfos;
		int clmWidth = table.getDefaultColumnWidth();
		String bindData = "";

		Vector<ColumnInfo> colinfos = contents.columnContents.columnInfos;
		if(contents.columnContents.hasColumnLayout()){
			//nothing to create without column infos
			if(colinfos == null || colinfos.size() ==0)
				return;

			int gcindex =0;
			for (int i=0;i<colinfos.size();i++){
				ColumnInfo colinfo = (ColumnInfo)colinfos.get(i);
				switch(colinfo.getClmtype()){
				case 0:
					GroupInfo ginfo = ginfos.get(gcindex);
					bindData = ginfo.getBLGroupBy();
					if(bindData ==null|| bindData.trim().length()==0)
						bindData = ginfo.getGroupBy();
					JetRptTableColumn cl = addGroupColumn(table,i, true,clmWidth, bindData,gcindex,false,false);
					String hide = "true";
					if(ginfo.isCreateGroupColumn()){
						hide = "false";
					}
					setHiddenProperty(cl,hide,false);
					gcindex++;
					break;
				case 1:
					addTableColumn(table , i,true , clmWidth, 1, null,false,false);
					break;
				case 2:
					addTableColumn(table , i,true , clmWidth, 2, null,false,false);
					break;
				case 3:
					addTableColumn(table , i,true , clmWidth, 3, null,false,false);
					break;
				}
			}
		}else{
			//create default columns
			createDefaultColumns(table, contents);
		}
	}


	/**
	 * Returns counts as {group, detail, summary, other}. For example, 2 group, 3 detail and 1
	 * custom column give {2, 3, 0, 1}.
	 */
	private int [] countColumnTypes(JetRptNewTable table){
		int num[] = new int[4];
		Vector columns = table.getTableColumns();
		for(int i = 0; i < columns.size(); i ++){
			JetRptTableColumn col = (JetRptTableColumn)columns.elementAt(i);
			if (col instanceof JetRptTableGroupColumn){
				num[0]++;
			}else if (col instanceof JetRptTableDetailColumn){
				num[1]++;
			}else if(col instanceof JetRptTableSummaryColumn){
				num[2]++;
			}else{
				num[3]++;
			}
		}
		return num;
	}


	/**
	 * Keys each field by x in a horizontal table and by y otherwise. Fields sharing a coordinate
	 * keep their input order, so y values 0, 0, 20 give {0: [a, b], 20: [c]}.
	 */
	private IntKeyHashtable groupFieldsByPosition(Vector<FieldInfo> displayInfos,boolean horizontal)
	{
		IntKeyHashtable flds  = new IntKeyHashtable();

		int infoNum = displayInfos.size();
		for(int i = 0; i < infoNum; i++)
		{
			FieldInfo dInfo = (FieldInfo)displayInfos.elementAt(i);

			int start;
			if(horizontal){
				start = dInfo.getX();
			}else{
				start = dInfo.getY();
			}

			Vector<FieldInfo> value = (Vector<FieldInfo>)flds.get(start);
			if(value == null) {
				value = new Vector<FieldInfo>(0);
				flds.put(start, value);
			}
			value.add(dInfo);

		}
		return flds;
	}

	/**
	 * With a group, the names come from the group's BL column and groupBy. Without one, they come
	 * from the display info. With neither, the default system field is returned without
	 * initialization.
	 */
	private JetRptSystemField createGroupSystemField(TableRelatedData data, JetRptTableGroup gp,DisplayFieldInfo groupname) {
		JetRptSystemField field;
		if (groupname != null) {
			field = (JetRptSystemField) getOrCreateRptField(data.fldContext, groupname);
		} else {
			field = createDefaultSystemField();
		}
		if (gp != null) {
			initGroupNameField(data, gp.blColumnName.get(), gp.groupBy.get(),
					groupname == null ? null : groupname.getDisplayName(), field,
					groupname == null ? null : groupname.getPropertyValues());
		} else if (groupname != null) {
			initGroupNameField(data, groupname.getBLName(), groupname.getFieldName()
					, groupname.getDisplayName(), field,
					groupname.getPropertyValues());
		}
		return field;
	}

	private JetRptSystemField createDefaultSystemField() {
		JetRptSystemField field = simpleComponentLogic.createSystemField(9);
		field.position.set(EnumerationConstant.FLOW_POSITION[2]);
		return field;
	}

	/**
	 * Without a context a fresh one is used. A summary with a non-blank break field is given
	 * gotoDetail.
	 */
	private JetRptField getOrCreateRptField(LabelTitledObjectContext context, FieldInfo dInfo) {
		JetRptField field = null;
		if (context != null) {
			field = context.getRptField(dInfo);
		} else {
			LabelTitledObjectContext thiscontext = new LabelTitledObjectContext();
			field = thiscontext.getRptField(dInfo);
		}
		if ((isSummary(dInfo)) && // 计算栏
				(getBreakFieldName(dInfo) != null) &&
				(getBreakFieldName(dInfo).trim().length() != 0)) {
			field.gotoDetail.set(true);
		}
		return field;
	}

	private void arrangeRowFields(TableRelatedData data,JetRptTableRowObject row, Vector<FieldInfo> displayInfos, int startClmIndex,boolean hideDetail) {
		IReport report = data.report;
		JetRptNewTable  table = data.table;
		DataSet dataset = data.dataSet;
		Vector newAddingObjs = new Vector();
		Vector cellsForTitle = new Vector(); //for setting title props
		int rowindex = table.getRowIndex(row);
		int infoNum = displayInfos.size();
		Hashtable<String,JetRptField> fields = getFieldsByInstName(row);
		Vector<String> nInstNames = collectInstNames(displayInfos);
		List<JetRptField> fldsForOrder = getFieldsByInstNames(row,nInstNames);
		List<JetRptField> fldsForOrder_p = new Vector<JetRptField>();

		int nextClmIndex = -1;
		// New columns start at the cell of the first existing field named by the display infos.
		// Failing that, they start at the end of the table.
		if(fldsForOrder.size() > 0){
			JetRptTableCell pcell = findTableCell(fldsForOrder.get(0));
			nextClmIndex = pcell.getXIndex();
		}
		else{
			nextClmIndex = table.getColumNum();
		}
		for(int i = 0; i < infoNum; i++)
		{
			FieldInfo fInfo = (FieldInfo)displayInfos.elementAt(i);
			// Text fields and group name fields are not placed by this pass.
			if (isTextFieldInfo(fInfo) || isGroupName(fInfo)) {	// pass text fields
				continue;
			}

			DisplayFieldInfo dInfo = (DisplayFieldInfo)fInfo;
			if(getActionStatus(dInfo) == 1) {
				//Add unmapping jetrptfield
				int lastOldFldIndex = findPrevCellXIndex(displayInfos, i-1, fields);
				int nextOldFldIndex = findFirstCellXIndex(displayInfos, i+1, fields);
				// The neighbours' old column indices decide placement. If both neighbours sit in
				// the same cell, the new field joins that cell. If the next one lies before the
				// previous one, no field is added. Otherwise a new detail column is inserted.
				if ((nextOldFldIndex != -1) && (nextOldFldIndex <= lastOldFldIndex)) {
					if (nextOldFldIndex == lastOldFldIndex) {
						JetRptField field = createRptField(data, dInfo);
						basicComponentLogic.add(getTableCell(table, rowindex, lastOldFldIndex), field);
					}
				}else {
					String bindDataName = getBinddata(dInfo , dataset);
					bindFieldResource(data.universe,dataset, report, dInfo);
					JetRptField field = createRptField(data,dInfo);
					JetRptField title = null;
					if (!getTitleAttachingPlace(dInfo).equals(dInfo.getParent())) { // only for rowInfo
						if (getTitleAttachingPlace(dInfo) instanceof HeaderInfo) { // only for header
							TextFieldInfoImpl newField = getTitle(dInfo);
							if (newField == null) {
								newField = createTitleInfo(dInfo,dInfo.getX(), dInfo.getY(), dInfo.getWidth(), dInfo.getHeight(),
										getDisplayName(dInfo), 2);
							}
							else {
								setFieldRectangle(newField, dInfo.getX(), dInfo.getY(), dInfo.getWidth(), dInfo.getHeight());
								setProperties(newField, getTitleProps(dInfo));
							}
							title = createRptField(data,newField);
						}
					}
					newAddingObjs.addAll(insertDetailColumn(table,null,nextClmIndex,true,dInfo.getWidth(),1,bindDataName, field, title, true,false));
					int clmId;
					// A -1 insertion index is read as an appended column, so the new column is the
					// last one.
					if (nextClmIndex == -1) {
						clmId = table.getColumNum() - 1;
					}else{
						clmId = nextClmIndex;
					}
					JetRptTableColumn cl = table.getTableColumn(clmId);
					newAddingObjs.addAll(getCellsInColumn(cl));
					if(hideDetail){
						setHiddenProperty(cl,"false",false);
					}else{
						setHiddenProperty(cl,"false",false);
					}
					// The next new field goes right after the column just inserted, which keeps
					// the display order.
					nextClmIndex++;
				}
				continue;
			}

			if(getActionStatus(dInfo) == 2) {
				String nInstName= dInfo.getInstName();
				JetRptField field = (JetRptField)fields.get(nInstName);
				if(field== null) {
					// A missing template field is only traced, and that info is then skipped.
					JRLog.trace(6, new Exception(dInfo.toString() + " .Template has no corresponding field."));
				}
				else {
					applyFieldLabelProps(report, field, dInfo);
					JetRptTableCell cell = findTableCell(field);
					if (cell != null) {
						setRefClmIndex(dInfo, cell.getXIndex());
					}
					if (field instanceof JetRptDBField || field instanceof JetRptParameterField) {
						// Matching fields are rebuilt rather than updated. The new field is added
						// at the old field's sibling index before the old one is removed, so it
						// takes the same place in the parent.
						if(field instanceof JetRptDBField && getDBFieldType(dInfo)==45
								||field instanceof JetRptParameterField && getDBFieldType(dInfo)==10){
							updateDisplayField(data,field,dInfo,true);
							JetRptField nf = createRptField(data,dInfo);
							JetContainable c = field.getParent();
							basicComponentLogic.add(c, nf, basicComponentLogic.getIndexInSibling(field));
							basicComponentLogic.remove(field);
							field = nf;
						}else{
							updateDisplayField(data,field,dInfo, false);
						}

						//Update detail column bind data name
						Object parent = findTableCell(field);
						if(parent instanceof JetRptTableCell){
							JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell)parent).getXIndex());
							if(cl instanceof JetRptTableDetailColumn){
								String bindDataName = getBinddata(dInfo, dataset);
								((JetRptTableDetailColumn)cl).setBindDataName(bindDataName);
								updateDetailColumn(table,((JetRptTableCell)parent).getXIndex(),dInfo,true);
							}
						}
					}
					// Each field is reordered at most once. fldsForOrder_p holds the fields
					// already placed.
					if(!fldsForOrder_p.contains(field)){
						List<List<JetRptField>> retflds = reorderFieldColumns(table, row, fldsForOrder, fldsForOrder_p, field, nextClmIndex, nInstNames);
						fldsForOrder = retflds.get(0);
						fldsForOrder_p = retflds.get(1);
						// next start column follows the field's cell
						JetRptTableCell tcell = findCellForField(dInfo, fields);
						if(tcell != null && getTable(tcell) != null){
							// The next start column is the one after the cell's span. A cell at x
							// 2 with 2 columns gives 4.
							nextClmIndex = tcell.getXIndex() + tcell.getColNum();
						}
					}
				}
			}
			else {
				String nInstName= dInfo.getInstName();
				JetRptField field = null;
				if(nInstName != null)
					field =  (JetRptField)fields.get(nInstName);
				if(field!= null){
					if(!isDataMatch(dInfo)){
						removeObject((JetObject)field);
					}else{
						applyFieldLabelProps(report, field, dInfo);
						//重置JetRptField中的displayName属性
						String oldDispName = field.displayName.get();
						field.setDisplayName(dInfo.getDisplayName());
						if (data.isTableEnv) {
							// The name counts as unchanged when both names are equal, or when the
							// old one is null and the new one is null or empty.
							boolean sameDispName = (oldDispName != null && oldDispName.equals(dInfo.getDisplayName()))
									|| (oldDispName == null && (dInfo.getDisplayName() == null || dInfo.getDisplayName().isEmpty()));
							if (!sameDispName) {
								JetRptTableCell parent = findTableCell(field);
								// cellsForTitle makes sure each cell's detail column is refreshed
								// only once per pass.
								if ((parent != null) && !cellsForTitle.contains(parent)) {
									cellsForTitle.add(parent);
									//refresh the detail column
									JetRptTableColumn cl = table.getTableColumn(parent.getXIndex());
									if (cl instanceof JetRptTableDetailColumn) {
										updateDetailColumn(table, parent.getXIndex(), dInfo, false);
									}
								}
							}
						}

						if(getSqlType(dInfo) != getFieldSqlType(data.universe, data.report, data.dataSet, field)){
							refreshFieldInfo(data,dInfo);
							applyDisplayInfo(data, field, dInfo);
						}
						if(!fldsForOrder_p.contains(field)){
							List<List<JetRptField>> retflds = reorderFieldColumns(table, row, fldsForOrder, fldsForOrder_p, field, nextClmIndex, nInstNames);
							fldsForOrder = retflds.get(0);
							fldsForOrder_p = retflds.get(1);
							// next start column follows the field's cell
							JetRptTableCell tcell = findCellForField(dInfo, fields);
							if(tcell != null && getTable(tcell) != null){
								nextClmIndex = tcell.getXIndex() + tcell.getColNum();
							}
						}
					}
				}
			}
		}
		mergeDistinct(data.headerFields, newAddingObjs);
		// Database and parameter fields in the row whose instance name is no longer among the
		// display infos are removed. Group and summary columns stay. Any other column is queued
		// for deletion.
		Enumeration keys = fields.keys();
		Vector<Integer> removingClmIndex = new Vector<Integer>();	//the list of index of removing columns
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Object value = fields.get(key);
			if(isDbOrParameterField(value) && (!nInstNames.contains(key))){
				Object parent = findTableCell((JetRptField)value);
				if(parent instanceof JetRptTableCell){
					JetRptTableColumn cl = table.getTableColumn(((JetRptTableCell)parent).getXIndex());
					if((cl instanceof JetRptTableGroupColumn)||		//group and summary columns keep their column, only the field goes
							(cl instanceof JetRptTableSummaryColumn)){
						removeObject((JetRptField)value);
					}
					else{
						removeObject((JetRptField)value);
						int tIndex = ((JetRptTableCell)parent).getXIndex();
						if (!removingClmIndex.contains(tIndex)) {
							removingClmIndex.add(tIndex);
						}else{
							// The same cell has already queued its own index, which means a second
							// field was removed from one cell spanning several columns. The next
							// column inside the span that is not yet queued is taken instead, so
							// each removed field removes one column. A cell at x 2 spanning 3
							// columns yields 2, then 3, then 4. A cell spanning a single column
							// queues nothing more.
							int clnum = ((JetRptTableCell)parent).getColNum();
							if(clnum > 1){
								for (int nextIndex = tIndex+ 1; nextIndex < tIndex+clnum; nextIndex++) {
									if (!removingClmIndex.contains(nextIndex)) {
										removingClmIndex.add(nextIndex);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		// Sorted ascending and then deleted from the highest index down, so removing one column
		// never shifts the index of a column still waiting to be deleted. For example, queued {4,
		// 1, 3} is deleted as 4, 3, 1.
		Integer[] iRemoveClmIndex = removingClmIndex.toArray(new Integer[0]);
		Arrays.sort(iRemoveClmIndex);
		for (int i = iRemoveClmIndex.length-1; i >= 0; i--) {
			JetRptTableColumn col = deleteTableColumn(table, iRemoveClmIndex[i]);
			if (col != null) {
				// Deleted columns and their cells are handed back through pendingCells and
				// headerFields.
				data.pendingCells.add(col);
				data.headerFields.addAll(getCellsInColumn(col));
			}
		}
		// Once no detail columns remain, this row is hidden. If every non-detail row of the parent
		// group is then hidden, the last non-detail row is shown again, so the group keeps one
		// visible row.
		if(isDbOrParameterField(data.sequence)  && data.table.getTableDetailColumns().size() == 0){
			setHiddenProperty(row,"true",false);
			JetContainable parent = row.getParent();
			if(parent instanceof JetRptTableGroup){
				Vector<JetRptTableRowObject> prows = collectRows((JetRptObject)parent,false);
				boolean allhide = true;
				JetRptTableRowObject findrow = null;
				for(int i =prows.size() -1;i>=0;i--){
					if(!(prows.get(i) instanceof JetRptTableDetail)){
						if(findrow == null)
							findrow = prows.get(i);
						if(!isHidden((VisualBox)prows.get(i))){
							allhide = false;
							break;
						}
					}
				}
				if(allhide){
					if(findrow != null)
						setHiddenProperty(findrow ,"false",false);
				}
			}
		}
	}
	private boolean isDbOrParameterField(Object o){
		return o instanceof JetRptDBField || o instanceof JetRptParameterField;
	}

}
