package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.GroupConstant;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.filter.JetFilterExpression;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Applies field, display and group infos to a table's rows, cells and groups.
 */
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {

	private static final int DEFAULT_LEVEL = 2;

	private static final int DEFAULT_PADDING = 4;

	/**
	 * Moves the cell of the given field leftwards to the given column when
	 * the field is out of order.
	 * 
	 * @param table the RptTable object
	 * @param row the current row
	 * @param fldsForOrder_s the fields to order
	 * @param fldsForOrder_p the list for order
	 * @param field the currently dealing field
	 * @param fieldClmIndex the column that should put one
	 * @param nFieldInstNames the InstName list for nFields
	 * @return the fields to order and the list for order
	 */
	private List<List<JetRptField>> orderFieldsByColumn(JetRptNewTable table,
			JetRptTableRowObject row, List<JetRptField> fldsForOrder_s,
			List<JetRptField> fldsForOrder_p, JetRptField field, int fieldClmIndex,
			List<String> nFieldInstNames) {

		// Returns s at index 0 and p at index 1. The caller must use these, because s is replaced
		// after a move.
		List<List<JetRptField>> ret = new ArrayList<List<JetRptField>>();

		fldsForOrder_p.add(field);
		// The field was just appended to p. If it sits later in s than in p, it is out of order. A
		// field absent from s gives -1 and is never moved.
		if (fldsForOrder_s.indexOf(field) > fldsForOrder_p.indexOf(field)) {
			// The cell should move to fieldClmIndex column.
			JetRptTableCell pcell = findTableCell(field);
			// A cell at column 5 spanning 2 columns with target 3 moves columns 5 and 6 leftwards
			// by 2.
			int step = pcell.getXIndex() - fieldClmIndex;
			if (step > 0) { // Only move leftwards
				int[] indexes = new int[pcell.getColNum()];
				for (int ii = 0; ii < pcell.getColNum(); ii++)
					indexes[ii] = pcell.getXIndex() + ii;
				moveColumns(table, indexes, step, true);

				// refresh fldsForOrder_s because the table structure has changed
				fldsForOrder_s = getFieldsByInstNames(row, nFieldInstNames);

				Vector<JetRptField> objs = collectObjects(pcell,
						JetRptField.class);
				// After a move, the field is replaced in p by every listed field found in its
				// cell, in cell order, so fields sharing the cell stay together.
				fldsForOrder_p.remove(field);
				for (JetRptField f : objs) {
					if (nFieldInstNames.contains(f.getInstNameDirectly())) // it is in fldsForOrder_s
						fldsForOrder_p.add(f);
				}
			}
		}

		ret.add(fldsForOrder_s);
		ret.add(fldsForOrder_p);
		return ret;
	}

	private JetRptTableCell findCellForField(FieldInfo dInfo, Hashtable<String,JetRptField> fields) {
		String nInstName = dInfo.getInstName();
		JetRptField field = (JetRptField) fields.get(nInstName);
		if (field == null) {
			// Logged at trace level with a stack, and null is returned so callers skip the field.
			JRLog.trace(6, new Exception(dInfo.toString() + " .Template has no corresponding field."));
			return null;
		}
		return findTableCell(field);
	}

	private void bindFieldResource(JetUUniverse unv,
			DataSet dataset, IReport report, FieldInfo fldInfo) {
		// Without a universe or dataset nothing is bound.
		if (unv == null || dataset == null)
			return;
		
		ResourceTool.ResourceInfo refentity = getResourceInfoForField(unv, dataset, report, fldInfo);
		setMissingDefaultFormats(fldInfo, refentity.getDsEntity(), refentity.getFuncstr());
	}
	
	private void updateDisplayField(TableRelatedData data,
			JetRptField field, FieldInfo fInfo, boolean onlyUpdateInfo) {

		if (!(fInfo instanceof DisplayFieldInfo)) {
			return; // deal only DisplayFieldInfo
		}
		DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;
		
		DataSet dataset = data.dataSet;
		if(data.universe != null && dataset != null){
			// A changed type is detected either from the info's own old type or from the type now
			// resolved through the universe. Either way the default formats are rewritten.
			boolean sqltypechged = (dInfo.getSqlType() != dInfo.getOldSqlType()); 
			if(!sqltypechged){
				int newsqltype = getFieldInfoSqlType(data.universe, data.report, data.dataSet, dInfo);
				sqltypechged = newsqltype != dInfo.getSqlType();
			}
				
			if(sqltypechged) 
				refreshFieldResource(data, dInfo);
		}
		// With onlyUpdateInfo the info is refreshed but the field itself is left untouched.
		if (!onlyUpdateInfo){
			applyDisplayInfo(data, field, dInfo);
		}
	}
	
	private void applyFieldLabelProps(IReport report, JetRptField field,
			FieldInfo fInfo) {
		Map<JetProperty, Object> props = checkFieldLabelAutoMap(report,
				field, fInfo);

		Iterator<JetProperty> keys = props.keySet().iterator();

		while (keys.hasNext()) {
			 JetProperty p = keys.next();
			 // Null keys in the map are skipped.
			 if (p != null)
				 setProperty(p,
				 props.get(p), true);
		}
	}

	private void refreshFieldResource(TableRelatedData data, FieldInfo fInfo) {
		if (!(fInfo instanceof DisplayFieldInfo)) {
			return; // deal only DisplayFieldInfo
		}
		DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;

		ResourceTool.ResourceInfo refentity = getResourceInfoForField(data.universe, data.dataSet, data.report, dInfo);
		setDefaultFieldFormats(dInfo, refentity.getDsEntity(), refentity.getFuncstr());

	}

	private void applyDisplayInfo(TableRelatedData data, JetRptField field, FieldInfo fInfo)
	{
		if (null == field){
			return;			
		}
		if (!(fInfo instanceof DisplayFieldInfo)){
			return; // deal only DisplayFieldInfo
		}		
		
		DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;
		checkRenderType(field, dInfo.getRenderType());
		
		// Anything that is not a DB field is cast to a parameter field, so only those two kinds
		// may be passed.
		if (field instanceof JetRptDBField) {
			((JetRptDBField) field).columnName.set(dInfo.getFieldName());
			((JetRptDBField) field).displayName.set(dInfo
					.getDisplayName());
			((JetRptDBField) field).blColumnName.set(dInfo.getBLName());
		} else {
			((JetRptParameterField) field)
			.param.set(dInfo.getFieldName());
			((JetRptParameterField) field)
			.displayName.set(dInfo.getDisplayName());
		}
		
		setObjectProps(field, dInfo.getPropertyValues(), true);
		// Runs after the names and properties are set, so conditional formats are checked against
		// the field's new binding.
		removeInvalidConditionalFormats(data.universe, data.dataSet, field);
	}

	private ResourceTool.ResourceInfo getResourceInfoForField(JetUUniverse unv,
			DataSet dataset, IReport report, FieldInfo dInfo) {
		// Non-display infos get an empty ResourceInfo.
		if (!(dInfo instanceof DisplayFieldInfo)) {
			return new ResourceTool.ResourceInfo();
		}
		
		String bindDataName = getBinddata(dInfo, dataset);
		ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(getResourceScope(unv, report, dataset, null), bindDataName, dataset.fromBl());
		
		return rscinfo;
	}

	private void setFieldResourceStyle(JetUUniverse unv,
			DataSet dataset, IReport report, String mappingName,
			String blColName, JetRptField field) {

		if (unv == null || dataset == null)
			return;

		String bindDataName = mappingName;
		JetUResourceEntity en = null;
		String funcStr = null;
		// BL datasets look resources up by BL column name and take the aggregation function from
		// measures. Other datasets look up by mapping name in the data source's database.
		if (dataset.fromBl()) {
			bindDataName = blColName;
			BLNode node = ObjectLogicFactory
					.getDataSetLogic()
					.getRefDataElementByBLQualifyName(unv, report,
							dataset.getDataSourceName(),
							dataset.getQueryName(),
							dataset.getBlName(),
							dataset.getDataResourceType(),
							bindDataName);
			if (node != null && node instanceof DataElementInfo) {
				en = ObjectLogicFactory
						.getDataSetLogic().getResourceEntity(unv,
								report,
								dataset.getDataSourceName(),
								dataset.getQueryName(),
								dataset.getBlName(),
								dataset.getDataResourceType(),
								(DataElementInfo) node);
			}
			if (node instanceof MeasureInfo) {
				funcStr = ((MeasureInfo) node).getAggFunction();
			}
		} else {
			en = unv.getDatabase(
					dataset.getDataSourceName())
					.getResourceByName(mappingName);
		}
		ObjectLogicFactory.getDataSetLogic()
				.setFieldStyle(en, funcStr, field);

	}

	private JetObject removeObject(JetObject o) {
		Object fp = o.getParent();
		// An object inside a paragraph replace element is removed by deleting the whole replace
		// element from its paragraph.
		if (fp instanceof JetRptParaReplaceElement) {
			return ObjectLogicFactory
					.getParagraphLogic()
					.deleteParagraphReplaceElement(
							(JetRptParagraph) ((JetObject) fp)
									.getParent(),
							(JetRptParaReplaceElement) fp);
		}
		return basicComponentLogic.remove(o);
	}

	private int findFirstCellXIndex(Vector rowDispInfos, int startIndex, Hashtable<String,JetRptField> fields) {
		for (int i = startIndex; i < rowDispInfos.size(); i++) {
			FieldInfo f = (FieldInfo) rowDispInfos.elementAt(i);
			if (isTextFieldInfo(f) || isGroupName(f) || getActionStatus(f) == 1)
				continue;

			// Only the first info that is not text, a group name or newly added is looked at. If
			// its cell is missing the result is -1, and later infos are not checked.
			JetRptTableCell cell = findCellForField(f, fields);
			if (cell != null)
				return cell.getXIndex();
			else
				return -1;
		}
		return -1;
	}

	private int findPrevCellXIndex(Vector rowDispInfos, int startIndex, Hashtable<String,JetRptField> fields) {
		// Same rule as findFirstCellXIndex, scanning back from startIndex inclusive.
		for (int i = startIndex; i >= 0; i--) {
			FieldInfo f = (FieldInfo) rowDispInfos.elementAt(i);
			if (isTextFieldInfo(f) || isGroupName(f) || getActionStatus(f) == 1)
				continue;

			JetRptTableCell cell = findCellForField(f, fields);
			if (cell != null)
				return cell.getXIndex();
			else
				return -1;
		}
		return -1;
	}

	/**
	 * Overwrites the format and, except for field type 37, both alignments. A null info or entity
	 * means no change.
	 */
	private void setDefaultFieldFormats(DisplayFieldInfo fldInfo,
			JetUResourceEntity en, String funcStr) {

		if (fldInfo == null || en == null)
			return;

		if (fldInfo.getFieldType() == 37) {
			fldInfo.setProperty(PropertyNames
					.getDefinitionName(PropertyNames.Format),
					ObjectLogicFactory.getDataSetLogic()
							.getDefaultFormat(en, funcStr));
		} else {
			fldInfo
					.setProperty(PropertyNames
							.getDefinitionName(PropertyNames.Format),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultFormat(en, funcStr));
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.HorizontalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultHAlignment(en, funcStr));
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.VerticalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultVAlignment(en, funcStr));
		}
	}

	private void removeInvalidConditionalFormats(
			JetUUniverse unv, DataSet dataset, JetRptField f) {
		// If any conditional format references a resource not available for the field, the whole
		// conditional format list is removed, not only that format.
		List<String> rscs = getAvailableRscListForConditionFM(unv, f, dataset.fromBl());
		ConditionalFormatable c = (ConditionalFormatable) f;
		if (c.hasConditionalFormat()) {
			boolean match = true;
			Vector<JetObject> v = c.getConditionalFormatList().getChildren();
			for (JetObject tempo : v) {
				if (tempo instanceof JetRptConditionalFormat) {
					// Each conditional format is expected to hold its filter expression as its
					// first child.
					JetFilterExpression jetExpression = (JetFilterExpression) tempo
							.getChildren().get(0);
					List<String>[] resources = JetFilterExpressionToolKit
							.getFilterGroupedResourceListDetail(jetExpression);
					for (int i = 0; match && i < resources.length; i++) {
						if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) {
							for (String temps : resources[i]) {
								if (!rscs.contains(temps)) {
									match = false;
									break;
								}
							}
						}else {
							for (String temps : resources[i]) {
								if (!rscs.contains(temps)) {
									match = false;
									break;
								}
							}
						}
					}
				}
			}
			if (!match) {
				ObjectLogicFactory.getConditionalFormattingLogic()
						.removeConditionalFormatList(f);
			}
		}
	}

	/**
	 * Fills only properties that are still null, so values already set survive.
	 * setDefaultFieldFormats overwrites instead.
	 */
	private void setMissingDefaultFormats(FieldInfo fldInfo,
			JetUResourceEntity en, String funcStr) {
		if (en == null)
			return;

		if (fldInfo
				.getProperty(PropertyNames
						.getDefinitionName(PropertyNames.Format)) == null)
			fldInfo
					.setProperty(PropertyNames
							.getDefinitionName(PropertyNames.Format),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultFormat(en, funcStr));

		if (fldInfo
				.getProperty(PropertyNames
						.getDefinitionName(PropertyNames.HorizontalAlignment)) == null)
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.HorizontalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultHAlignment(en, funcStr));

		if (fldInfo
				.getProperty(PropertyNames
						.getDefinitionName(PropertyNames.VerticalAlignment)) == null)
			fldInfo
					.setProperty(
							PropertyNames
									.getDefinitionName(PropertyNames.VerticalAlignment),
							ObjectLogicFactory.getDataSetLogic()
									.getDefaultVAlignment(en, funcStr));
	}

	/**
	 * Applies display infos to one row. Action status 1 adds a field, 2 updates one, and any other
	 * status may remove it. At the end, fields whose inst names are not kept are dropped. Returns
	 * only the fields created by adds.
	 */
	private Vector updateRowFields(TableRelatedData data, JetRptTableRowObject row, Vector<FieldInfo> displayInfos) {
		if (row == null)
			return new Vector();
		
		JetRptNewTable table = data.table;
		IReport report = data.report;
		int infoNum = displayInfos.size();
		DataSet dataset = data.dataSet;

		Hashtable<String,JetRptField> fields = getFieldsByInstName(row);
		// New fields stack downward in the first cell, starting at the bottom of its lowest field.
		// With an existing bottom of 40 and a new field of height 20, it goes at y 40 and the next
		// one at 60.
		int starty = getRowHeight(row);
		Vector<String> nInstNames = collectInstNames(displayInfos);

		Vector newaddingobjs = new Vector();
		for (int i = 0; i < infoNum; i++) {
			FieldInfo fInfo = (FieldInfo) displayInfos
					.elementAt(i);

			// Text and group-name infos are never edited here, but their names join the keep list
			// so the final cleanup leaves them in place.
			if (isTextFieldInfo(fInfo) || isGroupName(fInfo)) {
				if(fInfo.getInstName() != null){
					nInstNames.add(fInfo.getInstName());		
				}					
				continue;
			}

			DisplayFieldInfo dInfo = (DisplayFieldInfo) fInfo;

			String nInstName = dInfo.getInstName();
			if (getActionStatus(dInfo) == 1) { // check Add
				 String mappingName = dInfo.getFieldName();
				 String rscName = mappingName;
				
				 if (dataset.fromBl()) {
				 rscName = dInfo.getBLName();
				 }
				 bindFieldResource(data.universe, dataset, report, dInfo);
				 
				 JetRptField field = createField(data.fldContext, dInfo);
				 setProperty(field.y,String.valueOf(starty),false);
				 starty += field.height.getUnit();
				 Vector cells = getRowCells(row);
				 JetRptTableCell cell = (JetRptTableCell)cells.elementAt(0);
				 addField(cell, field);
				 newaddingobjs.add(field);
				 	// A row shorter than the new field's bottom grows to fit, and the table grows
				 	// by the same amount. A row of 50 with a bottom of 60 becomes 60, and the
				 	// table height gains 10.
				 	int oh = field.height.getUnit() + field.y.getUnit();
				 if(row.height.getUnit() < oh){
					 setProperty(table.height, String.valueOf(
							 table.height.getUnit() + oh -  row.height.getUnit()), true);
					 setProperty(row.height, String.valueOf(oh), true);
				 }
			} else if (getActionStatus(dInfo) == 2) { // check Update
				 JetRptField field = (JetRptField) fields.get(nInstName);
				 // A name missing from the row map gives null, which fails both checks, so nothing
				 // happens.
				 if(field instanceof JetRptDBField || field instanceof JetRptParameterField){ // as not in add state,
				 					// so if this field cannot be found, it is definitely
				 					// not of dbfield type
				 					// so should do nothing

					 if(((field instanceof JetRptDBField)
									 && dInfo.getFieldType() == 45)
							 || ((field instanceof JetRptParameterField)
									 && dInfo.getFieldType() == 10
									 )
							 ){
						updateDisplayField(data,field,dInfo,true);
						JetRptField nf = createField(data.fldContext,dInfo);
						// the field has changed its class type, so add the new field at the same place
						JetContainable c = field.getParent();
						basicComponentLogic.add(c, nf, basicComponentLogic.getIndexInSibling(field));						
					 }else
						 updateDisplayField(data,field,dInfo,false);
				 }		
			} else { // no Action

				 JetRptField field = (JetRptField) fields.get(nInstName);

				 if (field != null && !dInfo.isDataMatch() && !dInfo.isSummary()) {
					 // if this field is matched in dataset
					 // but itself is not a backing display Info
					 // remove this field from the field list
					 removeObject((JetObject)field);
				 }				
			}
		}
		// Drops row fields whose inst names are not in nInstNames.
		removeUnlistedFields(null, fields, nInstNames, data.headerFields);
		return newaddingobjs;
	}

	/**
	 * Bottom edge of the lowest field in the first cell only. Gives 0 when the row has no cells or
	 * no fields.
	 */
	private int getRowHeight(JetRptTableRowObject row){
		int y = 0;
		Vector cells = getRowCells(row);
		if(cells.size() > 0){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(0);
			Vector objs = getObjectTemplate(cell);
			for(int j = 0; j < objs.size(); j++){
				Object o = objs.elementAt(j);
				if (o instanceof JetRptTextField || o instanceof JetRptDBField
					|| o instanceof JetRptParameterField
					|| o instanceof JetRptSystemField) {
					int ny = ((JetRptField)o).y.getUnit() + 
						((JetRptField)o).height.getUnit();
					if(ny > y)
						y = ny;
				}
			}
		}
		return y;
	}

	@Override
	public Vector getObjectTemplate(JetRptTableCell cell) {
		return collectObjects(cell, null);
	}

	/**
	 * Paragraphs contribute their replace objects, and a null class collects every object
	 * template. A null cell gives an empty vector.
	 */
	private <T> Vector<T> collectObjects(JetRptTableCell cell, Class<T> theclass) {
		Vector<T> ret = new Vector<T>();
		if(cell == null)
			return ret;
		Vector objs = cell.getChildren();
		for (int i = 0; i < objs.size(); i++) {
			JetRptObject obj = (JetRptObject) objs.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				ret.addAll(getReplaceObjectsOfClass((JetRptParagraph) obj, theclass));
			} else if (obj instanceof JRObjectTemplate) {
				if (theclass == null || theclass.isInstance(obj))
					ret.add((T)obj);
			}
		}
		return ret;
	}

	private Hashtable<String,JetRptField> getFieldsByInstName(JetRptTableRowObject row) {
		Hashtable<String,JetRptField> fields = new Hashtable<String,JetRptField>();

		Vector cells = getRowCells(row);

		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			Vector objs = getObjectTemplate(cell);
			for (int j = 0; j < objs.size(); j++) {
				Object o = objs.elementAt(j);
				if (o instanceof JetRptDBField || o instanceof JetRptTextField
						|| o instanceof JetRptParameterField || o instanceof JetRptSystemField) {
					// Hashtable rejects null keys, so every field here needs an inst name. When
					// two fields share a name, the one met later wins.
					fields.put(((JetRptObject) o).getInstNameDirectly(), (JetRptField) o);
				}
			}
		}
		return fields;
	}

	private Vector<JetRptField> getFieldsByInstNames(JetRptTableRowObject row, List<String> instNameOfInfos) {
		Vector<JetRptField> fields = new Vector<JetRptField>();

		Vector cells = getRowCells(row);

		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			Vector objs = getObjectTemplate(cell);
			for (int j = 0; j < objs.size(); j++) {
				Object o = objs.elementAt(j);
				if ((o instanceof JetRptDBField || o instanceof JetRptParameterField)
						&& instNameOfInfos.contains(((JetRptField) o)
								.getInstNameDirectly())) {
					fields.add((JetRptField) o);
				}
			}
		}
		return fields;
	}

	private Vector<String> collectInstNames(Vector dispInfos) {
		Vector<String> v = new Vector<String>();
		for (int i = 0; i < dispInfos.size(); i++) {
			FieldInfo info = (FieldInfo) dispInfos.elementAt(i);
			if (info.getInstName() != null) {
				// Newly added infos are left out, as are infos without an inst name.
				if (getActionStatus(info) != 1) {// not newly added
					v.add(info.getInstName());					
				}
			}
		}
		return v;
	}

	private void setPropertiesExcluding(TableRelatedData data, JetRptObject o, Map props, boolean userlevel) {
		// The caller's map is changed: names listed for this object in data.objectNames are
		// removed from it before it is applied.
		List<String> pnames = (List<String>) data.objectNames.get(o);

		if (pnames != null) {
			for (String s : pnames) {
				props.remove(s);
			}
		}
		setObjectProps(o,props, userlevel);
	}

	private void setObjectProps(JetRptObject o, Map props, boolean userlevel){
		setPropertiesFromMap(o, props, null, null, userlevel);
	}
	@Override
	public void setFieldProps(JetRptField field, Hashtable props, Hashtable marks, boolean userlevel){
		setPropertiesFromMap(field, props, marks, null, userlevel);
	}
	 private JetRptTableGroup createTableGroup(){
		  JetRptTableGroup gp = new JetRptTableGroup();
		  gp.setEditable();
		  return gp;		  
	  }
	 
	  /**
	   * Apply groupInfo to JetRptTableGroup.
	   * 
	   * @param gp JetRptTableGroup object
	   * @param gpInfo GroupInfo object
	   * @return JetRptTableGroup object
	   */
	  private JetRptTableGroup applyGroupInfo(JetRptTableGroup gp, GroupInfo gpInfo) {
		  Hashtable<String,PropValueInfo> properties = new Hashtable<String,PropValueInfo>();
		  if(gpInfo.getPropertyValues() != null)
			  properties.putAll(gpInfo.getPropertyValues());
		  setObjectProps(gp, properties, false);
		  gp.groupBy.set(gpInfo.getGroupFieldName());
		  gp.blColumnName.set(gpInfo.getBLName());
		  // Sort settings are cleared first so a type change keeps none from the previous setup.
		  gp.sortBy.clear();
		  gp.sortOrder.clear();
		  gp.blSortBy.clear();
		  if (gpInfo.getGroupType() == 1) {
			Vector v = gpInfo.getSortInfos();
			setSortInfo(gp.sortBy, gp.blSortBy, gp.sortOrder, null, v);

			gp.groupType.set(1);
			resetGroupOption(gp);
			applyGroupOption(gp, gpInfo.getAdvOption());
		  }
		  else if (gpInfo.getGroupType() == 2) {
			// Type 2 requires the group to be a JetRptGroupPanel.
			resetGroupPanelOption(((JetRptGroupPanel)gp));
			applyGroupOption(gp, gpInfo.getSpecOption());
		  }
		  else {
			  int groupBySortType = gpInfo.getSortType();
			  String sGroupBySortType = GroupConstant.getStringForOrder(groupBySortType);		  
			  gp.groupOrder.set(sGroupBySortType);
			  gp.groupType.set(0);
			  resetGroupOption(gp);
			  applyGroupOption(gp, gpInfo.getAdvOption());
		  }
		  gp.setSpecialFunction(gpInfo.getSpecialFunction());

		  // remove the existing group filters before adding the new ones
		  Vector<JetRptGroupFilter> gpfilters = gp.getGroupFilters();
		  // Removed from the end so each removal leaves the indexes still to visit unchanged.
		  for (int i = gpfilters.size()-1; i >= 0; i--) {
		  	basicComponentLogic.remove(gpfilters.get(i));
		  } 

		  Vector v = gpInfo.getGroupFilterInfos();
		  int len = v.size();
		  for(int i = 0; i < len; i++){
			  FilterInfo filterInfo = (FilterInfo)v.get(i);
			  JetRptGroupFilter filter = createGroupFilter(filterInfo);
			  basicComponentLogic.add(gp, filter);
		  } 
		  
		  // Set again after the filters, which also covers type 2, where the branch above leaves
		  // groupType unset.
		  gp.groupType.set(gpInfo.getGroupType());
		  
		  Vector changedProps = new Vector();
		  changedProps.add(gp.othersName);
		  changedProps.add(gp.keepOthers);
		  changedProps.add(gp.selectType);
		  changedProps.add(gp.selectN);
		  changedProps.add(gp.selectStartPosition);
		  changedProps.add(gp.specFunc);
		  changedProps.add(gp.specNames);
		  changedProps.add(gp.specOperators);		  
		  changedProps.add(gp.specOpNum);
		  changedProps.add(gp.specOprands);
		  changedProps.add(gp.groupType);
		  changedProps.add(gp.groupOrder);
		  changedProps.add(gp.sortBy);
		  changedProps.add(gp.sortOrder);
		  // Listeners are told once, after every change is in place.
		  notifyPropertiesChanged(changedProps);

		  return gp;
	  }
}
