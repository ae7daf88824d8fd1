package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.StringToolKit;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
	private IExpression rebindExpression(IExpression oldExp, List availableList) {
		try {
			// The expression is cloned so the original is left untouched.
			IExpression newExp = ExpressionToolKit.cloneExpression(oldExp);
			boolean hasChanged = false;
			Vector refs = ExpressionToolKit.getALLRefForChildren(newExp);
			Vector references = new Vector();
			if (refs != null)
				references.addAll(refs);
			for (int i = 0; i < references.size(); i++) {
				Object obj = references.get(i);
				if (obj instanceof IReference) {
					IReference ref = (IReference) references.get(i);
					String refName = ref.getName().trim();
					for (int j = 0; j < availableList.size(); j++) {			
						String availableName = (String)availableList.get(j);
						if (availableName.trim().equalsIgnoreCase(refName))
							break;
						hasChanged = true;
						String replaceName = findReplacementName(refName, availableList);
						ExpressionToolKit.rename(ref, replaceName);
					}
				} else if (obj instanceof IFormula) {
					IFormula ref = (IFormula) references.get(i);
					String refName = ref.getName().trim();
					for (int j = 0; j < availableList.size(); j++) {			
						String availableName = (String)availableList.get(j);
						if (availableName.trim().equalsIgnoreCase(refName))
							break;
						hasChanged = true;
						String replaceName = findReplacementName(refName, availableList);
						ExpressionToolKit.rename(ref, replaceName);
					}
				}
			}
			// Null means nothing was renamed, or that an exception was logged. Callers keep the
			// old expression in both cases.
			if (!hasChanged)
				return null;
			else
				return newExp;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return null;
	}

	private boolean isCrosstabQualifiedName(String refName) {
		// It must start with "[", end with "]", and contain "][" after the first character.
		// "[r][c]" qualifies; "[r]" does not.
		return refName.startsWith("[") && refName.endsWith("]")&& refName.indexOf("][") > 0;
	}

	private SimpleLinkValue processSimpleLink(SimpleLinkValue sLInk, List availableList, List additionalAvailableList) {
		// The link is cloned first, so the caller's link is never modified.
		SimpleLinkValue newLink = sLInk.cloneIt();
		int linkType = newLink.getNormalLinkType();

		switch (linkType) {
			case 0:
				ToReportValue report = newLink.getLinkToRptValue();
				List<ToReportValue.TargetCondition> lCons = report.getTargetConditions();
				if (lCons != null) {
					for (ToReportValue.TargetCondition lCon : lCons) {
						List<JetRptSubLink> pLinks = lCon.getFieldConditions();
						resetLinkColumns(pLinks, availableList);
						if (lCon.isEnableMappingTable()) {
							pLinks = lCon.getMappingTableItems();
							resetLinkColumns(pLinks, availableList);
						}
					}
				}

				List<JetRptParamLink> pLinks = report.getParameterLinks();
				resetLinkColumns(pLinks, availableList);
			break;
			case 1:
			case 3:

				ToURLValue url = newLink.getLinkToURLValue();
				List<URLPattern> pattens = url.getURLPatterns();
				URLPattern patten = null;

				boolean needDelete = false;
				int m = pattens.size();
				// Patterns are walked from the end. Only non-empty patterns of type 2 are checked
				// and renamed in place.
				while (--m >= 0) {
					patten = (URLPattern) pattens.get(m);
					if (patten.isEmpty())
						continue;
					int pType = patten.getPatternType();
					if (pType != 2)
						continue;					
					String refName = patten.getPatternValue();
					
					boolean isValid = false;
					// A name of the form [row][column] is checked against availableList. Any other
					// name is checked against additionalAvailableList and counts as invalid when
					// that list is null.
					if (isCrosstabQualifiedName(refName)) {
						isValid = containsNameIgnoreCase(refName, availableList);
					}
					else {
						if (additionalAvailableList != null) {
							isValid = containsNameIgnoreCase(refName, additionalAvailableList);
						}
					}
					if (isValid)
						continue;

					String newName = null;
					if (isCrosstabQualifiedName(refName))
						newName = findAvailableQualifyName(refName, availableList, false);
					else 
						newName = findAvailableQualifyName(refName, additionalAvailableList, false);
					// A single pattern that cannot be mapped drops the whole pattern list, not
					// just that pattern.
					if (newName == null) {
						needDelete = true;
						break;
					}
					patten.resetInstance(newName, patten.getBLPatternValue());
					if (JRLog.isTrace(6))
						JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink reset patten: (" + refName + ") to (" + newName + ")");
				}
				if (needDelete) {
					url.setURLPatterns(null);
					if (JRLog.isTrace(6))
						JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink remove pattens: (" + pattens + ") ");
				}
				else
					url.setURLPatterns(pattens);
			break;
			case 6:
				ToContentValue content = newLink.getLinkToContentValue();
				List<JetRptSubLink> cCons = content.getTargetConditions();
				resetLinkColumns(cCons, availableList);

				// The pLinks declared under case 0 is still in scope here. It is assigned before
				// use, so no value carries over from case 0.
				pLinks = content.getParameterLinks();
				resetLinkColumns(pLinks, availableList);
			break;
		}
		return newLink;
	}

	/**
	 * Returns {row, column, aggInfo}, each taken from the first three bracketed groups and
	 * trimmed. "[A.b][c][Sum]" gives {"A.b", "c", "Sum"}. Missing groups become "" and any fourth
	 * group is ignored.
	 */
	public static String[] splitCrosstabCFQualifyName(String name) {
		// The reluctant match stops at the first "]", so "][" separates the groups.
		String regex = "\\[(.*?)\\]";
		Pattern pat = Pattern.compile(regex);
		Matcher mat = pat.matcher(name);
		String row = "";
		String column = "";
		String aggInfoStr = "";
		int iTmp = 0;
		while (mat.find()) {
			if (iTmp == 0) {
				row = mat.group(1);
			} else if (iTmp == 1) {
				column = mat.group(1);
			} else if (iTmp == 2) {
				aggInfoStr = mat.group(1);
			}
			iTmp++;
		}
		row = row.trim();
		column = column.trim();
		aggInfoStr = aggInfoStr.trim();
		return new String[] { row, column, aggInfoStr };
	}

	private String findAvailableQualifyName(String refName, List availableList, boolean throwError) {
		String[] rca = splitCrosstabCFQualifyName(refName);
		String row = rca[0];
		String column = rca[1];
		String aggInfoStr = rca[2];
		// If the qualified name has aggregate info, take the first available
		// one that also has aggregate info; otherwise match by the last part
		// of the row (or column) name.
		if (aggInfoStr.length() > 0) {
			for (int i = 0; i < availableList.size(); i++) {
				String candidate = (String) availableList.get(i);
				String[] tmp = splitCrosstabCFQualifyName(candidate);
				// Any candidate with aggregate info is accepted, whatever its row or column names
				// are.
				if (tmp[2].length() > 0) {
					return candidate;
				}
			}
		} else {
			String name = row;
			if (name.length() == 0)
				name = column;
			// Only the part after the last dot is compared. "[Orders.Customer][]" matches a
			// candidate whose row, or column when the row is empty, ends in "Customer", ignoring
			// case.
			String[] tmp = StringToolKit.splitString(name, ".");
			name = tmp[tmp.length - 1];
			for (int i = 0; i < availableList.size(); i++) {
				String candidate = (String) availableList.get(i);
				String[] tmp2 = splitCrosstabCFQualifyName(candidate);
				if (tmp2[2].length() <= 0) {
					String s = tmp2[0];
					if (s.length() == 0)
						s = tmp2[1];
					String[] tmp3 = StringToolKit.splitString(s, ".");
					s = tmp3[tmp3.length - 1];
					if (name.trim().equalsIgnoreCase(s.trim())) {
						return candidate;
					}
				}
			}
		}
		if (throwError) {
			StringBuffer sb = new StringBuffer(
					"[ConditionalFormatting] Can't find available qualifyname in ");
			sb.append(availableList);
			sb.append(" which can replace the original qualifyname which is: ");
			sb.append(refName);
			if (JRLog.isError(2))
				JRLog.error(2, sb.toString());
			// An Error rather than an Exception is thrown, so catch blocks for Exception do not
			// stop it.
			throw new Error(sb.toString());
		} else {
			return null;
		}
	}

	private void saveAggFieldConditionalFormat(CTSumFldInfo info, JetRptCTAggField field,
			AggFieldKey akey) {
		Vector v = info.getConditionalFormatInfoVector(akey);
		// Nothing is saved for an empty vector. The field is cast on the assumption that it
		// implements ConditionalFormatable.
		if (v.size() > 0) {
			ConditionalFormatable c = (ConditionalFormatable) field;
			c.tempSaveConditionalFormatInfoVectorForCrosstab(v);
		}
	}

	private void saveHeaderConditionalFormat(CTHdFldInfo info, JetRptCTHdDBField field) {
		Vector v = info.getConditionalFormatInfoVector();
		if (v.size() > 0) {
			ConditionalFormatable c = (ConditionalFormatable) field;
			c.tempSaveConditionalFormatInfoVectorForCrosstab(v);
		}
	}

	/**
	 * Only copy properties which may need to be copied.
	 */
	private Vector getSummaryStyleKeys() {
		// A fresh vector is built on every call, so callers may change it freely.
		Vector keys = new Vector();
		keys.add("SQLType");
		keys.add("padding-right");
		keys.add("RightLine");
		keys.add("HorizontalAlignment");
		keys.add("PatternStyle");
		keys.add("Format");
		keys.add("Precision");
		keys.add("Bold");
		keys.add("AutoFit");
		keys.add("GUIField");
		keys.add("padding-bottom");
		keys.add("Array");
		keys.add("Name");
		keys.add("ShadowColor");
		keys.add("BottomLine");
		keys.add("padding-top");
		keys.add("Description");
		keys.add("BorderWidth");
		keys.add("Background");
		keys.add("Scale");
		keys.add("DisplayWidth");
		keys.add("VerticalAlignment");
		keys.add("PatternColor");
		keys.add("TopLine");
		keys.add("FontSize");
		keys.add("Underline");
		keys.add("LeftLine");
		keys.add("Nullable");
		keys.add("FontFace");
		keys.add("Alignment");
		keys.add("padding-left");
		keys.add("WordWrap");
		keys.add("Italic");
		keys.add("StrikeOut");
		keys.add("BorderColor");
		keys.add("Currency");
		keys.add("Foreground");
		keys.add("Shadow");
		return keys;
	}

	/**
	 * Set the field's properties base on the construct result of dataSet,
	 * resourceName specifies the dataSet resource's name, and isBlColumnName
	 * spcifies whether the resourceName is BLColumn Name (true) or column Name
	 * (false)
	 */
	private void applyResourceProperties(JetUUniverse unv, DataSet dataset,
			String resourceName, boolean isBlColumnName, JetRptCTHdDBField field, Hashtable properties) {
		Scope scope = new Scope(unv, null, dataset);

		ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(scope,
				resourceName, isBlColumnName);
		// A resource that cannot be found still applies the properties, with a null entity.
		JetUResourceEntity et = rscinfo == null ? null : rscinfo.getDsEntity();
		applyFieldProperties(field, properties, et, null, true);
	}

	/**
	 * Build the agg field matrix from the position of each agg field in the
	 * crosstab; the layout of the matrix depends on whether the crosstab is
	 * horizontal or vertical, and on whether the agg fields are split by a
	 * boundary value (boundary value > 0 and repeat agg is false).
	 */
	private JetRptCTAggField[][] buildAggFieldMatrix(JetRptCTCrossTab crosstab, JetRptCTSummaryArea sumArea,
			int columnCount, int rowCount, int aggCount) {
		// An empty matrix lets equalizeAggFieldSizes skip all sizing when there are no agg fields.
		if (aggCount == 0) {
			return new JetRptCTAggField[0][0];
		}
		boolean repeatAgg = crosstab.repeatAgg.get();
		boolean isVertical = crosstab.verticalLayout.get();
		int boundaryValue = crosstab.boundaryValue.get();
		Vector children = sumArea.getChildren();
		JetRptCTAggField[][] aggFieldMatrix = (JetRptCTAggField[][]) null;
		int firstD = 0;
		int secondD = 0;
		// Agg fields are split only when boundaryValue is positive, smaller than aggCount, and
		// repeatAgg is off. A boundaryValue of aggCount or more takes the unsplit branch.
		if (boundaryValue > 0 && boundaryValue < aggCount && (!repeatAgg)) {
			// Agg fields are split into groups of boundaryValue fields
			int increaceRatio = aggCount / boundaryValue;
			if (aggCount % boundaryValue != 0)
				increaceRatio++;

			if (isVertical) {
				firstD = increaceRatio
						* (columnCount + 1);
				secondD = (rowCount + 1) * boundaryValue;

				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						// Index picks the group (index / boundaryValue) and the slot within it
						// (index % boundaryValue). With 5 fields, boundary 2 and xDepth ==
						// columnCount, index 3 lands at first 1 and slot 1. Depths must lie in
						// 0..count and index below aggCount, or the store goes out of bounds.
						int first = increaceRatio * (columnCount - xDepth)
								+ index / boundaryValue;
						int second = boundaryValue * (rowCount - yDepth) + index
								% boundaryValue;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			} else {
				firstD = (columnCount + 1) * boundaryValue;
				secondD = increaceRatio * (rowCount + 1);

				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						// The horizontal split swaps the roles: the slot within a group runs along
						// the first dimension and the group along the second.
						int first = boundaryValue * (columnCount - xDepth)
								+ index % boundaryValue;
						int second = increaceRatio * (rowCount - yDepth)
								+ index / boundaryValue;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			}// end else
		} // end if(boundaryValue>0&&boundaryValue<aggCount&&(!repeatAgg)
		else {
			if (isVertical) {
				firstD = columnCount + 1;
				secondD = (rowCount + 1) * aggCount;
				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						int first = columnCount - xDepth;
						// Without repeatAgg the agg fields of one row level sit next to each
						// other. With rowCount 1 and aggCount 2, yDepth 1 and index 1 give second
						// 1.
						int second = aggCount
								* (rowCount - yDepth) + index;
						// With repeatAgg the fields are grouped by agg index instead, so the same
						// cell (yDepth 1, index 1) goes to (1 + 1) * 1 + 0 = 2.
						if (repeatAgg)
							second = (rowCount + 1) * index
									+ rowCount - yDepth;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			} else {
				firstD = (columnCount + 1) * aggCount;
				secondD = rowCount + 1;
				aggFieldMatrix = new JetRptCTAggField[firstD][secondD];
				for (int i = 0; i < children.size(); i++) {
					Object o = children.get(i);
					if (o instanceof JetRptCTAggField) {
						JetRptCTAggField aggField = (JetRptCTAggField) o;
						int index = aggField.index.get();
						int xDepth = aggField.xdepth.get();
						int yDepth = aggField.ydepth.get();
						int first = aggCount
								* (columnCount - xDepth) + index;
						if (repeatAgg)
							first = (columnCount + 1)
									* index + columnCount - xDepth;
						int second = rowCount - yDepth;
						aggFieldMatrix[first][second] = aggField;
					}
				}
			}
		}
		return aggFieldMatrix;
	}

	private void prepareCrosstab(JetRptCTCrossTab crosstab, CrosstableInfo ctInfo) { // no-op
	}

	/**
	 * Equalize agg fields width/height and header labels width/height
	 */
	private void equalizeAggFieldSizes(JetRptCTCrossTab crosstab,
			JetRptCTSummaryArea sumArea, int columnCount, int rowCount, int aggCount) {
		JetRptCTAggField[][] aggFieldMatrix = buildAggFieldMatrix(crosstab,
				sumArea, columnCount, rowCount, aggCount);
		int firstDimentionLength = aggFieldMatrix.length;
		if (firstDimentionLength > 0) {
			int secondDimentionLength = aggFieldMatrix[0].length;
			// Every non-null cell in matrix row i gets that row's largest width. Null cells
			// neither count toward the maximum nor get resized.
			for (int i = 0; i < firstDimentionLength; i++) {
				// Equalize width
				int maxWidth = 0;
				for (int j = 0; j < secondDimentionLength; j++) {
					if (aggFieldMatrix[i][j] != null) {
						maxWidth = Math.max(maxWidth,
								aggFieldMatrix[i][j].width.get());
					}
				}
				for (int j = 0; j < secondDimentionLength; j++) {
					if (aggFieldMatrix[i][j] != null) {
						aggFieldMatrix[i][j].width.set(maxWidth);
					}
				}
			}
			// Heights are equalized across the other dimension, so each cell ends up sharing a
			// width and a height with its neighbours.
			for (int j = 0; j < secondDimentionLength; j++) {
				// Equalize height
				int maxHeight = 0;
				for (int i = 0; i < firstDimentionLength; i++) {
					if (aggFieldMatrix[i][j] != null) {
						maxHeight = Math.max(maxHeight,
								aggFieldMatrix[i][j].height.get());
					}
				}
				for (int i = 0; i < firstDimentionLength; i++) {
					if (aggFieldMatrix[i][j] != null) {
						aggFieldMatrix[i][j].height.set(maxHeight);
					}
				}
			}
		}
		Vector children = sumArea.getChildren();
		// Header label
		int maxHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField label = (JetRptCTHdLabelField) o;
				// In a vertical layout, header labels share the widest width. Otherwise they share
				// the tallest height. With no labels, nothing is changed.
				if (crosstab.verticalLayout.get()) {
					maxWidth = Math.max(maxWidth, label.width.get());
				} else {
					maxHeight = Math.max(maxHeight, label.height.get());
				}
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField label = (JetRptCTHdLabelField) o;
				if (crosstab.verticalLayout.get()) {
					label.width.set(maxWidth);
				} else {
					label.height.set(maxHeight);
				}
			}
		}
	}

	/**
	 * Return the property keys to copy for the given object. "Text" is
	 * included only for header text fields that are neither DB title nor
	 * label fields, or for label fields when setting the vertical layout.
	 */
	private Vector getRenderPropertyKeys(JetRptObject objClass, boolean forSetVerticalLayout) {
		Vector keys = new Vector();
		// The && operators bind before the ||. "Text" is therefore copied for plain header text
		// fields, and for label fields only when forSetVerticalLayout is true. It is never copied
		// for DB title fields.
		if (objClass instanceof JetRptCTHdTextField && (!(objClass instanceof JetRptCTHdDBTitleField)) && (!(objClass instanceof JetRptCTHdLabelField))
				|| forSetVerticalLayout && (objClass instanceof JetRptCTHdLabelField)) {
			keys.add("Text");
		}
		keys.add("Width");
		keys.add("Height");
		keys.add("Background");
		keys.add("Foreground");
		keys.add("Style");
		keys.add("id");
		keys.add("class");
		keys.add("padding-top");
		keys.add("padding-bottom");
		keys.add("padding-left");
		keys.add("padding-right");
		keys.add("BorderWidth");
		keys.add("TopLine");
		keys.add("BottomLine");
		keys.add("LeftLine");
		keys.add("RightLine");
		keys.add("Shadow");
		keys.add("BorderColor");
		keys.add("ShadowColor");
		keys.add("PatternColor");
		keys.add("PatternStyle");
		keys.add("FontFace");
		keys.add("FontSize");
		keys.add("Bold");
		keys.add("Italic");
		keys.add("StrikeOut");
		keys.add("Underline");
		keys.add("Format");
		keys.add("MaxWidth");
		keys.add("WordWrap");
		keys.add("TransWhileToHtml");
		keys.add("RenderAsWebViewer");
		keys.add("VerticalAlignment");
		keys.add("HorizontalAlignment");
		keys.add("ExportToDHTML");
		keys.add("Suppressed");
		keys.add("SuppressedIfNoRecords");
		keys.add("RecordLocation");
		keys.add("ExportToCSV");
		keys.add("ExportToXLS");
		keys.add("Link");
		keys.add("EnableHyperlinkOnPDF");
		keys.add("EnableHyperlinkOnExcel");
		keys.add("EnableHyperlinkOnHTML");
		keys.add("TransferStyle");
		keys.add("GotoDetail");
		keys.add("FilterOptions");
		keys.add("DataMappingFile");
		keys.add("SuppressedIfNull");
		keys.add("DisplayNull");
		keys.add("ValueDelimiter");
		keys.add("CacheValue");
		keys.add("ExportToPDF");
		keys.add("ExternalCSSClassValue");
		keys.add("ExternalID");
		keys.add("ExternalStyle");
		keys.add("ExternalAccessKey");
		keys.add("ExternalDir");
		keys.add("ExternalTabIndex");
		keys.add("ExternalTitle");
		keys.add("LongDesc");
		keys.add("Lang");
		keys.add("HrefLang");
		keys.add("Abbr");
		keys.add("Axis");
		keys.add("Headers");
		keys.add("Scope");
		keys.add("isExpandData");
		keys.add("ExpandData");
		keys.add("LinkTargetCompCondition");
		keys.add("LinkDefTargetCompInst");
		keys.add("LinkTargetComponent");
		keys.add("LinkURLTargetFrame");
		keys.add("DetailFields");
		keys.add("AutoFit");
		return keys;
	}

	private boolean applySourceProperties(Hashtable srcprops, JetRptCTHdTextField field) {
		// An empty property table leaves the field untouched and returns false.
		if (srcprops.size() <= 0)
			return false;

		Vector keys = getRenderPropertyKeys(field, false);
		copyPropertyValues(srcprops, field, keys);

		RptRenderer render = (RptRenderer) srcprops.get("RENDERER_PROPERTY_NAME");
		if (render != null) {
			// The renderer type is switched first so that the copied render properties apply to
			// the new renderer.
			RptRenderer current = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, render.getRenderType());
			Iterator itr = render.getRenderProperties().values().iterator();
			while (itr.hasNext()) {
				current.setRenderValueByProperty((JetProperty) itr.next());
			}
		}
		((JRObjectTemplate)field).refMode.setObject(srcprops.get("RENDERER_REFMODE_NAME"));
		return true;
	}
}
