package jet.rptengine.creator;

import chart.ChartDefinition;
import chart.util.ChartProprtyManage;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.report.chart.JetRptChartPlatform;
import jet.util.Propertiable;

/**
 * Builds chart runtime data from a report's group tree: category values, series values, display
 * names for axes and legends, and the value cubes the platform draws.
 */
public class ChartCreator extends ContainerCreator {
	JetRptChartPlatform template;
	Group root = null;
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int categoryPrecision = 0;
	int seriesPrecision = 0;
	int categoryScale = 0;
	int seriesScale = 0;
	int[][] showValueDbValueType;
	boolean axisXUseConstant = false;
	int[][] otherfieldType;
	String[] otherQualifyName = null;
	private String categoryFieldName = "";
	private String runtimeSeriesName = "";
	private int[] categoryRangeSqlType;
	private boolean useRangeName = false;

	private String[] otherFieldNames = null;

	// Loads categories, series and value cubes from the group tree into the chart platform.
	private void fillChartData(DSChartPlatform platform) {
		DSChartDataLoader dataLoader = platform.getDataLoader();
		ChartDefinition def = dataLoader.getChartDefinition();
		// An ORG chart with no group tree has nothing to load. Other charts still stop below when
		// root is null, but only after the readiness wait is skipped.
		if (root == null && def.isORGChart()) {
			return;
		}
		// Non-ORG charts block until the whole group tree is ready, so later subgroup and record
		// reads see complete data.
		if (!def.isORGChart() && root != null) {
			root.waitWholeReady();
		}
		if (root == null) {
			return;
		}
		JDbBufferCursor buff = root.getDbBuffer();
		JParallelDbBuffer dbBuffer = null;
		JRecord rec = null;
		// Without a plain cursor buffer the parallel buffer is used, and the record is created
		// later per field. Until then rec stays null, so branches that dereference rec rely on a
		// later createRecord call succeeding.
		if (buff == null) {
			dbBuffer = root.getParaDbBuffer();
		} else {
			try {
				rec = buff.createRecord();
			} catch (DSException e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e1);
				}
				// A failed record creation is logged and leaves rec null. Any later peek or
				// refresh on it then throws.
				rec = null;
			}
		}
		List serValues = new ArrayList();
		List catValues = new ArrayList();
		List valGroups = new ArrayList();

		List motionCat = new ArrayList();
		List motionSer = new ArrayList();
		List motionVal = new Vector();
		List motionGroups = new ArrayList();
		if (!def.isORGChart() && !def.isHeatMapChart()) {
			List categories = new ArrayList();
			// Series-side lists are null when the definition has no series field. The null
			// serieses decides the no-series branch below.
			List serieses = def.getSeries() == null ? null : new ArrayList();
			List dataCube = new ArrayList();
			List categoryRanges = new ArrayList();
			List cateRangeValues = new ArrayList();
			boolean usedCategoryR = isCategoryRangeUsed();
			List otherValGroups = new ArrayList();
			List otherDataCube = new ArrayList();
			Hashtable rangeIndex = new Hashtable();
			String[] valueNames = null;
			getDisplayNameProperties();
			List categoryAxisDNS = new ArrayList();
			List seriesAxisDNS = new ArrayList();
			List categoryLegendDNS = new ArrayList();
			List seriesLegendDNS = new ArrayList();
			List categoryA = new ArrayList();
			List seriesA = def.getSeries() == null ? null : new ArrayList();
			List categoryL = new ArrayList();
			List seriesL = def.getSeries() == null ? null : new ArrayList();

			String runCategAName = null;
			String runCategANameNLS = null;
			String runSeriAName = null;
			String runSeriANameNLS = null;

			String runCategLName = null;
			String runCategLNameNLS = null;
			String runSeriLName = null;
			String runSeriLNameNLS = null;

			boolean isChangeByCategA = false;
			boolean isChangeBySeriA = false;
			boolean isChangeByCategL = false;
			boolean isChangeBySeriL = false;

			boolean isBV = false;
			// Each axis or legend label is either fixed text, with one value used for every entry,
			// or changed at runtime by a field. In the runtime case the field name is uppercased
			// for cell lookup, and the NLS key is registered under slot 0, 1, 4 or 5.
			Propertiable bProp = template.getPaper().getPropertyByName("AxisXCategoryLabelText");
			String chartInstanceName = template.getInstName();
			isBV = template.isBVData.booleanValue();
			if (!bProp.isCurrentAutoValue()) {
				if (!bProp.isSetRuntimeChgBy()) {
					String name = bProp.toString();
					DbValue namedb = new DbChar(name);
					categoryAxisDNS.add(namedb);
				} else {
					isChangeByCategA = true;
					if (isBV) {
						runCategANameNLS = bProp.getChangeByBL().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 0, runCategANameNLS);
					} else {
						runCategANameNLS = bProp.getObject().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 0, runCategANameNLS);
					}
					runCategAName = bProp.getRuntimeChangeBy().toString().toUpperCase();
				}
			}

			Propertiable bPropS = template.getPaper().getPropertyByName("AxisZSeriesLabelText");
			if (!bPropS.isCurrentAutoValue()) {
				if (!bPropS.isSetRuntimeChgBy()) {
					String name = bPropS.toString();
					DbValue namedb = new DbChar(name);
					seriesAxisDNS.add(namedb);
				} else {
					isChangeBySeriA = true;
					runSeriAName = bPropS.getRuntimeChangeBy().toString().toUpperCase();
					if (isBV) {
						runSeriANameNLS = bPropS.getChangeByBL().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 1, runSeriANameNLS);
					} else {
						runSeriANameNLS = bPropS.getObject().toString();
						env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 1, runSeriANameNLS);
					}
				}
			}
			// KPI charts have no legend, so legend label overrides are not read.
			if (!def.isKPIChart()) {
				Propertiable bPropL = template.getLegend().getPropertyByName("CategoryLabelText");
				if (!bPropL.isCurrentAutoValue()) {
					if (!bPropL.isSetRuntimeChgBy()) {
						String name = bPropL.toString();
						DbValue namedb = new DbChar(name);
						categoryLegendDNS.add(namedb);
					} else {
						isChangeByCategL = true;
						runCategLName = bPropL.getRuntimeChangeBy().toString().toUpperCase();
						if (isBV) {
							runCategLNameNLS = bPropL.getChangeByBL().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 4, runCategLNameNLS);
						} else {
							runCategLNameNLS = bPropL.getObject().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 4, runCategLNameNLS);
						}

					}
				}

				Propertiable bPropSL = template.getLegend().getPropertyByName("SeriesLabelText");
				if (!bPropSL.isCurrentAutoValue()) {
					if (!bPropSL.isSetRuntimeChgBy()) {
						String name = bPropSL.toString();
						DbValue namedb = new DbChar(name);
						seriesLegendDNS.add(namedb);
					} else {
						isChangeBySeriL = true;
						runSeriLName = bPropSL.getRuntimeChangeBy().toString().toUpperCase();
						if (isBV) {
							runSeriLNameNLS = bPropSL.getChangeByBL().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 5, runSeriLNameNLS);
						} else {
							runSeriLNameNLS = bPropSL.getObject().toString();
							env.setCatalogNlsPrefixItem(template, chartInstanceName, (short) 5, runSeriLNameNLS);
						}
					}
				}
			}
			// The runtime value field names fix the first axis of the data cube. If there are
			// none, valueNames stays null and the cube loops below are skipped.
			Vector valuesVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeValue").getNormalObject());
			if (valuesVec != null && valuesVec.size() > 0) {
				valueNames = new String[valuesVec.size()];
				for (int i = 0; i < valuesVec.size(); i++) {
					valueNames[i] = (String) valuesVec.get(i);
				}
			}
			String[] otherValueNames = null;
			otherValueNames = collectDependentDataNames();

			boolean haveOtherValue = true;
			if (serieses == null) {
				// No series and no category: the whole report becomes one category, and each value
				// field gets a one-by-one cube read from a single record.
				if (def.getCategory() == null && !def.getIsRealTimeChart()) {
					categories.add("Report");// no category
					// For a type-1 group with running aggregate formulas, every record is fetched
					// first so the last record holds the final running total. Otherwise the first
					// available record is enough.
					if (root.getGroupType() == 1 && root.getGroupModel().hasRunningAggFml()) {
						while ((root.fetchRecord()) != null) {

						}
						root.peekLastRecord(rec);
					} else {
						root.peekFirstAvailRecord(rec);
					}
					rec.refresh(false);
					// This branch reads valueNames.length without a null check, so it needs
					// runtime value names.
					this.showValueDbValueType = new int[valueNames.length][3];
					for (int i = 0; i < valueNames.length; i++) {
						List slice = new ArrayList();
						List series = new ArrayList();
						DbValue db = getCellValue(valueNames[i], rec);
						if (db != null) {
							this.showValueDbValueType[i][0] = db.getSqlType();
							this.showValueDbValueType[i][1] = db.getPrecision();
							this.showValueDbValueType[i][2] = db.getScale();
						}
						series.add(DSChartDataLoader.getChartData(db));
						slice.add(series);
						dataCube.add(slice);
					}
					String[] tempN = null;
					// Other value names are resolved against an actual record, so they can only be
					// fixed once a record has been read.
					tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
					otherValueNames = null;
					otherValueNames = tempN;
					int otherVSize = 0;
					if (otherValueNames != null && otherValueNames.length > 0) {
						otherVSize = otherValueNames.length;
						otherfieldType = new int[otherValueNames.length][3];
					}
					for (int i = 0; i < otherVSize; i++) {
						List otherSlice = new ArrayList();
						List otherSeries = new ArrayList();
						DbValue db = getCellValue(otherValueNames[i], rec);
						if (db != null) {
							otherfieldType[i][0] = db.getSqlType();
							otherfieldType[i][1] = db.getPrecision();
							otherfieldType[i][2] = db.getScale();
						}
						otherSeries.add(DSChartDataLoader.getChartData(db));
						otherSlice.add(otherSeries);
						otherDataCube.add(otherSlice);
					}
					platform.setCategories(categories);
					platform.setDataCube(dataCube);
					platform.setDataReady(true);
					if (haveOtherValue) {
						platform.setOtherDataCube(otherDataCube);
					}
					// The gauge indexes map up to three named fields onto positions in
					// otherValueNames, and -1 means not present. An empty name in
					// getGaugeChangeNames never matches. This reads otherValueNames.length, so it
					// needs a non-null array.
					if (def.isGaugeChart()) {
						int[] otherGaugeFieldIndex = new int[3];
						for (int i = 0; i < 3; i++) {
							otherGaugeFieldIndex[i] = -1;
						}
						int length = otherValueNames.length;
						String[] otherGaugeF = getGaugeChangeNames(def);
						for (int i = 0; i < length; i++) {
							if (!otherGaugeF[0].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[0])) {
								otherGaugeFieldIndex[0] = i;
							}
							if (!otherGaugeF[1].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[1])) {
								otherGaugeFieldIndex[1] = i;
							}
							if (!otherGaugeF[2].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[2])) {
								otherGaugeFieldIndex[2] = i;
							}
						}
						platform.setOtherGaugeFieldIndex(otherGaugeFieldIndex);
					}
					// This path publishes its own result and skips the sorting and cube building
					// below.
					return;
				} else if (def.isDetail()) {
					// A real-time chart that uses the system refresh time takes the last column of
					// the buffer as its category, with one category per record.
					if (def.getIsRealTimeChart() && def.isUsedSystemRefreshTimeForCategory()) {
						int sysTimeColIndex = buff.getRecordModel().getColDescs().length - 1;
						int[] recordIndexes = root.allRecords();
						List ser = new ArrayList();
						valGroups.add(ser);
						for (int j = 0; j < recordIndexes.length; j++) {
							rec.setPosition(recordIndexes[j]);
							rec.refresh(true);
							catValues.add((DbValue) rec.getCell(sysTimeColIndex).clone());
							ser.add(getCellValues(valueNames, rec));
						}
					} else {
						// The runtime category name comes from the first entry of the runtime or
						// alias list and is uppercased. An empty list gives "", which no cell
						// matches, so the fallback branch is taken.
						Vector catagoryVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
						String categoryName = def.getCategory();
						if (platform.hasAliasName()) {
							catagoryVec = platform.getAliasCategory();
						}
						if (catagoryVec != null && catagoryVec.size() > 0) {
							categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
						} else {
							categoryName = "";
						}
						categoryFieldName = categoryName;
						// With a parallel buffer, the record is bound to the buffer that holds the
						// category field.
						if (dbBuffer != null) {
							try {
								int index = dbBuffer.getIndexByField(categoryName);
								rec = dbBuffer.createRecord(index);
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}
						// A detail chart gets one category per record, in record order. The values
						// form a single series, so valGroups holds exactly one list.
						if (rec.indexOfCell(categoryName) != -1) {
							int[] recordIndexes = root.allRecords();
							List ser = new ArrayList();
							valGroups.add(ser);
							// other field values
							List otherSer = new ArrayList();
							otherValGroups.add(otherSer);
							for (int j = 0; j < recordIndexes.length; j++) {
								rec.setPosition(recordIndexes[j]);
								rec.refresh(true);
								catValues.add(((DbValue) rec.getCell(categoryName)).clone());

								if (isChangeByCategA && runCategAName != null) {
									categoryAxisDNS.add(((DbValue) rec.getCell(runCategAName)).clone());
								}
								if (isChangeByCategL && runCategLName != null) {
									categoryLegendDNS.add(((DbValue) rec.getCell(runCategLName)).clone());
								}
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								// Other value names are resolved once, from the first record, and
								// reused for every later row.
								if (j == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
							}
						} else {
							// category field not found in the record: one empty category per row
							int size = 0;
							try {
								size = buff.size();
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
							for (int i = 0; i < size; i++) {
								catValues.add(null);
							}
							List ser = new ArrayList();
							valGroups.add(ser);
							// other field values
							List otherSer = new ArrayList();
							otherValGroups.add(otherSer);
							for (int i = 0; i < size; i++) {
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								if (i == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								otherSer.add(getCellValues(otherValueNames, rec));
							}
						}
					}
				} else {
					Vector catagoryVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
					String categoryName = def.getCategory();
					if (platform.hasAliasName()) {
						catagoryVec = platform.getAliasCategory();
					}
					if (catagoryVec != null && catagoryVec.size() > 0) {
						categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
					} else {
						categoryName = "";
					}
					categoryFieldName = categoryName;
					// With on-demand inherited drill-down, where the root group is the category
					// group itself, the chart shows just that one group as its single category.
					if (root.getGroupByName().equals(categoryName) && platform.isOnDemandAndInherit()) {
						List ser = new ArrayList();
						valGroups.add(ser);
						List otherSer = new ArrayList();
						otherValGroups.add(otherSer);
						catValues.add(root.getGroupName()); // for on-demand drill down
						root.peekFirstAvailRecord(rec);
						rec.refresh(false);
						ser.add(getCellValues(valueNames, rec));
						String[] tempN = null;
						tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
						otherValueNames = null;
						otherValueNames = tempN;

						otherSer.add(getCellValues(otherValueNames, rec));
					} else {
						if (dbBuffer != null) {
							try {
								int index = dbBuffer.getIndexByField(categoryName);
								rec = dbBuffer.createRecord(index);
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}
						Vector subGroups = null;
						// With category ranges, the subgroups of each range group are flattened
						// into one list. rangeIndex maps each range name to the flattened
						// positions it covers. For example, ranges A (2 subgroups) and B (3) give
						// A->[0,1] and B->[2,3,4].
						if (usedCategoryR) {
							Vector rangeGroups = root.getAvailSubgroups();
							int size = 0;
							size = rangeGroups.size();
							subGroups = new Vector();
							int cIndex = 0;
							for (int i = 0; i < size; i++) {
								Vector oneG = ((Group) rangeGroups.get(i)).getAvailSubgroups();
								int groupS = oneG.size();
								String groupN = ((Group) rangeGroups.get(i)).getGroupName().toString();
								// The SQL type, precision and scale of the range labels are taken
								// from the first range group only.
								if (i == 0) {
									categoryRangeSqlType = new int[3];
									DbValue db = ((Group) rangeGroups.get(i)).getGroupName();
									categoryRangeSqlType[0] = db.getSqlType();
									categoryRangeSqlType[1] = db.getPrecision();
									categoryRangeSqlType[2] = db.getScale();
								}
								Vector index = new Vector();
								for (int j = 0; j < groupS; j++) {
									subGroups.add(oneG.get(j));
									index.add(Integer.valueOf(cIndex));
									cIndex++;
								}
								rangeIndex.put(groupN, index);
							}
						} else {
							subGroups = root.getAvailSubgroups();
						}
						// A motion chart keeps the full group list for its frames, and the normal
						// data below is built from the first group's subgroups. subGroups.get(0)
						// throws on an empty vector; it does not return null.
						if (def.isMotionChart()) {
							int sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
							motionGroups = getGroupNames(subGroups);
							motionCat = getSortedGroupNames(sortX, dataLoader, subGroups, false);
							motionVal = buildChartValues(valueNames, subGroups, null, motionCat);
							subGroups = subGroups.get(0) != null ? ((Group) subGroups.get(0)).getAvailSubgroups() : new Vector();
						}
						if (subGroups != null) {
							List ser = new ArrayList();
							List otherSer = new ArrayList();
							valGroups.add(ser);
							otherValGroups.add(otherSer);
							for (int j = 0; j < subGroups.size(); j++) {
								Group cur = (Group) subGroups.get(j);
								// The special function name is taken from the first category group
								// and assumed to be the same for all of them.
								if (j == 0) {
									platform.setCatSpecF(cur.getGroupModel().specFuncName);
								}
								catValues.add(cur.getGroupName());
								if (usedCategoryR) {
									cateRangeValues.add(((Group) subGroups.get(j)).getParent().getGroupName());
								}
								if (cur.getGroupType() == 1
										&& cur.getGroupModel().hasRunningAggFml()) {
									while (cur.fetchRecord() != null) {

									}
									cur.peekLastRecord(rec);
								} else {
									cur.peekFirstAvailRecord(rec);
								}
								rec.refresh(false);
								// Values are appended only when value names exist. Otherwise ser
								// stays empty and getValueAt later falls back to null.
								if (valueNames != null && valueNames.length > 0) {
									if (useRangeName) {
										String name = findRangeNameByIndex(j, rangeIndex);
										ser.add(getRangeCellValues(valueNames, rec, name));
									} else {
										ser.add(getCellValues(valueNames, rec));
									}
								}
								// other field values
								String[] tempN = null;
								if (j == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
								if (isChangeByCategA && runCategAName != null) {
									categoryAxisDNS.add(((DbValue) rec.getCell(runCategAName)).clone());
								}
								if (isChangeByCategL && runCategLName != null) {
									categoryLegendDNS.add(((DbValue) rec.getCell(runCategLName)).clone());
								}
							}
						}
					}
				}
			} else {

				if (def.isDetail()) {
					Vector catagoryVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
					String categoryName = def.getCategory();
					if (platform.hasAliasName()) {
						catagoryVec = platform.getAliasCategory();
					}
					if (catagoryVec != null && catagoryVec.size() > 0) {
						categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
					} else {
						categoryName = "";
					}
					Vector serGroups = root.getAvailSubgroups();
					if (dbBuffer != null) {
						Vector SeriesVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject());
						String SeriesName = def.getSeries();
						if (platform.hasAliasName()) {
							SeriesVec = platform.getAliasCategory();
						}
						if (SeriesVec != null && SeriesVec.size() > 0) {
							SeriesName = ((String) SeriesVec.elementAt(0)).toUpperCase();
						} else {
							SeriesName = "";
						}
						try {
							int index = dbBuffer.getIndexByField(SeriesName.toString());
							rec = dbBuffer.createRecord(index);
						} catch (DSException e) {
							if (JRLog.isError(2)) {
								JRLog.error(2, e);
							}
						}
					}
					// collect all the series in order
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = (Group) serGroups.get(i);
						// Detail with series: series names are collected first, and the axis and
						// legend display names are read from each series group's representative
						// record.
						serValues.add(serG.getGroupName());
						if (i == 0) {
							platform.setSeriSpecF(serG.getGroupModel().specFuncName);
						}
						if (serG.getGroupType() == 1
								&& serG.getGroupModel().hasRunningAggFml()) {
							while (serG.fetchRecord() != null) {

							}
							serG.peekLastRecord(rec);
						} else {
							serG.peekFirstAvailRecord(rec);
						}

						rec.refresh(false);
						if (isChangeBySeriA && runSeriAName != null) {
							seriesAxisDNS.add(((DbValue) rec.getCell(runSeriAName)).clone());
						}
						if (isChangeBySeriL && runSeriLName != null) {
							seriesLegendDNS.add(((DbValue) rec.getCell(runSeriLName)).clone());
						}
					}
					// Category slots are global across series. Series i fills positions starting
					// at categoryIndex, and earlier positions are padded with nulls. For example,
					// with 3 records in the first series and 2 in the second, the second series
					// gets [null,null,null,v,v].
					int otherIndex = -1;
					int categoryIndex = 0;
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = (Group) serGroups.get(i);
						Vector ser = new Vector();
						valGroups.add(ser);

						// other field values
						Vector otherSer = new Vector();
						// catValues is still empty when the first series starts, so setSize here
						// covers only categories added by earlier series.
						otherSer.setSize(catValues.size());
						otherValGroups.add(otherSer);
						if (dbBuffer != null) {
							try {
								int index = dbBuffer.getIndexByField(categoryName);
								rec = dbBuffer.createRecord(index);
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
						}
						if (rec.indexOfCell(categoryName) != -1) {
							int[] recordIndexes = serG.allRecords();
							for (int g = 0; g < categoryIndex; g++) {
								DbValue tempD = null;
								ser.add(tempD);
							}
							for (int k = 0; k < recordIndexes.length; k++) {
								rec.setPosition(recordIndexes[k]);
								rec.refresh(true);
								catValues.add(((DbValue) rec.getCell(categoryName)).clone());
								if (isChangeByCategA && runCategAName != null) {
									categoryAxisDNS.add(((DbValue) rec.getCell(runCategAName)).clone());
								}
								if (isChangeByCategL && runCategLName != null) {
									categoryLegendDNS.add(((DbValue) rec.getCell(runCategLName)).clone());
								}
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								if (k == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								if (otherValueNames != null && otherValueNames.length > 0) {
									otherSer.add(getCellValues(otherValueNames, rec));
								}
							}
							categoryIndex += recordIndexes.length;
						} else {
							// category field not found in the record: one empty category per row
							int size = 0;
							try {
								size = buff.size();
							} catch (DSException e) {
								if (JRLog.isError(2)) {
									JRLog.error(2, e);
								}
							}
							for (int k = 0; k < size; k++) {
								catValues.add(null);
							}
							// valGroups and otherValGroups already got ser and otherSer above, so
							// this adds the same lists a second time.
							valGroups.add(ser);
							// other field values
							otherValGroups.add(otherSer);
							for (int k = 0; k < size; k++) {
								ser.add(getCellValues(valueNames, rec));
								String[] tempN = null;
								if (k == 0) {
									tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
									otherValueNames = null;
									otherValueNames = tempN;
								}
								otherSer.add(getCellValues(otherValueNames, rec));
							}
						}
					}
				} else {
					// Grouped data with series: root subgroups are series groups (flattened across
					// ranges when ranges are used), and their subgroups are categories.
					Vector serGroups = null;
					Hashtable rangeSeriesIndex = new Hashtable();
					if (usedCategoryR) {
						Vector rangeGroups = root.getAvailSubgroups();
						int size = 0;
						size = rangeGroups.size();
						serGroups = new Vector();
						int sIndex = 0;
						for (int i = 0; i < size; i++) {
							Vector oneG = ((Group) rangeGroups.get(i)).getAvailSubgroups();
							int groupS = oneG.size();
							String groupN = ((Group) rangeGroups.get(i)).getGroupName().toString();
							Vector index = new Vector();
							for (int j = 0; j < groupS; j++) {
								serGroups.add(oneG.get(j));
								index.add(Integer.valueOf(sIndex));
								sIndex++;
							}
							rangeSeriesIndex.put(groupN, index);
							// As with categories, the range label type is taken from the first
							// range group.
							if (i == 0) {
								categoryRangeSqlType = new int[3];
								DbValue db = ((Group) rangeGroups.get(i)).getGroupName();
								categoryRangeSqlType[0] = db.getSqlType();
								categoryRangeSqlType[1] = db.getPrecision();
								categoryRangeSqlType[2] = db.getScale();
							}
						}

						Vector SeriesVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject());
						String SeriesName = def.getSeries();
						if (platform.hasAliasName()) {
							// Alias naming replaces the series list with the alias category list,
							// as in the other series lookups.
							SeriesVec = platform.getAliasCategory();
						}
						if (SeriesVec != null && SeriesVec.size() > 0) {
							SeriesName = ((String) SeriesVec.elementAt(0)).toUpperCase();
						} else {
							SeriesName = "";
						}

						Vector catagoryVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeCategory").getNormalObject());
						String categoryName = def.getCategory();
						if (platform.hasAliasName()) {
							catagoryVec = platform.getAliasCategory();
						}
						if (catagoryVec != null && catagoryVec.size() > 0) {
							categoryName = ((String) catagoryVec.elementAt(0)).toUpperCase();
						} else {
							categoryName = "";
						}
						categoryFieldName = categoryName;
						runtimeSeriesName = SeriesName;
					} else {
						serGroups = root.getAvailSubgroups();
					}
					if (def.isMotionChart()) {
						int sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
						motionGroups = getGroupNames(serGroups);
						motionCat = getSortedGroupNames(sortX, dataLoader, serGroups, true);
						int sortZ = ((Number) platform.getPropertyByName("SortSeries").getObject()).intValue();
						motionSer = getSortedSubgroupNames(sortZ, dataLoader, serGroups);
						motionVal = buildChartValues(valueNames, serGroups, motionSer, motionCat);
						// As in the category branch, an empty series vector throws here rather
						// than falling back to an empty vector.
						serGroups = serGroups.get(0) != null ? ((Group) serGroups.get(0)).getAvailSubgroups() : new Vector();
					}
					if (dbBuffer != null) {
						Vector SeriesVec = (Vector) ((Vector) platform.getPropertyByName("RuntimeSeries").getNormalObject());
						String SeriesName = def.getSeries();
						if (platform.hasAliasName()) {
							SeriesVec = platform.getAliasCategory();
						}
						if (SeriesVec != null && SeriesVec.size() > 0) {
							SeriesName = ((String) SeriesVec.elementAt(0)).toUpperCase();
						} else {
							SeriesName = "";
						}
						runtimeSeriesName = SeriesName;
						try {
							int index = dbBuffer.getIndexByField(SeriesName.toString());
							rec = dbBuffer.createRecord(index);
						} catch (DSException e) {
							if (JRLog.isError(2)) {
								JRLog.error(2, e);
							}
						}
					}
					int otherIndex = -1;
					// sameSeries maps a later series group position to the index of the first
					// group with the same name. This only happens with ranges, where one series
					// name can appear under several ranges, and those groups then share one value
					// row.
					Hashtable sameSeries = new Hashtable();
					// collect all the series in order
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = (Group) serGroups.get(i);
						DbValue serGN = serG.getGroupName();
						// indexOf compares group names with equals. A ClassCastException from
						// mixed value types counts as not found, so a new entry is added.
						int sidx = -1;
						try {
							sidx = serValues.indexOf(serGN);
						} catch (ClassCastException e) {
							sidx = -1;
						}
						if (serG.getGroupType() == 1
								&& serG.getGroupModel().hasRunningAggFml()) {
							while (serG.fetchRecord() != null) {

							}
							serG.peekLastRecord(rec);
						} else {
							serG.peekFirstAvailRecord(rec);
						}
						rec.refresh(false);
						if (usedCategoryR) {
							if (sidx == -1) {
								serValues.add(serGN);
								if (isChangeBySeriA && runSeriAName != null) {
									seriesAxisDNS.add(((DbValue) rec.getCell(runSeriAName)).clone());
								}
								if (isChangeBySeriL && runSeriLName != null) {
									seriesLegendDNS.add(((DbValue) rec.getCell(runSeriLName)).clone());
								}
							} else {
								sameSeries.put(Integer.valueOf(i), Integer.valueOf(sidx));
							}
						} else {
							serValues.add(serGN);
							if (isChangeBySeriA && runSeriAName != null) {
								seriesAxisDNS.add(((DbValue) rec.getCell(runSeriAName)).clone());
							}
							if (isChangeBySeriL && runSeriLName != null) {
								seriesLegendDNS.add(((DbValue) rec.getCell(runSeriLName)).clone());
							}
						}
						if (i == 0) {
							platform.setSeriSpecF(serG.getGroupModel().specFuncName);
						}
						Vector catGroups = serG.getAvailSubgroups();
						String rangeName = "";
						if (usedCategoryR) {
							rangeName = findRangeNameByIndex(i, rangeSeriesIndex);
						}
						// Categories are merged across all series by value, in order of first
						// appearance. A new category index is also added to the current range's
						// index list, once per range.
						for (int j = 0; j < catGroups.size(); j++) {
							Group catG = (Group) catGroups.get(j);

							if (j == 0) {
								platform.setCatSpecF(catG.getGroupModel().specFuncName);
							}
							DbValue groupName = catG.getGroupName();
							int idx = -1;
							try {
								idx = catValues.indexOf(groupName);
							} catch (ClassCastException e) {
								idx = -1;
								// When the category lookup throws, otherIndex remembers the slot
								// the new value takes. The second pass reuses that slot when its
								// lookup throws as well.
								otherIndex = catValues.size();
							}
							if (idx == -1) {
								catValues.add(groupName);
								idx = catValues.size() - 1;
								if (usedCategoryR) {
									cateRangeValues.add(catG.getParent().getParent().getGroupName());
								}
							}
							if (usedCategoryR) {
								if (rangeIndex.get(rangeName) != null) {
									Vector cIndex = (Vector) rangeIndex.get(rangeName);
									if (!cIndex.contains(Integer.valueOf(idx))) {
										cIndex.add(Integer.valueOf(idx));
									}
								} else {
									Vector cIndex = new Vector();
									cIndex.add(Integer.valueOf(idx));
									rangeIndex.put(rangeName, cIndex);
								}
							}
						}
					}
					// Second pass: every category is now known, so each series row is pre-sized to
					// catValues.size() and filled by category index. Categories missing from a
					// series stay null.
					for (int i = 0; i < serGroups.size(); i++) {
						Group serG = null;
						serG = (Group) serGroups.get(i);
						Vector ser;
						Vector otherSer;
						if (sameSeries.size() > 0) {
							if (sameSeries.containsKey(Integer.valueOf(i))) {
								ser = (Vector) valGroups.get(((Integer) sameSeries.get(Integer.valueOf(i))).intValue());
								otherSer = (Vector) otherValGroups.get(((Integer) sameSeries.get(Integer.valueOf(i)))
										.intValue());
							} else {
								ser = new Vector();
								ser.setSize(catValues.size());
								valGroups.add(ser);

								// other field values
								otherSer = new Vector();
								otherSer.setSize(catValues.size());
								otherValGroups.add(otherSer);
							}
						} else {
							ser = new Vector();
							ser.setSize(catValues.size());
							valGroups.add(ser);
							// other field values
							otherSer = new Vector();
							otherSer.setSize(catValues.size());
							otherValGroups.add(otherSer);
						}
						Vector catGroups = serG.getAvailSubgroups();
						for (int j = 0; j < catGroups.size(); j++) {
							Group catG = (Group) catGroups.get(j);
							DbValue groupName = catG.getGroupName();
							if (catG.getGroupType() == 1
									&& catG.getGroupModel().hasRunningAggFml()) {
								while (catG.fetchRecord() != null) {

								}
								catG.peekLastRecord(rec);
							} else {
								catG.peekFirstAvailRecord(rec);
							}
							rec.refresh(false);
							int idx = -1;
							try {
								idx = catValues.indexOf(groupName);
							} catch (ClassCastException e) {
								idx = otherIndex;
							}
							if (valueNames != null && valueNames.length > 0) {
								if (useRangeName) {
									String name = findRangeNameByIndex(idx, rangeIndex);
									ser.setElementAt(getRangeCellValues(valueNames, rec, name), idx);
								} else {
									ser.setElementAt(getCellValues(valueNames, rec), idx);
								}
							}
							String[] tempN = null;
							// Other value names are resolved from the first category of the first
							// series only.
							if (i == 0 && j == 0) {
								tempN = collectOtherValueNames(rec, valueNames, otherValueNames);
								otherValueNames = null;
								otherValueNames = tempN;
							}
							if (otherValueNames != null && otherValueNames.length > 0) {
								otherSer.setElementAt(getCellValues(otherValueNames, rec), idx);
							}
							if (isChangeByCategA && runCategAName != null) {
								categoryAxisDNS.add(((DbValue) rec.getCell(runCategAName)).clone());
							}
							if (isChangeByCategL && runCategLName != null) {
								categoryLegendDNS.add(((DbValue) rec.getCell(runCategLName)).clone());
							}
						}
					}
				}
			}
			// Sort codes come from the chart properties. A constant X axis forces sort code 1 on
			// every chart type except line charts.
			int sortX = ((Number) platform.getPropertyByName("SortCategory").getObject()).intValue();
			int sortZ = ((Number) platform.getPropertyByName("SortSeries").getObject()).intValue();
			if (axisXUseConstant && !def.isLineChart()) {
				sortX = 1;
			}
			// sort order used to align cell values to categories and series
			int[] sortedX = dataLoader.sort(catValues, sortX);
			int[] sortedZ = dataLoader.sort(serValues, sortZ);
			String encodingX = (String) platform.getPropertyByName("GroupValueFormat").getObject();
			String encodingZ = ChartProprtyManage.getStringPropertyByName(platform, "SeriesValueEncoding");
			boolean setCatSqlType = false;
			// The category SQL type, precision and scale come from the first non-null category in
			// sorted order.
			for (int i = 0; i < catValues.size(); i++) {
				DbValue tempValue = (DbValue) catValues.get(sortedX[i]);
				if (!setCatSqlType && tempValue != null) {
					categorySqlType = tempValue.getSqlType();
					categoryPrecision = tempValue.getPrecision();
					categoryScale = tempValue.getScale();
					setCatSqlType = true;
				}
				if (tempValue != null && tempValue instanceof DbChar) {
					tempValue = format((DbChar) tempValue, encodingX);
				}
				categories.add(DSChartDataLoader.getChartData(tempValue));
				if (usedCategoryR) {
					DbValue tempR = (DbValue) cateRangeValues.get(sortedX[i]);
					if (tempR != null && tempR instanceof DbChar) {
						tempR = format((DbChar) tempR, encodingX);
					}
					categoryRanges.add(DSChartDataLoader.getChartData(tempR));
				}
				// A display-name list with one entry is a fixed label repeated for every category.
				// Otherwise it holds one value per original category, so it is indexed through
				// sortedX.
				if (categoryAxisDNS != null && categoryAxisDNS.size() > 0) {
					int cSize = categoryAxisDNS.size();
					DbValue tempValueCA = null;
					if (cSize > 1) {
						tempValueCA = (DbValue) categoryAxisDNS.get(sortedX[i]);
					} else {
						tempValueCA = (DbValue) categoryAxisDNS.get(0);
					}
					if (tempValueCA != null && tempValueCA instanceof DbChar) {
						tempValueCA = format((DbChar) tempValueCA, encodingX);
					}
					categoryA.add(DSChartDataLoader.getChartData(tempValueCA));
				}
				if (categoryLegendDNS != null && categoryLegendDNS.size() > 0) {
					int cSize = categoryLegendDNS.size();
					DbValue tempValueLA = null;
					if (cSize > 1) {
						tempValueLA = (DbValue) categoryLegendDNS.get(sortedX[i]);
					} else {
						tempValueLA = (DbValue) categoryLegendDNS.get(0);
					}
					if (tempValueLA != null && tempValueLA instanceof DbChar) {
						tempValueLA = format((DbChar) tempValueLA, encodingX);
					}
					categoryL.add(DSChartDataLoader.getChartData(tempValueLA));
				}
			}
			// When categories are re-sorted, range positions are remapped into display positions.
			// For example, with sortedX=[2,0,1], an original index 0 becomes 1 and 2 becomes 0.
			if (usedCategoryR && sortX != 0) {
				Hashtable newRIndex = new Hashtable();
				Set keys = rangeIndex.keySet();
				Iterator it = keys.iterator();
				while (it.hasNext()) {
					String tempKey = (String) it.next();
					Vector index = (Vector) rangeIndex.get(tempKey);
					Vector newIndex = new Vector();
					for (int i = 0; i < index.size(); i++) {
						for (int j = 0; j < sortedX.length; j++) {
							if (((Integer) index.get(i)).intValue() == sortedX[j]) {
								newIndex.add(Integer.valueOf(j));
							}
						}
					}
					newRIndex.put(tempKey, newIndex);
				}
				rangeIndex = null;
				rangeIndex = newRIndex;
			}

			boolean setSeriesSqlType = false;
			for (int i = 0; i < serValues.size(); i++) {
				DbValue tempValue = (DbValue) serValues.get(sortedZ[i]);
				if (!setSeriesSqlType && tempValue != null) {
					seriesSqlType = tempValue.getSqlType();
					seriesPrecision = tempValue.getPrecision();
					seriesScale = tempValue.getScale();
					setSeriesSqlType = true;
				}
				if (tempValue != null && tempValue instanceof DbChar) {
					tempValue = format((DbChar) tempValue, encodingZ);
				}
				// This is reached only when serValues is non-empty, which happens only when series
				// exist, so serieses is non-null here.
				serieses.add(DSChartDataLoader.getChartData(tempValue));
				if (seriesAxisDNS != null && seriesAxisDNS.size() > 0) {
					int sSize = seriesAxisDNS.size();
					DbValue tempValueSA = null;
					if (sSize > 1) {
						tempValueSA = (DbValue) seriesAxisDNS.get(sortedZ[i]);
					} else {
						tempValueSA = (DbValue) seriesAxisDNS.get(0);
					}
					if (tempValueSA != null && tempValueSA instanceof DbChar) {
						tempValueSA = format((DbChar) tempValueSA, encodingZ);
					}
					seriesA.add(DSChartDataLoader.getChartData(tempValueSA));
				}
				if (seriesLegendDNS != null && seriesLegendDNS.size() > 0) {
					int sSize = seriesLegendDNS.size();
					DbValue tempValueLS = null;
					if (sSize > 1) {
						tempValueLS = (DbValue) seriesLegendDNS.get(sortedZ[i]);
					} else {
						tempValueLS = (DbValue) seriesLegendDNS.get(0);
					}
					if (tempValueLS != null && tempValueLS instanceof DbChar) {
						tempValueLS = format((DbChar) tempValueLS, encodingZ);
					}
					seriesL.add(DSChartDataLoader.getChartData(tempValueLS));
				}
			}
			// Without series, one null placeholder series is added so the cube still has one row
			// per value. Index 0 then points into the single value group.
			if (serValues.size() == 0) {
				sortedZ = new int[1];
				sortedZ[0] = 0;
				serValues.add(null);
			}
			if (valueNames != null && valueNames.length > 0) {
				// Cube layout is [value field][series in sorted order][category in sorted order].
				// The SQL type of each value field comes from its first non-null cell.
				showValueDbValueType = new int[valueNames.length][3];
				for (int i = 0; i < valueNames.length; i++) {
					List slice = new ArrayList();
					dataCube.add(slice);
					boolean isSetSqlType = false;
					for (int j = 0; j < serValues.size(); j++) {
						List series = new ArrayList();
						slice.add(series);
						for (int k = 0; k < catValues.size(); k++) {
							DbValue v = null;
							// A null pointer from missing rows or cells is treated as an empty
							// cell, so sparse series render as gaps.
							try {
								v = getValueAt(valGroups, i, sortedZ[j], sortedX[k]);
							} catch (NullPointerException e) {
								v = null;
							}
							if (!isSetSqlType && v != null) {
								showValueDbValueType[i][0] = v.getSqlType();
								showValueDbValueType[i][1] = v.getPrecision();
								showValueDbValueType[i][2] = v.getScale();
								isSetSqlType = true;
							}
							series.add(DSChartDataLoader.getChartData(v));
						}
					}
				}
			}
			// build the data cube for the other fields the same way

			if (otherValueNames != null && otherValueNames.length > 0) {
				otherfieldType = new int[otherValueNames.length][3];
				for (int i = 0; i < otherValueNames.length; i++) {
					List otherSlice = new ArrayList();
					otherDataCube.add(otherSlice);
					boolean isSetSqlType = false;
					for (int j = 0; j < serValues.size(); j++) {
						List otherSeries = new ArrayList();
						otherSlice.add(otherSeries);
						for (int k = 0; k < catValues.size(); k++) {
							DbValue v = null;
							try {
								v = getValueAt(otherValGroups, i, sortedZ[j], sortedX[k]);
							} catch (NullPointerException e) {
								v = null;
							}
							if (!isSetSqlType && v != null) {
								otherfieldType[i][0] = v.getSqlType();
								otherfieldType[i][1] = v.getPrecision();
								otherfieldType[i][2] = v.getScale();
								isSetSqlType = true;
							}
							otherSeries.add(DSChartDataLoader.getChartData(v));
						}
					}
				}
			}

			platform.setCategories(categories);
			platform.setSerieses(serieses);
			platform.setDataCube(dataCube);
			platform.setDataReady(true);
			platform.setOtherDataCube(otherDataCube);
			platform.setOtherFieldType(otherfieldType);
			platform.setOtherFieldRunTimeN(otherValueNames);
			platform.setOtherQualifyName(otherQualifyName);
			platform.setRangeIndex(rangeIndex);
			platform.setCategoryRanges(categoryRanges);
			platform.setCategoryAxisN(categoryA);
			platform.setCategoryLegendN(categoryL);
			platform.setSeriesAxisN(seriesA);
			platform.setSeriesLegendN(seriesL);
			if (isChangeByCategA && runCategANameNLS != null) {
				platform.setCategoryAxisOtherDN(runCategANameNLS);
			}
			if (isChangeBySeriA && runSeriANameNLS != null) {
				platform.setSeriesAxisOtherDN(runSeriANameNLS);
			}
			if (isChangeByCategL && runCategLNameNLS != null) {
				platform.setCategoryLegendOtherDN(runCategLNameNLS);
			}
			if (isChangeBySeriL && runSeriLNameNLS != null) {
				platform.setSeriesLegendOtherDN(runSeriLNameNLS);
			}
			// valueNames is stored in the otherFieldNames field.
			otherFieldNames = valueNames;
			if (def.isGaugeChart()) {
				int[] otherGaugeFieldIndex = new int[3];
				for (int i = 0; i < 3; i++) {
					otherGaugeFieldIndex[i] = -1;
				}
				// As in the no-category path, this needs otherValueNames to be non-null on gauge
				// charts.
				int length = otherValueNames.length;
				String[] otherGaugeF = getGaugeChangeNames(def);
				for (int i = 0; i < length; i++) {
					if (!otherGaugeF[0].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[0])) {
						otherGaugeFieldIndex[0] = i;
					}
					if (!otherGaugeF[1].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[1])) {
						otherGaugeFieldIndex[1] = i;
					}
					if (!otherGaugeF[2].equals("") && otherValueNames[i].equalsIgnoreCase(otherGaugeF[2])) {
						otherGaugeFieldIndex[2] = i;
					}
				}
				platform.setOtherGaugeFieldIndex(otherGaugeFieldIndex);
			}
			// For motion charts, the categories, series and first frame's cube computed above are
			// overwritten with the motion data. The group names are converted to chart data, and
			// the unconverted non-null originals are kept in the same order.
			if (motionVal != null && motionVal.size() > 0) {
				ArrayList motionOrignGroups = new ArrayList();
				for (int i = 0; i < motionCat.size(); i++) {
					if (motionCat.get(i) != null) {
						motionCat.set(i, DSChartDataLoader.getChartData((DbValue) motionCat.get(i)));
					}
				}
				for (int i = 0; i < motionSer.size(); i++) {
					if (motionSer.get(i) != null) {
						motionSer.set(i, DSChartDataLoader.getChartData((DbValue) motionSer.get(i)));
					}
				}
				for (int i = 0; i < motionGroups.size(); i++) {
					if (motionGroups.get(i) != null) {
						motionOrignGroups.add(motionGroups.get(i));
						motionGroups.set(i, DSChartDataLoader.getChartData((DbValue) motionGroups.get(i)));
					}
				}
				platform.setOrignMotionChartGroupNames(motionOrignGroups);
				platform.setMotionChartGroupNames(motionGroups);
				platform.setMotionChartDataCubeList(motionVal);
				platform.setCategories(motionCat);
				platform.setSerieses(motionSer);
				platform.setDataCube((List) motionVal.get(0));
			}
		}
	}

}
