/*
 * Produces a DSGeoMap display object for a geo map template. The map is sized by the template's
 * height and width expressions and placed at the layout manager's current position. init only
 * stores the parent layout manager and sets the state to BREAKED, and no data is fetched. doLayout
 * either defers the map to a new page or returns the finished object, and currentRecord stays null
 * throughout.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoProxy;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMarker;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMarker;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out geo map objects; the marker and record methods are empty.
 */
public class GeoMapCreator extends ContainerCreator {

	private ExecuteEnv execEnv;

	private JetRptGeoMap template;

	private LayoutManager parentLayoutManager;

	private Group groupTree;

	private JRecord currentRecord;

	private JRecord formulaRecord;

	private JavaFormula javaFormula;

	private boolean pageLevelFlag = false;
	private boolean groupQueryAvailable = false;
	private boolean hasPageFormulas = false;

	private  GeoProxy geoProxy = null;
	
	private String geoDataPath = null;

	GeoMapCreator(JetRptGeoMap template, ExecuteEnv env) {
		super();
		// The caller's environment is used directly, not wrapped per template.
		execEnv = env;
		this.template = template;
		this.layoutManager = new BasicFlowLayoutManager();
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return this.template;
	}

	/**
	 * init the GeoMapCreator
	 */
	@Override
	public final void init(LayoutManager parentFLM) throws JRStopEngineException, JRScheduleException {
		// The creator remains BREAKED until doLayout reaches FINISHED.
		stateCode = BREAKED;
		this.parentLayoutManager = parentFLM;

	}

	private Group buildGroupTree() throws JRScheduleException, JRStopEngineException {
		Group groupTree = null;
		return groupTree;
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrep) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {


		// The size expressions are evaluated with a null currentRecord, because no record is ever
		// assigned.
		int height = execEnv.getHeight_Value(this.template, this.currentRecord);
		int width = execEnv.getWidth_Value(this.template, this.currentRecord);
		int availableHeightOfPage = execEnv.getCommunicator().getCurPage().getAvailableHeight();
		int containerHeight = this.layoutManager.spaceManager.getContainerHeight();


		/**
		 * just layout the map in new page when 
		 * height more than the container height and 
		 * less than avail page height of current Page
		 */
		if ((height > containerHeight) && (height < availableHeightOfPage) && !isInSection()) {
			// Example: height 300, container 200, page space 500, not in a section: returns null
			// so the map is placed on a new page. Height 600 or more would be laid out here.
			this.stateCode = BREAKED;
			return null;
		}

		/* Initialize the DSGeoMap object */
		DSGeoMap curDSMap = (DSGeoMap) execEnv.getRecycler().recycleADSObject(
				this.template.getObjectType());
		curDSMap.setTemplate(this.template);
		curDSMap.setTemplateIndex((short) this.template.getTemplateIndex());
		
		// Size comes from the template expressions; position comes from the space manager.
		curDSMap.setWidth(width);
		curDSMap.setHeight(height);
		curDSMap.setX(this.layoutManager.spaceManager.getX());
		curDSMap.setY(this.layoutManager.spaceManager.getY());
		this.stateCode = FINISHED;

		if (JRLog.isTrace(5))
			JRLog.trace(5,
					"Return DSGMap Object: " + curDSMap);
		
		curDSMap.getBounds();
		return curDSMap;
	}

	private boolean existsCls() {
		boolean existCls = false;

		return existCls;
	}

	private void addGroupMarkers(DSGMap curDSMap, JetRptGMarker jetMarker, Hashtable groups)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException, IOException {
	}
	
	private void setMarkerValues(JetRptGMarker marker, DSMarker dsMarker, JRecord record){
	}
	
	private JRecord peekGroupRecord(Group group) throws DSException{
		JRecord record = null;

		return record;
	}
	

	private boolean isInSection() {
		JetContainable parent = this.template.getParent();
		// Only a direct parent that is a section or section object counts.
		if (parent instanceof JetRptSectionObject || parent instanceof JetRptSection) {
			return true;
		}
		return false;
	}

	private void setMapValues(DSGeoMap curDSMap) throws JRScheduleException,
			JRStopEngineException {
		// Evaluates position and size against currentRecord, the same record used for size in
		// doLayout.
		curDSMap.setX(execEnv.getX_Value(this.template, this.currentRecord));
		curDSMap.setY(execEnv.getY_Value(this.template, this.currentRecord));
		curDSMap.setWidth(execEnv.getWidth_Value(this.template, this.currentRecord));
		curDSMap.setHeight(execEnv.getHeight_Value(this.template, this.currentRecord));
	}

	private void prepareRecords() throws DSException,
			JRStopEngineException {
	}


}
