package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.onTheFlyFormula.DCScope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic
{	
	//===================== Crosstab Dimension Edit =============================
	private static final int THE_SIZE_OF_AGG_COLUMN = 4800; 
	private static final int THE_SIZE_OF_AGG_ROW = 1037; 
	
	private void saveDimensionUndo(CrosstabEditInfo cei, boolean isXheader, int depth, Vector undoInfo)
	{	
		//skip now
	}
	
	/**
	 * Opens a gap at header position pos in one parallel group and fills it. Fields at or past the
	 * gap are renumbered, new summary and label cells are created in every summary area that
	 * crosses this group, and the new header field is added. Returns every object created so the
	 * caller can style and track them.
	 */
	Vector insertDimention2(JetUUniverse unv,
			JetRptCTCrossTab crosstab, CrosstableInfo ctInfo, 
			boolean onColumn,
			int parallelGroupIndex, 
			CTHdFldInfo newInfo, int pos)
	{
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
		BasicComponentLogic blc = ObjectLogicFactory.getBasicComponentLogic();
		
		JetRptCTParallelGroup group = findParallelGroup(crosstab, onColumn, parallelGroupIndex);
		
		Vector dimInfos = ctInfo.getParallelGroupInfo(onColumn, parallelGroupIndex).getDeminsonInfos();
		
		int curSize = dimInfos.size();
		boolean hasFakeTitle = false;
		if(pos > curSize)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, "insertDimention()@depth is error:" + pos + "," + curSize);
			pos = curSize;
		}
		
		boolean isHorizontal = ctInfo.isHorizontal();
		
		Vector addedNewObjects = new Vector(10);
		
		DataSet dataset = this.getUsedDataSet(crosstab);
		boolean isBV = dataset!=null && dataset.getDataResourceType()==2;
		
		Vector children = group.getChildren();
		Object obj = null;
		JetRptCTHdTextField txtField;
		int i = 0;
		for (i = 0; i < children.size(); i++)
		{
			obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
				if (dbField.isXheader.get() == onColumn && dbField.depth.get() >= pos)
				{
					dbField.depth.set(dbField.depth.get() + 1);
				}
			}
			else if (obj instanceof JetRptCTHdDBTitleField)
			{
				JetRptCTHdDBTitleField dbTitleField = (JetRptCTHdDBTitleField) obj;
				if (dbTitleField.isXheader.get() == onColumn && dbTitleField.depth.get() >= pos)
				{
					// When the group has no dimensions yet, the title already at depth 0 is taken
					// over by the new dimension instead of being shifted. hasFakeTitle then stops
					// a second title from being created further down.
					if (curSize == 0 && dbTitleField.depth.get() == 0) 
					{
						hasFakeTitle = true;
						dbTitleField.text.set(newInfo.get_title());						
						((JetBoolean)dbTitleField.nameToProperty("TextMapName")).set(newInfo.isShowDynamicLabel());						
					}
					else  dbTitleField.depth.set(dbTitleField.depth.get() + 1);
				}
			}
			else if (obj instanceof JetRptCTHdTextField) 
			{
				// Title fields are handled in the branch above and label fields in the summary
				// areas, so neither may be shifted a second time here.
				if(obj instanceof JetRptCTHdDBTitleField || obj instanceof JetRptCTHdLabelField) continue;
				int count = dimInfos.size();
				if(count >1)
				{
					txtField = (JetRptCTHdTextField) obj;
					// Summary-side depths run one ahead of header positions, because a new cell
					// gets depth pos+1. Inserting at pos 1 therefore moves depth 2 to 3 and leaves
					// depths 0 and 1 in place.
					if (txtField.isXheader.get() == onColumn && txtField.depth.get() >= pos + 1 ) 
					{
						txtField.depth.set(txtField.depth.get() + 1); 
					}
				}
			}
		}
		
		//onColumn is a dimension's location, 
		//pcount is parallel group number of the crossing parallel direction
		int pcount = 0;
		if(onColumn) pcount = ctInfo.getParallelGroupCount(false);
		else pcount = ctInfo.getParallelGroupCount(true);
		
		for (int pgIndex = 0; pgIndex < pcount; pgIndex++)
		{
			Vector sumInfos = new Vector();
			JetRptCTSummaryArea area;
			if (onColumn){
				area = getSummaryArea(crosstab, parallelGroupIndex, pgIndex);
				//get the Info of a cell of Dimension parallelGroupIndex on onColumn, and the index of parallel group is pgIndex, which is in the parallel direction
				sumInfos = ctInfo.getSummaryAreaInfo(parallelGroupIndex, pgIndex).getAggInfos();
			}
			else {
				area = getSummaryArea(crosstab, pgIndex, parallelGroupIndex);
				//get the Info of a cell of Dimension parallelGroupIndex on onColumn, and the index of parallel group is pgIndex, which is in the parallel direction
				sumInfos = ctInfo.getSummaryAreaInfo(pgIndex, parallelGroupIndex).getAggInfos();
			}
			Vector schildren = area.getChildren();
			for (int j = 0; j < schildren.size(); j++)
			{
				obj = schildren.get(j);
				if (obj instanceof JetRptCTAggField) 
				{
					JetRptCTAggField aggField = (JetRptCTAggField) obj;
					JetNumber depth = onColumn ? aggField.xdepth : aggField.ydepth; 
					if (aggField instanceof JetRptCTAggSpecialField){
						JetRptCTAggSpecialField specAggFld = (JetRptCTAggSpecialField)aggField;
						int type = specAggFld.type.get();
						int refer = specAggFld.refer.get();
						int breakby = specAggFld.breakBy.get();
						// Only special fields whose refer and breakBy index this direction's
						// dimensions are renumbered. With refer 2 and breakBy 3, inserting at pos
						// 1 gives 3 and 4, while inserting at pos 3 moves only breakBy, to 4. A
						// breakBy of -1 stays unset.
						if (onColumn && type == 1 
								|| !onColumn && type == 2){
							if(pos <= refer) {
								specAggFld.refer.set(refer + 1);
								((CTSpecialFldInfo)sumInfos.get(specAggFld.index.get())).set_refer( refer + 1);
							    if(breakby != -1){
							      specAggFld.breakBy.set(breakby + 1);
							      ((CTSpecialFldInfo)sumInfos.get(specAggFld.index.get())).set_breakBy( breakby + 1);
							    }
							  }
							  else if(pos > refer && pos <= breakby) {
							    specAggFld.breakBy.set(breakby + 1);
							    ((CTSpecialFldInfo)sumInfos.get(specAggFld.index.get())).set_breakBy(breakby + 1);
							  }

							  if(depth.get() >= pos +1)
							  {
							    depth.set(depth.get() + 1);
							  }
						}
						else {
							if (depth.get() >= pos +1) depth.set(depth.get() + 1);
						}
					}
					else{
						if (depth.get() >= pos +1) depth.set(depth.get() + 1);
					}  
				}
				else if (obj instanceof JetRptCTHdLabelField) 
				{
					JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) obj;
					if (labelField.isXheader.get() == onColumn && labelField.depth.get() >= pos + 1) 
					{
						labelField.depth.set(labelField.depth.get() + 1);
					}
				}
			}
		}
		
		Hashtable maxAggsByGroup = getMaxAggCountByGroup(ctInfo, onColumn);		
		int max = ((Integer)maxAggsByGroup.get(parallelGroupIndex)).intValue();
		
		Vector tmpNewObjects;
		for (int pgIndex = 0; pgIndex < pcount; pgIndex++) 
		{
			tmpNewObjects = new Vector(10);
			Vector sumInfos = new Vector();
			JetRptCTSummaryArea area;
			if (onColumn){
				area = getSummaryArea(crosstab, parallelGroupIndex, pgIndex);
				sumInfos = ctInfo.getSummaryAreaInfo(parallelGroupIndex, pgIndex).getAggInfos();
			}
			else {
				area = getSummaryArea(crosstab, pgIndex, parallelGroupIndex);
				sumInfos = ctInfo.getSummaryAreaInfo(pgIndex, parallelGroupIndex).getAggInfos();
			}
			boolean sumHasDisplayName = hasSumDisplayName(area);

			Vector otherDimInfos;
			if(onColumn)
				otherDimInfos = ctInfo.getParallelGroupInfo(false, pgIndex).getDeminsonInfos();
			else otherDimInfos = ctInfo.getParallelGroupInfo(true, pgIndex).getDeminsonInfos();
			Vector schildren = area.getChildren();
			
			CTSumFldInfo info;
			// For each aggregate index, one cell is made per depth 0..count of the crossing group.
			// With 2 crossing dimensions that is 3 cells per index.
			for (int index = 0; index < max; index++) 
			{
				//insert summary field
				int count = otherDimInfos.size();
				for (int j = 0; j <= count; j++) {
					int xDepth; 
					if(onColumn) xDepth = pos+1;
					else xDepth = j;
					int yDepth; 
					if(onColumn) yDepth = j;
					else yDepth = pos+1;
					
					// take the size from an existing summary field on the same row or column
					int newAggWidth = THE_SIZE_OF_AGG_COLUMN;
					int newAggHeight = THE_SIZE_OF_AGG_ROW;
					if(onColumn)
					{					
						// Reuse the height of an existing aggregate in the same row, or the width
						// of one in the same column, so the new cells line up. The defaults apply
						// only when none is found.
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTAggField)
							{
								JetRptCTAggField af = (JetRptCTAggField)sobj;
								if(af.ydepth.get()==yDepth)
								{
									newAggHeight = af.height.getUnit();
									break;
								}
							}
						}
					}else{						
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTAggField)
							{
								JetRptCTAggField af = (JetRptCTAggField)sobj;
								if(af.xdepth.get()==xDepth)
								{
									newAggWidth = af.width.getUnit();
									break;
								}
							}
						}
					}
					
					info = null;
					// sumInfos can be shorter than max, and Vector.get then throws
					// ArrayIndexOutOfBoundsException. A missing entry becomes a zero-size
					// placeholder, which keeps the cell grid complete.
					try{ 
						info = (CTSumFldInfo)sumInfos.get(index); 
					}catch(java.lang.ArrayIndexOutOfBoundsException ex){}
					if(info == null) {
						JetRptCTAggField field = this.createAggField(report, ctInfo, xDepth, yDepth,
													index, (CTSumFldInfo)null, crosstab);
						field.height.setUnitValue(0);
						field.width.setUnitValue(0);
						addedNewObjects.add(field);
						tmpNewObjects.add(field);
					}
					else if (info instanceof CTSpecialFldInfo){
						CTSpecialFldInfo spinf = (CTSpecialFldInfo)info;
						int type = spinf.get_type();
						int refer = spinf.get_refer();
						int breakby = spinf.get_breakBy();
						boolean shouldAddSpecAgg = false;
						// A special aggregate is placed only at depths inside its refer/breakBy
						// range. Elsewhere a zero-size plain field fills the slot.
						shouldAddSpecAgg = shouldAddSpecialAgg(onColumn, breakby, refer, pos, j, otherDimInfos.size(), type);

						if(shouldAddSpecAgg){
							JetRptCTAggSpecialField spfield = this.createAggSpecialField(report, ctInfo, xDepth, yDepth,
									index, spinf, crosstab);
							spfield.height.setUnitValue(newAggHeight);
							spfield.width.setUnitValue(newAggWidth);
							addedNewObjects.add(spfield);
							tmpNewObjects.add(spfield);
						}
						else {
							JetRptCTAggField field = this.createAggField(report, ctInfo, xDepth, yDepth,
									index, (CTSumFldInfo)null, crosstab);
							field.height.setUnitValue(0);
							field.width.setUnitValue(0);
							addedNewObjects.add(field);
							tmpNewObjects.add(field);
						}
					}
					else {
						JetRptCTAggField field = this.createAggField(report, ctInfo, xDepth, yDepth,
								index, info, crosstab);
						field.height.setUnitValue(newAggHeight);
						field.width.setUnitValue(newAggWidth);
						addedNewObjects.add(field);
						tmpNewObjects.add(field);
					}
				}
			}
			// Summary label headers are added only when the labels run along the inserted
			// direction. That means a vertical layout gaining a row, or a horizontal layout
			// gaining a column.
			if(sumHasDisplayName)
			{
				if( !isHorizontal && !onColumn )
				{
					for(int index = 0 ; index < max ; index++){
						info = null;
						try{
							info = (CTSumFldInfo)sumInfos.get(index); 
						}catch(java.lang.ArrayIndexOutOfBoundsException ex){}
						JetRptCTHdLabelField labelField = null;
						if(info == null) labelField = createHeaderLabelField(pos+1, false, index, null, false);
						else labelField = createHeaderLabelField(pos+1, false, index, info.get_label(), info.isShowDynamicLabel());
						
						int labelHeight = THE_SIZE_OF_AGG_ROW;
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTHdLabelField)
							{
								JetRptCTHdLabelField f = (JetRptCTHdLabelField)sobj;
								if(f.depth.get()==pos+1)
								{
									labelHeight = f.height.getUnit();
									break;
								}
							}
						}
						labelField.height.setUnitValue(labelHeight);
						labelField.width.setUnitValue(THE_SIZE_OF_AGG_COLUMN);
						addedNewObjects.add(labelField);
						tmpNewObjects.add(labelField);
						
						if(info!=null)
							applyLabelFieldProperties(info, labelField, "GRAND_TOTAL", "GRAND_TOTAL", false);
					}
				}
				else if( isHorizontal && onColumn )
				{
					for(int index = 0 ; index < max ; index++){
						info = null;
						try{ 
							info = (CTSumFldInfo)sumInfos.get(index); 
						}catch(java.lang.ArrayIndexOutOfBoundsException ex){}
						JetRptCTHdLabelField labelField = null;
						if(info == null) labelField = createHeaderLabelField(pos+1, true, index, null, false);
						else labelField = createHeaderLabelField(pos+1, true, index, info.get_label(), info.isShowDynamicLabel());
						
						int labelWidth = THE_SIZE_OF_AGG_COLUMN;
						for(i=0;i<schildren.size();i++)
						{
							Object sobj = schildren.get(i);
							if(sobj instanceof JetRptCTHdLabelField)
							{
								JetRptCTHdLabelField f = (JetRptCTHdLabelField)sobj;
								if(f.depth.get()==pos+1)
								{
									labelWidth = f.width.getUnit();
									break;
								}
							}
						}
						labelField.width.setUnitValue(labelWidth);						
						labelField.height.setUnitValue(THE_SIZE_OF_AGG_ROW);
						addedNewObjects.add(labelField);
						tmpNewObjects.add(labelField);
						
						if(info!=null)
							applyLabelFieldProperties(info, labelField, "GRAND_TOTAL", "GRAND_TOTAL", false);
					}
				}
			}
			
			//-- apply format properties
			for(i=0;i<tmpNewObjects.size();i++)
			{
				Object newObj = tmpNewObjects.get(i);
				if(newObj instanceof JetRptCTAggField)
				{
					JetRptCTAggField src = null;
					JetRptCTAggField dest = (JetRptCTAggField)newObj;
					
					// The format source is an existing aggregate with the same index, scanned from
					// the end. A later match replaces it only when it lies deeper in both
					// directions. Blank sources are ignored.
					for(int j=schildren.size()-1;j>=0;j--)
					{
						Object currentObj = schildren.get(j);
						if(!(currentObj instanceof JetRptCTAggField)) continue;
						JetRptCTAggField f = (JetRptCTAggField)currentObj;
						if(f.index.get() == dest.index.get()) {	
							if(src==null) src = f;
							else if(f.xdepth.get()>src.xdepth.get() && f.ydepth.get()>src.ydepth.get())
							{
								src = f;
							}
						}
					}
					if(src!=null && !src.isBlank())
					{						
						Vector v = getFormatProperties();
						String pn,pv;
						for(int k=0;k<v.size();k++)
						{
							pn = (String)v.get(k);
							pv = src.getProperty(pn).toUnitString();
							dest.getProperty(pn).setUnitValue(pv);
						}
					}
				}
			}
			
			for (i = 0; i < tmpNewObjects.size(); i++) 
				blc.add(area, (JetObject)tmpNewObjects.get(i));
			
		}
		//-- add group dimension field --//
		JetRptCTHdDBField dbField= createHeaderDBField(pos, newInfo);
		
		// When the dataset's resource type is 2, the column name comes from get_blColumnName.
		// Otherwise the field name is used.
		String resourceName = isBV ? newInfo.get_blColumnName() : newInfo.get_fldname();
		if(unv!=null && dataset!=null)
			this.applyResourceProperties(unv, dataset, resourceName, isBV, dbField, newInfo.getProperties());
		
		dbField.height.setUnitValue(THE_SIZE_OF_AGG_ROW);
		dbField.width.setUnitValue(THE_SIZE_OF_AGG_COLUMN);
		
		addedNewObjects.add(dbField);
		blc.add(group, dbField);
		
		boolean shouldAddRowAndColumnDisplayName = hasDimDisplayName(group);
		JetRptCTHdDBTitleField dbTitleField;
		if(shouldAddRowAndColumnDisplayName && !hasFakeTitle){
			dbTitleField = createHeaderDBTitleField(pos, onColumn, newInfo.get_title(), (newInfo).isShowDynamicLabel());
			addedNewObjects.add(dbTitleField);
			blc.add(group, dbTitleField);
		}
		
		//-- add hidden text field --//
		int count = dimInfos.size();
		// Hidden text field depth: with one dimension it is always 1. When pos equals the count it
		// is pos, the appended case. Otherwise it is pos+1. For example, count 3 with pos 1 gives
		// depth 2.
		if(count >= 1)
		{
			int depth;
			if(count== 1) depth = 1; 
			else if(count == pos) depth= pos; 
			else depth = pos + 1; 
			
			txtField = createHeaderTextField(depth, onColumn);
			addedNewObjects.add(txtField);
			
			blc.add(group, txtField);
		}
		//apply format style
		Vector styleFile = (Vector)crosstab.styleList.get();
		applyCrosstabStyle(crosstab, addedNewObjects, styleFile);
		
		return addedNewObjects;
	}

	/**
	 * Insert new dimension field to slice
	 */
	@Override
	public JetRptCTCrossTab insertDimention(CrosstabEditInfo cei,
			boolean onColumn, 
			int parallelGroupIndex, 
			CTHdFldInfo newInfo, int pos)
	{
		ObjectLogicFactory.getBasicComponentLogic();
		JetUUniverse unv = cei.getUniverse();
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		
		findParallelGroup(crosstab, onColumn, parallelGroupIndex);
		
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
		ctInfo.setUniverse(unv);
		ctInfo.setDataSet((JetRptDataSet)getUsedDataSet(crosstab));

		insertDimention2(unv, crosstab, ctInfo, onColumn, parallelGroupIndex, newInfo, pos);
		
		this.processLinks(unv, crosstab);
		//process conditional formats
		this.convertConditionalFormats(unv, crosstab);
		
		//-- Add label fields of the row header and column header
		processCTLabels(crosstab);
		
		// Size is recomputed only after the labels are in, so they are counted.
		updateCrosstabSize(crosstab);
		
		//compile formulas
		compileFormulas(cei);
		return crosstab;
	}
	
	/**
	 * Decides whether a special aggregate belongs at crossing depth fyIndex. A field with neither
	 * refer nor breakBy always does. For types that index the crossing direction, fyIndex must lie
	 * between refer and breakBy, where a breakBy of -1 means no upper bound. Other types need
	 * breakBy of -1, or no refer and fyIndex <= breakBy.
	 */
	private boolean shouldAddSpecialAgg(boolean onColumn, int breakbyIndex, int referbyIndex, int pos, int fyIndex, int fy, int type) {
		if(breakbyIndex == -1 && referbyIndex==-1) {
			return true;
		}
		else if((onColumn && type == 2) 
				|| (!onColumn && type == 1)) {
				if(breakbyIndex == -1){
					return true;
				}
				if(referbyIndex == -1){
					if(fyIndex <= breakbyIndex ) {
						return true;
					}
				}
				else if(fyIndex <= breakbyIndex && fyIndex >= referbyIndex){
					return true;
				}
		}
		else {
				if(breakbyIndex == -1){
					return true;
				}
				if( referbyIndex == -1 && fyIndex <= breakbyIndex) {
					return true;
				}
		}
		return false;
	}
	
	/**
	 * Only the "Format" property is copied from neighbouring aggregates to new ones.
	 */
	private Vector getFormatProperties()
	{
		Vector ret = new Vector(10);
		ret.add("Format");
		return ret;
	}
	
	private void compileFormulas(CrosstabEditInfo cei)
	{
		DCScope scope = createScope(cei);
		// Formulas are compiled last, against the finished layout.
		CrosstabFormulaCompiler cp = new CrosstabFormulaCompiler(scope, cei.getResourceStore());
		cp.compileCTFormulas();
	}
	
	
	/**
	 * Moves a header dimension from one direction to the other. It is removed at srcPos in the
	 * source group and inserted at destPos in a group on the opposite side.
	 */
	@Override
	public JetRptCTCrossTab pivotHeader(CrosstabEditInfo cei,
			boolean fromColumnToRow, 
			int srcGroupIndex, int srcPos, int destGroupIndex, int destPos)
	{
		JetUUniverse unv = cei.getUniverse();
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);		
		
		Vector removeDimUndoInfo = null;
		try{
			// A condition error during removal is only logged, and the move still goes ahead.
			removeDimention2(unv, crosstab, ctInfo, fromColumnToRow, srcGroupIndex, srcPos);
		}catch(ConditionException e){
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}		
		
		Vector<CTHdFldInfo> dimInfos = ctInfo.getParallelGroupInfo(fromColumnToRow, srcGroupIndex).getDeminsonInfos();
		// The info entry is taken out only after removeDimention2 has run, while srcPos still
		// indexes it.
		CTHdFldInfo info = dimInfos.remove(srcPos);
		
		// Flip the header side so the moved dimension matches its new direction.
		info.set_isXheader(!info.get_isXheader());
		
		insertDimention2(unv, crosstab, ctInfo, !fromColumnToRow, destGroupIndex, info, destPos);
		
		this.processLinks(unv, crosstab);
		
		//process conditional formats
		this.convertConditionalFormats(unv, crosstab);
		
		//-- Add label fields of the row header and column header
		processCTLabels(crosstab);
		
		updateCrosstabSize(crosstab);
		
		//compile formulas
		compileFormulas(cei);
		return crosstab;
	}
}
