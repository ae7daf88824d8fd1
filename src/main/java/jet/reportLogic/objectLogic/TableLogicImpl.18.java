package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/*
 Convert A groupcolumn to a detail column
  ConvertDCToGC() : Convert a detailcolumn to groupcolumn.
 */

@SuppressWarnings({"rawtypes", "unchecked"})
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {	
	private static final int DEFAULT_COUNT = 3;

	public void setLeftBorderWidth(JetRptNewTable table, int nleft) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.leftBorderWidth.setUnitValue(nleft);
        viewL.setProperty(table, table.leftBorderWidth);
	}
	
	public void setRightBorderWidth(JetRptNewTable table, int nRight) {
		ViewLogic viewL = ObjectLogicFactory.getViewLogic();
		table.rightBorderWidth.setUnitValue(nRight);
        viewL.setProperty(table, table.rightBorderWidth);
	}
	
	public Vector getGroupPanelInstNames(JetRptNewTable table){
		Vector gps = findGroupPanels(table);
		Vector names = new Vector();
		for (int i = 0;i< gps.size();i++) {
			JetRptGroupPanel gp = (JetRptGroupPanel) gps.elementAt(i);
			names.add(gp.getInstNameDirectly());
		}
		return names;
	}
	
	// Descends rather than scans: on finding a group panel, the walk switches to that panel's
	// children and drops its remaining siblings. The result holds one group panel per nesting
	// level, outermost first. A null object yields null.
	private Vector findGroupPanels(JetRptObject object) {
		if (object == null) return null;
		Vector gps = new Vector();
		Enumeration children = object.getChildren().elements();
		while (children.hasMoreElements()) {
			Object obj = children.nextElement();
			if (obj instanceof JetRptGroupPanel) {
				gps.addElement(obj);
				children = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return gps;
	}

	public String getGroupByName(JetRptNewTable table, String gpPanelInstName){
		Object o = table.nameToObject(gpPanelInstName);
		// A report panel is excluded even when it is also a group panel. Any other name traces and
		// returns null.
		if (o instanceof JetRptGroupPanel && !(o instanceof JetRptReportPanel)) {
			DataSet dataset = getUsedDataSet(table);
        	// A missing dataset counts as not business-logic based, so the plain groupBy value is
        	// returned.
        	boolean fromBl = dataset == null ? false : dataset.fromBl(); 
        	String byName = null;
        	JetRptGroupPanel gp = (JetRptGroupPanel)o;
        	if (fromBl) {
        		byName = gp.blColumnName.get();
        	}
        	else {
        		byName = gp.groupBy.get();
        	}
			return byName;
	        
		}
		JRLog.trace(6, "get groupBy's value.");
        JRLog.trace(6, 3215010,
                new String[]{gpPanelInstName});
		return null;
	}
	
	public JetRptNewTable convertGCToDC(JetUUniverse unv, 
			JetRptNewTable table, 
			JetRptTableGroupColumn gc,
			boolean isStudio) {
		
		int gpLevel = gc.getBindGroupLevel();
		JetRptTableGroup group = table.getTableGroup(gpLevel);
		Vector gcs = table.getTableGroupColumns(group);
		// The group name field and the objects referring to it are read before the group is
		// removed. Later they let the titles be rebound to the new detail field.
		JetRptSystemField gpname = getGroupName(group);
		Vector<JetObject> titles = null;
		if (gpname != null) {
			titles = gpname.getRefObjects();
			
		}
		removeGroupInternal(unv, table, group, false, false);
		
		String fldname = group.groupBy.get();
		String blcolname = group.blColumnName.get();
		String dataname = fldname;
		String dispname = fldname;
		// A non-blank business-logic column name takes priority for both binding and display name.
		// Otherwise the plain field name serves as both.
		if (blcolname != null && blcolname.trim().length() != 0) {
			dataname = blcolname;
			JetRptField f = getGroupName(group);
			if (f != null) dispname = f.getDisplayName();
			else {
				IReport view = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
				DataSet dataset = getUsedDataSet(table);
	            BLNode node =  ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(unv,
	            		view, 
	            		dataset.getDataSourceName(),
	            		dataset.getQueryName(),
	            		dataset.getBlName(),
	            		dataset.getDataResourceType(),
	            		blcolname);
	            dispname = node.getDisplayName();
			}
		}
		JetContainable p = null;
		Vector clms = null;
		int rowIndex = -1;
		Vector<JetRptTableCell> addedFieldCells = new Vector<JetRptTableCell>();
		Vector<JetRptTableDetailColumn> convertDC = new Vector<JetRptTableDetailColumn>();
		for (int i = 0;i< gcs.size();i++) {
			JetRptTableGroupColumn gclm = (JetRptTableGroupColumn) gcs.elementAt(i);
			// The parent, column list and detail row index are taken once, from the first group
			// column. The remaining columns of the group are assumed to share that parent.
			if (p == null) {
				p = gclm.getParent();
				clms = table.getTableColumns();
				Vector allrows = table.getAllRows();
				JetRptTableDetail detail = findDetailRow(allrows);
				if (detail != null) rowIndex = allrows.indexOf(detail);
			}
			JetRptTableDetailColumn dclm = new JetRptTableDetailColumn(dataname);
			copyColumnProperties(dclm, gclm);
			int clmIndex = clms.indexOf(gclm);
			// The new detail column is inserted at the group column's index before the group
			// column is removed, so it takes over that position.
			basicComponentLogic.add(p, dclm, clmIndex);
			basicComponentLogic.remove(gclm);
			convertDC.add(dclm);
			// Only when a detail row was found above position 0; -1 means none.
			if (rowIndex > 0) {		//Detail section
				JetRptTableCell cell = getTableCell(table, rowIndex, clmIndex);
				Vector<JetRptDBField> dbs = new Vector<JetRptDBField>();
				basicComponentLogic.getAllPosterityComponentByClass(cell,JetRptDBField.class,dbs);
				// An existing field bound to the same column is reused; a new one is created only
				// when none matches.
				JetRptDBField fld = findDBField(dbs, blcolname, fldname);
				// A cell reached by more than one column is filled only once.
				if (!addedFieldCells.contains(cell)) {
					addedFieldCells.add(cell);
					if (fld == null) {
						DisplayFieldInfo dInfo = new DisplayFieldInfo(
								blcolname,
								fldname,
								dispname,
								null);
						dInfo.setFieldType(10);
						fld =  (JetRptDBField) 
						getOrCreateRptField((LabelTitledObjectContext)null, 
								(FieldInfo)dInfo);
						IReport operatingRpt = 
	                		ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
						
			            setFieldResourceStyle(unv, 
	                			getUsedDataSet(table), 
			    				operatingRpt, 
			    				fldname, 
			    				blcolname, 
			    				fld);
			            addField(cell, fld);
			            // Titles that referred to the removed group name now belong to the new
			            // field.
			            if (titles != null) {
			            	for (int j = 0;j< titles.size(); j++) {
			            		Object o = titles.get(j);
			            		if (o instanceof JetRptTextField) {
			            			((JetRptTextField)o).setBelongedTo((JRObjectTemplate) fld);
			            		}
			            	}
			            }
					}
					if (isStudio) {
						Vector v = getObjectTemplate(cell);
						// Walks backwards so removals do not skip entries. Only group-name objects
						// other than the field itself are removed.
						for (int ii = v.size()-1;ii >=0; ii--) {
							Object o = v.get(ii);
							if (!(o instanceof JetRptDBField) || !o.equals(fld)) {
								if (o instanceof JetRptObject) {
									if (isGroupName((JetRptObject) o)) removeObject((JetObject)o);
								}
							}
						}
					}
				}
			}
		}
		// Moves the converted columns to sit right after the last remaining group column.
		// Consecutive indexes are moved together as one run. Example: group columns end at 2 and
		// converted columns are at 5 and 6. The run starts at 5, so step = 5 - 2 - 1 = 2 and both
		// land at 3 and 4. No move happens when no group columns remain.
		if (isStudio && convertDC.size() > 0) {
			Vector<JetRptTableColumn> allgcs = table.getTableGroupColumns();
			int lastGCIndex = -1;
			if (allgcs.size() > 0) {
				lastGCIndex = table.getColumnIndex(allgcs.elementAt(allgcs.size() - 1));
				int firstDCIndex = table.getColumnIndex(convertDC.elementAt(0));
				if (firstDCIndex > lastGCIndex) {
					Vector<Integer> dcindex = new Vector<Integer>();
					int step = 0;
					for (JetRptTableColumn dc : convertDC) {
						int index = table.getColumnIndex(dc);
						if ((dcindex.size() == 0)
								|| (index == dcindex.elementAt(dcindex.size() - 1) + 1)) {
							if (dcindex.size() == 0) step = index - lastGCIndex - 1;
							dcindex.add(index);
						}
						else {
							int[] mvclm = new int[dcindex.size()];
							for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
							moveColumns(table, mvclm, step, true);
							lastGCIndex = table.getColumnIndex(allgcs.elementAt(allgcs.size() - 1));
							dcindex.clear();
						}
					}
					int[] mvclm = new int[dcindex.size()];
					for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
					moveColumns(table, mvclm, step, true);
				}
				else {
					// Converted columns lie left of the last group column, so the step is measured
					// the other way. Example: last group column at 4 and run starting at 1 give
					// step = 4 - 1 = 3.
					Vector<Integer> dcindex = new Vector<Integer>();
					int step = 0;
					for (JetRptTableColumn dc : convertDC) {
						int index = table.getColumnIndex(dc);
						if ((dcindex.size() == 0)
								|| (index == dcindex.elementAt(dcindex.size() - 1) + 1)) {
							if (dcindex.size() == 0) step = lastGCIndex - index;
							dcindex.add(index);
						}
						else {
							int[] mvclm = new int[dcindex.size()];
							for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
							moveColumns(table, mvclm, step, false);
							lastGCIndex = table.getColumnIndex(allgcs.elementAt(allgcs.size() - 1));
							dcindex.clear();
						}
					}
					int[] mvclm = new int[dcindex.size()];
					for (int i = 0;i < dcindex.size();i++) mvclm[i] = dcindex.elementAt(i);
					moveColumns(table, mvclm, step, false);
				}
			}
		}
		return table;
	}
	
	// With a non-blank business-logic name, matching is by that name, ignoring case. Otherwise
	// matching is by column name, only among fields without a business-logic name. If both names
	// are blank, the result is null.
	private JetRptDBField findDBField(Vector<JetRptDBField> dbFields, String blColName, String mappingName) {
		if (blColName != null && blColName.trim().length() != 0) {
			for (int i = 0;i< dbFields.size();i++) {
				JetRptDBField fld = (JetRptDBField) dbFields.elementAt(i);
				if (blColName.equalsIgnoreCase(fld.blColumnName.get())) {
					return fld;
				}
			}
		}
		else if (mappingName != null && mappingName.trim().length() != 0) {
			for (int i = 0;i< dbFields.size();i++) {
				JetRptDBField fld = (JetRptDBField) dbFields.elementAt(i);
				if ((fld.blColumnName.get() == null 
						|| fld.blColumnName.get().trim().length() == 0)
						&& mappingName.equalsIgnoreCase(fld.columnName.get())) {
					return fld;
				}
			}
		}
		return null;
	}	
	
	// Binding and display name keys are dropped so the target keeps its own binding. All other
	// column properties are copied.
	private void copyColumnProperties(JetRptTableColumn target,
			JetRptTableColumn src) {
		Hashtable<String, JetProperty> props = src.getProperties();
		props.remove("BindDataName");
		props.remove("BindGroupLevel");
		props.remove("DisplayName");
		setObjectProps(target, props, false);
	}

	private JetRptTableDetail findDetailRow(Vector allRows) {
		for (int i = 0;i< allRows.size();i++) {
			Object o = allRows.elementAt(i);
			if (o instanceof JetRptTableDetail) {
				return (JetRptTableDetail) o;
			}
		}
		return null;
	}

	private Vector<JetRptTableDetail> getDetailRows(Vector allRows) {
		Vector<JetRptTableDetail> details = new Vector<JetRptTableDetail>();
		for (int i = 0;i< allRows.size();i++) {
			Object o = allRows.elementAt(i);
			if (o instanceof JetRptTableDetail) {
				details.add((JetRptTableDetail) o);
			}
		}
		return details;
	}

	public JetRptNewTable convertDCToGC(JetUUniverse unv, 
			JetRptNewTable table, 
			JetRptTableDetailColumn dc,
			int  groupNameLacation,
			boolean isStudio){
		
		// The new group nests under the group of the last group column, or directly under the
		// table when there is none.
		JetRptObject parent = table;
		DataSet dataset = getUsedDataSet(table);
		TableRelatedData data = createRelatedData(unv, table, dataset, dataset);
		Vector gcs = table.getTableGroupColumns();
		if (gcs.size() > 0) {
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) gcs.elementAt(gcs.size() -1); 
			parent = table.getTableGroup(gc.getBindGroupLevel());
		}
		String fldname = "";
		String blfldname = "";
		// The detail column's bind name becomes either the plain field name or the business-logic
		// name, depending on the dataset source.
		if (!dataset.fromBl()) {
			fldname = dc.getBindDataName();
		}
		else {
			blfldname = dc.getBindDataName();
		}
		GroupInfo ginfo = new GroupInfo(blfldname, fldname, 0);
		ginfo.setCreateWithGroupName(true);
		ginfo.setCreateGroupColumn(true);
		ginfo.setGroupNameLocation(groupNameLacation);
		DisplayFieldInfo gname = ginfo.getGroupFieldInfo();
		setGroupNameSpecialProps(gname);
		gname.setDisplayName(null);
		ginfo.addHeaderInfo(new HeaderInfo(new Vector()));
		ginfo.addFooterInfo(new FooterInfo(new Vector()));
		JetRptTableGroup gp = convertDetailToGroup(data, parent, ginfo, dc, isStudio);
		Vector groups = new Vector();
		groups.add(gp);
		buildSummaryFields(data, groups, 0);
		if (isStudio) processStudioTableGroup(table, gp);
		updateTableWidth(table, true);
		return table;
	}
	
	private JetRptTableGroup convertDetailToGroup(TableRelatedData data, JetRptObject parent, GroupInfo ginfo, JetRptTableDetailColumn dc, boolean isStudio) {
		
		JetRptNewTable table = data.table;
		// Both indexes are taken before the table is changed; the final column move depends on
		// them.
		int lastGCIndex = -1;
		Vector<JetRptTableColumn> gcs = table.getTableGroupColumns();
		if (gcs.size() > 0) {
			lastGCIndex = table.getColumnIndex(gcs.elementAt(gcs.size() - 1));
		}
		int oDCIndex = table.getColumnIndex(dc);
		initGroupLevel(table, (JetObject)parent);
		// Group-name creation is switched off while the group is built and then restored. The name
		// field is created once, later, by createGroupNameField.
		boolean createWithGroupNameSetting = ginfo.doseCreateWithGroupName();
		ginfo.setCreateWithGroupName(false);
		JetRptTableGroup gp = createTableGroupWithColumn(data, parent, ginfo, -1, false, 0);
		ginfo.setCreateWithGroupName(createWithGroupNameSetting);
		JetRptTableGroupColumn cl = new JetRptTableGroupColumn();
		cl.setBindGroupLevel(gp.getGroupLevel());
		cl.setBindDataName(dc.getBindDataName());
		copyColumnProperties(cl, dc);
		// The group column replaces the detail column at the same child index.
		basicComponentLogic.add(dc.getParent(), cl, dc.getIndexInChildren());
		basicComponentLogic.remove(dc);

		//remove Field
		if (isStudio) {
			// In the studio, fields in the new column's first detail-row cell are removed,
			// including fields inside paragraphs. The cell is walked backwards.
			Vector dPanels = getDetails((JetRptObject)table);
			if (dPanels.size() > 0) {
				JetRptTableCell rCell = getTableCell(table, table.getRowIndex((JetRptTableRowObject)dPanels.elementAt(0)), cl.getIndexInChildren());
				Vector v = rCell.getChildren();
				for (int i = v.size()-1;i >= 0;i--) {
					Object o = v.elementAt(i);
					if (o instanceof JetRptParagraph) {
						Vector pObjs = getReplaceObjects((JetRptParagraph) o);
						for (int j = pObjs.size() -1 ;j >=0;j--) {
							if (pObjs.elementAt(j) instanceof JetRptField) {
								removeObject((JetObject) pObjs.elementAt(j));
							}
						}
					}
					else if (o instanceof JetRptField) removeObject((JetObject)(JetRptField)o);
				}
			}
		}
		
		// A column right of all group columns moves just after them, but only in the studio.
		// Otherwise it always moves to the old last group index. Example: group columns at 1 and 2
		// and the detail column at 0 send the new column to 2. This makes it the last group
		// column.
		if (oDCIndex > lastGCIndex) {
			if (isStudio) {
				int[] indexes = new int[1];
				indexes[0] = table.getColumnIndex(cl);
				moveColumns2(table, indexes, lastGCIndex + 1);
			}
		}
		else {
			int[] indexes = new int[1];
			indexes[0] = table.getColumnIndex(cl);
			moveColumns2(table, indexes, lastGCIndex);
		}
		
		String hide = "true";
		// The column stays visible only when a group column is requested; convertDCToGC always
		// requests one.
		if (ginfo.isCreateGroupColumn()) hide = "false";
		setColumnHidden(cl, hide, false);
		JetRptField fld = createGroupNameField(data, 
				gp, 
				cl, 
				ginfo.getGroupNameLocation(), 
				null,
				ginfo.doseCreateWithGroupName());
		// At location 1 the group style is applied to the group objects plus the name field. At
		// any other location those group objects are removed.
		if (ginfo.getGroupNameLocation() == 1) {
			Vector<Object> objs = collectGroupObjects(table, gp, false);
			if (fld != null) objs.add(fld); 
			applyGroupStyle(table, objs);
		}
		else removeGroupObjects(table, gp, false);
		return gp;
	}
	
	private void setColumnTitle(JetRptNewTable table, JetRptTableColumn cl, String titleName, JetRptField refField) {
		// Returns silently on any null argument, a missing header or a missing header cell.
		if (table == null || cl == null || titleName ==null) return;
		JetRptTableHeader h = table.getTableHeader();
		if (h == null) return;
		JetRptTableCell cell = getTableCell(table, table.getRowIndex(h), table.getColumnIndex(cl));
		if (cell == null ) return;
		Vector objs = collectObjects(cell, JetRptTextField.class);
		// The first text field in the header cell is reused and only its text replaced. A new one
		// is created only when none exists.
		JetRptField f = (objs.size() > 0)? (JetRptField)objs.get(0) : null;
		if (f == null) {
			f = simpleComponentLogic.createTextField(9, 
					titleName, 
					0);
			f.position.set(Integer.valueOf(2));
			// With a reference field, the title copies its title properties and is bound to it as
			// its label.
			if (refField != null) {
				Hashtable props = getTitleProperties(refField);
				setObjectProps(f, props, false);
				bindLabelToField((JetObject)refField, (JetObject)f);
				setProperty(f.nameToProperty("TextMapName"), "true", true);
			}
			addField(cell, f);
		}
		else ((JetRptTextField)f).text.set(titleName);
	}

	private void bindLabelToField(JetObject field, JetObject label) {
		if (label instanceof JetRptTextField 
				&& field instanceof JRObjectTemplate) {
			((JetRptTextField)label).setBelongedTo((JRObjectTemplate)field);
		}
	}
	
	// Falls back to the default name when the universe or dataset is null, or the lookup finds
	// nothing. Business-logic names are used only for data elements.
	private String resolveDisplayName(JetUUniverse unv, DataSet dataset, String fieldName, String blColumnName, String defaultDisplayName) {
		String dispname = defaultDisplayName;
		if (unv == null || dataset == null) return defaultDisplayName;
		if (!dataset.fromBl()) {
			JetUResourceEntity en = unv.getResourceByName(dataset.getDataSourceName(), 
					dataset.getQueryName(), 
					fieldName);
			if (en != null) {
				dispname = en.getResourceName();
			}
		}
		else {
			BLNode node = ObjectLogicFactory.getDataSetLogic().
            getRefDataElement(unv, null, dataset, blColumnName);
			if (node != null && (node instanceof DataElementInfo)) {
				dispname = ((DataElementInfo)node).getDisplayName();
			}
		}
		return dispname;
	}

	private void applyGroupStyle(JetRptNewTable table, Vector objects) {
		applyStyle(table, objects, true);
	}
	
	public GroupInfo getGroupInfo(JetUUniverse unv, JetRptTableGroup group) {
		return buildGroupInfo((TableRelatedData)null, unv, group);
	}
	
	private GroupInfo buildGroupInfo(TableRelatedData data, JetUUniverse unv, JetRptTableGroup group) {
		TableRelatedData thisdata;
		// Without prepared data, it is built from the group's table; a missing table gives a null
		// dataset.
		if (data == null) {
			JetRptNewTable table = getTable(group);
			DataSet dataset = table == null? null : getUsedDataSet(table);
			thisdata =  createRelatedData(unv, table, dataset, dataset);
		}
		else thisdata =  data;
		return createGroupInfo(thisdata, group, (TableInfo)null);
	}
	
	public FieldInfo getFieldDisplayInfo(JetUUniverse unv, DataSet dataset, JetRptField field) {
		TableRelatedData data = new TableRelatedData(unv);
		// The dataset comes from the field's own table, not from the dataset argument.
		JetRptNewTable table = getTable(field);
		data.dataSet = (table == null) ? null : getUsedDataSet(table); 
		data.otherDataSet = data.dataSet;
		data.report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		data.table = table;
		return this.buildFieldInfo(data, field);	
	}
	
	public JRObjectTemplate formatTitle(JRObjectTemplate object, FieldInfo titleinfo) {
		JetRptTitleTextField title = object.getTitleObject();
		// Both null leaves the object unchanged. Both present updates the existing title. Info
		// only creates a title. Title only detaches and removes it.
		if (title == null && titleinfo == null) return object;
		if (title != null && titleinfo != null) {
			setObjectProps((JetObject) title, titleinfo.getPropertyValues(), true);
			// A text field info supplies its text value; any other info supplies its display name.
			if ( titleinfo instanceof jet.reportLogic.objectInfo.TextFieldInfo) { 
				setProperty(((JetRptTextField)title).text, 
		                ((TextFieldInfo)titleinfo).getTextValue(), true);
			}
			else {
				setProperty(((JetRptTextField)title).text, 
		                titleinfo.getDisplayName(), true);
			}
		}
		else if (title == null) {
			LabelTitledObjectContext context = new LabelTitledObjectContext();
			title = (JetRptTitleTextField) context.getRptField(titleinfo);
			object.setTitleObject(title);
			// The new title is inserted at the object's own index, so it comes just before the
			// object.
			basicComponentLogic.add(object.getParent(), title, object.getIndexInChildren());
			setObjectProps((JetObject)title, titleinfo.getPropertyValues(), false);
		}
		else if (titleinfo == null){
			object.clearTitleObject();
			title.setBelongTo((JRObjectTemplate)null);
			basicComponentLogic.remove(title);
		}
		return object;
	}
	
	public TableInfo getTableInfo(JetUUniverse unv, JetRptNewTable table) {
		return getTableInfo(unv, table, getRptSortContainer(table, 0));
	}

}
