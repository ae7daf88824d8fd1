/*
 * Builds the DSGMap display object for a map report template. init resolves whether a group query
 * is available and where the geographic XML file is; doLayout expects init to have run first.
 * doLayout then creates a GeoProxy on that file, sizes and places the map, and attaches a tree of
 * DSMarker objects that mirrors the group tree. Each marker gets coordinates from a GeoProxy
 * lookup of its location string, and its values from the first record of its group. The
 * currentRecord and formulaRecord fields are reassigned at several steps, so the order of calls
 * matters.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;
import com.mirevo.util.gmap.impl.GeoProxyImpl;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.MidGroup;
import jet.datastream.DSContainable;
import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.datastream.DSSubStream;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class GMapCreator extends ContainerCreator {

	/**
	 * A separate environment built from the caller's env and this template, with the caller's
	 * engine set on it.
	 */
	private ExecuteEnv execEnv;

	private JetRptGMap template;

	/**
	 * Set in init; supplies the current record for sub-link setup and for component values that
	 * name a parent formula.
	 */
	private LayoutManager parentLayoutManager;

	/**
	 * Top group of the fetched data. It is null when no group query is available, and then no
	 * component values or markers are added.
	 */
	private Group groupTree;

	/**
	 * Starts as the parent's current record. It may move to the group tree's first record, then to
	 * formulaRecord, and finally to whatever record setMarkerValues last used.
	 */
	private JRecord currentRecord;

	/**
	 * The record page-level formulas run on. With its own query this is a RecordWithoutBuffer
	 * holding the formula columns; otherwise it is the same object as currentRecord.
	 */
	private JRecord formulaRecord;

	private JavaFormula javaFormula;

	/**
	 * True when the map runs its own query instead of reading the parent's data result; decides
	 * how records are built and whether column descriptors are cloned.
	 */
	private boolean queryForSelf = false;

	private boolean groupQueryAvailable = false;
	
	/**
	 * Set by prepareRecords when page-level formulas exist; makes peekGroupRecord merge each group
	 * record into formulaRecord.
	 */
	private boolean hasPageFormulas = false;

	/**
	 * Created at the start of each doLayout and destroyed near its end. It stays null if creation
	 * fails, and then every marker is placed at 0,0.
	 */
	private  GeoProxy geoProxy = null;
	
	private String geoDataPath = null;

	GMapCreator(JetRptGMap template, ExecuteEnv env) {
		super();
		execEnv = new ExecuteEnv(env,template);
		execEnv.setRptEngine(env.getEngine());
		this.template = template;
		// The spaceManager of this layout manager supplies the container height and the x/y
		// position used in doLayout.
		this.layoutManager = new BasicFlowLayoutManager();
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return this.template;
	}

	/**
	 * init the GMapCreator
	 */
	@Override
	public final void init(LayoutManager parentFLM) throws JRStopEngineException, JRScheduleException {
		// The creator stays BREAKED until doLayout reaches FINISHED.
		stateCode = BREAKED;
		this.parentLayoutManager = parentFLM;

		execEnv.createTOCNode(parentFLM, this.layoutManager, this.template);
		this.groupQueryAvailable = execEnv.canGetGroupQuery(this.template);

		if (JRLog.isTrace(5))
			JRLog.trace(5,5300063,new Object[]{new Boolean(this.groupQueryAvailable)});
			
		// Without a group query there is no data to group, so groupTree stays null.
		if (this.groupQueryAvailable) {
			groupTree = buildGroupTree();
		}
		else {
			groupTree = null;
		}
		//check geographic data file path
		geoDataPath = template.getPropertyByName("GeographicData").toString();
		geoDataPath = geoDataPath.trim();
		int namelen = geoDataPath.length();
		// Example: "World" has length 5 and its last four characters "orld" are not ".xml", so it
		// becomes "World.xml". "geo.XML" is kept because the compare ignores case, and "abc"
		// (length 3) becomes "abc.xml".
		if(namelen < 4 || !geoDataPath.substring(namelen - 4, namelen).equalsIgnoreCase(".xml"))
			geoDataPath = geoDataPath + ".xml";
		if(geoDataPath.indexOf(File.separatorChar) < 0){
			geoDataPath = Env.gisinfoPath + geoDataPath;
		}
		
		if (JRLog.isTrace(5))
			JRLog.trace(5,5300064,new Object[]{this.groupTree});
	}

	/**
	 * create the organization for group of database records
	 * 
	 * @return the top group of the grouptree
	 */
	private Group buildGroupTree() throws JRScheduleException, JRStopEngineException {
		Group groupTree = null;

		this.queryForSelf = execEnv.canGetQueryForSelf(this.template);
		
		if (JRLog.isTrace(5))
			JRLog.trace(5,5300065,new Object[]{new Boolean(this.queryForSelf)});
		
		if (this.queryForSelf) {
			Vector children = this.template.getChildren();
			int iSize = children.size();
			JSubLinkContainer jSubLinkContainer = null;
			// The parent's current row is captured before sub-links are initialised, so their
			// parameters are bound to that row.
			this.currentRecord = parentLayoutManager.getCurrentRecord();

			// Only the first JetRptSubLink child is used; the loop stops once it has been found.
			for (int i = 0; i < iSize; i++) {
				Object child = children.get(i);

				if (child instanceof JetRptSubLink) {
					JetRptSubLink jetRptSubLink = (JetRptSubLink) child;

					jSubLinkContainer = new JSubLinkContainer(this.template);
					execEnv.initialSubLinks(jSubLinkContainer, jetRptSubLink, this.currentRecord);

					break;
				}
			}

			// jSubLinkContainer stays null when the template has no sub-link child, and that null
			// check is passed as the last flag of fetch.
			groupTree = execEnv.fetch(this.template, false, jSubLinkContainer,
					false, jSubLinkContainer == null).getGroupTree();
		}
		else {
			// The map reuses the data result reached through the parent layout manager, and reads
			// the parent's current record after it.
			groupTree = execEnv.getDataResultInfo(this.template, false, null,
					this.parentLayoutManager).getGroupTree();
			this.currentRecord = parentLayoutManager.getCurrentRecord();
		}

		execEnv.registerIterateInfo(this.template, isIterateLastTime());

		return groupTree;
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrep) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {

		if (execEnv.getDoCLS(this.template) && existsCls()) {
			this.stateCode = FINISHED;
			return null;
		}

		// A new GeoProxy is built on the XML file for every layout. Only UnknownHostException and
		// URISyntaxException are caught; they are logged and leave geoProxy null.
		File file = new File(geoDataPath);
		//one point needs to be concerned although the UnknownHsotException may be thrown while initialing GeoProxy 
		geoProxy = null;
		try{
			geoProxy = new GeoProxyImpl(file, null, true);
			
		}catch(UnknownHostException e){
			if(JRLog.isError(2))
				JRLog.error(2, e);
		} catch (URISyntaxException e) {
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}

			

		
		// Width and height are evaluated against the parent's record, before any group record
		// replaces currentRecord; these values are applied to the map at the end.
		int height = execEnv.getHeight_Value(this.template, this.currentRecord);
		int width = execEnv.getWidth_Value(this.template, this.currentRecord);
		int availableHeightOfPage = execEnv.getCommunicator().getCurPage().getAvailableHeight();
		int containerHeight = this.layoutManager.spaceManager.getContainerHeight();


		/**
		 * just layout GMap in new page when 
		 * height more than the container height and 
		 * less than avail page height of current Page
		 */
		if ((height > containerHeight) && (height < availableHeightOfPage) && !isInSection()) {
			// Example: height 300, container 200, page space 500, not in a section: the method
			// returns null with state BREAKED. Height 600 is not below 500, so it skips this
			// branch and is laid out here.
			this.stateCode = BREAKED;
			return null;
		}

		DSGMap curDSMap = (DSGMap) execEnv.getRecycler().recycleADSObject(
				this.template.getObjectType());

		curDSMap.setTemplate(this.template);
		curDSMap.setTemplateIndex((short) this.template.getTemplateIndex());
		
		if (this.groupTree != null) {
			/**
			 * currentRecord and formulaRecord are initialized from the group tree here
			 */
			this.groupTree.waitWholeReady();
			// With its own query, currentRecord moves to the group tree's first available record.
			// If there is none, its position is set to 1.
			if (this.queryForSelf) {
				this.currentRecord = this.groupTree.getDbBuffer().createRecord();
				boolean existFirstRecord = this.groupTree.peekFirstAvailRecord(this.currentRecord);

				if (existFirstRecord) {
					this.currentRecord.refresh(false);
				}
				else {
					this.currentRecord.setPosition(1);
				}
			}

			prepareRecords();
			// From here, component values and the map's own expressions read the formula record,
			// so page-level formula results are visible to them.
			this.currentRecord = formulaRecord;
			addComponentValues(curDSMap,this.template);
		}

		// The x, y, width and height set here are overwritten below by the width and height
		// computed earlier and the space manager's coordinates.
		setMapValues(curDSMap);

		
		
		/**
		 * when GroupQuery not available,have no Item region,don't add item values.
		 */
		if (this.groupTree != null)
		{
			/* Add all the children GeoNames(markers) */
			Vector subgroups = null;
			subgroups = this.groupTree.getSubgroups();
			// Subgroups are keyed by their upper-cased name, so "East" and "EAST" collapse into
			// one entry and the later one wins.
			Hashtable groups = groupByName(subgroups);
			int size = subgroups == null? 0 : subgroups.size();
			JetRptGMarker jetMarker = findMarker(this.template);
			if(subgroups != null && size > 0 ){
				try {
					// An IOException stops the loop at the failing group, so any groups not yet
					// visited get no marker; it is only logged.
					addGroupMarkers(curDSMap, jetMarker, groups);
				} catch (IOException e) {
					JRLog.error(2, e);
				}
			}

		}

		curDSMap.setWidth(width);
		curDSMap.setHeight(height);
		curDSMap.setX(this.layoutManager.spaceManager.getX());
		curDSMap.setY(this.layoutManager.spaceManager.getY());
		// currentRecord is now the last record set by setMarkerValues, or the formula record when
		// no markers were built.
		execEnv.setTOCNodeInfo(this.layoutManager, curDSMap, this.currentRecord);
		this.stateCode = FINISHED;

		if (JRLog.isTrace(5))
			JRLog.trace(5,
					"Return DSGMap Object: " + curDSMap);
		
		// Destroyed only after every marker location has been looked up.
		if(geoProxy != null)
			geoProxy.destroy();
		
		curDSMap.getBounds();
		return curDSMap;
	}
	
	/**
	 * Returns the first direct child that is a JetRptGMarker, or null if there is none.
	 */
	private JetRptGMarker findMarker(JetRptGMap jetGMap){
		Vector children = jetGMap.getChildren();
		Object child = null;
		for(int i = 0; i < children.size(); i++){
			child = children.get(i);
			if(child instanceof JetRptGMarker){
				return (JetRptGMarker) child;
			}
		}
		return null;
	}

	private boolean existsCls() {
		boolean existCls = false;

		return existCls;
	}

	/**
	 * Hashtable iteration order is unspecified, so markers are added in no particular group order.
	 * The table is cleared afterwards.
	 */
	private void addGroupMarkers(DSGMap curDSMap, JetRptGMarker jetMarker, Hashtable groups)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException, IOException {
		
		DSMarker dsMarker = null;
		String gname;
		Group subGroup = null;

		for(Iterator it = groups.entrySet().iterator(); it.hasNext();){
			Map.Entry entry = (Map.Entry)it.next();
			gname = (String)entry.getKey();
			subGroup = (Group)entry.getValue();
			if(subGroup != null){
				
				dsMarker = createMarker(jetMarker, curDSMap, this.parentLayoutManager, gname, subGroup);
				curDSMap.add(dsMarker);
			}
		}
		groups.clear();
	}
	
	private void setMarkerValues(JetRptGMarker marker, DSMarker dsMarker, JRecord record){
		
		
		// This overwrites the shared currentRecord, which later steps of doLayout still read.
		this.currentRecord = record;
		
		if (this.formulaRecord != null){
			FormulaQueue fq = execEnv.getFormulaQueue(this.template);
			if (fq != null) {
				Vector containerQ = fq.getPageLevelFormular();
				if(containerQ != null && containerQ.size() > 0){
					// Merging returns the shared formulaRecord, filled with this record's cells.
					this.currentRecord = mergeRecord(record);
				}	
			}
		}
		int size;
		Hashtable dd = new Hashtable();
		size = this.currentRecord.columnCount();
		for (int i = 0; i < size; i++) {
			// Cells are cloned, so later writes into the shared formula record do not change
			// values already stored on a marker.
			DbValue v = (DbValue) this.currentRecord.getCell(i).clone();
			if (!this.queryForSelf) {
				DbColDesc desc = (DbColDesc) v.getColDesc().clone();
				v.setColDesc(desc);
			}
			String key = v.getColDesc().getColName();
			// Cells without a column name are stored under "null". Duplicate names keep only the
			// last cell.
			if(key == null)
				key = "null";
			dd.put(key, v);
		}
		dsMarker.setAllCompLevelValues(dd);
	}
	
	/**
	 * Copies each cell of record into the formula record cell with the same column descriptor, if
	 * one exists, and returns formulaRecord itself rather than a copy.
	 */
	private JRecord mergeRecord(JRecord record){
		int size = record.columnCount();
		for(int i=0; i<size; i++){
			DbValue v = record.getCell(i);
			DbColDesc desc = v.getColDesc();
			if(this.formulaRecord.getCell(desc) != null){
				this.formulaRecord.getCell(desc).set(v);
			}
		}
		return this.formulaRecord;
	}
	
	
	/**
	 * Returns the first record of the group.
	 */
	private JRecord peekGroupRecord(Group group) throws DSException{
		JRecord record = null;
		// With a data buffer, a new record is filled from the group's first record and refreshed.
		// Otherwise the first record is taken at the branch index, or at index 0 when the branch
		// index is -1.
		if (group.getDbBuffer() != null) {
			record = group.getDbBuffer().createRecord();
			group.peekFirstRecord(record);
			record.refresh(false);
		}
		else if(group.getBranchIdx() != -1){
			record = group.peekFirstRecord(group.getBranchIdx());
		}
		else {
			record = group.peekFirstRecord(0);
		}
		
		if(this.hasPageFormulas){
			record = mergeRecord(record);
		}
		return record;
	}
	
	/**
	 * Creates the marker for the group, with child markers for its subgroups.
	 */
	private DSMarker createMarker(JetRptGMarker marker, DSContainable parent, LayoutManager parentPageFLM, String geoname, Group curgroup)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException, IOException {
	
		// Recursive. The marker is positioned first, then child markers are built for the nested
		// groups, and only then are this marker's values set.
		DSMarker dsMarker = (DSMarker)execEnv.getRecycler().recycleADSObject(marker.getObjectType());
		dsMarker.setTemplate(marker);
		dsMarker.setTemplateIndex((short) marker.getTemplateIndex());
		dsMarker.setParent(parent);
		
		JRecord record = peekGroupRecord(curgroup);
		//location
		setMarkerLocation(marker, dsMarker, record, geoname);
		
		Vector subgroups = null;
		// Only a MidGroup is asked for subgroups; other groups get a marker with no children.
		if (curgroup instanceof MidGroup) {
			subgroups = curgroup.getSubgroups();
		}

		DSMarker subDsMarker = null;
		String subgname = null;
		Group subGroup = null;
		//create children markers
		if(subgroups != null && subgroups.size() > 0){
			Hashtable groups = groupByName(subgroups);
			// Child markers use the first marker template nested in this one. Without one, no
			// child markers are built.
			JetRptGMarker subJetMarker = findChildMarker(marker);
			for(Iterator it = groups.entrySet().iterator(); it.hasNext();){
				Map.Entry entry = (Map.Entry)it.next();
				subgname = (String)entry.getKey(); 
				subGroup = (Group)entry.getValue();
				if(subGroup != null && subJetMarker != null){
					subDsMarker = createMarker(subJetMarker, dsMarker, this.parentLayoutManager, subgname, subGroup);
					dsMarker.add(subDsMarker);
				}
			}
		}
		
		//marker values update
		setMarkerValues(marker, dsMarker, peekGroupRecord(curgroup));
		
		return dsMarker;
	}
	
	/**
	 * Same search as findMarker, but over a marker's children.
	 */
	private JetRptGMarker findChildMarker(JetRptGMarker marker){
		Vector children = marker.getChildren();
		Object child = null;
		for(int i = 0; i < children.size(); i++){
			child = children.get(i);
			if(child instanceof JetRptGMarker){
				return (JetRptGMarker) child;
			}
		}
		return null;
	}
	
	//put the group into Hashtable by its name
	private Hashtable groupByName(Vector subgroups){
		// Example: subgroups named "West" and "west" give one entry "WEST", holding the later
		// group.
		Hashtable groups=new Hashtable();
		int size = subgroups==null? 0: subgroups.size();
		for(int i=0;i<size;i++){
			Group temp=(Group)subgroups.elementAt(i);
			groups.put(temp.getGroupName().toString().toUpperCase(),temp);
		}
		return groups;
	}

	private boolean isInSection() {
		JetContainable parent = this.template.getParent();
		// Only a direct parent that is a section or section object counts.
		if (parent instanceof JetRptSectionObject || parent instanceof JetRptSection) {
			return true;
		}
		return false;
	}

	private void setMapValues(DSGMap curDSMap) throws JRScheduleException,
			JRStopEngineException {
		// The group tree index is recorded only for DHTML output.
		if (this.groupTree != null && execEnv.isDHTML()) {
			int queryId = execEnv.getQueryId(this.template);
			curDSMap.setGroupTreeIDX(execEnv.getQueryIndex(execEnv.checkDataContainer(this.template), queryId));
		}

		curDSMap.setX(execEnv.getX_Value(this.template, this.currentRecord));
		curDSMap.setY(execEnv.getY_Value(this.template, this.currentRecord));
		curDSMap.setWidth(execEnv.getWidth_Value(this.template, this.currentRecord));
		curDSMap.setHeight(execEnv.getHeight_Value(this.template, this.currentRecord));
	}

	private void prepareRecords() throws DSException,
			JRStopEngineException {
		// With its own query, a separate calculating record is built; otherwise formulas write
		// into the current record.
		if (this.queryForSelf) {
			this.formulaRecord = createCalculatingRecord();
		} else {
			this.formulaRecord = currentRecord;
		}
		setSystemVariables();
		FormulaQueue fq = execEnv.getFormulaQueue(this.template);
		if (fq != null) {
			Vector containerQ = fq.getPageLevelFormular();
			if(containerQ != null && containerQ.size() > 0){
				this.hasPageFormulas = true;
				if (this.formulaRecord != null) {
					// Page-level formulas run once here, with record index 0, before any marker
					// values are read.
					updateRecord(0, false, containerQ);
				}	
			}	
		}	
	}

	private JRecord createCalculatingRecord() throws DSException {
		FormulaQueue formulaQ = execEnv.getFormulaQueue(this.template);
		// Each formula name is kept only once. The first formula's column descriptor is renamed to
		// that name, so the calculating record exposes one column per formula name.
		Vector containerQueue = formulaQ.getPageLevelFormular();
		Hashtable pageLevelF = new Hashtable();
		DbColDesc[] dbColdescs = null;

		if (containerQueue != null) {
			Vector vf = new Vector();
			int formulaSize = containerQueue.size();
			for (int i = 0; i < formulaSize; i++) {
				JetRptFormula f = (JetRptFormula) containerQueue.elementAt(i);
				String fn = f.getName();
				DbColDesc desc = (DbColDesc) pageLevelF.get(fn);
				if (desc == null) {
					vf.addElement(f);
					desc = f.getColDesc();
					desc.setColName(fn);
					pageLevelF.put(fn, desc);
				}
			}

			int existSize = 0;
			dbColdescs = new DbColDesc[pageLevelF.size()];
			// Column order follows the Hashtable's key enumeration, not the order of the formula
			// queue.
			for (Enumeration e = pageLevelF.keys(); e.hasMoreElements();) {
				dbColdescs[existSize] = (DbColDesc) pageLevelF.get(e
						.nextElement());
				existSize++;
			}

			JRecord calculatingRec = new RecordWithoutBuffer(this.currentRecord,
					dbColdescs);
			return calculatingRec;
		}
		// Without a page-level queue, the current record itself serves as the formula record.
		return this.currentRecord;

	}

	/**
	 * Set system variables.
	 */
	private final void setSystemVariables() throws JRStopEngineException {
		// Each system variable is first set on its value object and then assigned back through the
		// matching setter. Fetch and modified times are set only when their dates are non-null.
		this.javaFormula = execEnv.getJavaFormula(this.template);
		if (this.javaFormula != null) {
			javaFormula.__sys__USERNAME().set(
					execEnv.getSystemVariable().getUserName());
			this.javaFormula.__sys__USERNAME(javaFormula.__sys__USERNAME());
			if (execEnv.getSystemVariable().getFetchDate() != null) {
				javaFormula.__sys__FETCHDATE().set(
						execEnv.getSystemVariable().getFetchDate().getTime());
				this.javaFormula.__sys__FETCHDATE(javaFormula
						.__sys__FETCHDATE());
				javaFormula.__sys__FETCHTIME().set(
						execEnv.getSystemVariable().getFetchDate().getTime());
				this.javaFormula.__sys__FETCHTIME(javaFormula
						.__sys__FETCHTIME());
			}
			if (execEnv.getSystemVariable().getModifiedDate() != null) {
				javaFormula.__sys__MODIFIEDDATE().set(
						execEnv.getSystemVariable().getModifiedDate()
								.getTime());
				this.javaFormula.__sys__MODIFIEDDATE(javaFormula
						.__sys__MODIFIEDDATE());
				javaFormula.__sys__MODIFIEDTIME().set(
						execEnv.getSystemVariable().getModifiedDate()
								.getTime());
				this.javaFormula.__sys__MODIFIEDTIME(javaFormula
						.__sys__MODIFIEDTIME());
			}
			// Print date and time come from the first data stream; the page number comes from the
			// communicator's current page.
			DSSubStream stream = (DSSubStream) execEnv.getCommunicator()
					.getDataStream(0);
			javaFormula.__sys__PRINTDATE().set(stream.getPrintDate().getTime());
			this.javaFormula.__sys__PRINTDATE(javaFormula.__sys__PRINTDATE());
			javaFormula.__sys__PRINTTIME().set(stream.getPrintDate().getTime());
			this.javaFormula.__sys__PRINTTIME(javaFormula.__sys__PRINTTIME());
			javaFormula.__sys__PAGENUMBER().set(
					execEnv.getCommunicator().getCurPageNum());
			this.javaFormula.__sys__PAGENUMBER(javaFormula.__sys__PAGENUMBER());
		}

	}

	/**
	 * Executes the formulas on the formula record and returns it.
	 */
	JRecord updateRecord(int curRecordIdx, boolean withoutGroup, List formulas) {
		// Locks the formula record while the formulas write into it, then returns that same
		// record.
		synchronized (this.formulaRecord) {
			executeFormulas(formulas, curRecordIdx);
		}

		return this.formulaRecord;
	}

	/**
	 * Execute formulas.
	 */
	private void executeFormulas(List formulas, int curRecIdx) {
		if (formulas != null) {
			int size = formulas.size();
			synchronized (this.javaFormula) {
				this.javaFormula.setRecord(this.formulaRecord);
				// RECORDNUMBER is set once, to the size of the group tree's record index list, and
				// every formula in the batch sees that value.
				this.javaFormula.__sys__RECORDNUMBER().set(
						this.groupTree.getRecordIndexs().size());
				this.javaFormula.__sys__RECORDNUMBER(javaFormula
						.__sys__RECORDNUMBER());
				for (int i = 0; i < size; i++) {
					JetRptFormula formula = (JetRptFormula) formulas.get(i);

					// next-prev formulas are skipped here
					if (!formula.isNextPrev()) {
						formula.exec(this.javaFormula);
					}
				}
			}
		}
	}
	

	
	/**
	 * update the component-level values and record-level formula
	 * only if it's not parameter.
	 */
	private void addComponentValues(JRVisiableResult dsObj, JRObjectTemplate objTemplate)
	{
		// The first list holds names read from the parent layout manager's current record; the
		// second holds names read from currentRecord. Parameter names are skipped in both.
		ArrayList[] temp = RunTimeTools.parseChartComponentProperty(objTemplate, execEnv);
		ArrayList formulaNamesWithParent = temp[0];
		ArrayList formulaNames = temp[1];
		for(int i = 0;i<formulaNamesWithParent.size();i++){
			String formulaName = (String)formulaNamesWithParent.get(i);
			if(!RunTimeTools.checkParameterName(execEnv,formulaName)){
				dsObj.addCompLevelValue(formulaName,parentLayoutManager.getCurrentRecord().getCell(formulaName));
			}
		}
		
		for(int i = 0;i<formulaNames.size();i++){
			String formulaName = (String)formulaNames.get(i);
			if(!RunTimeTools.checkParameterName(execEnv,formulaName))
				dsObj.addCompLevelValue(formulaName,currentRecord.getCell(formulaName));
		}
	}
	
	/**
	 * Set location of marker.
	 */
	private void setMarkerLocation(JetRptGMarker jetGMarker, DSMarker dsMarker,
			Record record, String geoname) throws IOException {
		Propertiable prop = jetGMarker.getPropertyByName("Location");
		String location = null;
		Object changeBy = null;
		
		// The static Location value is used only when no runtime change-by is set. Otherwise the
		// location comes from the record cell named by the change-by value in upper case.
		if(!prop.isSetRuntimeChgBy()&&prop.getRuntimeChangeBy() == null){
			location = (String)prop.getObject();
		}
		else{
			changeBy = prop.getRuntimeChangeBy();
			String fName = changeBy.toString().toUpperCase();
			location = record.getCell(fName).toString();
		}
		
		// An empty or blank location falls back to the group name.
		if(location == null || location.trim().equals(""))
			location = geoname;
		
		LatLng latlng = null;
		if(geoProxy != null)
			latlng = geoProxy.getLocation(location);
		
		dsMarker.setGeoname(geoname);
		
		dsMarker.setLocation(location);
		// A failed lookup, or a missing GeoProxy, leaves the marker at latitude and longitude 0
		// and logs an error.
		if(latlng == null){
			dsMarker.setLat(0.0F);
			dsMarker.setLng(0.0F);
			if(JRLog.isError(2))
				JRLog.error(2, "gmap can not find location information for ["
						+ location + "]");
		}else{
			dsMarker.setLat(latlng.getLatiude());
			dsMarker.setLng(latlng.getLongitude());			
		}
		
		
	}


}
