/*
 * Translates between report objects (fields, group panels, group filters, sort vectors) and the
 * info objects that describe a panel's header, footer, detail and group contents, for
 * panel-specific subclasses to build on. Per-field extra state (reference column index, special
 * layout flag, action status) lives in a FieldAdditionalInfo that the setters create on first use.
 * Title labels are created, restyled and inserted into the same display lists as their fields. SQL
 * types, default formats and summary details come from the data set logic reached through
 * ObjectLogicFactory. reGroupFields buckets a panel's fields by aggregate function, and
 * adjustIndex then reorders those buckets against detail columns using the two abstract hooks.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DefaultFieldInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldAdditionalInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.ObjectTemplatePropInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.StyleInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportLogic.objectInfo.TitleInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Subclasses supply setRefClmIndex and getShowSummaryColumn, which reGroupFields and adjustIndex
 * depend on.
 */
abstract class PanelLogicImpl extends DataContainerLogicImpl{
	
	/**
	 * -1 means the field has no additional info, so callers must treat -1 as "no referenced
	 * column" rather than a valid index.
	 */
	protected int getRefClmIndex(FieldInfo finfo){
		FieldAdditionalInfo addinfo=finfo.getAdditionalInfo();
		if(addinfo==null) return -1;
		return addinfo.getRefClmIndex();
	}
	
	/**
	 * Only DisplayFieldInfo entries of the detail's display list survive; text fields and titles
	 * are dropped.
	 */
	protected List<DisplayFieldInfo> getDetailDBFieldInfo(DetailInfo detail) {
		return getDisplayFieldInfos(detail.getDisplayInfos());
	}
	
	/**
	 * Keeps the input order and leaves the input list unchanged; null elements fail the instanceof
	 * test and are skipped.
	 */
	protected List<DisplayFieldInfo> getDisplayFieldInfos(List finfos){
		List<DisplayFieldInfo> ret = new ArrayList<DisplayFieldInfo>();
		for(Object f:finfos){
			if(f instanceof DisplayFieldInfo) ret.add((DisplayFieldInfo)f);
		}
		return ret;
	}
	
	/**
	 * Starts from the plain field name, then the BL name replaces it either when the data set
	 * comes from a business layer (even if that BL name is null) or, otherwise, when the BL name
	 * is non-blank. Example: field "Amount" with BL name "Sales.Amount" on a non-BL data set gives
	 * "Sales.Amount"; with BL name "  " it gives "Amount". Anything other than a DisplayFieldInfo
	 * gives "".
	 */
	protected String getBinddata(FieldInfo finfo,DataSet dataset){
		String binddata = "";
		if(finfo instanceof DisplayFieldInfo){
            DisplayFieldInfo fld = (DisplayFieldInfo) finfo;
            binddata = fld.getFieldName();
            if(dataset != null && dataset.fromBl()){
            	binddata = fld.getBLName();
            }else if(fld.getBLName() != null && fld.getBLName().trim().length() != 0){
            	binddata = fld.getBLName();
            }
		}
        return binddata;
	}	
	
	protected String getDisplayName(FieldInfo finfo){
		return finfo.getDisplayName();
	}
	
	/**
	 * Display fields and text fields both report their own type; any other FieldInfo gives -1.
	 */
	protected int getDBFieldType(FieldInfo finfo){
		int type = -1;
		if(finfo instanceof DisplayFieldInfo){
            DisplayFieldInfo fld = (DisplayFieldInfo) finfo;
            type =  fld.getFieldType();	
		}else if(finfo instanceof TextFieldInfo){
			return ((TextFieldInfo)finfo).getFieldType();
		}
		return type;
	}	
	
	/**
	 * Same as getDBFieldType but only text fields count, so a display field gives -1 here.
	 */
	protected int getTextFieldType(FieldInfo finfo){
		int type = -1;
		if(finfo instanceof TextFieldInfo){
			return ((TextFieldInfo)finfo).getFieldType();
		}
		return type;
	}
	
	/**
	 * Only display fields can be summaries; every other info kind reports false.
	 */
	public boolean isSummary(FieldInfo finfo){
		if(finfo instanceof DisplayFieldInfo){
            DisplayFieldInfo fld = (DisplayFieldInfo) finfo;
            return fld.isSummary();
		}
		return false;
	}
	
	/**
	 * The title is registered on the field before any styling. type 0 positions it, copies the
	 * field's font and alignment properties and sets LogicColumn "2"; 1 only shares the field's
	 * parent and sets LogicColumn; 2 positions and copies properties; 3 only positions; any other
	 * value skips all of these. In all cases the display name and text become displayname and the
	 * text is marked mapped. The title is not put into any panel list here; callers insert it.
	 */
	protected TextFieldInfoImpl createTitleInfo(FieldInfo field,int x,int y,int w,int h,String displayname,int type) {
		TextFieldInfoImpl title = new TextFieldInfoImpl();
		field.addTitleLabel(title);
		switch(type) {
		case 0:
			setFieldRectangle(title,x,y,w,h);
			title.setProperties(getTitleProps(field));
			title.setProperty("LogicColumn","2");
			break;
		case 1:
			title.setParent(field.getParent());
			title.setProperty("LogicColumn", "2");
			break;
		case 2:
			setFieldRectangle(title,x,y,w,h);
			title.setProperties(getTitleProps(field));
			break;
		case 3:
			setFieldRectangle(title,x,y,w,h);
			break;
		}
		title.setDisplayName(displayname);
		title.setTextValueMapped(true);
		title.setTextValue(displayname);
		return title;
	}
	
	/**
	 * Only the first title label is considered, and only when it is a TextFieldInfoImpl; otherwise
	 * null.
	 */
	protected TextFieldInfoImpl getTitle(FieldInfo fldinfo) {
		if(fldinfo.getTitleLabelSize() > 0) {
			TextFieldInfo titleLabelAt = fldinfo.getTitleLabelAt(0);
			if(titleLabelAt instanceof TextFieldInfoImpl) {
				return (TextFieldInfoImpl) titleLabelAt;
			}
		}
		return null;
	}
	
    protected boolean isTitle(FieldInfo fldinfo){
    	return fldinfo instanceof TitleInfo;
    }
    
    /**
     * A field without additional info counts as normal layout.
     */
    protected boolean isSpecialLayoutField(FieldInfo finfo){
		FieldAdditionalInfo addinfo=finfo.getAdditionalInfo();
		if(addinfo==null) return false;
		return addinfo.isSpecialLayout();
	}
	
	/**
	 * Additional info is created on demand so the flag can be stored on fields that never had any;
	 * setActionStatus follows the same pattern.
	 */
	protected void setSpecialLayoutField(FieldInfo finfo,boolean specialLayout){
		FieldAdditionalInfo addinfo=finfo.getAdditionalInfo();
		if(addinfo==null){
			addinfo=new FieldAdditionalInfo();
			finfo.setAdditionalInfo(addinfo);
		}
		addinfo.setSpecialLayout(specialLayout);
	}
	
	/**
	 * Only display fields carry an attaching place; null for all others.
	 */
	protected Object getTitleAttachingPlace(FieldInfo finfo){
		if(finfo instanceof DisplayFieldInfo){
            return ((DisplayFieldInfo) finfo).getTitleAttachingPlace();	
		}
		return null;
	}
	
	/**
	 * 0 is the default status for fields without additional info, matching the reset done in
	 * getDisplayFieldInfo.
	 */
	protected int getActionStatus(FieldInfo finfo){
		FieldAdditionalInfo addinfo=finfo.getAdditionalInfo();
		if(addinfo==null) return 0;
		return addinfo.getActionStatus();
	}

	protected void setActionStatus(FieldInfo finfo,int status){
		// A null field is ignored here, which lets getDisplayFieldInfo call this even when no info
		// was found.
		if(finfo==null) return;
		FieldAdditionalInfo addinfo=finfo.getAdditionalInfo();
		if(addinfo==null){
			addinfo=new FieldAdditionalInfo();
			finfo.setAdditionalInfo(addinfo);
		}
		addinfo.setActionStatus(status);
	}

	/**
	 * Non-display fields are treated as matching.
	 */
	protected boolean isDataMatch(FieldInfo finfo){
		if(finfo instanceof DisplayFieldInfo){
            return ((DisplayFieldInfo) finfo).isDataMatch();	
		}
		return true;
	}

	/**
	 * -1 stands for "no SQL type" on non-display fields; setSqlType silently ignores those same
	 * kinds.
	 */
	protected int getSqlType(FieldInfo finfo){
		if(finfo instanceof DisplayFieldInfo){
            return ((DisplayFieldInfo) finfo).getSqlType();	
		}
		return -1;
	}
	
	protected void setSqlType(FieldInfo finfo,int sqltype){
		if(finfo instanceof DisplayFieldInfo){
            ((DisplayFieldInfo) finfo).setSqlType(sqltype);	
		}
	}
	
	/**
	 * Copies only font face, font size and horizontal and vertical alignment, and only those
	 * actually set on the field, so unset ones stay out of the map. Non-DefaultFieldInfo fields
	 * yield an empty table.
	 */
	protected Map<String, Object> getTitleProps(FieldInfo field) {
		Hashtable titleProps = new Hashtable();
		if(!(field instanceof DefaultFieldInfo)) {
			return titleProps;
		}
		DefaultFieldInfo dfinfo= (DefaultFieldInfo) field;
		Object pv=dfinfo.getProperty(PropertyNames.getDefinitionName(PropertyNames.FontFace));
		if(pv!=null) titleProps.put(PropertyNames.getDefinitionName(PropertyNames.FontFace), pv);
		pv=dfinfo.getProperty(PropertyNames.getDefinitionName(PropertyNames.FontSize));
		if(pv!=null) titleProps.put(PropertyNames.getDefinitionName(PropertyNames.FontSize), pv);
		pv=dfinfo.getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
		if(pv!=null) titleProps.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), pv);
		pv=dfinfo.getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
		if(pv!=null) titleProps.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), pv);
		return titleProps;
	}
	
	/**
	 * Fields that are not DefaultFieldInfo have no geometry here and are left unchanged.
	 */
	protected void setFieldRectangle(FieldInfo field,int x,int y,int w,int h) {
		if(!(field instanceof DefaultFieldInfo)) return;
		DefaultFieldInfo dfinfo=(DefaultFieldInfo) field;
		dfinfo.setX(x);
		dfinfo.setY(y);
		dfinfo.setWidth(w);
		dfinfo.setHeight(h);
	}
	
	/**
	 * Writes one entry per SortInfo at the same index in every vector. Each sort goes into exactly
	 * one of soryby or blsortby and the other gets "" so indexes stay aligned. Example: sorts [BL
	 * "Sales.Region", column "Amount"] give soryby ["", "Amount"] and blsortby ["Sales.Region",
	 * ""]. The first three vectors are required, branch is optional; the vectors are cleared
	 * before infos is checked, so a null infos empties the sort.
	 */
	protected void setSortInfo(JetVector soryby, JetVector blsortby, JetVector sortorder, JetVector branch, Vector infos) {
		if(soryby==null||blsortby==null||sortorder==null) return;
		soryby.clear();
		blsortby.clear();
		sortorder.clear();
		if(branch!=null) branch.clear();
		if(infos==null) return;
		int len=infos.size();
		if(len>0){
			for(int i=0;i<infos.size();i++){
				SortInfo sortInfo=(SortInfo)infos.get(i);
				if(sortInfo.sortByBLQualifyName()){
					soryby.add("");
					blsortby.add(sortInfo.getFieldName());
				}else{
					soryby.add(sortInfo.getFieldName());
					blsortby.add("");
				}
				int sortType = sortInfo.getSortType();
				// The int sort type is stored as its string form; createSortInfos converts it back
				// with getOrderForString.
				String sSortType = GroupConstant.getStringForOrder(sortType);
				sortorder.add(sSortType);
				if(branch != null) branch.add(sortInfo.getBranch());
			}
		}
	}
	
	/**
	 * The container is cast to JetObject for styling, so dc must be one.
	 */
	protected void setDCStyleProperty(IDataContainer dc, String styleName, boolean inheritStyle) {
		StyleInfo styleinfo = new StyleInfo(styleName,false); 
		styleinfo.setInheritStyle(inheritStyle);
		setStyleProperty((JetObject)dc,styleinfo);
	}
	
	/**
	 * Uses the given context, or a fresh one over unv, to build the info. For display infos the
	 * SQL type is looked up by kind: system fields through the group-name lookup, DB fields by BL
	 * column name when the data set is BL-based and by column display name otherwise, parameter
	 * fields by parameter display name; other kinds keep 0. The DB and parameter branches call
	 * dataset directly, so dataset must be non-null for them. The action status is then reset to
	 * 0.
	 */
	protected FieldInfo getDisplayFieldInfo(LabelTitledObjectContext fldContext,JetUUniverse unv, IReport report, JetRptField field, DataSet dataset) {
		FieldInfo info=null;
		if(fldContext!=null){
			info=fldContext.getFieldInfo(field);
		}else{
			LabelTitledObjectContext context=new LabelTitledObjectContext(unv);
			info=context.getFieldInfo(field);
		}
		if(info instanceof DisplayFieldInfo){
			int sqltype=0;
			if(field instanceof JetRptSystemField){
				sqltype =ObjectLogicFactory.getDataSetLogic().getDataSqlTypeForGroupName(unv,report,(JetRptSystemField)field);
			}else if(field instanceof JetRptDBField){
				boolean useQualifyname=dataset.fromBl();
				String resourceName=null;
				if(useQualifyname) resourceName=((JetRptDBField)field).blColumnName.get();
				else resourceName=((JetRptDBField)field).columnName.getDispName();
				sqltype =ObjectLogicFactory.getDataSetLogic().getDataSqlType(unv,report,dataset,resourceName,useQualifyname);
			}else if(field instanceof JetRptParameterField){
				sqltype=ObjectLogicFactory.getDataSetLogic().getDataSqlType(unv,report,dataset,((JetRptParameterField)field).param.getDispName(),false);
			}
			DisplayFieldInfo fldinfo=(DisplayFieldInfo)info;
			fldinfo.setSqlType(sqltype);
		}
		setActionStatus(info, 0);
		return info;
	}
	
	/**
	 * Without a BL column name the plain column name is resolved in a Scope: a JetUSummary
	 * supplies function, group-by field and the summed field, a JetUFormula sets the formula flag.
	 * With a BL name the qualified node is resolved instead: a MeasureInfo supplies its
	 * aggregation function and mapped name with no group-by field.
	 */
	private void setSummaryOrFormulaInfo(DisplayFieldInfo info, JetRptDBField field, DataSet dataset, JetUUniverse unv, IReport report) {
		if(unv == null || dataset == null || field == null | info == null) {
			return;
		}
		if(field.blColumnName.get() == null || field.blColumnName.get().trim().length() == 0) {
			Scope scope = new Scope(unv, report, dataset);
			Object o = scope.getResourceEntity(field.columnName.get(),false);
			if(o instanceof JetUSummary) {
				JetUSummary sum = (JetUSummary) o;
				info.setSummaryInfo(true, sum.getFunction(), sum.getGroupByFld());
				info.setSumOnFieldName(sum.getFieldName());
			}
			if(o instanceof JetUFormula) {
				info.setFormula(true);
			}
		}else {
			Scope scope = new Scope(unv, report, dataset);
			BLNode node = scope.getBLNodeByQualifiedDisplayName(field.blColumnName.get());
			if(node != null && node instanceof DataElementInfo) {
				if(node instanceof MeasureInfo) {
					info.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction(), null);
					info.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
				}else if(node instanceof JetRptFlyFormula) {
					info.setFormula(true);
				}
			}
		}
	}
	
	/**
	 * Copies current property values from the report object into the info, leaving out refMode,
	 * renderType and any column, BL column or reference properties.
	 */
	private void copyProperties(FieldInfo info,JetRptObject field){
		Hashtable props=field.getProperties();
		Enumeration keys=props.keys();
		while(keys.hasMoreElements()){
			String key=(String)keys.nextElement();
			if(key!=null&&!key.equals("refMode")&&!"renderType".equals(key)){
				JetProperty p=(JetProperty)props.get(key);
				if(p!=null&&!(p instanceof JetColumnable)&&!(p instanceof JetReference)&&!(p instanceof JetBLColumnable))
					if(key!=null) info.setPropertyValue(key, p.getCurrentValue());
			}
		}
	}
	
	/**
	 * Matches display infos with field type 37 and system field type 9; the report-object overload
	 * further down checks only the system field's own type against 9.
	 */
	protected boolean isGroupName(FieldInfo finfo){
		if(!(finfo instanceof DisplayFieldInfo)) return false;
		DisplayFieldInfo fld=(DisplayFieldInfo)finfo;
		return fld.getFieldType()==37&&
			fld.getSystemFieldType()==9;
	}
	
	protected boolean isTextFieldInfo(FieldInfo finfo){
		return finfo instanceof TextFieldInfo;
	}
	
	/**
	 * True only for display infos whose field type is 10 or 45.
	 */
	protected boolean isCountDBFieldInfo(FieldInfo finfo){
		if(!(finfo instanceof DisplayFieldInfo)) return false;
		DisplayFieldInfo fldInfo=(DisplayFieldInfo)finfo;
		return (fldInfo.getFieldType()==10||
				fldInfo.getFieldType()==45);

	}
	
	/**
	 * These three name getters return "" for non-display infos but may pass through null from a
	 * display info.
	 */
	protected String getFieldName(FieldInfo finfo){
		return finfo instanceof DisplayFieldInfo?((DisplayFieldInfo)finfo).getFieldName():"";
	}
	
	protected String getBLName(FieldInfo finfo){
		return finfo instanceof DisplayFieldInfo?((DisplayFieldInfo)finfo).getBLName():"";
	}
	
	protected String getBreakFieldName(FieldInfo finfo){
		return finfo instanceof DisplayFieldInfo?((DisplayFieldInfo)finfo).getBreakFieldName():"";
	}
	
	/**
	 * 用于处理Ph，Pf，H，F这样严格层次型的容器，因此不能用于处理group panel或table panel
	 * @param parent
	 */
	protected Vector<FieldInfo> getPanelInfoFieldInfos(Object parent){
		// Always returns a non-null Vector: unknown parent kinds and null display lists become a
		// new empty Vector, so indexOf lookups give -1 instead of failing.
		Vector fields=new Vector();
		if(parent instanceof HeaderInfo){
			fields=((HeaderInfo)parent).getDisplayInfos();
		}else if(parent instanceof FooterInfo){
			fields=((FooterInfo)parent).getDisplayInfos();
		}else if(parent instanceof DetailInfo){
			fields=((DetailInfo)parent).getDisplayInfos();
		}
		if(fields==null) fields=new Vector();
		return fields;
	}
	
	/**
	 * The new field goes in at the index reffield currently holds in its parent's list; when
	 * reffield is not found indexOf gives -1 and the field is appended.
	 */
	protected void addFieldInfoToParentInfo(FieldInfo field,FieldInfo reffield){
		if(reffield==null) return;
		Object parent=reffield.getParent();
		Vector curfields=getPanelInfoFieldInfos(parent);
		addFieldInfoToParentInfo(parent,field,curfields.indexOf(reffield));
	}
	
	/**
	 * An index past the list size is turned into -1, and -1 means append; an index equal to the
	 * size is passed on to the indexed add. Parents other than header, footer or detail info are
	 * ignored.
	 */
	protected void addFieldInfoToParentInfo(Object parent,FieldInfo field,int index){
		if(parent==null||field==null) return;
		Vector<FieldInfo> flds=getPanelInfoFieldInfos(parent);
		if(index>flds.size()) index=-1;
		if(parent instanceof HeaderInfo){
			if(index==-1)
				((HeaderInfo)parent).addDisplayInfo(field);
			else
				((HeaderInfo)parent).addDisplayInfo(index,field);
		}else if(parent instanceof FooterInfo){
			if(index==-1)
				((FooterInfo)parent).addDisplayInfo(field);
			else
				((FooterInfo)parent).addDisplayInfo(index,field);
		}else if(parent instanceof DetailInfo){
			if(index==-1)
				((DetailInfo)parent).addDisplayInfo(field);
			else
				((DetailInfo)parent).addDisplayInfo(index,field);
		}
	}
	
	/**
	 * 用于处理Ph，Pf，H，F这样严格层次型的容器，因此不能用于处理group panel或table panel
	 * @param parent
	 * @param field
	 */
	protected void removePanelFieldInfo(Object parent, FieldInfo field) {
		// Parents that are not header, footer or detail info are left untouched.
		if(parent==null||field==null) return;
		if(parent instanceof HeaderInfo){
			((HeaderInfo)parent).removeDisplayInfo(field);
		}else if(parent instanceof FooterInfo){
			((FooterInfo)parent).removeDisplayInfo(field);
		}else if(parent instanceof DetailInfo){
			((DetailInfo)parent).removeDisplayInfo(field);
		}
		
	}
	
	/**
	 * The result lists orderedFlds first in their given order, then every old field not already
	 * present in its old relative order. Example: old [A, B, C, D] with orderedFlds [C, A] becomes
	 * [C, A, B, D]. Only header and footer infos are reordered; detail and any other object return
	 * unchanged.
	 */
	protected void resetOrderedFields(Object o,Vector orderedFlds){
		Vector oldFields=null;
		if(o instanceof HeaderInfo){
			oldFields=((HeaderInfo)o).getDisplayInfos();
		}else if(o instanceof FooterInfo){
			oldFields=((FooterInfo)o).getDisplayInfos();
		}else{
			return;
		}
		Vector newFields=new Vector(0);
		newFields.addAll(orderedFlds);
		for(int i=0;i<oldFields.size();i++){
			Object fld=oldFields.get(i);
			if(!newFields.contains(fld)){
				newFields.add(fld);
			}
		}
		if(o instanceof HeaderInfo){
			((HeaderInfo)o).setDisplayInfos(newFields);
		}else if(o instanceof FooterInfo){
			((FooterInfo)o).setDisplayInfos(newFields);
		}
	}
	
	/**
	 * The resource name is the group's BL column name when non-blank, otherwise its groupBy field;
	 * the resolved entity and function then drive the field's default style and format, with no
	 * prior property map. A null field does nothing.
	 */
	protected void setSystemFieldStyle(JetUUniverse unv, IReport report, DataSet dataset, JetRptGroupPanel group, JetRptField field){
		if(field!=null){
			String fieldName = group.groupBy.get();
			String blColumnName = group.blColumnName.get();
			String rscname=null;
			boolean isBLColumnName=false;
			if(blColumnName!=null&&blColumnName.trim().length()!=0){
				rscname=blColumnName;
				isBLColumnName=true;
			}else{
				rscname=fieldName;
			}
			ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(getResourceScope(unv,report,dataset,null),rscname,isBLColumnName);
			
			setFieldDefaultProps(unv, dataset, field, rscinfo.getDsEntity(), rscinfo.getFuncstr(),null);	
		}
	}
	
	/**
	 * With gpFieldProps the field already has properties, so only a missing or blank format is
	 * filled: system fields get the group-name default format, others the entity and function
	 * default. Without gpFieldProps but with an entity, the entity's style is applied first, then
	 * the format, and group-name system fields also get bold and horizontal alignment 0. With
	 * neither, nothing changes.
	 */
	protected void setFieldDefaultProps(JetUUniverse unv, DataSet dataset, JetRptField field, JetUResourceEntity en , String funstr, Map<String,PropValueInfo> gpFieldProps){
		if(field!=null){
			if(gpFieldProps!=null){
				//Only fill in a default format when none was given
				PropValueInfo formatV=gpFieldProps.get(field.format.getName());
				String formatStr=formatV==null?null:formatV.toUnitString();
				if(formatStr==null||formatStr.trim().length()==0){
					if(field instanceof JetRptSystemField){
						String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormatForGroupName(unv, null, dataset,(JetRptSystemField)field);
						field.format.set(format);
					}else{
						field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(en,funstr));
					}
				}
			}else if(en!=null){
				ObjectLogicFactory.getDataSetLogic().setFieldStyle(en,funstr, field);
				if(field instanceof JetRptSystemField){
					String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormatForGroupName(unv, null, dataset,(JetRptSystemField)field);
					field.format.set(format);
					setGroupNameStyle((JetRptSystemField)field);
				}else{
					field.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(en,funstr));
				}
			}
		}
	}
	
	/**
	 * Only system fields that pass the report-object isGroupName check are restyled.
	 */
	private void setGroupNameStyle(JetRptSystemField field){
		if(field!=null&&isGroupName(field)){
			field.bold.set(true);
			field.HAlignment.set(Integer.valueOf(0));
		}
	}
	
	/**
	 * Info-side counterpart of setGroupNameStyle: Bold "true" and the first horizontal alignment
	 * name are written as property strings.
	 */
	protected void setGroupNameSpecialProps(DisplayFieldInfo field){
		if(field!=null){
			field.setProperty(PropertyNames.getDefinitionName(PropertyNames.Bold), Boolean.TRUE.toString());
			field.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
		}
	}
	
	protected boolean isGroupName(JetRptObject o) {
		return (o instanceof JetRptSystemField) && ((JetRptSystemField) o).getFieldType() == 9;
	}

	/**
	 * A null data set yields a scope with null query info.
	 */
	protected Scope getResourceScope(JetUUniverse unv, IReport report, DataSet dataset,IDataContainer dc){
		return new Scope(report,unv,dataset==null?null:dataset.getQueryInfo());
	}
	
	/**
	 * Each filter property is read once and passed in the order the FilterInfo constructor
	 * expects.
	 */
	protected FilterInfo createGroupFilterInfo(JetRptGroupFilter filter){
		return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get(),
                filter.exp1.get(), filter.oper.get(), filter.exp2.get(), filter.more.get());
	}
	
	/**
	 * 根据排序字段、BL排序字段、排序方式和分支生成排序信息
	 * @return Vector 包含排序属性对象的vector数组
	 */
	protected Vector createSortInfos(Vector sortBy,Vector blSortBy,Vector sortOrder,Vector branch) {
		// Inverse of setSortInfo. Missing entries in the shorter of sortBy and blSortBy read as
		// "", a non-empty BL name wins, and positions empty in both are dropped. Example: sortBy
		// ["Amount", ""], blSortBy ["", "Sales.Region"] and a one-entry sortOrder give a column
		// sort on "Amount" with the stored order and a BL sort on "Sales.Region" with order 3.
		// sortOrder must be non-null whenever either name vector has entries.
		Vector infos = new Vector();
		int sortlen = 0;
		int blsortlen = 0;
		if (blSortBy != null) {
			blsortlen = blSortBy.size();
		}
		if (sortBy != null) {
			sortlen = sortBy.size();
		}
        // Taking the longer length keeps trailing entries of either vector.
        int len = blsortlen >= sortlen ? blsortlen : sortlen;
		String blcolumnname = null;
		String columnname = null;
        int sorttype = 3;
		for(int i = 0; i < len; i++) {
			blcolumnname = i < blsortlen ? (String) blSortBy.get(i) : "";
			columnname   = i < sortlen ? (String) sortBy.get(i) : "";
            if (i < sortOrder.size()) {
                sorttype = GroupConstant.getOrderForString((String)sortOrder.get(i));
            }
            else {
                sorttype = 3;
            }
            if(blcolumnname.length() > 0) {
            	SortInfo info = new SortInfo(blcolumnname, true, sorttype);
            	if(branch != null && i < branch.size()) info.setBranch((String)branch.get(i));
            	infos.add(info);
            } else if(columnname.length() > 0) {
                SortInfo info = new SortInfo(columnname, false, sorttype);
                if(branch != null && i < branch.size()) info.setBranch((String)branch.get(i));
            	infos.add(info);
            }
		}
		return infos;
	}
	
	protected AdvanceOption createAdvOption(JetRptGroupPanel group){
		// Keep-others flag and others name are copied directly; select type, start position and N
		// go through fillAdvanceOption.
		AdvanceOption advOption=new AdvanceOption();
		advOption.setKeepOthers(group.keepOthers.get());
		advOption.setOtherName(group.othersName.get());
		fillAdvanceOption(advOption,group.selectType.getCurKey(),group.selectStartPosition.get(),group.selectN.getCurrentValue());
		return advOption;
	}
	
	/**
	 * The value info carries either a parameter reference or a literal: a resource type other than
	 * -1 and -2 stores the value as a parameter name string, otherwise it is cast to Integer as
	 * the count. pinfo must be non-null.
	 */
	protected void fillAdvanceOption(AdvanceOption advOption,String selectType,int selectPosition,PropValueInfo pinfo){
		advOption.setSelectType(selectType);
		advOption.setSelectStartPosition(selectPosition);
		if(pinfo.getResourceType()!=-1&&pinfo.getResourceType()!=-2){
			advOption.setParameterNameForSelectN((String)pinfo.getValueObj());
		}else{
			advOption.setSelectN((Integer)pinfo.getValueObj());
		}
	}
	
	/**
	 * Fills the group field's Format only when it is blank, using the resource's data type and the
	 * group's special function. The resource is looked up by BL name, falling back to the plain
	 * field name when the BL name is null or empty. Without a universe and data set the field is
	 * left as is.
	 */
	protected void checkGroupNameSpecialFunctionFormat(JetUUniverse unv,IReport report,DataSet dataset, GroupInfo info){
		if(unv!=null&&dataset!=null){
			DisplayFieldInfo groupField=info.getGroupFieldInfo();
			String formatStr=(String)groupField.getProperty(PropertyNames.getDefinitionName(PropertyNames.Format));
			if(formatStr==null||formatStr.trim().length()==0){
				String rscname=groupField.getBLName();
				boolean isBlColumnName=true;
				if(rscname==null||rscname.isEmpty()){
					rscname=groupField.getFieldName();
					isBlColumnName=false;
				}
				JetUResourceEntity en=ObjectLogicFactory.getDataSetLogic().getResourceEntity(unv, report, dataset, rscname, isBlColumnName);
				if(en!=null){
					String format=ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(ObjectLogicFactory.getDataSetLogic().getDataSqlType(en),info.getSpecialFunction());
					groupField.setProperty("Format", format);	
				}
			}
		}
	}
	
	/**
	 * Stores the detail column a summary lines up with; adjustIndex passes startXIndex plus the
	 * detail field's position.
	 */
	protected abstract void setRefClmIndex(FieldInfo finfo,int index);
	
	/**
	 * reGroupFields reads 1 as a summary-column field and 2 as a user summary; other values put
	 * the field in neither summary map.
	 */
	protected abstract int getShowSummaryColumn(FieldInfo finfo);
	
	/**
	 * For each aggregate bucket, summaries are reordered to follow detail columns from
	 * startLocatingDetailFieldIndex on. Example: detail [Qty, Name, Price] from 0 and SUM bucket
	 * [Price, Qty]: Qty matches at j=0 and moves to the front with index startXIndex, Name has no
	 * match, Price matches at j=2 with index startXIndex+2, giving [Qty, Price]. Buckets follow
	 * Hashtable key enumeration, not insertion order.
	 */
	protected void adjustIndex(Vector fields, Hashtable summaryMap, List<DisplayFieldInfo> detailInfoFlds, int startXIndex,
			int startLocatingDetailFieldIndex) {
		Enumeration keys = summaryMap.keys();
		while(keys.hasMoreElements()) {
			String funcStr = (String) keys.nextElement();
			Vector sums = (Vector) summaryMap.get(funcStr);
			if(sums.size() <= 0) {
				continue;
			}
			
			int newSumIndex = 0;
			Vector<Integer> nosumDetailFieldindex = new Vector<Integer>();
			for(int j = startLocatingDetailFieldIndex;j < detailInfoFlds.size();j ++) {
				FieldInfo rfld = detailInfoFlds.get(j);
				// Searching from newSumIndex skips summaries already placed, so one summary is
				// never matched to two columns.
				int index = indexOfField(sums, rfld, funcStr, newSumIndex);
				if(index >= 0){
					FieldInfo fld = (FieldInfo) sums.get(index);
					setRefClmIndex(fld, startXIndex + j);
					sums.remove(fld);
					sums.add(newSumIndex, fld);
					newSumIndex ++;
				}else {
					nosumDetailFieldindex.add(j);
				}
			}
			
            // Leftover summaries fill the unmatched detail positions in order, relative to the
            // start index, until either runs out.
            for(int i = newSumIndex;i < sums.size() && nosumDetailFieldindex.size() > 0;i ++) {
            	Object fld = sums.get(i);
                sums.remove(fld);
                int index = nosumDetailFieldindex.remove(0) - startLocatingDetailFieldIndex;
                sums.add(index, fld);
            }
            
            // Remove then add moves each bucket member to the end of fields, keeping the bucket's
            // new order.
            for (Object o : sums) {
				fields.remove(o);
				fields.add(o);
			}
		}
	}
	
	/**
	 * 通过SORT_ON_NAME和AGG字段来判定flds变量里是否包含指定field变量
	 * @param flds
	 * @param field
	 * @param funcStr
	 * @param startIndex
	 * @return int
	 */
	protected int indexOfField(Vector flds, FieldInfo field, String funcStr, int startIndex) {
		// A summary matches when its aggregate function equals funcStr and its summed-on name
		// equals the field's plain name, or its BL name when the plain name is blank. Elements of
		// flds are cast to DisplayFieldInfo, and a summed-on name must be non-null to compare.
		if(!(field instanceof DisplayFieldInfo)) return -1;
		String fldName = ((DisplayFieldInfo)field).getFieldName();
		if(fldName == null || fldName.trim().length() == 0) {
			for(int i = startIndex; i < flds.size(); i ++) {
				DisplayFieldInfo fld = (DisplayFieldInfo) flds.get(i);
				if(funcStr.equals(fld.getAggFunc()) && fld.getSumOnFieldName().equals(((DisplayFieldInfo)field).getBLName())) {
					return flds.indexOf(fld);
				}	
			}
		}else {
			for(int i = startIndex; i < flds.size(); i ++) {
				DisplayFieldInfo fld = (DisplayFieldInfo) flds.get(i);
				if(funcStr.equals(fld.getAggFunc()) && fld.getSumOnFieldName().equals(fldName)) {
					return flds.indexOf(fld);
				}
			}
		}
		return -1;
	}
	
	//返回数组依次为：汇总字段映射、标签映射、其余字段、用户汇总映射、有序的汇总函数
	protected Object[] reGroupFields(JetUUniverse unv, DataSet dataset, Vector fields, boolean specialLayoutMeasureLabel){
		// A null function is resolved from resources and falls back to "" so it can key a
		// Hashtable. With specialLayoutMeasureLabel, mode-1 summaries and their titles are flagged
		// special layout and skipped, so they end up among the remaining fields. A summary's title
		// in the same list becomes its function's label, first one winning, even for modes other
		// than 1 and 2. The remaining fields keep their input order.
		if(fields==null) return null;
		Object[] groupedFields=new Object[5];
		Hashtable summaryMap=new Hashtable(0);
		Hashtable labelMap=new Hashtable(0);
		Vector ephonField=new Vector(0);
		Hashtable userSummaryMap = new Hashtable(0);
		Vector<String> orderedKeys = new Vector<String>();
		for(int i=0;i<fields.size();i++){
			FieldInfo field=(FieldInfo)fields.get(i);
			if(!isTextFieldInfo(field)&&isSummary(field)){
				String funcstr=((DisplayFieldInfo)field).getAggFunc();
				// Resolution only runs for a null function; an empty function is already a valid
				// key.
				if (funcstr == null){
					resolveSummaryInfo(unv, dataset, (DisplayFieldInfo)field);
					funcstr = ((DisplayFieldInfo)field).getAggFunc();
					if(funcstr == null || funcstr.trim().length() == 0) {
						funcstr = "";
					}
				}
				if(getShowSummaryColumn(field)==1){
					if(specialLayoutMeasureLabel){
						setSpecialLayoutField(field, true);
						DefaultFieldInfo title=getTitle(field);
						if(title!=null) setSpecialLayoutField(title, true);
						continue;
					}
					Vector value=(Vector)summaryMap.get(funcstr);
					if(value==null){
						value=new Vector(0);
						summaryMap.put(funcstr, value);
					}
					value.add(field);	
				}else if(getShowSummaryColumn(field)==2){
					Vector value=(Vector)userSummaryMap.get(funcstr);
					if(value==null){
						value=new Vector(0);
						userSummaryMap.put(funcstr, value);
					}
					value.add(field);	
				}
				
				DefaultFieldInfo title=getTitle(field);
				if(title!=null&&fields.contains(title)){
					title.setProperty("LogicColumn", "2");
					if(labelMap.get(funcstr)==null) labelMap.put(funcstr, title);
					// Unlinking the title and unmapping its text lets it stand as one shared label
					// for the function instead of following this field.
					field.clearAllTitleLabels();
					(((TextFieldInfoImpl)title)).setTextValueMapped(false);
				}

				// orderedKeys records functions in first-seen order, which Hashtable keys do not
				// keep.
				if(!orderedKeys.contains(funcstr)){
					orderedKeys.add(funcstr);
				}
			}
		}
		// Done after the first pass so labels chosen there are known when the remaining fields are
		// collected.
		for(int i=0;i<fields.size();i++){
			FieldInfo field=(FieldInfo)fields.get(i);
			if(!labelMap.containsValue(field)&&!containsInSummaryMap(summaryMap, field)&&!containsInSummaryMap(userSummaryMap, field)&&!ephonField.contains(field))
				ephonField.add(field);
		}
		groupedFields[0]=summaryMap;
		groupedFields[1]=labelMap;
		groupedFields[2]=ephonField;
		groupedFields[3]=userSummaryMap;
		groupedFields[4]=orderedKeys;
		return groupedFields;
	}

	/**
	 * With a plain field name the resource is looked up in the data set's source and query; a
	 * summary sets its function with an empty group-by, then the chain of summaries on summaries
	 * is followed to the base field. Example: S2 on S1 on Amount sets sum-on "Amount". A
	 * non-summary resource gets function "" with its summary flag and break field kept. Without a
	 * field name the BL name is resolved; no node gives function "", element type 5 is read as a
	 * measure, other types change nothing.
	 */
	private void resolveSummaryInfo(JetUUniverse unv, DataSet dataset, DisplayFieldInfo dispInfo) {
		if(unv==null||dataset==null)
			return;
		
		String fieldName = dispInfo.getFieldName();
		if(fieldName != null){
			Object dbSmr = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), fieldName);
			if(dbSmr instanceof JetUSummary){
				fieldName = ((JetUSummary)dbSmr).getFieldName();
				dispInfo.setSummaryInfo(true, ((JetUSummary)dbSmr).getFunction(), "");
				dbSmr = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), fieldName);
				while(dbSmr instanceof JetUSummary){
					fieldName = ((JetUSummary)dbSmr).getFieldName();
					dbSmr = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), fieldName);
				}
				dispInfo.setSumOnFieldName(fieldName);
			}else{
				dispInfo.setSummaryInfo(dispInfo.isSummary(), "", dispInfo.getBreakFieldName());
			}
		}else{
			String blColName = dispInfo.getBLName();
			if(blColName != null) {
				BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(unv, null, dataset, blColName);
				if(node == null) {
					dispInfo.setSummaryInfo(dispInfo.isSummary(), "", dispInfo.getBreakFieldName());
				}else if(node.getElementType() == 5) {
					dispInfo.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction(), null);
					dispInfo.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
				}
			}
		}
		
	}

	/**
	 * Looks through every bucket, using Vector.contains equality.
	 */
	private boolean containsInSummaryMap(Hashtable summaryMap,
			Object field) {
		Enumeration keys=summaryMap.keys();
		while(keys.hasMoreElements()){
			if(((Vector)summaryMap.get(keys.nextElement())).contains(field)) return true;
		}
		return false;
	}
	
	/**
	 * Bold and alignment are applied first, even when no universe or data set is given. The
	 * resource entity's style properties are then copied only where the field has no value yet,
	 * and a blank format is filled from the entity's data type and the group's special function.
	 * The lookup uses the BL name, falling back to the field name when it is empty.
	 */
	protected void checkGroupNameProperties(JetUUniverse unv,IReport report,DataSet dataset, GroupInfo info){
		DisplayFieldInfo groupField=info.getGroupFieldInfo();
		setGroupNameSpecialProps(groupField);
		if(unv!=null&&dataset!=null){
			String rscname=groupField.getBLName();
			boolean isBlColumnName=true;
			if(rscname==null||rscname.isEmpty()){
				rscname=groupField.getFieldName();
				isBlColumnName=false;
			}
			ResourceTool.ResourceInfo rscinfo=ResourceTool.getResourceInfo(getResourceScope(unv,report,dataset,null),rscname, isBlColumnName);
			if(rscinfo.getDsEntity() != null){
				Hashtable<String,JetProperty> props=ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties(rscinfo.getDsEntity());
				Enumeration e=props.keys();
				while(e.hasMoreElements()){
					String propName=(String)e.nextElement();
					String value=props.get(propName).toUnitString();
					if(value!=null&&groupField.getProperty(propName)==null){
						groupField.setProperty(propName,value);
					}
				}
				String formatStr=(String)groupField.getProperty(PropertyNames.getDefinitionName(PropertyNames.Format));
				if(formatStr==null||formatStr.trim().length()==0){
					String format=ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(ObjectLogicFactory.getDataSetLogic().getDataSqlType(rscinfo.getDsEntity()),info.getSpecialFunction());
					groupField.setProperty("Format", format);	
				}
			}
		}
	}
	
	protected FieldInfo processTitleInfoBeforeFieldInfo(FieldInfo field, int startx,
			int starty, int fw, int fh, int titletype,List<FieldInfo> processedTitles){
		// An existing first title is taken out of its panel and unlinked, so a fresh title is
		// always built at the given rectangle from the field's display name.
		TextFieldInfoImpl title = getTitle(field);
		if(title != null) {
			removePanelFieldInfo(title.getParent(), title);
			field.clearAllTitleLabels();
			title = null;
		}
		if(title == null) {
			// Inserting with the field as reference places the title at the field's current index
			// in the field's parent list.
			title = createTitleInfo(field, startx, starty, fw, fh, field.getDisplayName(), 0);
			addFieldInfoToParentInfo(title,field);
		}else {
			Vector flds=getPanelInfoFieldInfos(field.getParent());
			int fldindex=flds.indexOf(field);
			if(flds.contains(title)){
				if(processedTitles.contains(title)) {
					title = createTitleInfo(field, startx, starty, fw, fh, field.getDisplayName(), 0);
					addFieldInfoToParentInfo(title, field);
				}else{
					if(flds.indexOf(title)!=fldindex){
						removePanelFieldInfo(field.getParent(),title);
						addFieldInfoToParentInfo(title,field);
						title.setX(startx);
						title.setY(starty);
					}
				}
			}else{
				addFieldInfoToParentInfo(title,field);
				title.setX(startx);
				title.setY(starty);
			}
		}
    	return title;
	}
	
	/**
	 * For each title label with an instance name, the report object of that name is used only if
	 * the field references it; its TextMapName and Text properties are mapped to the values the
	 * title info holds under those names, which may be null. No titles gives an empty map.
	 */
	protected Map<JetProperty,Object> checkFieldLabelAutoMap(IReport report,JetRptField field,FieldInfo fInfo){
    	List<TextFieldInfo> tinfos=fInfo.getTitleLabelList();
    	Map<JetProperty,Object> ret=new HashMap<JetProperty,Object>();
    	if(tinfos==null||tinfos.size()==0) return ret;
    	Vector<JetObject> objs=field.getRefObjects();
    	for(TextFieldInfo t:tinfos){
    		if(t.getInstName()!=null){
    			JetObject label=report.nameToObject(t.getInstName());
    			if(label!=null){
    				JetProperty p=label.nameToProperty("TextMapName");
    				if(p!=null&&objs.contains(label)) ret.put(p, t.getProperty(p.getName()));
    				p=label.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Text));
    				if(p!=null&&objs.contains(label)) ret.put(p, t.getProperty(p.getName()));
    			}
    		}
    	}
    	return ret;
    }

	/**
	 * The value becomes a PropValueInfo by using it as is, taking another property's current
	 * value, or wrapping it as a normal value. When userLevel is set, the view logic gets the
	 * property and its old value, so the property's parent must be a JetRptObject.
	 */
	protected void setProperty(JetProperty prop,Object value,boolean userLevel){
		if(prop==null) return;
		String oldv=null;
		if(!(prop instanceof JetReference)){
			// Captured before the set, since afterwards it would already show the new value;
			// reference properties record null.
			oldv=prop.toUnitString();
		}
		PropValueInfo pinfo;
		if(value instanceof PropValueInfo){
			pinfo=(PropValueInfo)value;
		}else if(value instanceof JetProperty){
			pinfo=((JetProperty)value).getCurrentValue();
		}else{
			pinfo=JPropValueInfoImpl.createNormalValueInfo(value);
		}
		ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(prop, pinfo);
		if(userLevel){
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)prop.getParent(),prop,oldv);
		}
	}
	
	/**
	 * Only template-backed infos can take a property map; others are left unchanged.
	 */
	protected void setProperties(FieldInfo finfo, Map<String, Object> props) {
		if(!(finfo instanceof ObjectTemplatePropInfo)) return;
		((ObjectTemplatePropInfo) finfo).setProperties(props);
	}
}
