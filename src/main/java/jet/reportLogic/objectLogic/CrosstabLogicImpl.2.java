package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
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
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTObjectPropertyInfo;
import jet.reportLogic.objectInfo.CTParallelGroupInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CTSummaryAreaInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	/**
	 * Builds one summary area's children: optional aggregate-name labels along the layout axis,
	 * then the aggregate field grid. Each object goes into both newChildren and the area. Objects
	 * with no stored properties, or whose properties failed to apply, are queued in
	 * shouldBeApplyStyleObjects for default styling.
	 */
	private void buildSummaryAreaChildren(CrosstableInfo ctInfo, JetRptCTCrossTab crosstab, DataSet dataset, boolean isBV,
			JetRptCTSummaryArea area, CTSummaryAreaInfo saInfo, Vector newChildren, Vector shouldBeApplyStyleObjects,
			boolean forSetVerticalLayout, Hashtable<Integer, Integer> maxAggSize) {
        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);		
		Vector<CTSumFldInfo> newSumInfo = saInfo.getAggInfos();
		boolean shouldAddSumDisplayName = saInfo.shouldGenerateLabelFiled();
		Vector<CTHdFldInfo>  newColInfo = ctInfo.getParallelGroupInfo(true, saInfo.getXIndex()).getDeminsonInfos();
		Vector<CTHdFldInfo>  newRowInfo = ctInfo.getParallelGroupInfo(false, saInfo.getYIndex()).getDeminsonInfos();
		if (!shouldAddSumDisplayName) {
			// The area's own flag can only be turned on here, never off.
			shouldAddSumDisplayName = computeLabelFlags(ctInfo, true, saInfo.getXIndex(), saInfo.getYIndex(), saInfo, false)[2];
		}
        // Unboxing throws NullPointerException if maxAggSize has no entry for this area's X index
        // (horizontal) or Y index (vertical). Every area on that axis is padded to the same max
        // slot count, even when it has fewer aggregates.
        int max = ctInfo.isHorizontal() ? ((Integer)maxAggSize.get(area.getXIndexValue())).intValue() : ((Integer)maxAggSize.get(area.getYIndexValue())).intValue();
		if (newSumInfo.size() > 0)
		{
			for (int newSumInfoCount = 0; newSumInfoCount < max; newSumInfoCount++)
			{
                CTSumFldInfo info = null;
                // Vector.get throws ArrayIndexOutOfBoundsException for slots at or beyond this
                // area's own aggregate count. Catching it leaves info null, so those padding slots
                // become empty labels and zero-size fields.
                try {
                         info = (CTSumFldInfo)newSumInfo.get(newSumInfoCount); 
                } catch (ArrayIndexOutOfBoundsException e) {
                    //not crash
                }
				if (shouldAddSumDisplayName) {
					if (ctInfo.isHorizontal())
					{
						// One label per column depth, plus depth 0 for the grand total. Two column
						// dimensions give labels at depths 0, 1 and 2, and depth d uses dimension
						// d-1.
						for (int newColInfoCount = 0; newColInfoCount < newColInfo.size()+1; newColInfoCount++)
						{
							JetRptCTHdLabelField label = null;
							if (info == null)
								label = createHeaderLabelField(newColInfoCount, true, newSumInfoCount, "",false);
							else
								label = createHeaderLabelField(newColInfoCount, true, newSumInfoCount, info.get_label(),info.isShowDynamicLabel());
							// 1037 by 4800 is the size every visible generated object receives in
							// this class.
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							if (info != null && info.isNew() == false)
							{
								boolean bTmp = false;
								if (newColInfoCount > 0)
								{
									String key = String.valueOf(label.index.get()) + "_" + String.valueOf(label.depth.get());
									bTmp = applyLabelFieldProperties(info, label, newColInfo.get(newColInfoCount - 1), key,forSetVerticalLayout);
								} else
									bTmp = applyLabelFieldProperties(info, label, "GRAND_TOTAL", "GRAND_TOTAL",forSetVerticalLayout);
								if (!bTmp)
									shouldBeApplyStyleObjects.add(label);
							} else
								shouldBeApplyStyleObjects.add(label);
							basicComponentLogic.add(area, label);
						}

					} else
					{
						for (int newRowInfoCount = 0; newRowInfoCount < newRowInfo.size() + 1; newRowInfoCount++)
						{
							if(info instanceof CTSpecialFldInfo){
								CTSpecialFldInfo spinf = (CTSpecialFldInfo)info;
								spinf.get_type();
								// Type 2 hides labels for row depths beyond breakBy and, when
								// refer is set, below refer. For example, refer 1 and breakBy 2
								// hide depths 0 and 3 and up.
								if(spinf.get_type()==2){
									if(spinf.get_refer()==-1){
										if(newRowInfoCount>spinf.get_breakBy()){
											JetRptCTHdLabelField label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, null,spinf.isShowDynamicLabel());
											// hidden: zero width and height
											label.height.setUnitValue(0);
											label.width.setUnitValue(0);
											newChildren.add(label);
											basicComponentLogic.add(area, label);
											continue;
										}
									} else {
										if(newRowInfoCount>spinf.get_breakBy()||newRowInfoCount<spinf.get_refer()){
											JetRptCTHdLabelField label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, null,spinf.isShowDynamicLabel());
											// hidden: zero width and height
											label.height.setUnitValue(0);
											label.width.setUnitValue(0);
											newChildren.add(label);
											basicComponentLogic.add(area, label);
											continue;
										}
									}
								}
							}
							JetRptCTHdLabelField label = null;
							if (info == null)
								label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, "",false);
							else
								label = createHeaderLabelField(newRowInfoCount, false, newSumInfoCount, info.get_label(),info.isShowDynamicLabel());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							if (info != null && info.isNew() == false)
							{
								boolean bTmp = false;
								if (newRowInfoCount > 0)
								{
									String key = String.valueOf(label.index.get()) + "_" + String.valueOf(label.depth.get());
									bTmp = applyLabelFieldProperties(info, label, newRowInfo.get(newRowInfoCount - 1), key,forSetVerticalLayout);
								} else
									bTmp = applyLabelFieldProperties(info, label, "GRAND_TOTAL", "GRAND_TOTAL",forSetVerticalLayout);
								if (!bTmp)
									shouldBeApplyStyleObjects.add(label);
							} else
								shouldBeApplyStyleObjects.add(label);
							basicComponentLogic.add(area, label);
						}
					}
				}
				// One cell per pair of column depth and row depth for each aggregate slot. Two
				// column dimensions and one row dimension give 3 x 2 = 6 cells per slot.
				for (int j = 0; j < newColInfo.size()+1; j++)
				{
					for (int k = 0; k < newRowInfo.size()+1; k++)
					{
						int xDepth = j;
						int yDepth = k;
						Vector colMappingNames = new Vector();
						Vector rowMappingNames = new Vector();
						// The mapping names are the first xDepth column dimensions, empty at depth
						// 0. In BV mode the business-layer column name is preferred, falling back
						// to the field name when it is null.
						if(xDepth != 0 && newColInfo.size() > 0){
							for(int tmp = 0; tmp <= xDepth -1; tmp++){
								String name = null;
								if(isBV){
									name = newColInfo.get(tmp).get_blColumnName();
		    						if(name==null)
		    							name = newColInfo.get(tmp).get_fldname();
								}else
									name = newColInfo.get(tmp).get_fldname();
			    		    	colMappingNames.add(name);		
							}
                    	}
						if(yDepth != 0 && newRowInfo.size() > 0){
							for(int tmp = 0; tmp <= yDepth -1; tmp++){
								String name = null;
								if(isBV){
									name = newRowInfo.get(tmp).get_blColumnName();
		    						if(name==null)
		    							name = newRowInfo.get(tmp).get_fldname();
								}else
									name = newRowInfo.get(tmp).get_fldname();
								rowMappingNames.add(name);
							}
						}
						// A missing aggregate still takes its grid position as a zero-size field,
						// so indices stay aligned.
						if (info == null)
						{
							JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, newSumInfoCount, (CTSumFldInfo)null,crosstab);
							// hidden: zero width and height
							field.height.setUnitValue(0);
							field.width.setUnitValue(0);
							newChildren.add(field);
							basicComponentLogic.add(area, field);
						} else 
						if(info instanceof CTSpecialFldInfo){
							CTSpecialFldInfo spinf = (CTSpecialFldInfo)info;
							// Column name falls back to the relative field when the business-layer
							// name is null or empty.
							String column = ((info.get_blColumnName()!=null) && (info.get_blColumnName().length()!=0)? info.get_blColumnName() : info.get_relativeField());
							String aggFunction = info.get_aggFunc();
							int sf = ((CTSpecialFldInfo)info).get_function();
							// Function codes 0, 1 and 2 replace the stored aggregate function in
							// the lookup key with a fixed name. Any other code keeps get_aggFunc.
							if(sf==0){
								aggFunction = "Percentage";
							} else if(sf==1){
								aggFunction  = "Permillage";
							} else if(sf==2){
								aggFunction  = "Difference";
							}
							AggFieldKey akey = new AggFieldKey(saInfo.getXIndex(), saInfo.getYIndex(), colMappingNames, rowMappingNames, info.getUseType(), column, aggFunction);
							boolean add = false;
							// Type 0 shows every cell when refer is -1, else only cells whose
							// depth on the isX axis is at least refer. Type 1 limits column depth
							// j to refer..breakBy, and type 2 limits row depth k the same way. Any
							// other type leaves add false and gives a hidden placeholder.
							if(spinf.get_type()==0){
								if(spinf.get_refer()==-1){
									add = true;
								} else {
									if(spinf.get_isX()){
										if(j>=spinf.get_refer()) 
											add = true;
									} else {
										if(k>=spinf.get_refer()) 
											add = true;
									}
								}
							} else if(spinf.get_type()==1){
								if(spinf.get_refer()==-1){
									if(j<=spinf.get_breakBy()) 
										add = true;
								} else {
									if(j<=spinf.get_breakBy()&&j>=spinf.get_refer()) 
										add = true;
								}
							} else if(spinf.get_type()==2){
								if(spinf.get_refer()==-1){
									if(k<=spinf.get_breakBy()) 
										add = true;
								} else {
									if(k<=spinf.get_breakBy()&&k>=spinf.get_refer()) 
										add = true;
								}
							}
							if(add){
								JetRptCTAggSpecialField spfield = createAggSpecialField(report, ctInfo, xDepth, yDepth, newSumInfoCount, (CTSpecialFldInfo)info,crosstab);
								spfield.height.setUnitValue(1037);
								spfield.width.setUnitValue(4800);
								newChildren.add(spfield);
								// New aggregates get default style. Existing ones keep stored
								// properties and conditional format, and fall back to default
								// style only when applying fails.
								if (info.isNew())
									shouldBeApplyStyleObjects.add(spfield);
								else
								{
									if (applyAggFieldProperties(info, spfield, akey) == false)
										shouldBeApplyStyleObjects.add(spfield);
									saveAggFieldConditionalFormat(info, spfield, akey);
								}
								basicComponentLogic.add(area, spfield);
							} else {
								JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, newSumInfoCount, (CTSumFldInfo)null,crosstab);
								// hidden: zero width and height
								field.height.setUnitValue(0);
								field.width.setUnitValue(0);
								newChildren.add(field);
								basicComponentLogic.add(area, field);
							}
						} else {
							String column = ((info.get_blColumnName()!=null) && (info.get_blColumnName().length()!=0)? info.get_blColumnName() : info.get_relativeField());
							String aggFunction = info.get_aggFunc();
							AggFieldKey akey = new AggFieldKey(saInfo.getXIndex(), saInfo.getYIndex(), colMappingNames, rowMappingNames, info.getUseType(), column, aggFunction);
							JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, newSumInfoCount, info,crosstab);
							field.height.setUnitValue(1037);
							field.width.setUnitValue(4800);
							newChildren.add(field);
							if (info.isNew())
								shouldBeApplyStyleObjects.add(field);
							else
							{
								if (applyAggFieldProperties(info, field, akey) == false)
									shouldBeApplyStyleObjects.add(field);
								saveAggFieldConditionalFormat(info, field, akey);
							}
							basicComponentLogic.add(area, field);
						}
					}
				}

			}
		} else
		{
			// With no aggregates, the grid is still built with max empty slots, all queued for
			// default style. The label block below depends on shouldAddSumDisplayName, while the
			// field grid is always built.
			if (shouldAddSumDisplayName)
				if (ctInfo.isHorizontal())
				{
					for (int k = 0; k < newColInfo.size() + 1; k++)
					{
						for (int l = 0; l < max; l++)
						{
							JetRptCTHdLabelField label = createHeaderLabelField(k, true, l, "",false);
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							basicComponentLogic.add(area, label);
							shouldBeApplyStyleObjects.add(label);
						}

					}

				} else
				{
					for (int k = 0; k < newRowInfo.size() + 1; k++)
					{
						for (int l = 0; l < max; l++)
						{
							JetRptCTHdLabelField label = createHeaderLabelField(k, false, l, "",false);
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							newChildren.add(label);
							basicComponentLogic.add(area, label);
							shouldBeApplyStyleObjects.add(label);
						}

					}
				}
			for (int j = 0; j < newColInfo.size()+1; j++)
			{
				for (int k = 0; k < newRowInfo.size()+1; k++)
				{
					int xDepth = j;
					int yDepth = k;
					for (int l = 0; l < max; l++)
					{
						JetRptCTAggField field = createAggField(report, ctInfo, xDepth, yDepth, l, (CTSumFldInfo)null,crosstab);
						field.height.setUnitValue(1037);
						field.width.setUnitValue(4800);
						newChildren.add(field);
						basicComponentLogic.add(area, field);
						shouldBeApplyStyleObjects.add(field);
					}

				}

			}

		}
	}

	/**
	 * Creates one group per parallel group info on the chosen axis, indexed by position. Returns a
	 * map from index to group.
	 */
	private Hashtable<Integer, JetRptCTParallelGroup> buildParallelGroups(CrosstableInfo ctInfo,JetRptCTCrossTab crosstab,
			 Vector newChildren, Vector shouldBeApplyStyleObjects, boolean isColumn, boolean isBl ) {
		Hashtable<Integer, JetRptCTParallelGroup> hgroups = new Hashtable<Integer, JetRptCTParallelGroup>();
    	DataSet dataset = ctInfo.getDataSet();
        boolean isBlBv = dataset != null && dataset.getDataResourceType() == 2 ? true : false;

		List<CTParallelGroupInfo> groups = ctInfo.getParallelGroupInfos(isColumn);
		int groupCount = groups.size();
		for(int i=0;i<groupCount;i++){
			CTParallelGroupInfo ginfo = groups.get(i);
		    JetRptCTParallelGroup group = new JetRptCTParallelGroup(isColumn);
		    group.displayName.set(ginfo.getDisplayName());
		    group.setIndexValue(i);
		    basicComponentLogic.add(crosstab, group);
		    newChildren.add(group);
		    hgroups.put(i, group);
		    
		    // decide whether the group gets title label fields
		    boolean hasLabel = ginfo.shouldGenerateLabelFiled();
		    if(!hasLabel){
		        boolean isVertical = !ctInfo.isHorizontal();
		    	if(isColumn){
		    		// A column group is judged with summary area (i, 0) and flag 0. A row group is
		    		// judged with area (0, i) and flag 1.
		    		hasLabel = computeLabelFlags(ctInfo,isColumn, i, 0, ctInfo.getSummaryAreaInfo(i, 0),false)[0];
		    	} else {
		    		hasLabel = computeLabelFlags(ctInfo,isColumn, 0, i, ctInfo.getSummaryAreaInfo(0, i),false)[1];
		    	}
		    }          

		    int hdCount = ginfo.getCTHdFldInfoCount();
		    // A group with no dimensions still gets a single total at index 0, styled from the
		    // group's single-total properties.
		    if(hdCount==0){
		        JetRptCTHdTextField total = createHeaderTextField(0, isColumn);
                total.height.setUnitValue(1037);
                total.width.setUnitValue(4800);
                basicComponentLogic.add(group, total);			    
                newChildren.add(total);
                if(applySourceProperties(ginfo.getSingleTotalProperties(), total) == false){
                 	shouldBeApplyStyleObjects.add(total);
                }
                CTObjectPropertyInfo opi= ginfo.getSingleTotalPropertyInfos();
                if(opi!=null){
                	total.getLinkableSetor().setEnableConditionLink(opi.isEnableConditionalLink(), null);
                	total.getLinkableSetor().setConditionalLinkValue(opi.getConditionalLinks(), null);
                }
                if(hasLabel){
        	    	JetRptCTHdDBTitleField label = createHeaderDBTitleField(0,isColumn,"",false);
        	    	label.height.setUnitValue(1037);
        	    	label.width.setUnitValue(4800);
        	    	basicComponentLogic.add(group, label);
                	newChildren.add(label);
        	    }
		    } else {
		    	for(int j=0;j<hdCount;j++){
		    		CTHdFldInfo info = ginfo.getCTHdFldInfo(j);
		    	    // The DB field is added to the group only at the end, after its properties and
		    	    // size have been settled. The total and label are added right away.
		    	    JetRptCTHdDBField field = createHeaderDBField(j, info);
                    field.height.setUnitValue(1037);
                    field.width.setUnitValue(4800);
		    	    newChildren.add(field);
		    	   
		    	    JetRptCTHdTextField total = createHeaderTextField(j, isColumn);
                    total.height.setUnitValue(1037);
                    total.width.setUnitValue(4800);
                    basicComponentLogic.add(group, total);
                    newChildren.add(total);
        	    	
                    JetRptCTHdDBTitleField label = null;
                    if(hasLabel){
        		    	label = createHeaderDBTitleField(j,isColumn,info.get_title(),info.isShowDynamicLabel());
        		    	label.height.setUnitValue(1037);
        		    	label.width.setUnitValue(4800);
        		    	basicComponentLogic.add(group, label);
        		    	newChildren.add(label);
        		    }
                    //set properties for the parallel group header
                    if(info.isNew()&& info.isReplaced()==false){
                    	String resourceName = isBl ? info.get_blColumnName() : info.get_fldname();
                    	//maybe universe is null for blank crosstable
                    	if (ctInfo.getUniverse() != null && dataset!=null)
                    		applyResourceProperties(ctInfo.getUniverse(), dataset, resourceName, isBl, field, info.getProperties());
    	        		if(label!=null)
    	        			shouldBeApplyStyleObjects.add(label);
    	        		shouldBeApplyStyleObjects.add(field);
    	        		shouldBeApplyStyleObjects.add(total);
    	        	} else {
            	    	// Only a label whose stored title properties failed to apply needs default
            	    	// style.
            	    	if(label==null||applyHeaderTitleFieldProperties(info,label)){
            	    		//just do nothing
            	    	} else {
            	    		shouldBeApplyStyleObjects.add(label);
            	    	}
                        applyHeaderFieldProperties(info, (JetRptObject) field);
						applyHeaderTextProperties(info,total);
						saveHeaderConditionalFormat(info,field);
	        	    	// A stored zero height on an X header, or zero width on a Y header, would
	        	    	// keep the field hidden. It is reset to the default size.
	        	    	if(field.isXheader.get()&&field.height.get()==0){
	        	    		// restore the default height of a hidden header field
	        	            field.height.setUnitValue(1037);
	        	    	} else if(field.isXheader.get()==false&&field.width.get()==0) {
	        	    		// restore the default width of a hidden header field
	        	            field.width.setUnitValue(4800);
	        	    	}
	        	    }
                    applyTotalSuppressAggregate(total, info);
		    	    basicComponentLogic.add(group, field);
		    	}
		    }
		    
		    //current crosstable need set suppresoverall
		    setSuppressGroundTotal(crosstab, i ,isColumn,ginfo.getSuppressGroundTotalValue());
		}
		
        return hgroups;
	}

	
	/**
	 * Returns {column group has label, row group has label, summary area has label}. forRotate
	 * swaps which axis each of xIndex and yIndex reads its group from.
	 */
	private boolean[] computeLabelFlags(CrosstableInfo ctInfo,boolean isColumnGroup, int xIndex, int yIndex, CTSummaryAreaInfo sumAreaInfo, boolean forRotate){
		boolean isVertical = !ctInfo.isHorizontal();
    	boolean[] ret = new boolean[3];
		CTParallelGroupInfo colGroupInfo = ctInfo.getParallelGroupInfo(!forRotate, xIndex);
		CTParallelGroupInfo rowGroupInfo = ctInfo.getParallelGroupInfo(forRotate, yIndex);

		boolean colHasLabel = colGroupInfo.shouldGenerateLabelFiled();
		boolean rowHasLabel = rowGroupInfo.shouldGenerateLabelFiled();
		boolean sumAreaHasLabel = sumAreaInfo.shouldGenerateLabelFiled();
		boolean sumAreaHaveLabels = false;
		int index = isVertical ? xIndex : yIndex;
		List<CTSummaryAreaInfo> sas = ctInfo.getSummaryAreaInfos();
		// True when any summary area sharing this column (vertical) or this row (horizontal) asks
		// for labels.
		for (int i = 0; i < sas.size(); i++) {
			if (isVertical) {
				if (sas.get(i).getXIndex() == xIndex && sas.get(i).shouldGenerateLabelFiled()) {
					sumAreaHaveLabels = true;
					break;
				}
			} else {
				if (sas.get(i).getYIndex() == yIndex && sas.get(i).shouldGenerateLabelFiled()) {
					sumAreaHaveLabels = true;
					break;
				}
			}
		}
		// In vertical layout a column-group label forces the summary-area label, and in horizontal
		// layout a row-group label does. The group at index 0,0 also takes a label from the other
		// axis.
		if (isVertical) {
			if (isColumnGroup) {
				if (forRotate) {
					if (rowHasLabel && sumAreaHasLabel)
						colHasLabel = true;
				}else
					if (sumAreaHaveLabels)
						colHasLabel = true;
				if(rowHasLabel && yIndex==0 && xIndex==0){
					colHasLabel = true;
				}
			}else if(colHasLabel && yIndex==0 && xIndex==0){
				rowHasLabel = true;
			}
			if (colHasLabel) {
				sumAreaHasLabel = true;
			}
		} else {
			if (isColumnGroup == false) {
				if (forRotate) {
					if (colHasLabel && sumAreaHasLabel)
						rowHasLabel = true;
				}else
					if (sumAreaHaveLabels)
						rowHasLabel = true;

			}else if(rowHasLabel && xIndex==0 && ctInfo.getParallelGroupInfo(false,0).shouldGenerateLabelFiled()){
				colHasLabel = true;
			}
			if (rowHasLabel) {
				sumAreaHasLabel = true;
			}
		}
		ret[0] = colHasLabel;
		ret[1] = rowHasLabel;
		ret[2] = sumAreaHasLabel;
		return ret;
	}
	
}
