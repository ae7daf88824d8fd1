package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTObjectPropertyInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CTSummaryAreaInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.JPropValueFullInfoImpl;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportset.DataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	/**
	 * The property table is picked by field subtype: DB field uses the main properties, title
	 * field the title properties, text field the total properties. Returns true only when a
	 * non-empty table was copied. Conditional links are applied whenever link info exists, even if
	 * the table is empty.
	 */
	private boolean applyHeaderFieldProperties(CTHdFldInfo info, JetRptObject field) {
		Vector keys = getRenderPropertyKeys(field, false);
		CTObjectPropertyInfo propInfos = null;
		Hashtable propertiesTable = null;
		boolean ret = false;

		if (field instanceof JetRptCTHdDBField) {
			propertiesTable = info.getProperties();
			propInfos = info.getFieldPropertyInfos();
		} else if (field instanceof JetRptCTHdDBTitleField) {
			propertiesTable = info.getTitleFieldProperties();
			propInfos = info.getTitlePropertyInfos();
		} else if (field instanceof JetRptCTHdTextField) {
			propertiesTable = info.getTotalFieldProperties();
			propInfos = info.getTotalPropertyInfos();
		}

		if (propertiesTable != null && propertiesTable.size() != 0) {
			copyPropertyValues(propertiesTable, field, keys);
			// Plain properties are copied first. If a renderer was stored, the field is then
			// switched to its render type, and every stored render property is set on the new
			// renderer.
			RptRenderer render = (RptRenderer) propertiesTable.get("RENDERER_PROPERTY_NAME");
			if (render != null) {
				RptRenderer current = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field,
						render.getRenderType());
				Iterator itr = render.getRenderProperties().values().iterator();
				while (itr.hasNext()) {
					current.setRenderValueByProperty((JetProperty) itr.next());
				}
			}
			((JRObjectTemplate) field).refMode.setObject(propertiesTable.get("RENDERER_REFMODE_NAME"));
			ret = true;
		}
		if (propInfos != null) {
			((JetRptField) field).getLinkableSetor().setEnableConditionLink(propInfos.isEnableConditionalLink(), null);
			((JetRptField) field).getLinkableSetor().setConditionalLinkValue(propInfos.getConditionalLinks(), null);
		}
		return ret;
	}

	private boolean applyAggFieldProperties(CTSumFldInfo info, JetRptCTAggField aggfield, AggFieldKey key) {
		Vector keys = getRenderPropertyKeys(aggfield, false);
		boolean ret = false;
		Hashtable prps = info.getAggFieldProperties(key);
		CTObjectPropertyInfo propInfos = info.getAggFldPropertyInfos(key);
		if (prps.size() != 0) {
			// Unlike header fields, aggregate fields pass info, so properties defined on the
			// summary info itself are kept.
			copyMatchingProperties(prps, aggfield, keys, info);
			RptRenderer render = (RptRenderer) prps.get("RENDERER_PROPERTY_NAME");
			if (render != null) {
				RptRenderer current = ObjectLogicFactory.getModeRendererLogic().changeRenderer(aggfield,
						render.getRenderType());
				Iterator itr = render.getRenderProperties().values().iterator();
				while (itr.hasNext()) {
					current.setRenderValueByProperty((JetProperty) itr.next());
				}
			}
			((JRObjectTemplate) aggfield).refMode.setObject(prps.get("RENDERER_REFMODE_NAME"));
			ret = true;
		}
		if (propInfos != null) {
			aggfield.getLinkableSetor().setEnableConditionLink(propInfos.isEnableConditionalLink(), null);
			aggfield.getLinkableSetor().setConditionalLinkValue(propInfos.getConditionalLinks(), null);
		}
		return ret;
	}

	private boolean applyLabelFieldProperties(CTSumFldInfo info, JetRptCTHdLabelField labelField, Object infokey,
			String titleKey, boolean forSetVerticalLayout) {
		Vector keys = getRenderPropertyKeys(labelField, forSetVerticalLayout);
		Hashtable prps = info.getTitleFieldProperties(titleKey);
		CTObjectPropertyInfo propInfos = info.getLabelPropertyInfos(infokey);
		boolean ret = false;
		if (prps.size() != 0) {
			copyPropertyValues(prps, labelField, keys);
			ret = true;
		}

		if (propInfos != null) {
			labelField.getLinkableSetor().setEnableConditionLink(propInfos.isEnableConditionalLink(), null);
			labelField.getLinkableSetor().setConditionalLinkValue(propInfos.getConditionalLinks(), null);
		}
		return ret;
	}

	// Properties of any type may hold special error values, so the value is
	// copied through its unit string rather than through a typed raw value.
	void copyPropperties(JetProperty srcProp, JetProperty destProp) {
		String srcstr = srcProp.toUnitString();		
		destProp.setUnitValue(srcstr);

		// Only a JetColumnName source copies its display name, and the destination must then be a
		// JetColumnName too, or the cast fails.
		if (srcProp instanceof JetColumnName) {
			((JetColumnName) destProp).setDispName(((JetColumnName) srcProp).getDispName());
		}

		// Each change-by link is copied only when the source is flagged, so otherwise the
		// destination keeps its own link.
		if (srcProp.isChangeByOther())
			destProp.setChangeByObject(srcProp.getChangeByObject(), srcProp.getChangeByOtherType());

		if (srcProp.isChangeByBL())
			destProp.setChangeByBL(srcProp.getChangeByBL(), srcProp.getChangeByBLType());

		if (srcProp.isChagneByFmtt())
			destProp.setChangeByFmtt(srcProp.getChangeByFmtt());
	}

	private void copyMatchingProperties(Hashtable properties, JetRptObject field, Vector keys, CTSumFldInfo si) {
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			// Keys that the summary info itself holds a property for are skipped here, so they are
			// not overwritten by the stored table. With si null, every listed key present in the
			// table is copied.
			if (properties.containsKey(key) && (si == null || si.getProperty(key) == null)) {
				JetProperty dest = field.nameToProperty(key);
				JetProperty src = (JetProperty) properties.get(key);

				if (src != null && dest != null) {
					copyPropperties(src, dest);
				}
			}
		}
	}

	/**
	 * Only JetProperty and PropValueInfo values are applied; values of any other type are ignored.
	 * A PropValueInfo is cast to JPropValueInfoImpl, so other implementations fail here.
	 */
	private void copyPropertyValues(Hashtable properties, JetRptObject field, Vector keys) {
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			if (properties.containsKey(key)) {
				JetProperty dest = field.nameToProperty(key);
				Object src = properties.get(key);

				if (src != null && dest != null) {
					if (src instanceof JetProperty) {
						copyPropperties((JetProperty) src, dest);
					} else if (src instanceof PropValueInfo) {
						// The full info first sets the original unit string, and then the typed
						// value is applied on top of it.
						if (src instanceof JPropValueFullInfoImpl) {
							dest.setUnitValue(((JPropValueFullInfoImpl) src).getOriString());
						}
						basicComponentLogic.setJetPropertyValue(dest, (JPropValueInfoImpl) src);
					}
				}
			}
		}
	}

	private JetRptCTHdDBField createHeaderDBField(int depth, CTHdFldInfo info) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdDBField field = (JetRptCTHdDBField) simpleLogic.createDBField(
				22, info.get_fldname(), info.get_blColumnName(), 0);

		field.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.ColumnName)).set(info.get_fldname());

		field.sortOrder.set(info.get_sortOrder());
		field.isXheader.set(info.get_isXheader());
		field.depth.set(depth);
		field.bgColor.set(info.get_bgColor());
		field.blColumnName.set(info.get_blColumnName());
		field.dimensionName.set(info.get_dimensionName());

		return field;
	}

	private JetRptCTHdTextField createHeaderTextField(int depth, boolean isXheader) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdTextField field = (JetRptCTHdTextField) simpleLogic.createTextField(
				43, null, 0);

		field.setEditable();
		field.isXheader.set(isXheader);
		field.depth.set(depth);
		// Column headers total over the column scope, and row headers over the row scope.
		if (isXheader)
			field.scope.set("Column");
		else
			field.scope.set("Row");

		return field;
	}

	private JetRptCTHdDBTitleField createHeaderDBTitleField(int depth, boolean isXheader, String text,
			boolean isTextMapped) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdDBTitleField dbTitleField = (JetRptCTHdDBTitleField) simpleLogic.createTextField(
				131, text, 0);
		dbTitleField.setEditable();
		dbTitleField.depth.set(depth);
		dbTitleField.isXheader.set(isXheader);
		dbTitleField.text.set(text);

		// initial size
		dbTitleField.width.setUnitValue(4800);
		dbTitleField.height.setUnitValue(1037);

		// The mapping flag is stored as the string "true" or "false".
		dbTitleField.nameToProperty("TextMapName").set(String.valueOf(isTextMapped));

		return dbTitleField;
	}

	/**
	 * Without info, every field is set to an empty string and index 0 rather than left unset.
	 */
	private JetRptCTAggInfo createAggInfo(int index, CTSumFldInfo info) {
		JetRptCTAggInfo aggInfo = new JetRptCTAggInfo();
		aggInfo.setEditable();
		if (info != null) {
			aggInfo.aggFunc.set(info.get_aggFunc());
			aggInfo.field.set(info.get_relativeField());
			aggInfo.label.set(info.get_label());
			aggInfo.index.set(index);
			aggInfo.blColumnName.set(info.get_blColumnName());
			aggInfo.mDMName.set(info.get_MDMName());
		} else {
			aggInfo.aggFunc.set("");
			aggInfo.field.set("");
			aggInfo.label.set("");
			aggInfo.index.set(0);
			aggInfo.blColumnName.set("");
			aggInfo.mDMName.set("");
		}
		return aggInfo;
	}

	private JetRptCTHdLabelField createHeaderLabelField(int depth, boolean isXheader, int index, String text,
			boolean isTextMapped) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTHdLabelField field = (JetRptCTHdLabelField) simpleLogic.createTextField(
				129, text, 0);
		field.setEditable();
		field.isXheader.set(isXheader);
		field.depth.set(depth);
		field.index.set(index);
		field.text.set(text);

		// initial size
		field.width.setUnitValue(4800);
		field.height.setUnitValue(1037);

		field.nameToProperty("TextMapName").set(String.valueOf(isTextMapped));
		return field;
	}

	/**
	 * Use type 0 picks the business-logic or plain column name according to isBl. Use type 1
	 * always picks the business-logic name, and 2 picks the crosstab formula name. Any other use
	 * type yields an empty string.
	 */
	private String getAggColumnName(JetRptCTAggField field, boolean isBl) {
		String ret = "";
		if (field.getUseTypeValue() == 0) {
			if (isBl)
				ret = field.blColumnName.get();
			else
				ret = field.columnName.get();
		} else if (field.getUseTypeValue() == 1) {
			ret = field.blColumnName.get();
		} else if (field.getUseTypeValue() == 2) {
			ret = field.getUsedCTFName();
		}
		return ret;
	}

	private JetRptCTAggSpecialField createAggSpecialField(IReport report, CrosstableInfo ctinfo, int xDepth,
			int yDepth, int index, CTSpecialFldInfo si, JetRptCTCrossTab crosstab) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTAggSpecialField field = (JetRptCTAggSpecialField) simpleLogic.createDBField(
				130, "", "", 0);
		field.setEditable();
		field.xdepth.set(xDepth);
		field.ydepth.set(yDepth);
		field.index.set(index);
		field.type.set(si.get_type());
		field.function.set(si.get_function());
		field.breakBy.set(si.get_breakBy());
		field.refer.set(si.get_refer());
		field.referIndex.set(si.get_referIndex());
		field.isXheader.set(si.get_isX());
		initAggField(report, ctinfo, si, crosstab, field);
		return field;
	}

	private JetRptCTAggField createAggField(IReport report, CrosstableInfo ctinfo, int xDepth, int yDepth, int index,
			CTSumFldInfo info, JetRptCTCrossTab crosstab) {
		SimpleComponentLogic simpleLogic = ObjectLogicFactory.getSimpleComponentLogic();
		JetRptCTAggField field = (JetRptCTAggField) simpleLogic.createDBField(20,
				"", "", 0);
		field.setEditable();
		field.xdepth.set(xDepth);
		field.ydepth.set(yDepth);
		field.index.set(index);

		initAggField(report, ctinfo, info, crosstab, field);
		return field;
	}

	private void initAggField(IReport report, CrosstableInfo ctinfo, CTSumFldInfo info, JetRptCTCrossTab crosstab,
			JetRptCTAggField field) {
		if (info != null) {
			boolean check = true;
			DataSet dataset = ctinfo.getDataSet();
			JetUUniverse unv = ctinfo.getUniverse();
			// check decides whether applyFieldProperties may fill unset style keys from the
			// resource entity. It is turned off when the universe or dataset is missing, or when
			// no entity is resolved below.
			if (unv == null || dataset == null)
				check = false;

			if (report == null && crosstab != null)
				report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(crosstab);
			Scope scope = new Scope(unv, report, dataset);

			String resourceName = info.get_blColumnName();
			boolean isBlColumnName = true;

			// When there is no business-logic column name, the relative field name is used as the
			// resource name and is looked up as a plain column.
			if (resourceName == null || resourceName.isEmpty()) {
				isBlColumnName = false;
				resourceName = info.get_relativeField();
			}
			String func = null;
			JetUResourceEntity et = null;
			// This tests the use type already stored on the field, not the one in info. The
			// field's use type is only overwritten further down, so a field set to 2 before this
			// call takes the crosstab-formula branch whatever info says.
			if (field.getUseTypeValue() == 2) {
				field.setUsedCTFName(info.getCrosstabFormulaName());
				String ctfName = field.getUsedCTFName();
				JetRptAbstractFormula ctf = findCTFormula(crosstab, dataset, ctfName);
				et = ctf == null ? null : ctf.getJetUFormula();
			} else if (info.getUseType() == 0) {
				field.aggFunc.set(info.get_aggFunc());
				if (info.get_blColumnName() != null && info.get_blColumnName().trim().length() > 0)
					field.blColumnName.set(info.get_blColumnName());
				else
					field.columnName.set(info.get_relativeField());

				func = info.get_aggFunc();
				et = scope.getResourceEntity(resourceName, isBlColumnName);
			} else {
				field.blColumnName.set(info.get_blColumnName());
				BLNode node = scope.getBLNodeByQualifiedDisplayName(resourceName);
				if (node instanceof MeasureInfo)
					func = ((MeasureInfo) node).getAggFunction();

				if (node instanceof DataElementInfo)
					et = scope.getResourceEntity((DataElementInfo) node);
			}

			if (et == null)
				check = false;
			else {
				// The entity is looked up again by name in the database of the dataset's data
				// source. If that database is missing, et becomes null and no defaults are
				// applied, even though check stays true.
				JetUDatabase db = unv.getDatabase(dataset.getDataSourceName());
				et = db == null ? null : db.getResourceByName(et.getResourceName());
			}
			// special fields take their default formatting from their own function
			if (field instanceof JetRptCTAggSpecialField) {
				int sf = ((JetRptCTAggSpecialField) field).function.get();
				if (sf == 0) {
					func = "Percentage";
				} else if (sf == 1) {
					func = "Permillage";
				} else if (sf == 2) {
					func = "Difference";
				}
			}

			// This runs after the branches above have read the field's previous use type, so
			// moving it earlier would change which branch is taken.
			field.setUseTypeValue(info.getUseType());
			applyFieldProperties(field, info.getProperties(), et, func, check);
		} else {
			field.aggFunc.set("");
			field.blColumnName.set("");
			field.columnName.set("");
		}
	}

	/**
	 * Per summary style key, an explicit value in properties wins over any default. A key that is
	 * present but maps to null, or to a blank String, leaves dest unchanged and does not fall back
	 * to the entity default. Defaults are used only when the key is absent, checkDefault is set
	 * and the entity has that property.
	 */
	private void applyFieldProperties(JetRptField field, Hashtable properties, JetUResourceEntity et, String func,
			boolean checkDefault) {
		if (field == null)
			return;
		Vector keys = getSummaryStyleKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			JetProperty dest = field.nameToProperty(key);
			if (dest != null) {
				if (properties.containsKey(key)) {
					Object prop = properties.get(key);
					if (prop != null) {
						if (prop instanceof String) {
							String value = (String) prop;
							if (value.trim().length() > 0)
								dest.setUnitValue(value);
						} else if (prop instanceof PropValueInfo) {
							dest.setUnitValue(((PropValueInfo) prop).toUnitString());
						}
					}
				} else if (checkDefault && et != null) {
					JetProperty prop = et.nameToProperty(key);
					if (prop == null)
						continue;
					String srcstr;
					// Format and both alignments are derived from the entity together with the
					// aggregate function, so the same column can get different defaults under
					// different functions.
					if (key.equalsIgnoreCase("Format")) {
						srcstr = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(et, func);
					} else if (key.equalsIgnoreCase("VerticalAlignment")) {
						srcstr = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(et, func);
					} else if (key.equalsIgnoreCase("HorizontalAlignment")) {
						srcstr = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(et, func);
					} else {
						srcstr = prop.toUnitString();
					}
					dest.setUnitValue(srcstr);
				}
			}
		}
	}


	@Override
	public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab crosstab, boolean isXHeader, boolean isSuppress) {
		Vector<JetRptCTHdTextField> returnList = new Vector<JetRptCTHdTextField>();
		basicComponentLogic.getAllPosterityComponentByClass(crosstab, JetRptCTHdTextField.class, returnList);
		for (int i = 0; i < returnList.size(); i++) {
			Object child = returnList.elementAt(i);
			// The exact class is compared, so subclasses of JetRptCTHdTextField found by the
			// search are skipped.
			if (JetRptCTHdTextField.class == child.getClass()) {
				JetRptCTHdTextField ctText = (JetRptCTHdTextField) child;
				if (isXHeader) {
					// Only depth other than 0 is touched here; depth 0 is the grand total handled
					// by setSuppressGroundTotal.
					if (ctText.isXheader.get() && ctText.depth.get() != 0) {
						ctText.suppressAggreate.set(isSuppress);
					}
				} else {
					if (!ctText.isXheader.get() && ctText.depth.get() != 0) {
						ctText.suppressAggreate.set(isSuppress);
					}
				}
			}
		}
		return crosstab;
	}

	@Override
	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab crosstab, boolean isXHeader, boolean isSuppress) {
		// This acts on parallel group 0 only.
		return setSuppressGroundTotal(crosstab, 0, isXHeader, isSuppress);
	}

	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab crosstab, int groupIndex, boolean isXHeader,
			boolean isSuppress) {
		// Only direct children of the group are searched, and only the first depth-0 text field of
		// the matching orientation is changed before returning.
		JetRptCTParallelGroup group = findParallelGroup(crosstab, isXHeader, groupIndex);
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (JetRptCTHdTextField.class == child.getClass()) {
				JetRptCTHdTextField ctText = (JetRptCTHdTextField) child;
				if (isXHeader) {
					if (ctText.isXheader.get() && ctText.depth.get() == 0) {
						ctText.suppressAggreate.set(isSuppress);
						return crosstab;
					}
				} else {
					if (!ctText.isXheader.get() && ctText.depth.get() == 0) {
						ctText.suppressAggreate.set(isSuppress);
						return crosstab;
					}
				}
			}
		}
		return crosstab;
	}

	/**
	 * Returns null when no group has this orientation and index.
	 */
	private JetRptCTParallelGroup findParallelGroup(JetRptCTCrossTab crosstab, boolean isColumn, int parallelGroupIndex) {
		Vector children = crosstab.getChildren();
		for (int k = 0; k < children.size(); k++) {
			Object o = children.get(k);
			if (o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup) o;
				if (g.isGroupInColumn() == isColumn && g.getIndexValue() == parallelGroupIndex)
					return g;
			}
		}
		return null;
	}

	// Collects the parallel groups of one orientation, each at the position of its own index.
	private List<JetRptCTParallelGroup> getParallelGroups(JetRptCTCrossTab crosstab, boolean isColumn) {
		Vector ret = new Vector();
		Vector children = crosstab.getChildren();
		for (int k = 0; k < children.size(); k++) {
			Object o = children.get(k);
			if (o instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup) o;
				if (g.isGroupInColumn() == isColumn) {
					// Gaps between indices are left null, and a later group with the same index
					// replaces an earlier one. Example: indices 0 and 2 give a list of size 3 with
					// null at position 1.
					if (ret.size() <= g.getIndexValue())
						ret.setSize(g.getIndexValue() + 1);
					ret.set(g.getIndexValue(), g);
				}
			}
		}
		return ret;
	}

	private void applyCrosstabStyle(JetRptCTCrossTab parent, Vector objs, Vector styleFile) {
		applyStyle(parent, objs, true);
	}

	private boolean isSpecialAggSuppressed(CrosstableInfo ctInfo) {
		return false;
	}

	/**
	 * True when any aggregate of the summary area at these group indices has a non-empty label.
	 */
	private boolean hasSummaryLabel(CrosstableInfo ctInfo, int colGroupIndex, int rowGroupIndex) {
		CTSummaryAreaInfo sai = ctInfo.getSummaryFldInfo(colGroupIndex, rowGroupIndex);
		Vector newSumInfo = sai.getAggInfos();
		for (int i = 0; i < newSumInfo.size(); i++) {
			CTSumFldInfo inf = (CTSumFldInfo) newSumInfo.get(i);
			if (inf.get_label() != null && inf.get_label().length() > 0)
				return true;
		}
		return false;
	}

	private boolean isSubTotalHidden(CrosstableInfo ctInfo) {
		return false;
	}

	private boolean isGroundTotalHidden(CrosstableInfo ctInfo) {
		return false;
	}

	@Override
	public boolean IsCubeableCrosstab(JetRptCTCrossTab crosstab) {
		// A crosstab counts as cubeable only when it has its own dataset rather than inheriting
		// one, and no typed filter expression is among its direct children.
		if (!crosstab.dataInherit.get() && crosstab.dataSet.getObject() != null) {
			// a crosstab with a filter is not built as a cube
			Vector children = crosstab.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object object = children.get(i);
				if (object instanceof JetRptTypedFilterExpression)
					return false;
			}
			return true;
		}
		return false;
	}
}
