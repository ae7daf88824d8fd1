package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.exception.ParseFormulaFailedException;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptTitleTextField;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTParallelGroupInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CTSummaryAreaInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
	@Override
	public TextFieldInfo getComponentTitleInfo(JetRptCTCrossTab ct) {	
		// Returns null when the crosstab has no title object.
		JetRptTitleTextField titleObj = ct.getTitleObject();
		if(titleObj != null) {
			return ObjectLogicFactory.getSimpleComponentLogic().createComponentTitleInfo(titleObj);
		}
		return null;
	}

	@Override
	public CrosstableInfo getCrosstableInfo(JetRptCTCrossTab ct) {
		return CrosstableInfo.getCrosstableInfo(ct);
	}
	
	@Override
	public TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab ct) {
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(ct);
		TransferCTInfo retInfo = new TransferCTInfo(ctInfo);
		// The title info is null when there is no title.
		retInfo.setTitleObjInfo(this.getComponentTitleInfo(ct));
		return retInfo;
	}
	
	@Override
	public Vector<JetRptCTHdDBField> getOutLevelDimention(JetRptCTCrossTab ct, JetRptCTAggField agg) {
		Vector<JetRptCTHdDBField> ret = new Vector<JetRptCTHdDBField>();
		int xdep = agg.xdepth.get();
		int ydep = agg.ydepth.get();
		Vector children = ct.getChildren();
		JetRptCTHdDBField dbf = null;
		Object o = null;
		for(int i=0;i<children.size();i++) {
			o = children.get(i);
			if(o instanceof JetRptCTHdDBField) {
				dbf = (JetRptCTHdDBField)o;
				if(dbf.isXheader.get()) {
					if(dbf.depth.get() < xdep) {
						ret.add(dbf);
					}
				}
				else {
					if(dbf.depth.get() < ydep) {
						ret.add(dbf);
					}
				}
			}
		}
		return ret;
	}

	@Override
	public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, String ctfName, String expression)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
		// Delegates with no columns or rows, a non-anonymous formula and useType 1.
		return addCTFormula(cei, (Vector)null, (Vector)null, false, ctfName, expression, 1);
	}

	@Override
	public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, boolean isAnonymous, String ctfName,
			String expression, int useType) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,
			UseTypeNotValidateException {
		return addCTFormula(cei, null, null, isAnonymous, ctfName, expression, useType);
	}
	
	@Override
	public JetRptAbstractFormula addCTFormula(CrosstabEditInfo cei, Vector columns, Vector rows, DataSet dataset,
			String ctfName, String expression)
			throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException {
		// Delegates with useType 1 and a non-anonymous formula.
		return addCTFormula(cei, columns, rows, false, ctfName, expression, 1);
	}
	
	@Override
	public JetRptCTCrossTab rotateCrosstab(CrosstabEditInfo cei) {
		JetUUniverse universe = cei.getUniverse();
		JetRptCTCrossTab crosstab = cei.getCrosstab();
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
		Vector children = crosstab.getChildren();
		CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
		
		ctInfo.setUniverse(universe);
		ctInfo.setDataSet((JetRptDataSet)getUsedDataSet(crosstab));
		// The exchanged structure must be taken here, before any child is changed. ctInfo keeps
		// describing the layout before rotation, and exchange describes the rotated one; both are
		// read after the swap loop below has changed the children.
		CrosstableInfo exchange = ctInfo.exchange();
		
		// These are named for the layout after rotation: the current row groups become the new
		// columns.
		List<CTParallelGroupInfo> newColGroupInfos = ctInfo.getParallelGroupInfos(false);
		List<CTParallelGroupInfo> newRowGroupInfos = ctInfo.getParallelGroupInfos(true);
		int newColGroupCount = newColGroupInfos.size();
		int newRowGroupCount = newRowGroupInfos.size();
		
		int maxGroupIndex = ctInfo.isHorizontal()? newColGroupCount:newRowGroupCount; 

		Hashtable<Integer, Integer> maxAggSize = new Hashtable<Integer, Integer>();
		Hashtable<Integer, JetRptCTAggField> tmpAggs = null;
		
		// largest aggregate count per group index, over all summary areas of that group
		for(int i=0;i<maxGroupIndex;i++) {
			// Starting at 1 gives every group index at least one aggregate slot, even when all of
			// its summary areas are empty.
			int max = 1; 
			int size = 1;
			if(ctInfo.isHorizontal()) {				
				for(int j=0;j<newRowGroupCount;j++) {
					tmpAggs = getAggFieldMap(crosstab.getCTSummaryArea(i,j));
					size = tmpAggs.size(); 
					if(max < size) {
						max = size;
					}
				}
				maxAggSize.put(i,max);
			}
			else {
				for(int j=0;j<newColGroupCount;j++) {
					tmpAggs = getAggFieldMap(crosstab.getCTSummaryArea(j,i)); 
					size = tmpAggs.size(); 
					if(max < size) {
						max = size;
					}
				}
				maxAggSize.put(i,max);
			}
		}
		
		Vector addedLabels;
		Vector newSumInfos = new Vector();
		JetRptCTSummaryArea sa = null;
		Hashtable<JetRptContainer,Vector> addedLabelField = new Hashtable<JetRptContainer,Vector>(); 
		Vector removedLabelField = new Vector();
		// This pass only decides what to add and remove and changes no children. The additions and
		// removals are applied after the loop, so the vector being iterated stays unchanged.
		for(int i=0;i<children.size();i++) {
			Object o = children.get(i);
			if(o instanceof JetRptCTSummaryArea) {
				JetRptCTHdLabelField label;
				sa = (JetRptCTSummaryArea)o;
				addedLabels = addedLabelField.get(sa);
				if(addedLabels == null) {
					addedLabels = new Vector();
					addedLabelField.put(sa, addedLabels);
				}
				CTSummaryAreaInfo saInfo = ctInfo.getSummaryAreaInfo(sa.getXIndexValue(), sa.getYIndexValue());
				Vector<CTSumFldInfo> sumInfos = saInfo.getAggInfos();
				Vector colInfos = ctInfo.getParallelGroupInfo(true, sa.getXIndexValue()).getDeminsonInfos();
				Vector rowInfos = ctInfo.getParallelGroupInfo(false, sa.getYIndexValue()).getDeminsonInfos();
				boolean isHorizontal = ctInfo.isHorizontal();
				int rowCount = rowInfos.size();  
				int colCount = colInfos.size();
				
				// Flag 2 decides whether aggregate display-name labels exist in this area. When it
				// is false, every label already in the area is removed.
				boolean shouldAddSumDisplayName = computeLabelFlags(crosstab, true, sa.getYIndexValue(), sa.getXIndexValue(), sa, true)[2];
				
				//check whether the summary area has labels
				boolean crosstabContainsHdLabelField = false;
				Vector saChildren = sa.getChildren();
				for(int j=0;j<saChildren.size();j++) {
					Object obj = saChildren.get(j);
					if(obj instanceof JetRptCTHdLabelField) {
						crosstabContainsHdLabelField = true;
						JetRptCTHdLabelField f = (JetRptCTHdLabelField)obj;
						if(shouldAddSumDisplayName == false) {
							removedLabelField.add(f);
						}
						else if(rowCount != colCount) {
							if(isHorizontal) {
								//labels at the deepest levels beyond the row count are removed
								if(colCount > rowCount) {
									int count = colCount - rowCount;
									int depth = colCount;
									// The deepest count levels are dropped. For example, colCount
									// 5 and rowCount 3 give count 2, so labels at depths 4 and 5
									// are removed.
									if(f.depth.get() <= depth && f.depth.get() > depth - count) {
										removedLabelField.add(f);
									}
								}								
							}
							else {
								if(rowCount > colCount) {
									int count = rowCount - colCount;
									int depth = rowCount;
									if(f.depth.get() <= depth && f.depth.get() > depth - count) {
										removedLabelField.add(f);
									}
								}								
							}
						}						
					}
				}
				if( shouldAddSumDisplayName == true ) {					
					if(isHorizontal) {
						int newCount = rowCount;
						int max = (ctInfo.isHorizontal()? maxAggSize.get(sa.getYIndexValue()):maxAggSize.get(sa.getXIndexValue()));
						// Runs newCount + 1 times, for level 0 plus one level per dimension. For
						// example, rowCount 2 gives depths 0, 1 and 2.
						for(int j=0;j<newCount + 1;j++) {
							for(int aggIndex=0;aggIndex<max;aggIndex++) {
								CTSumFldInfo info = null ;
								// sumInfos can be shorter than max. Vector.get then throws
								// ArrayIndexOutOfBoundsException, and info stays null, so a blank
								// label fills the slot.
								try {
									info = sumInfos.get(aggIndex);
								}
								catch(ArrayIndexOutOfBoundsException e) {
									
								}
								// Existing labels are kept; only slots that have no label get a
								// new one.
								label = getLabel(sa, j, aggIndex);
								if(label == null) {
									if(info == null) {
										label = createHeaderLabelField(j, true, aggIndex, "", false);
									}
									else {
										label = createHeaderLabelField(j, true, aggIndex, info.get_label(), info.isShowDynamicLabel());
									} 
									label.height.setUnitValue(getLabelHeight(sa, aggIndex));
									label.width.setUnitValue(4800);
									addedLabels.add(label);
								}
							}
						}
					}
					else {
						int newCount = colCount;
						int max = (ctInfo.isHorizontal()? maxAggSize.get(sa.getYIndexValue()):maxAggSize.get(sa.getXIndexValue()));
						for(int j=0;j<newCount + 1;j++) {
							for(int aggIndex=0;aggIndex<max;aggIndex++) {
								CTSumFldInfo info = null ;
								try {
									info = sumInfos.get(aggIndex);
								}
								catch(ArrayIndexOutOfBoundsException e) {
									
								}
								label = getLabel(sa, j, aggIndex);
								if(label == null) {
									if(info == null) {
										label = createHeaderLabelField(j, true, aggIndex, "", false);
									}
									else {
										label = createHeaderLabelField(j, true, aggIndex, info.get_label(), info.isShowDynamicLabel());
									} 
									label.height.setUnitValue(1037);
									label.width.setUnitValue(getLabelWidth(sa,aggIndex));
									addedLabels.add(label);
								}
							}
						}
						if(colCount > rowCount) {
							int count = colCount - rowCount;
							int depth = colCount;
							if(count > 0) {
								for(int k=0;k<count;k++) {
									for(int m=0;m<sumInfos.size();m++) { 
										CTSumFldInfo info = sumInfos.get(m);
										label = createHeaderLabelField(depth, false, m, info.get_label(),info.isShowDynamicLabel());
										label.height.setUnitValue(1037);
										label.width.setUnitValue(getLabelWidth(sa, m));
										addedLabels.add(label);
									}
									depth --; 
								}
							}
						}
					}
				}
				
				//add new label fields
				if( rowCount != colCount && shouldAddSumDisplayName) {
					if(isHorizontal) {
						//the labels are added at the deepest row levels
						if(rowCount > colCount) {
							// Adds one label per aggregate at each of the deepest surplus row
							// levels. For example, rowCount 4 and colCount 1 give labels at depths
							// 4, 3 and 2.
							int count = rowCount - colCount;
							int depth = rowCount;
							if(count > 0) {
								for(int k=0;k<count;k++) {
									for(int m=0;m<sumInfos.size();m++) { 
										CTSumFldInfo info = sumInfos.get(m);
										label = createHeaderLabelField(depth, true, m, info.get_label(),info.isShowDynamicLabel());
										label.height.setUnitValue(getLabelHeight(sa, m));
										label.width.setUnitValue(4800);
										addedLabels.add(label);
									}
									depth --; 
								}
							}
						}
					}
					else {
						if(colCount > rowCount) {
							int count = colCount - rowCount;
							int depth = colCount;
							if(count > 0) {
								for(int k=0;k<count;k++) {
									for(int m=0;m<sumInfos.size();m++) { 
										CTSumFldInfo info = sumInfos.get(m);
										label = createHeaderLabelField(depth, false, m, info.get_label(),info.isShowDynamicLabel());
										label.height.setUnitValue(1037);
										label.width.setUnitValue(getLabelWidth(sa, m));
										addedLabels.add(label);
									}
									depth --; 
								}
							}
						}
					}
				}
			}
			else if(o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g;
				JetRptCTHdDBTitleField label;
				
				Object go ; 
				g = (JetRptCTParallelGroup)o;
				boolean isColumn = g.isGroupInColumn();
				int gIndex = g.getIndexValue();
				boolean shouldHasLabel = ctInfo.getParallelGroupInfos(isColumn).get(gIndex).shouldGenerateLabelFiled();
				boolean hasLabel;
				CTParallelGroupInfo newGroupInfo = ctInfo.getParallelGroupInfos(isColumn).get(gIndex);
				
				if(isColumn) {
					// Recomputed against the exchanged structure. Column groups read flag 1 for
					// summary area (gIndex, 0), and row groups read flag 0 for (0, gIndex).
					shouldHasLabel = computeInfoLabelFlags( exchange, false, 0, gIndex, ctInfo.getSummaryAreaInfo(gIndex,0),false)[1];
				}
				else {
					shouldHasLabel = computeInfoLabelFlags( exchange, true, gIndex, 0, ctInfo.getSummaryAreaInfo(0,gIndex),false)[0];
				}
				
				Vector gChildren = g.getChildren();
				hasLabel = false; 
				for(int j=0;j<gChildren.size();j++) {
					go = gChildren.get(j);
					if(go instanceof JetRptCTHdDBTitleField) {
						hasLabel = true;
						if(shouldHasLabel == false) {
							removedLabelField.add(go);
						}
					}
				}
				if(shouldHasLabel && hasLabel == false) {
					int hdCount = newGroupInfo.getCTHdFldInfoCount();
					addedLabels = addedLabelField.get(g);
					if(addedLabels == null) {
						addedLabels = new Vector();
						addedLabelField.put(g, addedLabels);
					}
					// A group without header fields still gets one empty title at depth 0.
					if(hdCount == 0) {
						// !isColumn creates the title for the orientation the group will have
						// after rotation.
						label = createHeaderDBTitleField(0,!isColumn,"",false);
						label.height.setUnitValue(1037);
						label.width.setUnitValue(4800);
						addedLabels.add(label);
					}
					for(int j=0;j<hdCount;j++) {
						CTHdFldInfo info = newGroupInfo.getCTHdFldInfo(j);
						label = (JetRptCTHdDBTitleField)null;
						{
							label = createHeaderDBTitleField(j, !isColumn, info.get_title(), info.isShowDynamicLabel());
							label.height.setUnitValue(1037);
							label.width.setUnitValue(4800);
							addedLabels.add(label);
						} 
					}
				}
			}
		}
		// Flips every header to the other axis. The old extent no longer fits, so x headers get a
		// fixed height and y headers a fixed width.
		for(int i=0;i<children.size();i++) {
			Object o = children.get(i);
			if(o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup)o;
				g.setGroupInColumn(!g.isGroupInColumn());
				Vector children1 = g.getChildren();
				for(int j=0;j<children1.size();j++) {
					Object obj = children1.get(j);
					if(obj instanceof JetRptCTHdDBField) {
						JetRptCTHdDBField f = (JetRptCTHdDBField)obj;
						f.isXheader.set(!f.isXheader.get());
						if(f.isXheader.get()) {
							f.height.setUnitValue(1037);
						}
						else {
							f.width.setUnitValue(4800);
						}
					}
					else if(obj instanceof JetRptCTHdDBTitleField) {
						JetRptCTHdDBTitleField f = (JetRptCTHdDBTitleField)obj;
						f.isXheader.set(!f.isXheader.get());
					}
					else if(obj instanceof JetRptCTHdTextField) {
						JetRptCTHdTextField f = (JetRptCTHdTextField)obj;
						f.isXheader.set(!f.isXheader.get());
					}
				}
			}
			
			if(o instanceof JetRptCTSummaryArea) {
				JetRptCTSummaryArea s = (JetRptCTSummaryArea)o;
				int x,y;
				x = s.getXIndexValue();
				y = s.getYIndexValue();
				// Swaps the area's grid position and each aggregate's depths to match the flipped
				// groups.
				s.setXYIndex(y,x);
				Vector aggs = s.getChildren();
				for(int j=0;j<aggs.size();j++) {
					Object agg = aggs.get(j);
					if(agg instanceof JetRptCTAggField) { 
						JetRptCTAggField f = (JetRptCTAggField)agg;
						int xDepth = f.xdepth.get();
						int yDepth = f.ydepth.get();
						f.xdepth.set(yDepth);
						f.ydepth.set(xDepth);
					}
				}
			}
		}
		
		// Collected labels are attached only now, after the orientation flip. Title fields added
		// to a group earlier would have their isXheader inverted a second time by that loop, so
		// they are created already in the rotated orientation.
		BasicComponentLogic blc = ObjectLogicFactory.getBasicComponentLogic();
		Vector addedNewObjects = new Vector();
		Enumeration keys = addedLabelField.keys();
		JetRptContainer con = null;
		while(keys.hasMoreElements()) {
			con = (JetRptContainer)keys.nextElement();
			Vector labels = addedLabelField.get(con);
			for(int i=0;i<labels.size();i++) {
				blc.add(con, (JetObject)labels.get(i));
				addedNewObjects.add(labels.get(i));
			}
		}
		
		// Pads each summary area with empty, zero-size aggregate fields until it has as many
		// aggregates as the largest area of its group. One field is needed per column depth and
		// row depth pair, depth 0 included. For example, 2 column dimensions and 1 row dimension
		// give 3 * 2 = 6 fields for each missing aggregate, at index newSumInfoCount - 1.
		for(int i=0;i<children.size();i++) {
			Object o = children.get(i);
			if(o instanceof JetRptCTSummaryArea) {
				JetRptCTSummaryArea s = (JetRptCTSummaryArea)o;
				int x1, y1;
				x1 = s.getXIndexValue();
				y1 = s.getYIndexValue();
				int j;
				int k;
				int newSumInfoCount;				

				int maxAggCount = (ctInfo.isHorizontal()? maxAggSize.get(x1):maxAggSize.get(y1));						
				int aggSize = getAggFieldMap(s).size();
				
				//if the summary area has too few aggregate fields, add empty ones
				Vector<CTHdFldInfo> newColInfo;
				Vector<CTHdFldInfo> newRowInfo; 
				int xDepth, yDepth;
				JetRptCTAggField field; 
				
				if(aggSize < maxAggCount) {
					newColInfo = exchange.getParallelGroupInfo(true,s.getXIndexValue()).getDeminsonInfos();
					newRowInfo = exchange.getParallelGroupInfo(false,s.getYIndexValue()).getDeminsonInfos();
					newSumInfoCount = aggSize;
					while(newSumInfoCount < maxAggCount) {
						newSumInfoCount ++;
						for(j=0;j<newColInfo.size()+1;j++) {
							for(k=0;k<newRowInfo.size()+1;k++) {
								xDepth = j;
								yDepth = k;
								field = createAggField( report, ctInfo,xDepth,yDepth, newSumInfoCount - 1, (CTSumFldInfo)null,crosstab);
								field.height.setUnitValue(0);
								field.width.setUnitValue(0);
								addedNewObjects.add(field);
								basicComponentLogic.add(s, field);
							}
						}
					}
				}
			}
		}
		// Style is applied only to the objects created during this rotation.
		if(addedNewObjects.size() > 0) {
			Vector styleFile = crosstab.styleList.get();
			applyCrosstabStyle(crosstab, addedNewObjects, styleFile);
		}
		// Removal comes last, after styling the new objects, and uses the labels found in the
		// first pass.
		if(removedLabelField.size() > 0) {
			for(int i=0;i<removedLabelField.size();i++) {
				blc.remove((JetObject)removedLabelField.get(i));
			}
		}
		
		//update the crosstab struct info
		updateCTStructure(exchange,crosstab);
		updateCrosstabSize(crosstab); 
		processLinks(universe,crosstab);
		processCTLabels(crosstab);
		convertConditionalFormats(universe, crosstab);
		
		return crosstab;
	} 
	
	@Override
	public int getAggFieldSqlType(JetUUniverse universe, JetRptCTAggField aggField, IReport iReport, String basedName) {
		DataSetLogic dsLogic = ObjectLogicFactory.getDataSetLogic();
		aggField.index.get();
		DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		
		// The aggregate's parent is cast to a summary area, and that area's parent to a data
		// container. Other parents throw ClassCastException.
		JetRptCTSummaryArea sa = (JetRptCTSummaryArea) aggField.getParent();
		DataSet dst = dcLogic.getUsedDataSet((JetRptDataContainer)sa.getParent());
		int dataResourceType = dst.getDataResourceType();
		// Only a non-zero resource type resolves the name through a Scope.
		if(dataResourceType != 0) {
			Scope scope = new Scope(iReport, universe, dst.getDataSourceName(), dst.getQueryName(), 
					dst.getBlName(), dataResourceType);
			BLNode blNode = scope.getBLNodeByQualifiedDisplayName(basedName);
			int baseSqlType = dsLogic.getDataSqlType(universe, iReport, dst.getDataSourceName(), dst.getQueryName(), dst.getBlName(), dataResourceType, basedName, true);
			
			// A name that resolves to a measure keeps its base type unchanged. Otherwise the type
			// comes from applying the aggregate function to the base type.
			if(blNode instanceof MeasureInfo) {
				return baseSqlType;
			}
			return dsLogic.getFuncSqlType(aggField.aggFunc.get(), baseSqlType);
		}
		else {
			int baseSqlType = dsLogic.getDataSqlType(universe, iReport, dst.getDataSourceName(), dst.getQueryName(), dst.getBlName(), dataResourceType, basedName, false);
			return dsLogic.getFuncSqlType(aggField.aggFunc.get(), baseSqlType);
		}
	}
	
}
