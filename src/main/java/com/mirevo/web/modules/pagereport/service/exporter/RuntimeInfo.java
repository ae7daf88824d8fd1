/*
 * Declares the rendering context that the exporter classes in this package consult while turning a
 * report page into markup. It exposes resolution and zoom figures, the page data and communicator,
 * mutable layout state (start X/Y, z-index, border widths), and a general keyed store. It also
 * offers id-based registries for result objects and templates, image-source builders, and flags
 * for the output mode. The tag builders write into either a StringBuffer or a RenderBuffer
 * supplied by the caller.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import java.awt.Color;
import java.awt.Image;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Only method signatures are declared here, so each implementation supplies its own behaviour,
 * state and thread handling.
 */
public interface RuntimeInfo {
    int getResolution();

    int getZoomScale();

    DSPage getDSPage();

    Communicator getCommunicator();

    boolean isTrue(String key);

    /**
     * The z-index, start-X and start-Y getters each have a matching setter, so renderers can
     * advance shared position state as they go.
     */
    int getZIndex();

    void setZIndex(int i);

    int getStartY();

    void setStartY(int i);

    int getStartX();

    void setStartX(int i);

    /**
     * The get, put and remove methods form a general string-keyed store of objects, distinct from
     * the typed registries below.
     */
    Object get(String key);

    void put(String key, Object value);

    Object remove(String key);

    String getCssName(JRObjectResult area);

    /**
     * Result objects are registered with putDSObject and later looked up by the id that
     * getDSObjectID reports.
     */
    void putDSObject(JRObjectResult object);

    JRObjectResult getDSObject(String id);

    String getDSObjectID(JRObjectResult object);

    /**
     * Templates follow the same register, look up and get-id pattern as result objects.
     */
    void putDSTemplate(JetRptObject object);

    JetRptObject getDSTemplate(String id);

    String getDSTemplateID(JetRptObject template);

    int getBrowserType();

    boolean isCanGoto();

    boolean isExpanded(String key, boolean defExp);

    String getDhtmlImgPath();

    ImageEngine getImageEngine();

    boolean isPopupDetailLink();

    String getSessionID();

    String getRptSetID();

    String getRptName();

    boolean isIE();

    int getZoom();

    int getDefaultRes();

    int getEngineRes();

    int getCurrentRes();

    String getDSId(JRObjectResult object);

    boolean isRsd();

    boolean isAdHoc();

    boolean isPrint();

    boolean isRsdFile();

    boolean isLogicPage();

    boolean noFrame();

    boolean isHighLight();

    boolean isHighLightAll();

    JRObjectResult getTargetObject();

    Vector getTargetObjects();

    boolean hasContainerBorder();

    String getDynamicImgPath();

    void setDynamicImgPath(String path);

    /**
     * The four overloads accept either an AWT Image, optionally with resolution and extension, or
     * raw bytes with an extension. Each is declared to throw JDException.
     */
    String buildDynamicSrc(Image image) throws JDException;

    String buildDynamicSrc(Image image, int resolution) throws JDException;

    String buildDynamicSrc(byte[] imageData, String extension) throws JDException;

    String buildDynamicSrc(Image image, int resolution, String extension) throws JDException;

    String getGridImage(int specType, Color color) throws JDException;

    String getPath();

    boolean isPortlet();

    String getURI();

    String getReportPropertyInfo(String key);

    void setBorderWidthArray(int[] tb);

    int[] getBorderWidthArray();

    /**
     * setupResolution and restoreResolution are declared as a pair and take no arguments, so any
     * saved resolution must be held by the implementation.
     */
    void setupResolution();

    void restoreResolution();

    boolean isBaseOnBusinessLogic(String qname, String name);

    String buildConvertInfo(JRObjectResult object, String field);

    Hashtable getGroups();

    Hashtable getExpandItems();

    String[][] buildActionList(RptRenderer renderer, String itemId) throws JDException;

    /**
     * Field and picture header tags are written into a StringBuffer, while buildAreaHeaderTag
     * writes into a RenderBuffer; each returns a boolean to its caller.
     */
    boolean buildRenderHeaderTag(StringBuffer buf, DSField dsf) throws JRScheduleException;

    boolean buildPictureHeaderTag(StringBuffer buf, DSPicture dsp);

    String getSubReportKey(JRObjectResult object);

    /**
     * enableToDetail is overloaded for fields, pictures and chart platforms, and each overload
     * returns an int.
     */
    int enableToDetail(DSField dsf);

    int enableToDetail(DSPicture dsp);

    int enableToDetail(DSChartPlatform dsc);

    int getToDetailOP(JetRptObject item);

    boolean buildAreaHeaderTag(RenderBuffer buf, DSArea area) throws JRScheduleException;

    boolean isWritingForm();

    /**
     * Setter paired with isWritingForm; its parameter is named draggable.
     */
    void setWrittingForm(boolean draggable);

    boolean isCanMove();

    boolean isCanResize();

    String buildSortableImg(DSField dsf, String alt, int size, int asc, boolean enabled);

    String buildFilterableImg(DSField dsf, String alt, int offset, int size, int left, int delta);

    boolean isCanDrillUp(JetRptObject dsi, String field) throws JRScheduleException;

    boolean isConnectPage();

    String getDCBLNames(JRObjectResult di, String dcName) throws JRScheduleException;

    void destroy();

    List<String> getFilterCtrlCurValues(JRObjectResult object, String objectId) throws JRScheduleException;

    boolean isSimpleView();

    boolean isPipeLineMode();

    boolean isOnDemandMode();

    boolean isValueReady(DSFilterControl dsfc);

    String getCountry();

    String getLanguage();

    String getPortLetActionPath();

    String getActionFunction();

    String getNamespace();

    boolean isAjaxAction();

    String parsePortletLinkURL(String info);

    HashMap<String, ParamDesc> getParamDesc(String name) throws Exception;

    String[] getClickPriorityOrder();

    Vector getDrillUpDownColumns(JRObjectResult di, String field, boolean desc) throws JRScheduleException;

    boolean isCanDrill();

    boolean isOutterBox();
}
