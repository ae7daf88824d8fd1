package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartDataUsedInfoImpl;
import chart.data.ChartGraphAdditionalInfo;
import chart.data.ChartGraphAdditionalInfoImpl;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueInfo;
import jet.ireport.conditional.ConditionalControlItem;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.link.Linkable;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;
import jet.util.nls.meta.MetaNLSKit;

public class ChartCreator extends ContainerCreator {

	JetRptChartPlatform template;

	Hashtable runtimeColNameT = new Hashtable();
	
	String[] otherQualifyName = null;

	/**
	 * Collects the names that range or expression fill-color settings of the show-value functions
	 * depend on. Returns null only when the template has no show-value functions, otherwise an
	 * array that may be empty. As a side effect it sets otherQualifyName, but only when at least
	 * one expression name was found, so a previous value survives a run that finds none.
	 */
	private String[] collectDependentDataNames() {
		String[] dataNames = null;
		Vector names = new Vector();
		Vector qulifyN = new Vector();
		List funcs = template.getAllShowValueFunction();
		if (funcs != null) {
			int size = funcs.size();
			for (int i = 0; i < size; i++) {
				JetRptChartShowValueFunc func = (JetRptChartShowValueFunc) funcs
						.get(i);
				Vector fills = null;
				int fillSize = 0;
				if (func != null) {
					fills = func.getChildren();
					fillSize = fills.size();
				}
				JetRptChartShValFillColorFunction function = null;
				JetRptChartShValConditionalCtrl control = null;
				int fillType = 0;
				// If several fill-color functions are children, the last one wins.
				for (int j = 0; j < fillSize; j++) {
					if (fills.get(j) instanceof JetRptChartShValFillColorFunction) {
						function = (JetRptChartShValFillColorFunction) fills
								.get(j);
						fillType = function.getFillColorType();

					}
				}
				if (function != null) {
					control = function.getFillColorFunctionSetting();
				}
				if (control == null) {
					fillType = 0;
				}
				// Only fill types 1 and 5 carry settings that reference data; a function without a
				// settings object is treated as type 0 and adds nothing.
				if (fillType == 1 || fillType == 5) {
					List controlItems = null;
					List otherPropertes = null;
					int basicExpressionSize = 0;
					if (control != null) {
						if (control instanceof JetRptChartShValRangeCtrlItems) {
							int valueType = ((JetRptChartShValRangeCtrlItems) control)
									.getCalculteBasedOnType();
							if (valueType == 3 || valueType == 4
									|| valueType == 5 || valueType == 6) {
								String name = ((JetRptChartShValRangeCtrlItems) control)
										.getRuntimeBasedOnSpecified();
								// An empty runtime name skips the rest of this function's handling
								// via continue; names is unchanged for it.
								if (name.equals("")) {
									continue;
								} else {
									names.add(name);
								}
							}

						} else if (control instanceof JetRptChartShValExpCtrlItems) {
							List cont = ((JetRptChartShValExpCtrlItems) control)
									.getConditionalControlItems();
							int nSize = cont.size();
							// Each condition contributes its field, parameter and formula
							// references, in that order; each lookup has its own try so one
							// failure does not drop the other two kinds.
							for (int j = 0; j < nSize; j++) {
								IExpression ex = ((ConditionalControlItem) cont
										.get(j)).getCondition();
								String[] name = null;
								String temp;
								int s = 0;
								try {
									name = ExpressionToolKit
											.getDependentRefNames(ex);
									if (name != null) {
										s = name.length;
									}
									for (int k = 0; k < s; k++) {
										// runtimeColNameT is keyed by upper-cased names, so the
										// lookup is case-insensitive; names gets the mapped
										// runtime name while qulifyN keeps the name exactly as
										// written, so both lists stay the same length and in step.
										if (runtimeColNameT
												.containsKey(name[k]
														.toUpperCase())) {
											temp = (String) runtimeColNameT
													.get(name[k].toUpperCase());
											names.add(temp);

											qulifyN.add(name[k]);
										} else {
											temp = name[k];
											names.add(temp);

											qulifyN.add(name[k]);
										}

									}

								} catch (DSException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								}
								try {
									s = 0;

									String[] name1 = ExpressionToolKit
											.getDependentParNames(ex);

									if (name1 != null) {
										s = name1.length;
									}
									for (int k = 0; k < s; k++) {
										if (runtimeColNameT.containsKey(name1[k]
												.toUpperCase())) {
											temp = (String) runtimeColNameT
													.get(name1[k].toUpperCase());
											names.add(temp);

											qulifyN.add(name1[k]);
										} else {
											temp = name1[k];
											names.add(temp);

											qulifyN.add(name1[k]);
										}
									}

								} catch (DSException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								} catch (ConditionException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								}

								try {
									s = 0;
									String[] name2 = ExpressionToolKit
											.getDependentForNames(ex);

									if (name2 != null) {
										s = name2.length;
									}
									for (int k = 0; k < s; k++) {
										if (runtimeColNameT.containsKey(name2[k]
												.toUpperCase())) {
											temp = (String) runtimeColNameT
													.get(name2[k].toUpperCase());
											names.add(temp);

											qulifyN.add(name2[k]);
										} else {
											temp = name2[k];
											names.add(temp);

											qulifyN.add(name2[k]);
										}
									}

								} catch (DSException e) {
									if (JRLog.isError(2)) {
										JRLog.error(2, e);
									}
								}
							}

						}
					}
				}

			}
			// names and qulifyN may hold duplicates; they are copied as is.
			int namesSize = names.size();
			dataNames = new String[namesSize];
			for (int i = 0; i < namesSize; i++) {
				dataNames[i] = (String) names.get(i);
			}
			int qNS=0;
			if (qulifyN != null&&qulifyN.size()>0) {
				qNS = qulifyN.size();
				otherQualifyName = new String[qNS];
				for (int i = 0; i < qNS; i++) {
					otherQualifyName[i] = (String) qulifyN.get(i);
				}
			}
			return dataNames;
		} else {
			return null;
		}

	}

	/**
	 * Registers category, series and plain show-value names from the loader's chart definition for
	 * catalog NLS prefixing. Only show values whose first element is "0" are registered; their
	 * name is element 2.
	 */
	private void registerCatalogNames(DSChartPlatform platform) {
		ChartDefinition def = platform.getDataLoader().getChartDefinition();
		Vector categoryNames = new Vector();
		Vector seriesNames = new Vector();
		Vector showValueNames = new Vector();
		String cate = def.getCategory();
		String ser = def.getSeries();
		List showV = def.getAllShowValues();
		if (cate != null && !cate.equals("")) {
			categoryNames.add(cate);
		}
		if (ser != null && !ser.equals("")) {
			seriesNames.add(ser);
		}
		if (showV != null && showV.size() > 0) {
			int size = showV.size();
			for (int i = 0; i < size; i++) {
				String[] value = (String[]) showV.get(i);
				if (value[0].equals("0"))
					showValueNames.add(value[2]);
			}
		}

		setCatalogNlsItems(categoryNames, seriesNames, showValueNames, null);

	}

	/**
	 * Each group is registered with its own kind code: 0 category, 1 series, 2 show value, 3 other
	 * field. Null or empty vectors register nothing.
	 */
	private void setCatalogNlsItems(Vector categoryNames, Vector seriesNames,
			Vector showValueNames, Vector otherFieldNames) {
		String chartInstanceName = template.getInstName();
		int categorySize = 0;
		if (categoryNames != null && categoryNames.size() > 0) {
			categorySize = categoryNames.size();
		}

		for (int i = 0; i < categorySize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 0, (String) categoryNames.get(i));
		}
		// series Name
		int seriesSize = 0;
		if (seriesNames != null && seriesNames.size() > 0) {
			seriesSize = seriesNames.size();
		}

		for (int i = 0; i < seriesSize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 1, (String) seriesNames.get(i));
		}

		// register svf NLS items
		int showValueSize = 0;
		if (showValueNames != null && showValueNames.size() > 0) {
			showValueSize = showValueNames.size();
		}

		for (int i = 0; i < showValueSize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 2, (String) showValueNames.get(i));

		}

		// other field
		int otherFieldSize = 0;
		if (otherFieldNames != null && otherFieldNames.size() > 0) {
			otherFieldSize = otherFieldNames.size();

		}
		for (int i = 0; i < otherFieldSize; i++) {
			env.setCatalogNlsPrefixItem(template, chartInstanceName,
					(short) 3, (String) otherFieldNames.get(i));
		}

	}

	/**
	 * Replaces show-value and category/series display names on the platform with translated text.
	 * Order of preference: dynamic display text, then the bundle entry of kind 9, then metadata
	 * NLS, then the untranslated name. Any exception aborts the rest and is only logged, leaving
	 * already set names in place.
	 */
	private void translateNlsNames(DSChartPlatform platform) {
		try {

			ChartDefinition def = template.getChartDefinition();
			String[] valueNames = null;
			String[] runtimeGroupN = new String[2];
			List valueNames1 = def.getAllShowValues();
			if (valueNames1 != null) {
				valueNames = new String[valueNames1.size()];
				for (int i = 0; i < valueNames1.size(); i++) {
					// Element 2 of each show-value entry is its runtime name and element 1 its
					// display name; valueNames is indexed in step with displayV below.
					valueNames[i] = ((String[]) valueNames1.get(i))[2];
				}
			}

			String categoryName = def.getCategory();
			runtimeGroupN[0] = categoryName;
			String seriesName = def.getSeries();
			runtimeGroupN[1] = seriesName;

			NLSApplyParam NLS = env.getLayoutRunTimeInfo().getNlsParam();
			NLSBundle bundle = NLS.getNLSBundle();

			String[] displayV = platform.getDisplayValueNames();
			String[] nval = null;
			if (displayV == null) {
				List names1 = def.getAllShowValues();
				if (names1 != null) {
					displayV = new String[names1.size()];
					for (int i = 0; i < names1.size(); i++) {
						displayV[i] = ((String[]) names1.get(i))[1];
					}
				}
			} else {
				// The platform's names cover only entries whose first element is "0"; they are
				// merged back in definition order. For example, entries marked 0,1,0 with platform
				// names A,B give A, the entry's own name, B. Fewer platform names than "0" entries
				// would run past the end of displayV.
				List names1 = def.getAllShowValues();
				int normalVIndex = 0;
				if (names1 != null) {
					String[] displayV1 = new String[names1.size()];
				
					for (int i = 0; i < names1.size(); i++) {
						if (((String[]) names1.get(i))[0].equals("0") == false) {
							displayV1[i] = ((String[]) names1.get(i))[1];
						} else {
							displayV1[i] = displayV[normalVIndex];
							normalVIndex++;
						}
					}
					displayV = new String[names1.size()];
					displayV = displayV1;
				}
			}

             // deal with displayV
			if (displayV != null) {
				nval = new String[displayV.length];
				for (int i = 0; i < nval.length; i++) {
					String dynamic = getDynamicDisplayText(platform,
							valueNames[i], displayV[i]);
					if (dynamic == null) {
						NLSValue v = null;
						if (bundle != null) {
							v = bundle.getText(9,
									displayV[i]);
							if (v == null || v.isEmptyValue()) {
								nval[i] = MetaNLSKit
										.getMetaDataNLS(
												displayV[i],
												env
														.getLayoutRunTimeInfo()
														.getNlsParam());
								// Falls back to the untranslated name so nval never has a null
								// where displayV had a value.
								nval[i] = (nval[i] == null ? displayV[i]
										: nval[i]);
								if (nval[i] != null) {
									platform.getNlsShowVNamesTable().put(
											displayV[i], nval[i]);
								}
							} else {
								nval[i] = v.getStringValue();
								platform.getNlsShowVNamesTable().put(
										displayV[i], nval[i]);
							}
						} else {
							nval[i] = MetaNLSKit
									.getMetaDataNLS(displayV[i], env
											.getLayoutRunTimeInfo()
											.getNlsParam());
							nval[i] = (nval[i] == null ? displayV[i]
									: nval[i]);
							if (nval[i] != null) {
								platform.getNlsShowVNamesTable().put(
										displayV[i], nval[i]);
							}

						}

					} else {
						nval[i] = dynamic;
					}
				}
				platform.setDisplayValueNames(nval);
			}

            // deal with group names
			String[] groups = platform.getCategoryAndSeriesDisplayName();
			// When the platform has no group names, the definition's category and series are used,
			// with null turned into "" so the lookups below get a string.
			if (groups == null
					|| (groups[0] == null && groups[1] == null)) {
				String[] names1 = new String[2];
				names1[0] = def.getCategory();
				names1[1] = def.getSeries();
				names1[0] = (names1[0] == null ? "" : names1[0]);
				names1[1] = (names1[1] == null ? "" : names1[1]);
				groups = names1;
			}
			if (groups != null && groups.length > 0) {
				String[] newgroups = new String[groups.length];
				// runtimeGroupN has two slots, index 0 category and 1 series, so groups longer
				// than two would overrun it.
				for (int i = 0; i < newgroups.length; i++) {
					String dynamic = getDynamicDisplayText(platform,
							runtimeGroupN[i], groups[i]);
					if (dynamic == null) {
						NLSValue v = null;
						if (bundle != null) {
							v = bundle.getText(9,
									groups[i]);
							if (v == null || v.isEmptyValue()) {
								newgroups[i] = MetaNLSKit.getMetaDataNLS(
										groups[i], env.getLayoutRunTimeInfo()
												.getNlsParam());
								if (newgroups[i] != null) {
									platform.getNlsGroupNamesTable().put(
											groups[i], newgroups[i]);
								} else {
									newgroups[i] = groups[i];
								}

							} else {
								newgroups[i] = v.getStringValue();
								platform.getNlsGroupNamesTable().put(groups[i],
										newgroups[i]);
							}
						} else {
							newgroups[i] = MetaNLSKit.getMetaDataNLS(
									groups[i], env.getLayoutRunTimeInfo()
											.getNlsParam());
							if (newgroups[i] != null) {
								platform.getNlsGroupNamesTable().put(
										groups[i], newgroups[i]);
							} else {
								newgroups[i] = groups[i];
							}

						}
					} else {
						newgroups[i] = dynamic;
					}
				}
				platform.setCategoryAndSeriesDisplayName(newgroups);
			}
		} catch (Exception e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, "Chart's NLS do error.");
			}

		}

	}

	/**
	 * A conditional link counts as empty when it has no conditional values; a simple link only
	 * when its value is null. A null link is empty.
	 */
	private boolean isLinkEmpty(Linkable link) {
		boolean isNull = true;
		if (link == null) {
			return true;
		}
		if (link.isEnableConditionalLink()) { // linkCondition Enabled
			if (link.getConditionalLinkValue() == null
					|| link.getConditionalLinkValue().isEmpty()) {
				return true;
			}
			return false;
		} else { // link Simple
			if (link.getSimpleLinkValue() == null)
				return true;
			return false;
		}
	}

	/**
	 * True when the X axis, Z axis, legend or any show-value graph has a non-empty link. The axis
	 * and legend links seen so far are checked after every child, so the loop stops at the first
	 * child where any is set.
	 */
	private boolean hasAnyLink(DSChartPlatform platform, JRObjectTemplate obj) {
		boolean used = false;
		Vector children = ((JetContainable) template).getChildren();
		int iSize = children.size(), i;
		JetRptChartAxisLinkFunction xLink = null, zLink = null;
		Linkable legendLink = null;
		for (i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptChartPaper) {
				xLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						true, false); // X-Axis
				zLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						false, false); // Z-Axis
			}
			if (child instanceof JetRptChartLegend) {
				legendLink = (Linkable) child; // legend object
			}
			if (isLinkEmpty(xLink) == false || isLinkEmpty(zLink) == false
					|| isLinkEmpty(legendLink) == false) {
				used = true;
				break;
			}
		}

		ChartDefinition def = new ChartDefinition();
		// The definition is parsed again from the platform's stored string, so show-value indexes
		// match the platform's data rather than the template.
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());

		List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
		List showValueInfo = null;

		for (i = 0; i < valueInfo.size(); i++) {
			JetRptChartShowValueFunc func = ((JetRptChartPlatform) obj)
					.getShowValueFunction(valueInfo.get(i));
			JetRptChartShValLinkFunction graphLink = null;
			if (func != null) {
				graphLink = func.getRptShowValueLinkFunctionInst();
			}
			if (isLinkEmpty(graphLink) == false) {
				used = true;
				break;
			}
		}
		return used;
	}

	/**
	 * Writes a three-slot link array into each data-used entry of every linked element. Slot 0 is
	 * the linked report index, slot 1 is always -1, slot 2 is the comparer index for report links
	 * or the non-report link index otherwise; all stay -1 when no contact info is created.
	 */
	private void applyLinkInfo(DSChartPlatform platform, JRObjectTemplate obj) {
		Vector children = ((JetContainable) template).getChildren();
		int iSize = children.size(), i;
		JetRptChartAxisLinkFunction xLink = null, zLink = null;
		Linkable legendLink = null;

		DSChartConditional condition = platform.getDSChartConditional();
		// Only the last paper and legend among the children are used.
		for (i = 0; i < iSize; i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptChartPaper) {
				xLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						true, false); // X-Axis
				zLink = ((JetRptChartPaper) child).getRptAxisLinkFunctionInst(
						false, false); // Z-Axis
			}
			if (child instanceof JetRptChartLegend) {
				legendLink = (Linkable) child; // legend object
			}
		}

		// Handle X-Axis linkage
		if (isLinkEmpty(xLink) == false) {
			ChartGraphAdditionalInfo info = null;
			ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
			impl.setLinkObject(xLink);
			impl.setGraphType("Axis");
			info = impl;
			List<ChartDataUsedInfo> usedInfos = condition.getCategoryDataUsedInfo();
			int xSize = 0;
			if (usedInfos != null)
				xSize = usedInfos.size();
			for (i = 0; i < xSize; i++) {
				ChartDataUsedInfoImpl usedInfo;
				int[] link = new int[3];
				link[0] = link[1] = link[2] = -1;
				usedInfo = (ChartDataUsedInfoImpl) usedInfos.get(i);
				LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(), info,
						(JetRptChartPlatform) obj, platform);
				if (contactInfo != null) {
					if (contactInfo.isLinkReport()) {
						link[0] = contactInfo.getLinkRptIdx();
						link[1] = -1;
						link[2] = contactInfo.getLinkRptComparerIdx()[0];
					} else {
						link[0] = -1;
						link[1] = -1;
						link[2] = contactInfo.getNoRptLinkinfoIdx();
					}
				}
				usedInfo.setChartLinkInfo(link);
			}
		}

		// Handle Z-Axis linkage
		if (isLinkEmpty(zLink) == false) {
			ChartGraphAdditionalInfo info = null;
			ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
			impl.setLinkObject(zLink);
			impl.setGraphType("Axis");
			info = impl;
			List<ChartDataUsedInfo> usedInfos = condition.getSeriesDataUsedInfo();
			int xSize = 0;
			if (usedInfos != null)
				xSize = usedInfos.size();
			for (i = 0; i < xSize; i++) {
				ChartDataUsedInfoImpl usedInfo;
				int[] link = new int[3];
				link[0] = link[1] = link[2] = -1;
				usedInfo = (ChartDataUsedInfoImpl) usedInfos.get(i);
				LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(), info,
						(JetRptChartPlatform) obj, platform);
				if (contactInfo != null) {
					if (contactInfo.isLinkReport()) {
						link[0] = contactInfo.getLinkRptIdx();
						link[1] = -1;
						link[2] = contactInfo.getLinkRptComparerIdx()[0];
					} else {
						link[0] = -1;
						link[1] = -1;
						link[2] = contactInfo.getNoRptLinkinfoIdx();
					}
				}
				usedInfo.setChartLinkInfo(link);
			}
		}

		// Handle legend linkage
		if (isLinkEmpty(legendLink) == false) {
			ChartGraphAdditionalInfo info = null;
			ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
			impl.setLinkObject(legendLink);
			impl.setGraphType("Legend");
			info = impl;
			List<ChartDataUsedInfo> usedInfos = condition.getLegendDataUsedInfo();
			int xSize = 0;
			if (usedInfos != null)
				xSize = usedInfos.size();
			for (i = 0; i < xSize; i++) {
				ChartDataUsedInfoImpl usedInfo;
				int[] link = new int[3];
				link[0] = link[1] = link[2] = -1;
				usedInfo = (ChartDataUsedInfoImpl) usedInfos.get(i);
				LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(), info,
						(JetRptChartPlatform) obj, platform);
				if (contactInfo != null) {
					if (contactInfo.isLinkReport()) {
						link[0] = contactInfo.getLinkRptIdx();
						link[1] = -1;
						link[2] = contactInfo.getLinkRptComparerIdx()[0];
					} else {
						link[0] = -1;
						link[1] = -1;
						link[2] = contactInfo.getNoRptLinkinfoIdx();
					}
				}
				usedInfo.setChartLinkInfo(link);

			}
		}

		// handle graph linkage
		ChartDefinition def = new ChartDefinition();
		def.readFromString((String) platform.getPropertyByName("ChartDefinition").getObject());

		List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
		List showValueInfo = null;

		for (i = 0; i < valueInfo.size(); i++) {
			JetRptChartShowValueFunc func = ((JetRptChartPlatform) obj)
					.getShowValueFunction(valueInfo.get(i));
			JetRptChartShValLinkFunction graphLink = null;
			if (func != null) {
				graphLink = func.getRptShowValueLinkFunctionInst();
			}
			if (isLinkEmpty(graphLink) == false) {
				// Show-value info is looked up by the same index as the definition's show-value
				// list, so both lists must be in the same order.
				DSChartShowValueInfo info = (DSChartShowValueInfo) condition
						.getShowValueInfos().get(i);
				ChartGraphAdditionalInfo graphInfo = null;
				ChartGraphAdditionalInfoImpl impl = new ChartGraphAdditionalInfoImpl();
				impl.setLinkObject(graphLink);
				impl.setGraphType("Graph");
				graphInfo = impl;
				List<List<ChartDataUsedInfo>> graphUsedInfo = info.getShowValueDataUsedInfo();
				int row = graphUsedInfo.size();
				// The column count is taken from the first row and used for all rows, so rows are
				// assumed equal in length; an empty outer list fails here.
				int col = graphUsedInfo.get(0).size();
				for (int k = 0; k < row; k++)
					for (int j = 0; j < col; j++) {
						ChartDataUsedInfoImpl usedInfo;
						int[] link = new int[3];
						link[0] = link[1] = link[2] = -1;
						usedInfo = (ChartDataUsedInfoImpl) ((ChartDataUsedInfoImpl) graphUsedInfo
								.get(k).get(j));
						LinkContactInfo contactInfo = createLinkContactInfo(usedInfo.getDataRecord(),
								graphInfo, (JetRptChartPlatform) obj, platform);
						if (contactInfo != null) {
							if (contactInfo.isLinkReport()) {
								link[0] = contactInfo.getLinkRptIdx();
								link[1] = -1;
								link[2] = contactInfo.getLinkRptComparerIdx()[0];
							} else {
								link[0] = -1;
								link[1] = -1;
								link[2] = contactInfo.getNoRptLinkinfoIdx();
							}
						}
						usedInfo.setChartLinkInfo(link);
					}
			}
		}
	}

}
