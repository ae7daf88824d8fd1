/*
 * Holds the layout settings passed from the layout layer to the stream layer: layout type,
 * precision, image info, DHTML and pipe flags, NLS managers and parameters, resource store, page
 * setting type and outer requirement. It is a mutable holder read and written through getters and
 * setters. clone copies the settings into a new instance that shares the referenced objects,
 * cleanInfo resets only part of the state, and dumpInfo renders the state as one diagnostic
 * string. getScrollInfoIndex hands out increasing numbers from a counter that cleanInfo sets back
 * to zero.
 */
package jet.rptengine;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.Map;

import jet.datastream.ImgInfo;
import jet.rptengine.util.OuterRequirement;
import jet.rptengine.util.RuntimeColMapPool;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

import toolkit.db.version2.CallTrace;

/**
 * 由Layout层传给stream层的布局执行时的信息
 */

public class LayoutRunTimeInfo {

    /**
     * 普通的Layout布局
     */
    public static final int COMMON_LAYOUT = 1;

    /**
     * 预览时使用的Layout布局
     */
    public static final int LC_PREVIEW_LAYOUT = 2;

    /**
     * Restored to COMMON_LAYOUT by cleanInfo.
     */
    private int layoutType = COMMON_LAYOUT;

    private boolean highPrecision = false;

    private ImgInfo imgInfo = null;

    /** 生成DHTML时，需要提供的参数--是否OnDemand输出 */
    private boolean dhtmlOnDemand = false;

    /** 生成DHTML时，需要提供的参数--是否以PipeLine行式提交数据 */
    private boolean dhtmlPipeLine = false;

    /**
     * Single-threaded by default. clone copies this flag, but cleanInfo leaves it alone.
     */
    private boolean singleThread = true;
    private boolean runLinkReport = true;
    private boolean dhtml = false;
    private boolean pipe = false;
    /**
     * Package-visible, and clone and dumpInfo read it directly rather than through the getter.
     */
    JFieldValueNLSManager fieldNlsManager = null;
    private JFieldValueNLSManager catalogFieldNlsManager = null;
    private INLSMap inlsMap = null;
    RuntimeColMapPool runtimeColPool = null;

    /**
     * Package-visible. clone passes the same store reference on, so both instances share it.
     */
    ResourceStore resourceStore = null;
    
    private NLSApplyParam nlsParam = null;
    /**
     * The page setting type of the report at runtime; -1 means it has not been set.
     */
    private int pageSettingType = -1;
	/**
	 * Carried through clone and shown by dumpInfo, but not reset by cleanInfo.
	 */
	private OuterRequirement outerRequirement;

    public void setOuterRequirement(OuterRequirement outReq) {
        outerRequirement = outReq;
    }

    /**
     * @return outerRequirement
     */
    public OuterRequirement getOuterRequirement() {
        return outerRequirement;
    }


	public int getPageSettingType() {
		return pageSettingType;
	}

	public void setPageSettingType(int pageSettingType) {
		this.pageSettingType = pageSettingType;
	}

	public NLSApplyParam getNlsParam() {
        return nlsParam;
    }

    public void setNlsParam(NLSApplyParam nlsParam) {
        this.nlsParam = nlsParam;
    }

    public RuntimeColMapPool getRuntimeColPool() {
        return runtimeColPool;
    }

    public void setRuntimeColPool( RuntimeColMapPool runtimeColPool) {
        this.runtimeColPool = runtimeColPool;
    }

    public JFieldValueNLSManager getFieldNlsManager() {
        return fieldNlsManager;
    }

    public void setFieldNlsManager(JFieldValueNLSManager fieldNlsManager) {
        // When level-6 tracing is on, each assignment is traced with the new manager, including
        // the call made from clone.
        if( JRLog.isTrace(6)){
        	JRLog.trace(6, new CallTrace("Trace for set NlsManager, nlsManager is:("+fieldNlsManager+")"));
        }
        this.fieldNlsManager = fieldNlsManager;
    }

    /**
     * Counter behind getScrollInfoIndex. cleanInfo sets it back to 0, while clone leaves the
     * copy's counter at 0.
     */
    int index = 0;

    /**
     * Pre-increment under the instance lock, so concurrent callers get distinct values. The first
     * call after a reset returns 1.
     */
    public synchronized int getScrollInfoIndex() {
        return ++index;
    }

    /**
     * Only the counter, layout type, precision, image info and page setting type are reset. DHTML
     * and pipe flags, NLS objects, the resource store and the outer requirement keep their values.
     */
    public void cleanInfo() {
        index = 0;
        layoutType = COMMON_LAYOUT;
        highPrecision = false;
        imgInfo = null;
        this.pageSettingType = -1;
    }

    @Override
    public LayoutRunTimeInfo clone() {

        // A new instance is filled through the setters, so referenced objects are shared, not
        // copied. index, inlsMap and dynamicDisplayMap are not carried over and start at 0 or
        // null.
        LayoutRunTimeInfo runtimeInfo = new LayoutRunTimeInfo();

        runtimeInfo.setLayoutType(getLayoutType());
        runtimeInfo.setHighPrecision(isHighPrecision());
        runtimeInfo.setImgInfo(getImgInfo());
        runtimeInfo.setSingleThread(singleThread);

        runtimeInfo.setDhtmlOnDemand(isDhtmlOnDemand());
        runtimeInfo.setDhtmlPipeLine(isDhtmlPipeLine());
        runtimeInfo.setRunLinkReport(runLinkReport());
        runtimeInfo.setDhtml(isDhtml());
        runtimeInfo.setPipe(isPipe());
        runtimeInfo.setFieldNlsManager(fieldNlsManager);
        runtimeInfo.setRuntimeColPool(runtimeColPool);
        runtimeInfo.setResourceStore(resourceStore);
        runtimeInfo.setCatalogFieldNlsManager(getCatalogFieldNlsManager());
        runtimeInfo.setNlsParam(getNlsParam());
        runtimeInfo.setPageSettingType(getPageSettingType());
        runtimeInfo.setOuterRequirement(getOuterRequirement());
        return runtimeInfo;
    }

    /**
     * Sections are separated by "***". Optional objects appear only when set, except the NLS
     * managers and NLSApplyParam, whose null values are printed.
     */
    public String dumpInfo(){
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("***");
            strBuf.append("Layout type is:"+getLayoutType());
            strBuf.append("***");
            strBuf.append("isHighPrecision is:" +isHighPrecision());
            // The image info may be unset, for example after cleanInfo.
            strBuf.append(getImgInfo() == null ? "imgInfo is:null" : getImgInfo().dumpInfo());

            strBuf.append("isSingleThread is:" + singleThread);
            strBuf.append("***");
            strBuf.append("isDhtml is:" + isDhtml());
            strBuf.append("***");
            strBuf.append("isDhtmlOnDemand is:" + isDhtmlOnDemand());
            strBuf.append("***");
            strBuf.append("isDhtmlPipeLine is:" + isDhtmlPipeLine());
            strBuf.append("***");
            strBuf.append("isRunLinkReport is:" + runLinkReport());
            strBuf.append("***");
            strBuf.append("isPipe is:" + isPipe());
            strBuf.append("***");
            strBuf.append("fieldNlsManager is:" + fieldNlsManager);
            if( null != fieldNlsManager ){
                strBuf.append("***");
                strBuf.append("the baseFolderStr in fieldNlsManager is:" + fieldNlsManager.getBaseFolderStr());
            }
            strBuf.append("***");
            strBuf.append("catalogFieldNlsManager is:" + catalogFieldNlsManager);
            if( null != catalogFieldNlsManager ){
                strBuf.append("***");
                strBuf.append("the baseFolderStr in catalogFieldNlsManager is:" + catalogFieldNlsManager.getBaseFolderStr());
            }
            if( null != runtimeColPool ){
                strBuf.append("***");
                strBuf.append("the runtimeColMapPool is:" + runtimeColPool);
            }
            if( null != resourceStore ){
                strBuf.append("***");
                strBuf.append("the resourceStore is:" + resourceStore);
            }
            strBuf.append("***");
            strBuf.append("NLSApplyParam is:" + nlsParam);
            if( null != nlsParam ){
                strBuf.append("***");
            	// NLS is reported as enabled only when getNLSModel returns 1.
            	strBuf.append("The status about NLS_Enable is:" + (nlsParam.getNLSModel() == 1));
                strBuf.append("***");
            	strBuf.append("The NLS apply locale is:" + nlsParam.getLocale());
            }
            strBuf.append("***");
            // -1 is the unset marker from the field's initializer and cleanInfo, so it gets an
            // explanatory message instead of a number.
            if( -1 != this.getPageSettingType() ){
            	strBuf.append("The pageSettingType which StreamEngine run with:" + this.getPageSettingType());
            }else{
            	strBuf.append("The pageSettingType which StreamEngine run with: -1. "
            			+ "This mean that JReportEngine do not set correct pageSettingType to layoutRuntimeInfo!");
            }
            strBuf.append("***");
            strBuf.append("The OuterRequirement is:" + outerRequirement);
            strBuf.append("***");
            return strBuf.toString();
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isHighPrecision() {
        return highPrecision;
    }

    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    public ImgInfo getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(ImgInfo imgInfo) {
        this.imgInfo = imgInfo;
    }

    public boolean isDhtmlOnDemand() {
        return dhtmlOnDemand;
    }

    public void setDhtmlOnDemand(boolean onDemand) {
        this.dhtmlOnDemand = onDemand;
    }

    public boolean isDhtmlPipeLine() {
        return dhtmlPipeLine;
    }

    public void setDhtmlPipeLine(boolean dhtmlPipeLine) {
        this.dhtmlPipeLine = dhtmlPipeLine;
    }

    public boolean runLinkReport() {
        return runLinkReport;
    }

    public void setRunLinkReport(boolean runLinkReport) {
        this.runLinkReport = runLinkReport;
    }

    public boolean isDhtml() {
        return dhtml;
    }

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    public void setPipe(boolean pipe) {
        this.pipe = pipe;
    }

    public boolean isPipe() {
        return pipe;
    }

    public boolean isSingleThread() {
        return singleThread;
    }

    public void setSingleThread(boolean isSingleThread) {
        this.singleThread = isSingleThread;
    }

    public void setDhtmlOnDemandAndrunLinkReport(boolean onDemand, boolean runLinkReport) {

        this.runLinkReport = runLinkReport;
        // On-demand output is kept only when linked reports are not run. For example, (true, true)
        // stores false and (true, false) stores true.
        dhtmlOnDemand = (!runLinkReport) && onDemand;
    }

    public ResourceStore getResourceStore() {
        return resourceStore;
    }

    public void setResourceStore(ResourceStore resourceStore) {
        this.resourceStore = resourceStore;
    }

    public JFieldValueNLSManager getCatalogFieldNlsManager() {
        return catalogFieldNlsManager;
    }

    public void setCatalogFieldNlsManager(
            JFieldValueNLSManager nlsM) {
        this.catalogFieldNlsManager = nlsM;
    }

    public INLSMap getInlsMap() {
        return inlsMap;
    }

    public void setInlsMap(INLSMap inlsMap) {
        this.inlsMap = inlsMap;
    }
    
    /**
     * Not copied by clone, not reset by cleanInfo and not shown by dumpInfo.
     */
    private Map<String,String> dynamicDisplayMap = null;

    // For Layout Dynamic BV
    public Map<String, String> getDynamicDisplayMap() {
		return dynamicDisplayMap;
	}

	public void setDynamicDisplayMap(Map<String, String> dynamicDisplayMap) {
		// When level-6 tracing is on, the whole new map is written to the trace.
		if( JRLog.isTrace(6)){
        	JRLog.trace(6, "For layout dynamic bv display name, LayoutRunTimeInfo is setting dynamicDisplayMap " + dynamicDisplayMap);
        }
		this.dynamicDisplayMap = dynamicDisplayMap;
	}
}
