/*
 * Builds a web data section from a section template for each layout pass. init takes the parent
 * banded layout's current record and drops suppressed children. It then wires a flow layout
 * manager to a horizontal or vertical absolute-component manager and prepares a seed data section.
 * doLayout copies the seed's record index, group values and buffer flag into a fresh part, runs
 * the inherited flow layout, then orders the result's children and sets its group level. init must
 * run before doLayout, resumeDoLayout, setSubIdx or the break queries, because they use objects
 * that init creates.
 */
package jet.rptengine.creator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.WebBandedLayoutManager;
import jet.rptengine.layoutManager.WebHorSectionABSCompManager;
import jet.rptengine.layoutManager.WebSectionABSCompManager;
import jet.rptengine.webbanded.WebJDSSection;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Creates the web data section for a section template: collects the
 * non-suppressed children, calculates the section's formulas and lays
 * the section out.
 */

public class WebSectionPanelCreator extends FlowContainerCreator {
	
	private JetRptSection section=null;

	BandedExecuteEnv env;
	private WebJDSSection dataSection=null;

	/**
	 * Starts true, so hasChild reports false until init has counted the unsuppressed children.
	 */
	private boolean noChildren=true;
	
	private WebBandedLayoutManager parentLayout;
	/**
	 * Picks the data stream for the seed section and for every part; it stays 0 until setSubIdx is
	 * called.
	 */
	private int subIndex;
	private boolean horizontal;
	private WebSectionABSCompManager absCompManager = null;
	
	public WebSectionPanelCreator(JRObjectTemplate template,ExecuteEnv env){
		section=(JetRptSection)template;
		
		this.template=(JetRptRectangle)template;
		this.env=(BandedExecuteEnv)env;
	}
	@Override
	public void init(LayoutManager parentFLM) throws JRStopEngineException, JRScheduleException {
		/**
		 * <1> get children and currentRecord of parent 
		 * <2> find the children belong to the section
		 */
		parentLayout=(WebBandedLayoutManager)parentFLM;
		// Read before the child loop because isChildSuppressed evaluates each child against this
		// record.
		currentRecord=parentFLM.getCurrentRecord();
		
		this.horizontal = parentLayout.isHorizontal();
		ArrayList<JetRptObject> children=new ArrayList<JetRptObject>();
		
		int iSize=section.getChildren().size();
		for(int i=0;i<iSize;i++){
			JetRptObject jetObj = (JetRptObject)section.getChildren().get(i);
			// Children that are not object templates are skipped without error.
			if(jetObj instanceof JRObjectTemplate){
				JRObjectTemplate child=(JRObjectTemplate)jetObj;
				if(!isChildSuppressed(child))
					children.add(child);
			}
		}
		noChildren=children.isEmpty();
		layoutManager=new BasicFlowLayoutManager();
		layoutManager.setEnv(env);
		layoutManager.setCurrentRecord((JRecord)currentRecord);
		
		if(horizontal)
			absCompManager = new WebHorSectionABSCompManager((BasicFlowLayoutManager)layoutManager);
		else
			absCompManager=new WebSectionABSCompManager((BasicFlowLayoutManager)layoutManager);
		// The manager is initialised before it receives the children and template, then attached
		// to layoutManager so the flow layout places children through it.
		absCompManager.init();

		absCompManager.setUnprocessedChildren(children);
		absCompManager.setTemplate(section);
		layoutManager.absManager=absCompManager;
		
		//create the data section and calculate formulas
		initDataSection();
	}

	private boolean isChildSuppressed(JRObjectTemplate child) {
		// A child is dropped if it is suppressed for the record. When the environment has no
		// record, it is also dropped if its suppress-if-no-record condition holds.
		return env.isSuppressed(child,(JRecord)currentRecord) || 
				(env.isNoRecord()?env.isSuppressIfNoRecord(child, (JRecord)currentRecord):false);
	}

	
	@Override
	public JRVisiableResult doLayout(boolean bPrep) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		// create a JDSSection from section, set it into layoutManager.currentResult
		layoutManager.currentResult=createDataPart();
		WebJDSSection dsObj=(WebJDSSection) super.doLayout(bPrep);
		
		if(dsObj!=null){
			// Collections.sort is stable, so children with equal template indexes keep their
			// layout order.
			sortChildren(dsObj);
			//set group level
			applyGroupLevel(dsObj);
			
		}
		return dsObj;
	}
	private void applyGroupLevel(WebJDSSection dsObj) {
		// Example: a current group at level 2 gives 3 for a detail panel and 2 otherwise; with no
		// current group the result is 1 or 0.
		int groupLevel=0;
		if(env.getCurrentGroup()!=null && env.getCurrentGroup().getGroupModel()!=null)
			groupLevel=env.getCurrentGroup().getGroupModel().getGroupLevel();
		if(section.getObjectType()==DSTemplatible.DETAIL_PANEL){
			groupLevel++;
		}
		dsObj.setGroupLevel(groupLevel);
	}
	
	/**
	 * 恢复执行状态
	 * @throws UserException 
	 * @throws JRStopEngineException 
	 */
	public void resumeDoLayout(int[] rect, boolean bPrep,boolean bBlank) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// Space info is refreshed before the available space is set; rect needs at least four
		// values, passed in order.
		setParentSpaceInfo(bBlank);
		layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
		doLayout(bPrep);
	}
	
	//create a part for each section's component
	private DSContainer createDataPart() throws JRStopEngineException {
		WebJDSSection newPart=new WebJDSSection();
		newPart.setTemplate(section);
		newPart.setTemplateIndex((short)section.getTemplateIndex());
		// Copied from the seed section, so createDataPart fails if init has not run.
		newPart.setRecordIndex(dataSection.getRecordIndex());
		newPart.setDataStream(env.getDataStream(subIndex));
		
		newPart.groupValue=dataSection.groupValue;
		newPart.groupLevel=dataSection.groupLevel;
		newPart.setNoDBBuffer(this.dataSection.isNoDBBuffer());
		return newPart;
	}
	
	//create the data section
	private void initDataSection() throws JRStopEngineException,
			JRScheduleException {
		dataSection=new WebJDSSection();
		
		dataSection.setTemplate(section);
		
		JRecord record=env.getCurrentRecord();
		
		dataSection.setRecordIndex(record.getPosition());
		dataSection.setDataStream(env.getDataStream(subIndex));
		
		// Only two data states change the seed. Any other state leaves the buffer flag at its
		// default and skips formula work.
		if(parentLayout.getDataState()==WebBandedLayoutManager.NO_BUFFER_AND_FORMULA){
			dataSection.setNoDBBuffer(true);
		}
		else  if(parentLayout.getDataState()==WebBandedLayoutManager.FORMULA_WITHOUT_BUFFER){
			env.calculatePLFormula(layoutManager,section,this);
			// Re-read because calculatePLFormula may replace the layout manager's record.
			record=layoutManager.getCurrentRecord();//record may be changed
			env.initialFormulaValueStorage(this,parentLayout);
			dataSection.setNoDBBuffer(true);
			
			// The environment's record is replaced only when the new one is a RecordWithoutBuffer.
			if(record instanceof RecordWithoutBuffer){
				env.setCurrentRecord(record);
			}
			env.prepareFormulaValue(this,dataSection, record);
		}

	}

	public void sortChildren(WebJDSSection webDs) throws JRStopEngineException{
			Vector<JRObjectResult> children = webDs.getChildren();
			Collections.sort(children,new Comparator<JRObjectResult>(){

				@Override
				public int compare(JRObjectResult o1,
						JRObjectResult o2) {
					int idx1=o1.getTemplateIndex();
					int idx2=o2.getTemplateIndex();
						// Example: indexes 3 and 5 give -1, so lower template indexes come first.
						return idx1<idx2?-1:idx1==idx2?0:1;
				}
			});
	}
	
	//For Banded Layout	
	//parent's context has changed,or its children has processed ,so size of child also changed.
	public void setParentSpaceInfo(boolean bBlankPage) {
		absCompManager.setParentSpaceInfo(bBlankPage);
	}
	@Override
	public ExecuteEnv getExecutenv(){
		return env;
	}
	
	public void setSubIdx(int subIdx) {
		this.subIndex=subIdx;
		// Requires absCompManager, so this must follow init.
		absCompManager.setParetnDbBuffer(env.getDbBuffer(subIdx));
	}
	
	@Override
	public BreakInfo getBreakIfo() {
		// Each method reads absCompManager when called, so the returned object reflects later
		// break state, not a snapshot.
		return new BreakInfo(){
			@Override
			public int getCurrentHBlockNo() {
				return absCompManager.gethBlockIdx();
			}

			@Override
			public int getCurrentVBlockNo() {
				return absCompManager.getvBlockIdx();
			}

			@Override
			public boolean isHorizontalBreak() {
				return absCompManager.isHorizontalBreak();
			}
			
			@Override
			public boolean isVerticalBreak() {
				return absCompManager.isVerticalBreak();
			}
		};
	}
	public boolean isFinished() {
		// stateCode is inherited and set by the container's layout.
		return stateCode==FINISHED;
	}
	public boolean hasChild() {
		return !noChildren;
	}
	public boolean isMovedToNextBlock() {
		return absCompManager.isMoveToNextBlock();
	}
	public boolean isVerticalBreak() {
		return absCompManager.isVerticalBreak();
	}
	public boolean isHorizontalBreak() {
		return absCompManager.isHorizontalBreak();
	}
}
