/*
 * Builds the laid-out result object for a map report element: a background image, free-standing
 * labels and polylines, and, when grouped data exists, one shaded area per matching group. init
 * runs first: it decides whether a group query exists and, if so, fetches the group tree. That
 * tree comes either from the map's own query, filtered by its first sublink child, or from the
 * parent's data. doLayout then consumes the dataGroup, currentRecord and formulaRecord fields that
 * init and the formula helpers share. fillMapProperties must run before the labels, polylines and
 * areas, because it stores the zoom factors they scale by. The data resource info swapped in by
 * fetchGroupTree is put back at the end of doLayout.
 */
package jet.rptengine.creator;

import com.mirevo.dataservice.map.MapTools;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMapTextField;
import jet.datastream.DSOtherField;
import jet.datastream.DSPolyLine;
import jet.datastream.DSSubStream;
import jet.datastream.ImgInfo;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDBField;
import jet.report.JetRptMap;
import jet.report.JetRptPolyLine;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextField;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.BitmapReader;
import jet.util.ImagePropertiable;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class MapCreator extends ContainerCreator {

	/**
	 * Child environment made in the constructor from the parent's environment and this template;
	 * all property, data and formula lookups go through it.
	 */
	private ExecuteEnv executeEnv;

	private JetRptMap template;

	/**
	 * Set in init; supplies the record and data result when the map has no query of its own, and
	 * the parent record for page-level chart formula values.
	 */
	private LayoutManager parentLayoutManager;

	/**
	 * Root of the group tree, or null when no group query exists; when null, doLayout skips the
	 * record, formula and area steps.
	 */
	private Group dataGroup;

	/**
	 * Record that properties are evaluated against; reassigned from the parent or first group
	 * record, then to formulaRecord, then per area in setAreaCompValues.
	 */
	private JRecord currentRecord;

	/**
	 * Record that page-level formulas write into: a RecordWithoutBuffer with formula columns over
	 * currentRecord when the map queries for itself, otherwise currentRecord itself.
	 */
	private JRecord formulaRecord;

	private JavaFormula javaFormula;

	/**
	 * True when the map runs its own query; selects sublink filtering, the record source,
	 * descriptor cloning in setAreaCompValues and whether a group path index is set.
	 */
	private boolean queryForSelf = false;

	private boolean hasGroupQuery = false;

	/**
	 * Set by prepareFormulas when the template has page-level formulas; makes peekGroupRecord
	 * merge each group record into formulaRecord.
	 */
	private boolean hasPageLevelFormulas = false;

	/**
	 * Resource info that was current before fetchGroupTree replaced it; doLayout restores it when
	 * hasGroupQuery is true.
	 */
	private IDCResourceInfo savedDCResourceInfo = null;

	/**
	 * Children are positioned by a fresh flow layout manager; the engine is copied from the parent
	 * environment into the child one.
	 */
	MapCreator(JetRptMap template, ExecuteEnv env) {
		executeEnv = new ExecuteEnv(env, template);
		executeEnv.setRptEngine(env.getEngine());
		this.template = template;
		layoutManager = new BasicFlowLayoutManager();
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}

	@Override
	public final void init(LayoutManager parentFLM) throws JRStopEngineException, JRScheduleException {
		stateCode = BREAKED;
		parentLayoutManager = parentFLM;
		executeEnv.createTOCNode(parentFLM, layoutManager, template);

		// Without a group query, dataGroup stays null and doLayout produces only the image, labels
		// and polylines.
		hasGroupQuery = executeEnv.canGetGroupQuery(template);
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5300063, new Object[]{new Boolean(hasGroupQuery)});
		if (hasGroupQuery) {
			dataGroup = fetchGroupTree();
		} else {
			dataGroup = null;
		}

		if (JRLog.isTrace(5))
			JRLog.trace(5, 5300064, new Object[]{dataGroup});
	}

	/**
	 * Returns the group tree for this map and, as a side effect, sets queryForSelf, may set
	 * currentRecord, registers iterate info and swaps in the result's resource info.
	 */
	private Group fetchGroupTree() throws JRScheduleException, JRStopEngineException {
		Group groupTree = null;
		queryForSelf = executeEnv.canGetQueryForSelf(template);
		if (JRLog.isTrace(5))
			JRLog.trace(5, 5300065, new Object[]{new Boolean(queryForSelf)});
		IDataResultInfo dataResultInfo = null;
		// Own query: only the first JetRptSubLink child is used to filter the fetch; when there is
		// none the container stays null, and the last fetch argument is then true.
		if (queryForSelf) {
			Vector children = template.getChildren();
			int iSize = children.size();
			JSubLinkContainer jSubLinkContainer = null;
			// / 第一步必须是链接，首先取子连接值来过滤数据
			for (int i = 0; i < iSize; i++) {
				Object child = children.get(i);
				if (child instanceof JetRptSubLink) {
					JetRptSubLink jetRptSubLink = (JetRptSubLink) child;
					jSubLinkContainer = new JSubLinkContainer(template);
					executeEnv.initialSubLinks(jSubLinkContainer, jetRptSubLink, currentRecord);
					break;
				}
			}

			// / retrieve data with sublinks
			dataResultInfo = executeEnv.fetch(template, false, jSubLinkContainer, false,
					jSubLinkContainer == null);

		} else {
			// Shared data: the result comes from the parent's data and the record from the parent
			// layout manager's current position.
			dataResultInfo = executeEnv.getDataResultInfo(template, false, null, parentLayoutManager);
			currentRecord = parentLayoutManager.getCurrentRecord();
		}

		// The iterate info is registered after the fetch so it refers to the data just obtained.
		groupTree = dataResultInfo.getGroupTree();
		executeEnv.registerIterateInfo(template, isIterateLastTime());

		// The previous resource info is kept so doLayout can restore it once the map's areas no
		// longer need this result's resources.
		savedDCResourceInfo = executeEnv.getCurDCResourceInfo();
		executeEnv.setCurDCResourceInfo(dataResultInfo.getDCResourceInfo());
		return groupTree;
	}

	/**
	 * Produces the DSMap or null; null with FINISHED means hidden by field security, null with
	 * BREAKED means retry on a later page.
	 */
	@Override
	public JRVisiableResult doLayout(boolean bPrep) throws UserException, DSException, JRStopEngineException, JRScheduleException {

		// With column-level security on, any denied field that the map uses suppresses the whole
		// map.
		if (executeEnv.getDoCLS(template)) {
			if (this.hasDeniedFields()) {
				stateCode = FINISHED;
				return null;
			}
		}

		// 确认每页高度
		int height = executeEnv.getHeight_Value(template, currentRecord);
		int width = executeEnv.getWidth_Value(template, currentRecord);
		int availableHeightOfPage = executeEnv.getCommunicator().getCurPage().getAvailableHeight();
		int containerHeight = layoutManager.spaceManager.getContainerHeight();
		// Breaks only if the map cannot fit the space left but would fit an empty page; e.g.
		// height 500, container 300, page 800 breaks; height 900 is laid out anyway, and so is any
		// map inside a section.
		if (height > containerHeight && height < availableHeightOfPage && !isInSection()) {
			stateCode = BREAKED;
			return null;
		}

		// The result object is taken from the recycler by object type and then bound to this
		// template and its index.
		DSMap curDSMap = (DSMap) executeEnv.getRecycler().recycleADSObject(template.getObjectType());
		curDSMap.setTemplate(template);
		curDSMap.setTemplateIndex((short) template.getTemplateIndex());

		if (dataGroup != null) {
			// / wait until the group tree done.
			dataGroup.waitWholeReady();
			// With its own query, the first available record is loaded into a fresh buffer record;
			// if there is none the record is only positioned at 1 and not refreshed.
			if (queryForSelf) {
				currentRecord = dataGroup.getDbBuffer().createRecord();
				boolean existFirstRecord = dataGroup.peekFirstAvailRecord(currentRecord);
				// if there is at least one record, load it.
				if (existFirstRecord) {
					currentRecord.refresh(false);
				} else {
					currentRecord.setPosition(1);
				}
			}
			// The formula object must be set before prepareFormulas, because fillSystemVariables
			// and execFormulas write into it.
			javaFormula = executeEnv.getJavaFormula(template);

			prepareFormulas();
			// From here on properties are evaluated against the formula record, so formula columns
			// are visible to labels, polylines and bounds.
			currentRecord = formulaRecord;

			// add component level formula values
			addChartFormulaValues(curDSMap, template);
		}

		// / setup container bounds
		fillMapProperties(curDSMap);

		// Labels and polylines come after fillMapProperties because they scale by the zoom it
		// stores.
		addMapLabels(curDSMap, template, currentRecord);

		addPolyLines(curDSMap, template, currentRecord);

		// / create AreaObjects
		if (dataGroup != null) {
			// If the map groups by the root's own group-by field, the root is the single subgroup;
			// otherwise its direct children are.
			Vector subgroups = null;
			if (dataGroup instanceof Group) {
				if (template.groupBy.get().equals(dataGroup.getGroupByName())) {
					subgroups = new Vector(1);
					subgroups.add(dataGroup);
				} else {
					subgroups = dataGroup.getSubgroups();
				}
			}

			// Name lookup keyed by upper-cased group name; it stays empty for data maps, which
			// match on position.
			Hashtable groups = groupByUpperName(subgroups);

			int size = (subgroups == null) ? 0 : subgroups.size();
			JetRptArea[] areas = template.getAreas(false);
			// Areas are built only with at least one subgroup and at least one area template.
			if (subgroups != null && size > 0 && areas.length > 0) {
				addAreas(curDSMap, subgroups, groups);
			}
		}

		// The size is the value computed at the start, and the position is replaced by the layout
		// manager's current place, overriding what fillMapProperties set.
		curDSMap.setWidth(width);
		curDSMap.setHeight(height);
		curDSMap.setX(layoutManager.spaceManager.getX());
		curDSMap.setY(layoutManager.spaceManager.getY());

		executeEnv.setTOCNodeInfo(layoutManager, curDSMap, currentRecord);
		curDSMap.setRoundingMode(executeEnv.getCurRoundingMode());

		// Only when hasGroupQuery is true did fetchGroupTree swap the resource info, so only then
		// is it restored.
		if (hasGroupQuery) {
			executeEnv.setCurDCResourceInfo(savedDCResourceInfo);
		}
		stateCode = FINISHED;
		if (JRLog.isTrace(5))
			JRLog.trace(5, 6300089, new Object[]{curDSMap});
		return curDSMap;
	}

	/**
	 * True when everything is denied, when a direct DB field child's runtime column is denied, or
	 * when an area's name, boundary color or fill color is bound to a denied object name.
	 */
	private boolean hasDeniedFields() {
		boolean exitCls = false;
		if (executeEnv.getIsDenyAll()) {
			exitCls = true;
		} else {
			Vector cilds = template.getChildren();
			String mappingName = null;
			for (int i = 0; i < cilds.size(); i++) {
				JetObject cld = (JetObject) cilds.elementAt(i);
				if (cld instanceof JetRptDBField) {
					JetRptDBField fld = (JetRptDBField) cld;
					mappingName = fld.runtimeColumnName.get();
					if (executeEnv.getDeniedFlds().contains(mappingName)) {
						exitCls = true;
						break;
					}
				} else if (cld instanceof JetRptArea) {
					JetRptArea area = (JetRptArea) cld;
					if (area.name.isChangeByOther()) {
						mappingName = area.name.getChangeByObjectName();
					}
					if (mappingName != null && executeEnv.getDeniedFlds().contains(mappingName)) {
						exitCls = true;
						break;
					}
					if (area.boundaryColor.isChangeByOther()) {
						mappingName = area.boundaryColor.getChangeByObjectName();
					}
					if (mappingName != null && executeEnv.getDeniedFlds().contains(mappingName)) {
						exitCls = true;
						break;
					}
					if (area.fillColor.isChangeByOther()) {
						mappingName = area.fillColor.getChangeByObjectName();
					}
					if (mappingName != null && executeEnv.getDeniedFlds().contains(mappingName)) {
						exitCls = true;
						break;
					}
				}
			}
		}
		return exitCls;
	}

	/**
	 * deal with poly line
	 * 
	 * @param dsMap
	 * @param jetMap
	 * @param record
	 * @throws UserException
	 */
	private void addPolyLines(DSMap dsMap, JetRptMap jetMap, JRecord record) throws UserException {
		// Each polyline template becomes a recycled DSPolyLine styled against the record, with its
		// coordinate string scaled by the map's zoom.
		JetRptPolyLine[] jetPolyLineArray = jetMap.getMapPolyline();
		JetRptPolyLine jetPolyLine = null;
		if (jetPolyLineArray != null) {
			for (int i = 0; i < jetPolyLineArray.length; i++) {
				jetPolyLine = jetPolyLineArray[i];
				DSPolyLine polyLine = (DSPolyLine) executeEnv.getRecycler().recycleADSObject(jetPolyLine.getObjectType());
				polyLine.setTemplate(jetPolyLine);
				polyLine.setTemplateIndex((short) jetPolyLine.getTemplateIndex());

				// //poly line style
				applyPolyLineStyle(jetPolyLine, polyLine, record);
				// poly line points
				String coords = (String) jetPolyLine.getPropertyByName("Coordinates").getObject();
				// Zoom is read from dsMap, so fillMapProperties must already have run.
				setPolygonPoints(polyLine, dsMap.getWZoom(), dsMap.getHZoom(), coords);
				// add into parant container
				dsMap.add(polyLine);
			}
		}
	}

	/**
	 * deal with map labels are not attached to groups of regions
	 * 
	 * @param dsMap
	 * @param jetMap
	 * @param record
	 * @throws UserException
	 */
	private void addMapLabels(DSMap dsMap, JetRptMap jetMap, JRecord record) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// Labels not tied to a region group are created through the generic result creator, then
		// scaled into map space and added.
		JetRptTextField[] jetMapLabelArray = jetMap.getMapLabels();
		JetRptTextField label = null;
		if (jetMapLabelArray != null) {
			for (int i = 0; i < jetMapLabelArray.length; i++) {
				label = jetMapLabelArray[i];

				DSMapTextField dsLabel = (DSMapTextField) JRObjectResultCreater.createJRObjectResult(executeEnv, label,
						record, dsMap, parentLayoutManager, 0);
				dsLabel.setTemplate(label);
				dsLabel.setTemplateIndex((short) label.getTemplateIndex());
				applyZoom(dsLabel, dsMap.getWZoom(), dsMap.getHZoom());
				dsMap.add(dsLabel);

				// Component-level values are attached only when a record exists; each name that
				// the label's properties reference is copied from the record.
				if (record != null) {
					List fList = RunTimeTools.parseComponentProperty(label, executeEnv);
					if (fList != null) {
						int size = fList.size();
						for (int j = 0; j < size; j++) {
							String fName = (String) fList.get(j);
							// Cloned so that later writes into the shared record do not change the
							// label's stored value.
							DbValue dbValue = (DbValue) record.getCell(fName).clone();
							if (dbValue != null) {
								dsLabel.addCompLevelValue(fName, dbValue);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * deal areas that contains group matching names
	 * 
	 * @param curDSMap
	 * @param subgroups
	 * @param groups
	 * @throws UserException
	 */
	private void addAreas(DSMap curDSMap, Vector subgroups, Hashtable groups) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// Non-data maps match each area template to a subgroup by upper-cased name; data maps
		// build one area per subgroup from the first area template.
		JetRptArea[] areas = template.getAreas(false);
		JetRptArea area;
		Propertiable prop;
		Group subGroup;
		JRecord record;
		String coords;
		String name;

		boolean isDataArea = template.isData.get();
		// if map is not a data area
		if (!isDataArea) {
			for (int i = 0; i < areas.length; i++) {
				area = areas[i];
				name = area.name.get();
				// may be there is no group was matched
				if (name == null) {
					// Stops the whole loop, so area templates after the first unnamed one are
					// never matched.
					break;
				}
				// Areas without a matching group produce no output.
				subGroup = (Group) groups.get(name.toUpperCase());

				prop = area.getPropertyByName("Coordinates");
				coords = (String) prop.getObject();

				if (subGroup != null) // create JetRptArea's value
				{
					// The group's first record drives the area's properties and values.
					record = peekGroupRecord(subGroup);
					DSArea dsArea = createDsArea(area, record, curDSMap, parentLayoutManager, false, subGroup, curDSMap
							.getWZoom(), curDSMap.getHZoom());
					curDSMap.add(dsArea);
					setAreaCompValues(area, dsArea, record);
				}
			}
			groups.clear();
		}

		// if map is a data area
		else {
			// The first area template's Name property must equal the first subgroup's group-by
			// name, ignoring case, or no areas are created.
			area = areas[0];
			prop = area.getPropertyByName("Name");
			name = (String) prop.getObject();

			if (name.equalsIgnoreCase(((Group) subgroups.firstElement()).getGroupByName())) {
				for (int i = 0; i < subgroups.size(); i++) {
					subGroup = (Group) subgroups.elementAt(i);

					// Descends through nested groups via the first element until a record is
					// reached, giving the subgroup's first leaf record.
					Object o = subGroup.peek(0);
					while (!(o instanceof JRecord)) {
						o = ((Group) o).peek(0);
					}
					if (o instanceof JRecord) {
						JRecord temp = (JRecord) o;

						// For data areas the Coordinates property names a column holding the
						// coordinate text rather than the coordinates themselves.
						String colName = (String) area.getPropertyByName("Coordinates").getObject();
						if (colName != null && colName.length() > 0) {
							DSArea dsArea = createDsArea(area, temp, curDSMap, parentLayoutManager, true, subGroup,
									curDSMap.getWZoom(), curDSMap.getHZoom());
							String coords1 = temp.getCell(colName).toString();
							// A coordinate cell that prints as "null" leaves the area out of the
							// map.
							if (!coords1.equalsIgnoreCase("null")) {
								curDSMap.add(dsArea);
								layoutFields(dsArea);
								setAreaCompValues(area, dsArea, temp);
							}
						}
					}

				}
				subGroup = dataGroup;
				Object o = subGroup.peek(0);
				while (!(o instanceof JRecord)) {
					o = ((Group) o).peek(0);
				}
			}
		}
	}

	/**
	 * Copies every column of the record into a name-to-value table on the area; it merges into
	 * formulaRecord first when the area has page-level formulas, so formula columns are included.
	 */
	private void setAreaCompValues(JetRptArea area, DSArea dsArea, JRecord record) {
		currentRecord = record;
		if (formulaRecord != null) {
			FormulaQueue fq = executeEnv.getFormulaQueue(area);
			if (fq != null) {
				Vector containerQ = fq.getPageLevelFormular();
				if (containerQ != null && containerQ.size() > 0) {
					currentRecord = mergeIntoFormulaRecord(record);
				}
			}
		}

		// This also leaves currentRecord on the area's record, which doLayout later hands to
		// setTOCNodeInfo.
		int size = currentRecord.columnCount();
		DbValue v;
		DbColDesc desc;
		Hashtable dd = new Hashtable();
		for (int i = 0; i < size; i++) {
			v = (DbValue) currentRecord.getCell(i).clone();
			// With shared data the column descriptor is cloned too, so each value carries its own
			// descriptor copy.
			if (!queryForSelf) {
				desc = (DbColDesc) v.getColDesc().clone();
				v.setColDesc(desc);
			}

			String key = v.getColDesc().getColName();
			// A column without a name is stored under the key "null"; duplicate names keep the
			// last column.
			if (key == null) {
				key = "null";
			}
			dd.put(key, v);
		}
		dsArea.setAllCompLevelValues(dd);
	}

	/**
	 * Copies each cell into the formulaRecord cell with the same descriptor and skips columns
	 * formulaRecord lacks; formulaRecord must be non-null. The shared record is returned, so
	 * successive areas overwrite each other's values.
	 */
	private JRecord mergeIntoFormulaRecord(JRecord record) {
		int size = record.columnCount();
		DbValue v;
		DbColDesc desc;
		for (int i = 0; i < size; i++) {
			v = record.getCell(i);
			desc = v.getColDesc();
			if (formulaRecord.getCell(desc) != null) {
				formulaRecord.getCell(desc).set(v);
			}
		}
		return formulaRecord;
	}

	/**
	 * A group with its own buffer yields a freshly loaded record; otherwise the first record is
	 * taken from its branch index, or from branch 0 when that index is -1.
	 */
	private JRecord peekGroupRecord(Group group) throws DSException {
		JRecord record = null;
		if (group.getDbBuffer() != null) {
			record = group.getDbBuffer().createRecord();
			group.peekFirstRecord(record);
			record.refresh(false);
		} else if (group.getBranchIdx() != -1) {
			record = group.peekFirstRecord(group.getBranchIdx());
		} else {
			record = group.peekFirstRecord(0);
		}

		// With page-level formulas the returned record is formulaRecord, not a separate copy.
		if (hasPageLevelFormulas) {
			record = mergeIntoFormulaRecord(record);
		}
		return record;
	}

	/**
	 * Builds one area: shape and bounds, properties, the label with an optional connector, summary
	 * fields, tooltip text, drill-down anchor, link values and area-level formulas.
	 */
	private DSArea createDsArea(JetRptArea area, JRecord record, DSContainable parent, LayoutManager parentPageFLM,
			boolean isDataArea, Group group, float wZoom, float hZoom) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {

		JetRptMap map = (JetRptMap) area.getParent();

		// Tooltip mode: 0 uses the group name and 2 uses the Alt property, both in
		// setAreaProperties; 1 joins the summary values here.
		int altType = map.altContentType.intValue();

		JetRptAreaText label = area.getAreaText();
		JetRptAreaDBText[] summaries = area.getAllAreaDBTexts();

		String groupName = (group.getGroupName()).toString();
		DSArea dsArea = (DSArea) executeEnv.getRecycler().recycleADSObject(area.getObjectType());
		dsArea.setTemplate(area);
		dsArea.setTemplateIndex((short) area.getTemplateIndex());
		dsArea.setParent(parent);
		// / create DsArea
		// / set area bounds
		if (isDataArea) {
			// Data area coordinates are read from the named column, and "null" text leaves the
			// shape unset; template areas use the literal coordinate string.
			String areaCoords = record.getCell((String) area.getPropertyByName("Coordinates").getObject()).toString();
			if (!areaCoords.equalsIgnoreCase("null")) {
				setAreaShape(dsArea, true, areaCoords);
			}
		} else {
			String areaCoords = (String) area.getPropertyByName("Coordinates").getObject();
			setAreaShape(dsArea, false, areaCoords);
		}

		// / set area properties
		setAreaProperties(area, dsArea, record, groupName, altType);

		JetRptPolyLine jetPolyLine = null;
		String coords = null;
		// / create JRObjectResult's tree
		DSAreaLabel areaLabel = (DSAreaLabel) JRObjectResultCreater.createJRObjectResult(executeEnv, label, record,
				dsArea, parentPageFLM, 0);
		// The label always shows the group name; with AutoConnector on, its first child is taken
		// as the connector polyline.
		if (areaLabel != null) {
			areaLabel.setText(groupName);

			if (((Boolean) RunTimeTools.getPropertyByNameWithDefault(label, "AutoConnector", record).getObject())
					.booleanValue()) {
				jetPolyLine = (JetRptPolyLine) label.getChildren().get(0);
				DSPolyLine polyLine = (DSPolyLine) executeEnv.getRecycler().recycleADSObject(jetPolyLine.getObjectType());
				polyLine.setTemplate(jetPolyLine);
				polyLine.setTemplateIndex((short) jetPolyLine.getTemplateIndex());

				// poly line style
				applyPolyLineStyle(jetPolyLine, polyLine, record);
				// poly line points
				coords = (String) jetPolyLine.getPropertyByName("Coordinates").getObject();
				setPolygonPoints(polyLine, wZoom, hZoom, coords);
				areaLabel.add(polyLine);
			}

			applyZoom(areaLabel, wZoom, hZoom);
			dsArea.add(areaLabel);
		}

		String alt = "";
		boolean isValue = (altType == 1);

		DSAreaDBField areaDBField = null;
		for (int k = 0; k < summaries.length; k++) {
			areaDBField = (DSAreaDBField) JRObjectResultCreater.createJRObjectResult(executeEnv, summaries[k], record,
					dsArea, parentPageFLM, 0);

			if (areaDBField != null) {
				// Summary values come from the group-level aggregate for the runtime column, not
				// from the record.
				DbValue value = group.getGroupLevelValue(summaries[k].runtimeColumnName.toUnitString());
				((DSOtherField) areaDBField).setValue(value);

				if (((Boolean) RunTimeTools.getPropertyByNameWithDefault(summaries[k], "AutoConnector", record)
						.getObject()).booleanValue()) {
					jetPolyLine = (JetRptPolyLine) summaries[k].getChildren().get(0);
					DSPolyLine polyLine = (DSPolyLine) executeEnv.getRecycler()
							.recycleADSObject(jetPolyLine.getObjectType());
					polyLine.setTemplate(jetPolyLine);
					polyLine.setTemplateIndex((short) jetPolyLine.getTemplateIndex());

					// poly line style
					applyPolyLineStyle(jetPolyLine, polyLine, record);
					// poly line points
					coords = (String) jetPolyLine.getPropertyByName("Coordinates").getObject();
					setPolygonPoints(polyLine, wZoom, hZoom, coords);
					areaDBField.add(polyLine);
				}

				applyZoom(areaDBField, wZoom, hZoom);
				dsArea.add(areaDBField);
				if (isValue) {
					alt += (value.toString()) + ',';
				}
			}
		}

		// In value mode the trailing comma is stripped, e.g. summary values 12 and 7.5 give
		// "12,7.5".
		if (isValue) {
			dsArea.setAlt(alt.endsWith(",") ? alt.substring(0, alt.length() - 1) : alt);
		}

		// / add upper group name to facilitate drill down
		String name = group.getGroupName().toString();
		Group par = group.getParent();
		// Ancestor names are joined with char 0x10 from the outermost down, e.g. "World",
		// delimiter, "Asia"; the walk stops at a parent with a null name.
		char delim = 0x10;
		while (par != null && par.getGroupName() != null) {
			name = par.getGroupName().toString() + delim + name;
			par = par.getParent();
		}
		dsArea.setAnchor(name);

		// The returned contact info is kept and passed on to the next area, and is exposed by
		// getLastContactInfo.
		lastContactInfo = executeEnv.triggerLinkReport(dsArea, record, lastContactInfo);
		addLinkComponentValues(area, dsArea, record);

		// The group path index is set only when the map shares the parent's data.
		if (!queryForSelf) {
			dsArea.setGrouppathindex(group.getGroupPath(true));
		}

		// The area's own page-level formulas run after the area is built, writing into
		// formulaRecord.
		FormulaQueue fq = executeEnv.getFormulaQueue(area);
		if (fq != null) {
			Vector containerQ = fq.getPageLevelFormular();
			if (containerQ != null && containerQ.size() > 0) {
				if (formulaRecord != null) {
					updateRecord(0, false, containerQ);
				}
			}
		}
		return dsArea;
	}

	/**
	 * Carries link contact info from one area's triggerLinkReport call to the next.
	 */
	private LinkContactInfo lastContactInfo = null;

	public LinkContactInfo getLastContactInfo() {
		return lastContactInfo;
	}

	/**
	 * DHTML output only: for link types 0 and 2, each sublink field in every target condition has
	 * its main column value cloned onto the area; cells missing from the record are skipped.
	 */
	private void addLinkComponentValues(JRObjectTemplate rpt, DSArea dsArea, JRecord record) {
		if (executeEnv.isDHTML()) {
			boolean isLinkable = RunTimeTools.isLinkable(rpt);
			if (isLinkable) {
				JetProperty lprop = RunTimeTools.getLinkProperty(rpt);
				if (lprop != null && lprop instanceof JetLink) {
					List<ToReportValue.TargetCondition> vSubLinkContainer = null;
					SimpleLinkValue simpleLinkValue = RunTimeTools.getSimpleLinkValue(rpt);
					NormalLinkValue value = simpleLinkValue.getNormalLinkValue();

					if (value != null) {
						int linktype = value.getNormalLinkType();
						if (linktype == 0 || linktype == 2) {
							vSubLinkContainer = ((ToReportValue) (Object) value).getTargetConditions();
						}
					}

					String mapName = null;
					List<JetRptSubLink> vSublinks = null;
					DbValue dbv = null;
					if (vSubLinkContainer != null) {
						for (int i = 0; i < vSubLinkContainer.size(); i++) {
							ToReportValue.TargetCondition subLinkContainer = vSubLinkContainer.get(i);
							vSublinks = subLinkContainer.getFieldConditions();
							for (int j = 0; j < vSublinks.size(); j++) {
								JetRptSubLink jetRptSubLink = vSublinks.get(j);
								mapName = executeEnv.getMainColumn(jetRptSubLink);
								dbv = record.getCell(mapName);
								if (dbv != null) {
									dsArea.addCompLevelValue(mapName, (DbValue) dbv.clone());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A null line color marks the line as transparent and leaves its RGB unset; style and width
	 * must resolve to Integer.
	 */
	private void applyPolyLineStyle(JetRptPolyLine jetPolyLine, DSPolyLine dsPolyLine, Record record) {
		Propertiable prop = RunTimeTools.getPropertyByNameWithDefault(jetPolyLine, "LineColor", record);
		Color color = (Color) prop.getObject();
		if (color != null) {
			dsPolyLine.setLineColor(color.getRGB());
			dsPolyLine.setLineColorTrans(false);
		} else {
			dsPolyLine.setLineColorTrans(true);
		}

		prop = RunTimeTools.getPropertyByNameWithDefault(jetPolyLine, "LineStyle", record);
		dsPolyLine.setLineStyle(((Integer) prop.getObject()).intValue());

		prop = RunTimeTools.getPropertyByNameWithDefault(jetPolyLine, "LineWidth", record);
		dsPolyLine.setLineWidth(((Integer) prop.getObject()).intValue());
	}

	/**
	 * Scales position and size independently, e.g. x 100 with wZoom 1.5 becomes 150 and width 41
	 * becomes 62 after rounding.
	 */
	private void applyZoom(JRVisiableResult dsAreaSon, float wZoom, float hZoom) throws UserException {
		dsAreaSon.setX(Math.round(dsAreaSon.getX() * wZoom));
		dsAreaSon.setY(Math.round(dsAreaSon.getY() * hZoom));
		dsAreaSon.setWidth(Math.round(dsAreaSon.getWidth() * wZoom));
		dsAreaSon.setHeight(Math.round(dsAreaSon.getHeight() * hZoom));
	}

	/**
	 * Reads comma-separated integers as x,y pairs, e.g. "10,20,30,40" with zoom 2 and 1 gives
	 * (20,20) and (60,40).
	 */
	private void setPolygonPoints(DSPolyLine dsPolyLine, float wZoom, float hZoom, String coords) throws UserException {
		Unit.getResolution();
		StringTokenizer st = new StringTokenizer(coords, new String(","));
		int length = st.countTokens();
		int polygon[] = new int[length];
		try {
			for (int k = 0; k < length; k++) {
				String s = st.nextToken();
				polygon[k] = Integer.parseInt(s.trim());
			}
		} catch (NumberFormatException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}

		// A trailing odd value is dropped; after a parse error the remaining entries stay 0 and
		// are still used.
		int nPoints = length / 2;
		int[][] points = new int[nPoints][2];
		int x, y;
		for (int k = 0; k < nPoints; k++) {
			int ck = 2 * k;
			x = (Math.round(polygon[ck] * wZoom));
			y = (Math.round(polygon[ck + 1] * hZoom));
			points[k][0] = x;
			points[k][1] = y;
		}
		dsPolyLine.setPolygon(points);
	}

	/**
	 * Returns an empty table for data maps or null subgroups; duplicate upper-cased names keep the
	 * last group.
	 */
	private Hashtable groupByUpperName(Vector subgroups) {
		Hashtable groups = new Hashtable();
		int size = (subgroups == null) ? 0 : subgroups.size();
		boolean isDataArea = template.isData.get();

		// data areas are not keyed by group name
		if (!isDataArea) {
			Group temp;
			for (int i = 0; i < size; i++) {
				temp = (Group) subgroups.elementAt(i);
				groups.put(temp.getGroupName().toString().toUpperCase(), temp);
			}
		}
		return groups;
	}

	/**
	 * True only when the direct parent is a section or a section object, which exempts the map
	 * from page breaking.
	 */
	private boolean isInSection() {
		JetContainable parent = template.getParent();
		if (parent instanceof JetRptSectionObject || parent instanceof JetRptSection) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the dataset image, name, bounds, background picture and zoom. An empty ColumnName on a
	 * FromDatabase map returns before the name, bounds, picture and zoom are set.
	 */
	private void fillMapProperties(DSMap curDSMap) throws JRScheduleException, JRStopEngineException {
		if (dataGroup != null) {
			Propertiable prop = curDSMap.getPropertyByName("FromDatabase");

			boolean isData = (Boolean) prop.getObject();
			if (isData) {
				curDSMap.setHasDataset();
				String colName = (String) curDSMap.getPropertyByName("ColumnName").getObject();
				if (colName.equals("")) {
					return;
				}
				DbBinary value = (DbBinary) (Object) currentRecord.getCell(colName);
				if (value != null) {
					curDSMap.setImageValue(value);
				} else {
					value = (DbBinary) (Object) currentRecord.getCell(colName);
				}
			}

			// set JS array index to add dhtml suppport
			if (executeEnv.isDHTML()) {
				int queryId = executeEnv.getQueryId(template);
				curDSMap.setGroupTreeIDX(executeEnv.getQueryIndex(executeEnv.checkDataContainer(template), queryId));
			}
		}

		// The group value is appended to the name, e.g. template "sales" and group "East" give
		// "sales_East".
		DbValue groupValue = (dataGroup == null) ? null : dataGroup.getGroupName();
		String name = template.name.get();
		if (groupValue != null) {
			name += ("_" + groupValue);
			curDSMap.setValue(groupValue.toString());
		}
		curDSMap.setName(name);

		curDSMap.setX(executeEnv.getX_Value(template, currentRecord));

		curDSMap.setY(executeEnv.getY_Value(template, currentRecord));

		curDSMap.setWidth(executeEnv.getWidth_Value(template, currentRecord));

		curDSMap.setHeight(executeEnv.getHeight_Value(template, currentRecord));

		Image picture = null;
		Canvas canv = new Canvas();

		boolean isDataArea = template.isData.get();

		// Data maps load the picture from a binary column; the detected format type selects how it
		// is decoded, and unrecognised types leave the picture null.
		if (isDataArea) {
			Propertiable prop = curDSMap.getPropertyByName("ColumnName");
			String colName = (String) prop.getObject();

			if (colName != null && colName.length() > 0) {
				DbBinary value = (DbBinary) (Object) currentRecord.getCell(colName);
				if (!value.isNull()) {
					byte[] bytes = value.get();
					int mdtype = -1;
					if (bytes != null && bytes.length > 0)
						mdtype = PictureFileFormatDetector.getPictureFileType(bytes);
					// The MediaTracker wait makes the image fully loaded before it is used; an
					// interruption is only logged.
					MediaTracker tracker = new MediaTracker(canv);
					if (mdtype == 4) {
						picture = Toolkit.getDefaultToolkit().createImage(bytes);
						curDSMap.setImageType(4);
					} else if (mdtype == 0) {
						picture = Toolkit.getDefaultToolkit().createImage(bytes);
						curDSMap.setImageType(0);
					} else if (mdtype == 3) {
						picture = Toolkit.getDefaultToolkit().createImage(bytes);
						curDSMap.setImageType(3);
					} else if (mdtype == 1) {
						ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
						DataInputStream dataIn = new DataInputStream(byteIn);
						BitmapReader reader = BitmapReader.loadFromBMP(dataIn);
						if (reader != null)
							picture = canv.createImage(reader.getMemImgSrc());
						curDSMap.setImageType(1);
						try {
							byteIn.close();
							dataIn.close();
						} catch (IOException e) {
							if (JRLog.isError(2))
								JRLog.error(2, e);
						}
					}
					if (picture != null) {
						tracker.addImage(picture, 0);
						try {
							tracker.waitForID(0);
						} catch (InterruptedException e) {
							if (JRLog.isError(2))
								JRLog.error(2, e);
						}
					}
				}
			}
		}

		// Without a column picture, the ImageSource property is loaded by path from the resource
		// store, or by scope id otherwise.
		if (picture == null) {

			Propertiable prop = curDSMap.getPropertyByName("ImageSource");

			ImgInfo imgInfo = executeEnv.getLayoutRunTimeInfo().getImgInfo();

			ImageResource imgRes = null;
			if (imgInfo.isWithPath()) {

				File currentUsedCatalogFile = new File(imgInfo.getImgPath());

				try {
					imgRes = executeEnv.getLayoutRunTimeInfo().getResourceStore().getMemoryStore()
							.loadImage(currentUsedCatalogFile, ((ImagePropertiable) prop).get());
				} catch (ResourceNotFoundException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				} catch (ResourceLoadException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			} else {
				imgRes = ((ImagePropertiable) prop).getImageResourceByID(imgInfo.getImgScopeId());
			}
			// a failed load falls back to the default map image
			picture = imgRes == null ? null : imgRes.getImage();

			MediaTracker tracker = new MediaTracker(canv);

			if (picture != null) {
				tracker.addImage(picture, 0);

				try {
					tracker.waitForID(0);
				} catch (InterruptedException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
				// A loaded picture keeps its resource's image type.
				curDSMap.setDefaultImage(false);
				curDSMap.setImageType(imgRes.getImageType());
			} else {
				// When no image could be loaded, a default image generated from the template is
				// stored and flagged as such.
				curDSMap.setImageType(0);
				curDSMap.setDefaultImage(true);
				try {
					curDSMap.setDefaultImageData(MapTools.createMapImage(template));
				} catch (IOException ex) {
					if (JRLog.isError(2))
						JRLog.error(2, ex);
				}
			}
		}

		// set wzoom and hzoom
		int mapHeight = curDSMap.getHeight();
		int mapWidth = curDSMap.getWidth();

		float wZoom = 1;
		float hZoom = 1;

		int width = template.getActualWidth();
		int height = template.getActualHeight();
		// Zoom is the laid-out size over the template's actual size, e.g. 600 over 400 gives 1.5;
		// an actual size of 0 gives an infinite or NaN float, not an exception.
		wZoom = (float) mapWidth / width;
		hZoom = (float) mapHeight / height;
		curDSMap.setWZoom(wZoom);
		curDSMap.setHZoom(hZoom);
	}

	/**
	 * Same parsing as setPolygonPoints: on a bad token the rest of the array stays 0.
	 */
	private int[] parseCoordinates(String coords) {
		StringTokenizer st = new StringTokenizer(coords, new String(","));
		int length = st.countTokens();
		int polygon[] = new int[length];
		try {
			for (int k = 0; k < length; k++) {
				String s = st.nextToken();
				polygon[k] = Integer.parseInt(s.trim());
			}
		} catch (NumberFormatException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return polygon;
	}

	/**
	 * Turns coordinate text into shape type, bounds and points, scaled by the parent map's zoom;
	 * data-area values are also converted from pixels to units.
	 */
	private void setAreaShape(DSArea dsArea, boolean isDataArea, String coords) throws UserException {
		JetRptArea area = (JetRptArea) dsArea.getTemplate();
		DSMap dsMap = (DSMap) dsArea.getParent();
		int res = Unit.getResolution();
		int def = Unit.convertPixelToUnit(1, res);
		float wZoom = dsMap.getWZoom();
		float hZoom = dsMap.getHZoom();
		// Extra size added to polygon bounds: one pixel in units plus half of that, so the outline
		// is not clipped.
		def += (def / 2);
		int polygon[] = parseCoordinates(coords);

		int length = polygon.length;
		int type = area.type.intValue();
		// for data areas the shape follows from the number of coordinates
		if (isDataArea) {
			// Data areas infer the shape from the value count: 3 is center and radius, 4 is a
			// rectangle, and any other count is a polygon.
			if (length == 3) {
				type = 2;
			} else if (length == 4) {
				type = 1;
			} else {
				type = 3;
			}
		}
		dsArea.setShapeType(type);

		switch (type) {
		// rectangle
		case 1: {
			// Values are scaled in x,y pairs, so width follows wZoom and height follows hZoom,
			// e.g. "10,20,100,50" at zoom 2 and 1 gives x 20, y 20, w 200, h 50.
			int k = 0, ck;
			for (; k < polygon.length / 2; k++) {
				ck = 2 * k;
				polygon[ck] = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[ck] * wZoom), res) : Math
						.round(polygon[ck]
						* wZoom));
				polygon[ck + 1] = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[ck + 1] * hZoom), res)
						: Math.round(polygon[ck + 1] * hZoom));
			}

			dsArea.setX(polygon[0]);
			dsArea.setY(polygon[1]);
			dsArea.setWidth(polygon[2]);
			dsArea.setHeight(polygon[3]);
			break;
		}

		// center point and radius
		case 2: {
			// The radius uses the smaller zoom; e.g. center (100,80), radius 10, zoom 2 and 1.5
			// give center (200,120), radius 15 and bounds x 185, y 105, 30 by 30.
			float zoom = wZoom;
			if (hZoom < zoom) {
				zoom = hZoom;
			}

			polygon[0] = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[0] * wZoom), res) : Math
					.round(polygon[0] * wZoom));
			polygon[1] = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[1] * hZoom), res) : Math
					.round(polygon[1] * hZoom));
			polygon[2] = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[2] * zoom), res) : Math
					.round(polygon[2] * zoom));

			int w = polygon[2] * 2;
			dsArea.setX(polygon[0] - polygon[2]);
			dsArea.setY(polygon[1] - polygon[2]);

			dsArea.setWidth(w);
			dsArea.setHeight(w);
			break;
		}

		// polygon, optionally made of several parts
		case 3:
		case 4: {
			// Points are scaled, their bounding box is found, and then they are stored relative to
			// its top-left corner.
			int nPoints = length / 2;
			int[][] points = new int[nPoints][2];
			int x, y;
			int minX = Integer.MAX_VALUE, minY = minX;
			int maxX = Integer.MIN_VALUE, maxY = maxX;
			for (int k = 0; k < nPoints; k++) {
				int ck = 2 * k;
				x = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[ck] * wZoom), res) : Math
						.round(polygon[ck] * wZoom));
				y = (isDataArea ? Unit.convertPixelToUnit(Math.round(polygon[ck + 1] * hZoom), res) : Math
						.round(polygon[ck + 1] * hZoom));
				points[k][0] = x;
				points[k][1] = y;
				minX = Math.min(minX, x);
				minY = Math.min(minY, y);
				maxX = Math.max(maxX, x);
				maxY = Math.max(maxY, y);
			}

			for (int k = 0; k < nPoints; k++) {
				points[k][0] -= minX;
				points[k][1] -= minY;
			}

			dsArea.setPolygon(points);
			dsArea.setX(minX);
			dsArea.setY(minY);
			// Width is the span plus the padding, e.g. x from 40 to 140 with padding 15 gives 115.
			dsArea.setWidth(maxX - minX + def);
			dsArea.setHeight(maxY - minY + def);

			// Multi-part polygons also store the CoordParts list, parsed the same way.
			if (type == 4) {
				String coordParts = (String) area.getPropertyByName("CoordParts").getObject();
				int coordPart[] = parseCoordinates(coordParts);
				dsArea.setCoordParts(coordPart);
			}
			break;
		}
		// Any other shape type sets only the shape type and no bounds.
		default:
			break;
		}
	}

	/**
	 * Centers the area's child fields horizontally and narrows any wider than the area; all
	 * children must be DSField.
	 */
	private void layoutFields(DSArea dsArea) {
		int res = Unit.getResolution();
		Rectangle r = dsArea.getUnitBounds();
		Vector children = dsArea.getChildren();
		if (r == null || children == null || children.size() <= 0) {
			return;
		}
		int csize = children.size();
		int begin = 0, fht = 0;
		DSField field;
		int[] fh = new int[csize];
		int w = r.width, h = r.height;
		int fw;

		for (int k = 0; k < csize; k++) {
			field = (DSField) children.elementAt(k);
			fw = field.getWidth();
			fh[k] = field.getHeight();
			fht += fh[k];

			field.setX((w > fw ? (w - fw) / 2 : 0) + r.x);
			if (w < fw)
				field.setWidth(w);
		}

		begin = 0;
		boolean big = false;
		int interval = Unit.convertPixelToUnit(5, res);
		// If the fields plus their gaps fit, they are centered vertically with gaps; e.g. height
		// 100, two fields of 20 and a 10-unit gap start at 25 and 55.
		if (h >= fht + interval * (csize - 1)) {
			begin = (h - fht - interval * (csize - 1)) / 2;
			big = true;
		}

		// If they do not fit, they are stacked from the top edge without gaps.
		for (int k = 0; k < csize; k++) {
			field = (DSField) children.elementAt(k);
			field.setY(begin + r.y);
			begin += fh[k] + (big ? interval : 0);
		}
	}

	/**
	 * Chooses formulaRecord, fills the system variables, then runs any page-level formulas once;
	 * javaFormula must already be set.
	 */
	private void prepareFormulas() throws DSException, JRStopEngineException {
		// / create formula record
		// record with the common system formulas
		if (queryForSelf) {
			formulaRecord = createPageLevelRecord();
		} else {
			// without its own query the map shares the parent's record
			formulaRecord = currentRecord;
		}
		// System variables are filled before the formulas run so the formulas can read them.
		fillSystemVariables();

		// / get page level formulas
		FormulaQueue fq = executeEnv.getFormulaQueue(template);
		if (fq != null) {
			Vector containerQ = fq.getPageLevelFormular();
			if (containerQ != null && containerQ.size() > 0) {
				hasPageLevelFormulas = true;

				if (formulaRecord != null) {
					updateRecord(0, false, containerQ);
				}
			}
		}
	}

	/**
	 * Builds a record over currentRecord with one column per distinct page-level formula name; a
	 * formula queue must exist for the template.
	 */
	private JRecord createPageLevelRecord() throws DSException {
		FormulaQueue formulaQ = executeEnv.getFormulaQueue(template);
		Vector containerQueue = formulaQ.getPageLevelFormular();
		Hashtable pageLevelF = new Hashtable();
		DbColDesc dbColdescs[] = null;
		if (containerQueue != null) {
			Vector vf = new Vector();
			String fn;
			JetRptFormula f;
			int formulaSize = containerQueue.size();
			DbColDesc desc;
			for (int i = 0; i < formulaSize; i++) {
				f = (JetRptFormula) containerQueue.elementAt(i);
				fn = f.getName();
				desc = (DbColDesc) pageLevelF.get(fn);

				// The first formula with a given name wins, and its descriptor is renamed to that
				// formula name.
				if (desc == null) {
					vf.addElement(f);
					desc = f.getColDesc();
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}

			int existSize = 0;
			// Column order follows Hashtable enumeration, not queue order.
			dbColdescs = new DbColDesc[pageLevelF.size()];
			for (Enumeration e = pageLevelF.keys(); e.hasMoreElements();) {
				dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e.nextElement());
				existSize++;
			}
			return (JRecord) new RecordWithoutBuffer(currentRecord, dbColdescs);
		}
		// Without a page-level queue the current record is used unchanged.
		return currentRecord;
	}

	/**
	 * Sets each system variable's value, then hands the same object back to its setter; fetch and
	 * modified values are set only when their dates exist.
	 */
	private final void fillSystemVariables() throws JRStopEngineException {
		javaFormula.__sys__USERNAME().set(executeEnv.getSystemVariable().getUserName());
		javaFormula.__sys__USERNAME(javaFormula.__sys__USERNAME());

		if (executeEnv.getSystemVariable().getFetchDate() != null) {
			javaFormula.__sys__FETCHDATE().set(executeEnv.getSystemVariable().getFetchDate().getTime());
			javaFormula.__sys__FETCHDATE(javaFormula.__sys__FETCHDATE());
			javaFormula.__sys__FETCHTIME().set(executeEnv.getSystemVariable().getFetchDate().getTime());
			javaFormula.__sys__FETCHTIME(javaFormula.__sys__FETCHTIME());
		}

		if (executeEnv.getSystemVariable().getModifiedDate() != null) {
			javaFormula.__sys__MODIFIEDDATE().set(executeEnv.getSystemVariable().getModifiedDate().getTime());
			javaFormula.__sys__MODIFIEDDATE(javaFormula.__sys__MODIFIEDDATE());
			javaFormula.__sys__MODIFIEDTIME().set(executeEnv.getSystemVariable().getModifiedDate().getTime());
			javaFormula.__sys__MODIFIEDTIME(javaFormula.__sys__MODIFIEDTIME());
		}

		// Print date and time come from the first data stream; the page number comes from the
		// current page.
		DSSubStream stream = (DSSubStream) executeEnv.getCommunicator().getDataStream(0);

		javaFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
		javaFormula.__sys__PRINTDATE(javaFormula.__sys__PRINTDATE());
		javaFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
		javaFormula.__sys__PRINTTIME(javaFormula.__sys__PRINTTIME());

		javaFormula.__sys__PAGENUMBER().set(executeEnv.getCommunicator().getCurPageNum());
		javaFormula.__sys__PAGENUMBER(javaFormula.__sys__PAGENUMBER());

	}

	/**
	 * Runs the formulas while holding the formulaRecord lock and returns that same shared record.
	 */
	JRecord updateRecord(int curRecordIdx, boolean withoutGroup, List formulas) {
		synchronized (formulaRecord) {
			execFormulas(formulas, curRecordIdx);
		}
		return formulaRecord;
	}

	/**
	 * Binds the formula object to formulaRecord, sets the record number to the size of dataGroup's
	 * record index list, then runs each formula; dataGroup must be non-null.
	 */
	private void execFormulas(List formulas, int curRecIdx) {
		if (formulas == null) {
			return;
		}

		int size = formulas.size();
		synchronized (javaFormula) {
			javaFormula.setRecord(formulaRecord);

			// TODO record number should be reset to each group,
			// here just uses the simple version
			javaFormula.__sys__RECORDNUMBER().set(dataGroup.getRecordIndexs().size());
			javaFormula.__sys__RECORDNUMBER(javaFormula.__sys__RECORDNUMBER());

			JetRptFormula formula;
			for (int i = 0; i < size; i++) {
				formula = (JetRptFormula) formulas.get(i);
				// prev/next formulas are not executed here
				if (!formula.isNextPrev()) {
					// Formulas marked next/prev are skipped here.
					formula.exec(javaFormula);
				}
			}
		}
	}

	/**
	 * Copies chart formula values onto the result: names marked for the parent are read from the
	 * parent's current record, the rest from currentRecord; parameter names are skipped.
	 */
	private void addChartFormulaValues(JRVisiableResult dsObj, JRObjectTemplate template)
	{
		ArrayList[] temp = RunTimeTools.parseChartComponentProperty(template, executeEnv);
		ArrayList formulaNamesWithParent = temp[0], formulaNames = temp[1];

		// if the formulas are at page level, retrieve values from parent record
		for (int i = 0; i < formulaNamesWithParent.size(); i++) {
			// Page-level names read the parent layout manager's current record, not the map's own
			// record.
			String formulaName = (String) formulaNamesWithParent.get(i);
			if (!RunTimeTools.checkParameterName(executeEnv, formulaName))
				dsObj.addCompLevelValue(formulaName, parentLayoutManager.getCurrentRecord().getCell(formulaName));
		}

		for (int i = 0; i < formulaNames.size(); i++) {
			String formulaName = (String) formulaNames.get(i);
			if (!RunTimeTools.checkParameterName(executeEnv, formulaName))
				dsObj.addCompLevelValue(formulaName, currentRecord.getCell(formulaName));
		}
	}

	/**
	 * Applies the name, tooltip, fill and boundary styling; a null color sets the matching
	 * transparent flag and leaves the RGB unset.
	 */
	private void setAreaProperties(JetRptArea jetArea, DSArea dsArea, Record record, String groupName, int altType) {
		Propertiable prop = jetArea.getPropertyByName("Name");
		// A Name bound to another object holds a column name, whose cell text becomes the area
		// name; otherwise the group name is used.
		if (prop.isChangeByOther()) {
			String colName = (String) prop.getObject();
			dsArea.setName(record.getCell(colName).toString());
		} else {
			dsArea.setName(groupName);
		}

		String propvalue = "";
		// Any tooltip mode other than 0 or 2 leaves it empty here; createDsArea overwrites it in
		// mode 1.
		if (altType == 0) {
			propvalue = groupName;
		} else if (altType == 2) {
			prop = RunTimeTools.getPropertyByNameWithDefault(jetArea, "Alt", record);
			propvalue = (String) prop.getObject();
		}
		dsArea.setAlt(propvalue);

		prop = RunTimeTools.getPropertyByNameWithDefault(jetArea, "FillColor", record);
		Color color = (Color) prop.getObject();
		if (color != null) {
			dsArea.setFillColor(color.getRGB());
			dsArea.setFillColorTrans(false);
		} else {
			dsArea.setFillColorTrans(true);
		}

		// Boundary style and width must resolve to Integer values, or the casts below fail.
		prop = RunTimeTools.getPropertyByNameWithDefault(jetArea, "BoundaryColor", record);
		color = (Color) prop.getObject();
		if (color != null) {
			dsArea.setBoundaryColor(color.getRGB());
			dsArea.setBoundaryColorTrans(false);
		} else {
			dsArea.setBoundaryColorTrans(true);
		}

		prop = RunTimeTools.getPropertyByNameWithDefault(jetArea, "BoundaryStyle", record);
		dsArea.setBoundaryStyle(((Integer) prop.getObject()).intValue());

		prop = RunTimeTools.getPropertyByNameWithDefault(jetArea, "BoundaryWidth", record);
		dsArea.setBoundaryWidth(((Integer) prop.getObject()).intValue());
	}
}
