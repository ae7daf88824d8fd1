/*
 * Base class for layout creators: subclasses implement init, doLayout and getTemplate, and each
 * doLayout call leaves a state code that BreakStateProcessor reads to decide whether the result is
 * final, continues on a new page, or is laid out again in a new width block. A creator keeps its
 * layout manager, execute environment, parent, break and schedule info and block indices. Most
 * other methods are no-ops or defaults that subclasses override.
 */
package jet.rptengine.creator;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public abstract class AbstractCreator {
	/**
	 * BreakStateProcessor handles FINISHED, BREAKED, FINISHED_BREAKED and BREAKED_IN_WIDTH;
	 * UNFINISHED_UNBREAKED matches none of its branches and yields no break.
	 */
	public static final int FINISHED = 0;
	public static final int BREAKED = 3;
	public static final int FINISHED_BREAKED = 2;
	public static final int UNFINISHED_UNBREAKED = 1;
	public static final int BREAKED_IN_WIDTH = 4;

	private JavaFormula javaFormula = null;

	 protected ArrayList unProcessedChildren = new ArrayList();
	 
	 /**
	  * The creator's own layout manager; BreakStateProcessor sets its available space before each
	  * width-block relayout.
	  */
	 public LayoutManager layoutManager;
	 public ExecuteEnv env;
	
	protected AbstractCreator parent;
	
	/**
	 * Stays BREAKED until a subclass sets another code.
	 */
	protected int stateCode = BREAKED;
	
	
	
	/**
	 * Set by stop() and read only through isStopped; informeChildrenStop does nothing here.
	 */
	protected boolean bStopping = false;
	
	
	protected ArrayList fNames = null;
	
	private boolean iterateLastTime = true;

	/**
	 * Plain stored values, 0 until set; nothing here derives them.
	 */
	private int possibleMaxHeight = 0;

	private int possibleMaxWidth = 0;
	
	public AbstractCreator(){
		
	};

	public int getPossibleMaxHeight() {
		return possibleMaxHeight;
	}

	public void setPossibleMaxHeight(int possibleMaxHeight) {
		this.possibleMaxHeight = possibleMaxHeight;
	}

	public int getPossibleMaxWidth() {
		return possibleMaxWidth;
	}

	public void setPossibleMaxWidth(int possibleMaxWidth) {
		this.possibleMaxWidth = possibleMaxWidth;
	}
	 
	public JRObjectResult createAChild(){
		return null;
	};
	
	/**
	 * do layout
	 */
	public abstract JRVisiableResult doLayout(boolean doProcess) throws UserException, JRScheduleException, DSException, JRStopEngineException;
	
	public void finish() throws JRStopEngineException{
		
	}
	
	public int getStateCode() {
		return stateCode;
	}
	
	public boolean isStopped(){
		return bStopping;
	}
	
	public void stop(){
		bStopping = true;
	}
	
	protected void informeChildrenStop(){
		
	}
	/**
	 * Defaults are public true and AUL null, for subclasses to override.
	 */
	public boolean isPublic(){
		return true;
	}
	
	public String getAUL(){
		return null;
	}
	
	/**
	 * Only a ContainerCreator is accepted, though the field is typed AbstractCreator.
	 */
	public void setParentCreator(ContainerCreator creator){
		parent = creator;
	}
	
	public abstract void init(LayoutManager lm) throws JRScheduleException, JRStopEngineException;
	
	public abstract JRObjectTemplate getTemplate();
		
	public ArrayList getFNames() {
		return fNames;
	}

	public void setFNames(ArrayList names) {
		fNames = names;
	}
	
	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	
	public void clear(){
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public void setJavaFormula(JavaFormula jformula) {
		this.javaFormula = jformula;
	}


	public boolean isIterateLastTime() {
		return iterateLastTime;
	}

	public void setIterateLastTime(boolean isIterateLastTime) {
		this.iterateLastTime = isIterateLastTime;
	}
	public ExecuteEnv getExecutenv() {
		return env;
	}
	/**
	 * Block indices start at 1 and are only stored here; the setters take any value as given.
	 */
	private int verticalBlockIdx = 1;
	public void setVerticalBIdx(int verticalBIdx) {
		this.verticalBlockIdx = verticalBIdx;
	}
	public void setHorizontalBIdx(int horizontalBIdx) {
		this.horizonBlockIdx = horizontalBIdx;
	}
	private int horizonBlockIdx = 1;
	public int getVerticalBlockIdx() {
		return verticalBlockIdx;
	}

	public int getHorizonBlockIdx() {
		return horizonBlockIdx;
	}
	
	/**
	 * Estimation hooks return 0, and getResultBounds null, unless a subclass overrides them.
	 */
	public long getEstimationTotalWidth(){
		return 0;
	}
	public long getEstimationTotalHeight(){
		return 0;
	}
	public int getEstimationHBlockNumber(){
		return 0;
	}
	public int getEstimationVBlockNumber(){
		return 0;
	}
	public long[] getResultBounds(){
		return null;
	}
	private BreakInfo breakInfo = null;
	
	/**
	 * Returns whatever setBreakInfo stored, null by default.
	 */
	public BreakInfo getBreakIfo() {
		return breakInfo;
	}

	public void setBreakInfo(BreakInfo breakInfo) {
		this.breakInfo = breakInfo;
	}
	private LayoutScheduleInfo layoutScheduleInfo = null;

	/**
	 * @return the layoutScheduleInfo
	 */
	public LayoutScheduleInfo getLayoutScheduleInfo() {
		return layoutScheduleInfo;
	}

	/**
	 * @param layoutScheduleInfo the layoutScheduleInfo to set
	 */
	public void setLayoutScheduleInfo(LayoutScheduleInfo layoutScheduleInfo) {
		this.layoutScheduleInfo = layoutScheduleInfo;
	}
	/**
	 * is the htmlfield layoutManager doLayout==true
	 * @return boolean
	 */
	public boolean isHTMLFieldDoLayout() {
		return false;
	}
}
