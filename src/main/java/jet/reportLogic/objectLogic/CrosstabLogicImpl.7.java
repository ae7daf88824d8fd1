package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
	
	/* @see jet.reportLogic.objectLogic.CrosstabLogic#setWidthOfRowDBHDField(jet.report.JetRptCTCrossTab, int, int, int)
	 */
	@Override
	public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab retRptCT, int parallelGroupIndex, int depth, int newWidth){
		final CrosstableInfo info = CrosstableInfo.getCrosstableInfo(retRptCT);
		JetRptCTParallelGroup spg = findParallelGroup(retRptCT, false, parallelGroupIndex);

		//Find the offset of width.
		Vector children = spg.getChildren();
		int deltaWidth = 0;
		for (int i = 0 ; i< children.size(); i++){
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
				if (dbField.depth.get() == depth){
					// The delta is taken from the first matching field and applied to all matching
					// fields. For example, a width of 80 with newWidth 100 gives +20 everywhere.
					deltaWidth = newWidth - dbField.width.getUnit();
					break;
				}
			}
		}

		//Check the width of all field with same depth in the row header.
		int newFldWidth = 0;
		// A delta of zero means either no DB field at this depth was found in the chosen group or
		// its width already equals newWidth. In both cases nothing is changed.
		if (deltaWidth != 0){
			// The first pass only checks DB fields at the depth across all row groups and changes
			// nothing. Returning on a negative result leaves the crosstab untouched instead of
			// half-resized.
			children = retRptCT.getChildren();
			for (int i = 0; i < children.size(); i++){
				Object obj = children.get(i);
				if (obj instanceof JetRptCTParallelGroup){
					JetRptCTParallelGroup gp = (JetRptCTParallelGroup) obj;
					if (!gp.isGroupInColumn()){
						Vector children2 = gp.getChildren();
						for (int j = 0 ; j< children2.size(); j++){
							obj = children2.get(j);
							if (obj instanceof JetRptCTHdDBField) {
								JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
								if (dbField.depth.get() == depth){
									newFldWidth = dbField.width.getUnit() + deltaWidth;
									if (newFldWidth < 0){
										if(JRLog.isTrace(6)){
											JRLog.trace(6, "[setWidthOfRowDBHDField] invalid difference of width: " + deltaWidth + "," + dbField.width.getUnit());
										}
										return retRptCT;
									}
								}
							}
						}
					}
				}
			}

			//Set the width properties to the same depth of row header.
			for (int i = 0; i < children.size(); i++){
				Object obj = children.get(i);
				if (obj instanceof JetRptCTParallelGroup){
					JetRptCTParallelGroup gp = (JetRptCTParallelGroup) obj;
					if (!gp.isGroupInColumn()){
						Vector children2 = gp.getChildren();
						for (int j = 0 ; j< children2.size(); j++){
							obj = children2.get(j);
							if (obj instanceof JetRptCTHdDBField) {
								JetRptCTHdDBField dbField = (JetRptCTHdDBField) obj;
								// Besides fields at the given depth, DB fields in any other row
								// group that has at most one header field are widened too, so
								// single-level groups follow the resized level.
								if (dbField.depth.get() == depth
									|| (gp.getIndexValue() != parallelGroupIndex && info.getParallelGroupInfo(false,gp.getIndexValue()).getCTHdFldInfoCount() <= 1)) {
									dbField.width.setUnitValue(dbField.width.getUnit() + deltaWidth);
								}
							} else if (obj instanceof JetRptCTHdDBTitleField) {
								JetRptCTHdDBTitleField titleField = (JetRptCTHdDBTitleField) obj;
								if (titleField.depth.get() == depth
									|| (gp.getIndexValue() != parallelGroupIndex && info.getParallelGroupInfo(false,gp.getIndexValue()).getCTHdFldInfoCount() <= 1)) {
									titleField.width.setUnitValue(titleField.width.getUnit() + deltaWidth);
								}
							} else if (obj instanceof JetRptCTHdTextField) {
								JetRptCTHdTextField jtext = (JetRptCTHdTextField) obj;
								// Text fields at this depth or shallower are shifted by the same
								// delta, not only those at exactly this depth.
								if (jtext.depth.get() <= depth){
									jtext.width.setUnitValue(jtext.width.getUnit() + deltaWidth);
								}
							}
						}
					}
				}
			}
		}
		return retRptCT;
	}

	/** prepare data and call generic method collectAvailableRscList
	 * @param fromBl - if true means the crosstab use BL
	 */
	@Override
	public List getAvailableRscListForConditionFM(JetUUniverse unv, JetRptField fld, boolean fromBl) {
		return collectAvailableRscList(unv, fld, fromBl, false);
	}

	/** prepare data and call generic method collectAvailableRscList
	 * @param fromBl - if true means the crosstab use BL
	 */
	@Override
	public List getAvailableRscListForLink(JetUUniverse unv, JetRptField fld, boolean fromBl) {
		return collectAvailableRscList(unv, fld, fromBl, true);
	}

	/* look for field with the depth and isXheader flag in given parallelgroup, return null if not found */
	private JetRptCTHdDBField findHdDBField(JetRptCTParallelGroup spg, boolean isXheader, int depth) {
		Vector children = spg.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField fld = (JetRptCTHdDBField) obj;
				if (fld.isXheader.get() == isXheader && fld.depth.get() == depth) {
					return fld;
				}
			}
		}
		return null;
	}

	/** get list of dataset references which be available for given field (conditional formatting/link).
	 * entries come in pairs: a name for display followed by the real reference.
	 */
	private List collectAvailableRscList(JetUUniverse unv, JetRptField field, boolean fromBl, boolean includeUpHeader) {
		JetRptCTCrossTab crosstab = (JetRptCTCrossTab) getBindDataContainer(field);
		List list = new Vector();
		CrosstableInfo ctinfo = CrosstableInfo.getCrosstableInfo(crosstab);
		// A reference has three bracketed parts: row path, column path, aggregate index. Path
		// levels are joined by dots. For example, row fields A and B, column field C and index 0
		// give "[A.B][C][0]". A depth of 0 gives an empty "[]" part.
		if ( field instanceof JetRptCTAggField) {

			JetRptCTAggField aggField = (JetRptCTAggField) field;
			int index = aggField.index.get();
			int xdepth = aggField.xdepth.get();
			int ydepth = aggField.ydepth.get();

			// The parent summary area supplies the column group index (x) and the row group index
			// (y) used to look up the header paths.
			JetRptCTSummaryArea sa = (JetRptCTSummaryArea) aggField.getParent();
			int x = sa.getXIndexValue();
			int y = sa.getYIndexValue();

			Vector columnInfos = ctinfo.getParallelGroupInfo(true,x).getDeminsonInfos();
			Vector rowInfos = ctinfo.getParallelGroupInfo(false,y).getDeminsonInfos();
			String tmp="";
			if (ydepth == 0) {
				tmp = "[]";
			} else {
				tmp = "[";
				for (int i = 0; i < ydepth; i++) {
					CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(i);
					if( i ==ydepth - 1 ) {
						if (!(fromBl)) {
							tmp += info.get_fldname() + "]";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
						}
					} else {
						if (!(fromBl)) {
							tmp += info.get_fldname() + ".";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
						}
					}
				}
			}
			if (xdepth == 0) {
				tmp += "[]";
			} else {
				tmp += "[";
				for (int i = 0; i < xdepth; i++) {
					CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(i);
					if( i ==xdepth - 1 ) {
						if (!(fromBl)) {
							tmp += info.get_fldname() + "]";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
						}
					} else {
						if (!(fromBl)) {
							tmp += info.get_fldname() + ".";
						}
						else {
							tmp += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
						}
					}
				}
			}
			tmp += "["+index+"]";
			//Add the aggregation field;
			String nameForShow = getAggColumnName((JetRptCTAggField)field,fromBl);
			list.add(nameForShow);
			list.add(tmp);

			//Add the row header;
			if (ydepth != 0) {
				for (int i = 0; i < ydepth; i++) {
					String tmp2 = "[";
					for (int j = 0; j <= i; j++) {
						CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(j);
						if( j ==i ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								tmp2 += info.get_fldname() + "]";
							}
							else {
								// In BL mode the display name is the BL column name, while the
								// reference uses the mapped name from getRefMappingNameByBlName.
								list.add(info.get_blColumnName());
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}

						} else {
							if (!(fromBl)) {
								tmp2 += info.get_fldname() + ".";
							}
							else {
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
					tmp2 += "[][]";
					list.add(new String(tmp2));
				}
			}
			//Add the column header;
			if (xdepth != 0) {
				for (int i = 0; i < xdepth; i++) {
					String tmp2 = "[][";
					for (int j = 0; j <= i; j++) {
						CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(j);
						if( j ==i ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								tmp2 += info.get_fldname() + "]";
							}
							else {
								list.add(info.get_blColumnName());
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}

						} else {
							if (!(fromBl)) {
								tmp2 += info.get_fldname() + ".";
							}
							else {
								tmp2 += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
					tmp2 += "[]";
					list.add(new String(tmp2));
				}
			}
		}

		//Add for CrossTabHeader DB field;
		else if ( field instanceof JetRptCTHdDBField) {

			JetRptCTHdDBField dbf = (JetRptCTHdDBField) field;
			int depth = dbf.depth.get();
			// For links, the pairs of every shallower header in the same parallel group are added
			// first. Each recursive call adds its own shallower headers as well, so a level can
			// appear more than once.
			if (includeUpHeader && depth > 0) {
				for (int i = 0; i <= depth - 1; i++) {
					list.addAll(getAvailableRscListForLink(unv,findHdDBField((JetRptCTParallelGroup)dbf.getParent(),dbf.isXheader.get(),i),fromBl));
				}
			}
			String ret;
			if (dbf.isXheader.get()) {
				ret = "[][";
				// Column header at depth 0 gives "[][name][]". Deeper levels take the path from
				// the column group's dimension infos.
				if (depth == 0) {
					if (!(fromBl)) {
						list.add(dbf.columnName.get());
						ret += dbf.columnName.get()+"]";
					}
					else {
						list.add(dbf.blColumnName.get());
						ret += getRefMappingNameByBlName(unv,dbf.blColumnName.get(),crosstab)+"]";
					}
				} else {
					JetRptCTParallelGroup cpg = (JetRptCTParallelGroup) dbf.getParent();
					Vector columnInfos = ctinfo.getParallelGroupInfo(true,cpg.getIndexValue()).getDeminsonInfos();
					for (int i = 0; i <= depth; i++) {
						CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(i);
						if( i ==depth ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								ret += info.get_fldname() + "]";
							}
							else {
								list.add(info.get_blColumnName());
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}
						} else {
							if (!(fromBl)) {
								ret += info.get_fldname() + ".";
							}
							else {
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
				}
				ret += "[]";
			} else {
				ret = "[";
				// Row header at depth 0 gives "[name][][]". Here ret is rebuilt rather than
				// appended.
				if (depth == 0) {
					if (!fromBl) {
						list.add(dbf.columnName.get());
						ret = "[" + dbf.columnName.get() + "]";
					}
					else {
						list.add(dbf.blColumnName.get());
						ret = "[" + getRefMappingNameByBlName(unv,dbf.blColumnName.get(),crosstab) + "]";
					}
				} else {
					JetRptCTParallelGroup cpg = (JetRptCTParallelGroup) dbf.getParent();
					Vector rowInfos = ctinfo.getParallelGroupInfo(false,cpg.getIndexValue()).getDeminsonInfos();
					for (int i = 0; i <= depth; i++) {
						CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(i);
						if( i ==depth ) {
							if (!(fromBl)) {
								list.add(info.get_fldname());
								ret += info.get_fldname() + "]";
							}
							else {
								list.add(info.get_blColumnName());
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + "]";
							}
						} else {
							if (!(fromBl)) {
								ret += info.get_fldname() + ".";
							}
							else {
								ret += getRefMappingNameByBlName(unv,info.get_blColumnName(),crosstab) + ".";
							}
						}
					}
				}
				ret += "[][]";
			}
			list.add(ret);
		}

		if (includeUpHeader) {
			if(JRLog.isTrace(6))JRLog.trace(6, "[CrosstabLink] getAvailableRscListForLink : " + list);
		}
		else {
			if(JRLog.isTrace(6))JRLog.trace(6, "[ConditionalFormatting] getAvailableRscListForConditionFM : " + list);
		}

		return list;
	}

	/** collect all references exist in CT.
	 * @param fromBl - true when use BL, if false when use SQL, like collectAvailableRscList(...).
	 */
	private List collectCrosstabRefNames(JetUUniverse unv, JetRptCTCrossTab crosstab, boolean fromBl) {
		// Order is column headers, row headers, summary fields, formulas, then parameters only
		// when not BL. Null info vectors are skipped.
		List list = new Vector();
		CrosstableInfo ctinfo = CrosstableInfo.getCrosstableInfo(crosstab);
		int xSize=0, ySize = 0;
		xSize = ctinfo.getParallelGroupCount(true);
		ySize = ctinfo.getParallelGroupCount(false);
		//Add for CrossTab column header
		for(int k = 0; k < xSize; k++) {
			java.util.Vector columnInfos = ctinfo.getParallelGroupInfo(true,k).getDeminsonInfos();
			if ( columnInfos != null) {
				for( int l = 0; l < columnInfos.size() ; l++) {
					CTHdFldInfo info = (CTHdFldInfo) columnInfos.get(l);
					if (!(fromBl)) {
						list.add(info.get_fldname());
					}
					else {
						list.add(info.get_blColumnName());
					}
				}
			}
		}
		//Add for CrossTab row header;
		for(int k = 0; k < ySize; k++) {
			java.util.Vector rowInfos = ctinfo.getParallelGroupInfo(false,k).getDeminsonInfos();
			if ( rowInfos != null) {
				for( int l = 0; l < rowInfos.size() ; l++) {
					CTHdFldInfo info = (CTHdFldInfo) rowInfos.get(l);
					if (!(fromBl)) {
						list.add(info.get_fldname());
					}
					else {
						list.add(info.get_blColumnName());
					}
				}
			}
		}

		//Add for the CrossTab body field items
		for(int l = 0; l < xSize; l++) {
			for (int j=0 ; j<ySize; j++){
				java.util.Vector sumInfos = ctinfo.getSummaryAreaInfo(l,j).getAggInfos();
				if(sumInfos!=null) {
					for(int p=0;p<sumInfos.size();p++) {
						CTSumFldInfo info = (CTSumFldInfo) sumInfos.get(p);
						int type = ((CTSumFldInfo)sumInfos.get(p)).getUseType();
						if (!(fromBl)) {
							// In SQL mode only use type 0 contributes. In BL mode types 0 and 1
							// contribute their BL column names.
							if(type == 0) {
								list.add(info.get_relativeField());
							}
						}
						else {
							if ((type == 0) || type == 1) {
								list.add(info.get_blColumnName());
							}
						}
					}
				}
			}

		}

		//add formula name to list;
		List fmls = getAvailableFormuleListForLink(unv,getUsedDataSet(crosstab),crosstab.getReport());
		list.addAll(fmls);
		//if not BL, add parameters too.
		if (!fromBl) {
			List paramList = getAvailableParameterListForLink(unv,getUsedDataSet(crosstab));
			list.addAll(paramList);
		}

		return list;
	}

	/**
	 * Return the mapped reference name by the BL qualified name
	 */
	private String getRefMappingNameByBlName(JetUUniverse unv, String blQualifyName, JetRptObject crosstab) {
		IReport report = crosstab.getReport();
		DataSet dataset = ReportTools.getDataSet(crosstab);
		Scope scope = new Scope(unv, report, dataset);
		BLNode node = scope.getBLNodeByQualifiedDisplayName(blQualifyName);
		// Expects the name to resolve to a DataElementInfo. A null node fails with
		// NullPointerException and another node kind fails with ClassCastException.
		return ((DataElementInfo) node).getRefMappingName();
	}

	/**
	 * Return the AggFunction String by the BL qualified name
	 */
	private String getAggFunctionByBlName(JetUUniverse unv, String blQualifyName, JetRptObject crosstab, DataSet dataset) {
		// Returns null both when the name is not found and when any exception occurs. Failures are
		// only logged.
		try {
			IReport report = crosstab.getReport();
			Scope scope = new Scope(unv, report, dataset);
			BLNode node = scope.getBLNodeByQualifiedDisplayName(blQualifyName);
			if (node != null){
				return ((MeasureInfo)node).getAggFunction();
			}
			if(JRLog.isTrace(6)) JRLog.trace(6, "Can not find " + blQualifyName + " in " + unv + "," + report + "," + crosstab + "," + dataset);
		} catch (Exception x) {
			if (JRLog.isError(3)) {
				JRLog.error(3, x);
			}
		}
		return null;
	}

	/** find available name for given refName/aggname, return null if not found. */
	private String findReplacementName(String refName, List availableList) {
		return findAvailableQualifyName(refName,availableList,true);
	}

	/** rebuild an CF list. return empty vector if cannot rebuild. the caller should remove old CF before call setConditionalFormatting. */
	private Vector rebuildConditionalFormats(JetRptConditionalFormatList cfList, List availableList) throws ConditionException {
		Vector retCfInfos = new Vector(0);
		Vector children = cfList.getChildren();
		JetRptConditionalFormat f;
		for( int i = 0; i < children.size(); i++){
			f = (JetRptConditionalFormat) children.get(i);
			Object obj = f.getIExpression(false);

			// The expression is cloned so renaming never touches the current format. A failed
			// rebuild therefore leaves the original intact.
			IExpression exp = ExpressionToolKit.cloneExpression((IExpression)obj);
			Vector refs = ExpressionToolKit.getALLRefForChildren(exp);

			Vector references = new Vector();
			if ( refs != null){
				references.addAll(refs);
			}
			for (int j = 0; j < references.size(); j++){
				obj = references.get(j);
				if (obj instanceof IReference){
					IReference reference = (IReference)obj;
					String refName = reference.getName().trim();
					String replaceName = findAvailableQualifyName(refName, availableList, false);
					// All or nothing: one unresolvable reference, or an object that is neither a
					// reference nor a formula, discards the whole list. The caller then installs
					// an empty list, which removes the formatting.
					if (replaceName == null){
						return new Vector(0);//cannot rebuild CF list
					} else {
						ExpressionToolKit.rename(reference, replaceName);
					}
				} else if (obj instanceof IFormula){
					IFormula formula = (IFormula)obj;
					String refName = formula.getName().trim();
					String replaceName = findAvailableQualifyName(refName, availableList, false);
					if (replaceName == null){
						return new Vector(0);//cannot rebuild CF list
					} else {
						ExpressionToolKit.rename(formula, replaceName);
					}
				} else {
					return new Vector(0);
				}
			}
			ConditionalFormatInfo info = new ConditionalFormatInfo( exp,
				f.getTopBorder(),
				f.getBottomBorder(),
				f.getLeftBorder(),
				f.getRightBorder(),
				f.getFontFace(),
				f.getFontSize(),
				f.isBold(),
				f.isItalic(),
				f.isUnderline(),
				f.getFontColor(),
				f.getBgColor(),
				f.isAnimationEnabled(),
				f.getAnimationDuration());
			retCfInfos.add( info );
		}
		return retCfInfos;
	}

	/** return true when has same name reference exists in availableList */
	private boolean isReferenceAvailable(Object obj, List availableList) throws ConditionException {
		IReference ref;
		IFormula f;
		String refName = null;
		if (obj instanceof IReference){
			ref = (IReference)obj;
			refName = ref.getName().trim();
		} else if (obj instanceof IFormula){
			f = (IFormula)obj;
			refName = f.getName().trim();
		}
		if (refName != null){
			for (int k = 0; k < availableList.size(); k++){
				String availableName = (String)availableList.get(k);
				// Names match after trimming and ignoring case. Objects that are neither
				// IReference nor IFormula never match.
				if (availableName.trim().equalsIgnoreCase(refName)){
					return true;
				}
			}
		}
		return false;
	}

	/** return true when all references of the CF list exists in availableList. else when one cannot be found, return false. */
	private boolean allReferencesAvailable(JetRptConditionalFormatList cfList, List availableList) throws ConditionException {
		// An empty format list, or expressions with no references, count as fully available.
		Vector children = cfList.getChildren();
		JetRptConditionalFormat f;
		for( int i = 0; i < children.size(); i++){
			f = (JetRptConditionalFormat) children.get(i);
			Object obj = f.getIExpression(false);

			IExpression exp = ExpressionToolKit.cloneExpression((IExpression)obj);
			Vector refs = ExpressionToolKit.getALLRefForChildren(exp);

			Vector references = new Vector();
			if ( refs != null){
				references.addAll(refs);
			}
			for (int j = 0; j < references.size(); j++){
				obj = references.get(j);
				if (!isReferenceAvailable(obj,availableList)){
					return false;
				}
			}
		}
		return true;
	}

	/** search all conditional formattable objects in crosstab, and rebuild the conditional formatting of those whose
	 * references can not all be found in availableList; the formatting is removed when it can not be rebuilt.
	 * @return Vector with conditional formattable object and it's conditional formats that is removed from conditional format list
	 */
	private Vector removeUnavailableConditionalFormats(JetUUniverse unv, JetRptCTCrossTab crosstab) {
		Vector removedConditionalObjectAndCFList = new Vector();
		ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
		// BL or SQL naming is chosen by the data set the crosstab uses, so available names and
		// stored references follow the same scheme.
		boolean fromBl = usesBlDataSet((IDataContainer)crosstab);
		Vector<ConditionalFormatable> returnList = new Vector<ConditionalFormatable>();

		basicComponentLogic.getAllPosterityComponentByClass(crosstab, ConditionalFormatable.class, returnList);
		for (int i = 0; i < returnList.size(); i++){
			ConditionalFormatable cf =  returnList.get(i);
			if (cf.hasConditionalFormat()){
				List availableList = getAvailableRscListForConditionFM(unv,(JetRptField)cf,fromBl);
				//drop the display names, keep only the references
				int j = availableList.size()/2;
				for (int k = 0; k < j; k++){
					availableList.remove(k);
				}
				JetRptConditionalFormatList cfList = cf.getConditionalFormatList();
				try {
					// Only formats with at least one unknown reference are touched. Fully
					// resolvable ones are left as they are.
					if (!allReferencesAvailable(cfList, availableList)){
						removedConditionalObjectAndCFList.add(cf);
						// The old formatting is captured before removal. The returned vector holds
						// pairs (object, previous formatting) so a caller can restore them.
						removedConditionalObjectAndCFList.add(cfLogic.getConditionalFormatting(cf));
						Vector cfInfos = rebuildConditionalFormats(cfList, availableList);
						cfLogic.removeConditionalFormatList(cf);
						cfLogic.setConditionalFormatting(unv,cf,cfInfos);
					}
				} catch (ConditionException e) {
					if ( JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					cfLogic.removeConditionalFormatList(cf);
				}
			}
		}
		return removedConditionalObjectAndCFList;
	}

}
