/*
 * Builds the HTML image-map areas for a rendered chart and binds each area's click behavior.
 * render reads the interactive and tooltip flags, the axis link functions and the legend template
 * from the chart's children. It then walks the chart's graph infos and fills one AreaAttrBean per
 * graph with shape, coords and, when interactive, a title, a registered ChartAreaResultObject id
 * and at most one click action. Actions are tried in the runtime's click priority order through
 * bindGraphLink (which ends in bindLink), bindGoToDetail and bindDrillDown, and the first that
 * returns true wins. drillDownColumnsMap caches drill columns across the areas handled by the same
 * instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.util.ChartHtmlGraphInfo;
import chart.util.ChartHtmlInfo;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.AreaAttrBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.object.layout.ChartAreaResultObject;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

public class ChartLink extends ComponentBase {

    /**
     * Cache of drill columns keyed by template instance name, suffixed with "_" and the engine
     * keyword when there is one; bindDrillDown fills it lazily, so the runtime is asked once per
     * key for the life of this component.
     */
    java.util.Map drillDownColumnsMap = new Hashtable();


    /**
     * @param obj
     * @param ctx
     */
    public ChartLink(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        // beforeRender is paired with afterRender in the finally block, so the pair completes even
        // when rendering throws.
        super.beforeRender();

        try {
            // The template is looked up by this class's name, and initialize loads it before
            // viewLogic is filled further down.
            String templatePath = ExportHelper.getTemplatePath(ChartLink.class.getName());
            this.initialize(templatePath);
            DSChartPlatform chartPlatform = (DSChartPlatform) dsObj;

            // engineKeyword may be null; bindDrillDown then keys its cache by the instance name
            // alone.
            String engineKeyword = ctx.getSubReportKey(chartPlatform);
            JReportChartPlatform jplatform = (JReportChartPlatform) ctx.get("jplatform");

            boolean canDetail = false;    //can send to detail report

            boolean interactive = false; //for whether show html tips, interactive data
            boolean isShowTips = true; //for whether show html tips

            Vector children = chartPlatform.getChildren();

            // Only the first coordinate paper child sets the two flags, because the loop breaks
            // there. Without such a child, areas stay non-interactive and carry only shape and
            // coords.
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof JRObjectResult) {
                    JRObjectResult child = (JRObjectResult) children.get(i);
                    if (child.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
                        Propertiable properties = child.getPropertyByName("Interactive");
                        interactive = ((Boolean) properties.getObject()).booleanValue();

                        //for whether show html tips
                        properties = child.getPropertyByName("ShowTips");
                        isShowTips = ((Boolean) properties.getObject()).booleanValue();
                        break;
                    }
                }
            }
            //chart axis link object
            JetRptChartAxisLinkFunction xLink = null;
            JetRptChartAxisLinkFunction zLink = null;
            JetRptChartLegend chartLink = null;

            // This second pass has no break, so if several papers or legends exist, the last one's
            // link functions or template are kept. The X link is requested with true as the first
            // argument and the Z link with false.
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof JRObjectResult) {
                    JRObjectResult child = (JRObjectResult) children.get(i);
                    if (child.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
                        JetRptChartPaper paper = (JetRptChartPaper) child.getTemplate();
                        xLink = paper.getRptAxisLinkFunctionInst(true, false);
                        zLink = paper.getRptAxisLinkFunctionInst(false, false);
                    } else if (child.getObjectType() == DSTemplatible.CHARTLEGEND) {
                        chartLink = (JetRptChartLegend) child.getTemplate();
                    }
                }
            }

            JetRptChartPlatform obj = (JetRptChartPlatform) chartPlatform.getTemplate();

            // The chart definition is rebuilt from its serialized string property so that
            // bindGraphLink can index its show-value list by each graph's value index.
            ChartDefinition def = new ChartDefinition();
            Propertiable propertiable = chartPlatform.getPropertyByName("ChartDefinition");

            def.readFromString((String) propertiable.getObject());
            List valueInfo = def.getShowValueInfoList();


            Object coords = null;
            Object shape = null;
            Object title = null;

            ChartHtmlGraphInfo graphInfo = null;

            // Go-to-detail is possible only outside RSD mode and when enableToDetail reports a
            // positive count; otherwise canDetail stays false and bindGoToDetail never binds.
            if (!ctx.isRsd()) {
                canDetail = ctx.enableToDetail(chartPlatform) > 0;
            }

            ChartHtmlInfo chartHtmlInfo = chartPlatform.getDHtmlInfo();
            List graphInfos = null;

            // Without HTML info no areas are built, and because graphInfos stays null nothing is
            // appended to the buffer.
            if (chartHtmlInfo != null) {

                //make the shape, coord, onclick and href valued
                List<AreaAttrBean> areaList = new LinkedList<AreaAttrBean>();

                graphInfos = chartHtmlInfo.getDHtmlInfo();
                ChartAreaResultObject chartAreaDSObject;

                // The null check in the loop condition lets a null graph info list produce an
                // empty area list instead of failing.
                for (int i = 0; graphInfos != null && i < graphInfos.size(); i++) {

                    AreaAttrBean areaBean = new AreaAttrBean();
                    graphInfo = (ChartHtmlGraphInfo) graphInfos.get(i);

                    coords = graphInfo.getCoord();
                    shape = graphInfo.getShape();

                    if (!(ctx.isRsd())) {
                    }

                    if (shape != null) {
                        areaBean.setShape((String) shape);
                    }
                    if (coords != null) {
                        areaBean.setCoords((String) coords);
                    }

                    // Titles, data-object registration and click actions are attached only for
                    // interactive charts; non-interactive areas keep just their geometry.
                    if (interactive) {
                        title = graphInfo.getTitle();
                        if (title != null && isShowTips == true) {
                            areaBean.setTitle((String) title);
                        }

                        chartAreaDSObject = null;

                        // A ChartAreaResultObject is created only for graphs bound to a column. It
                        // is registered with the runtime so its dsid can be written on the area,
                        // and without it bindDrillDown returns false.
                        if (graphInfo.getBlColumnName() != null) {

                            chartAreaDSObject = new ChartAreaResultObject(chartPlatform);
                            chartAreaDSObject.setInCategory(graphInfo.inCategory());
                            chartAreaDSObject.setInSeries(graphInfo.inSeries());
                            chartAreaDSObject.setBlColumnName(graphInfo.getBlColumnName());
                            chartAreaDSObject.setMappingName(graphInfo.getMappingName());
                            chartAreaDSObject.setRealValue(graphInfo.getRealValue());

                            ctx.putDSObject(chartAreaDSObject);
                            String dsid = ctx.getDSId(chartAreaDSObject);

                            areaBean.setDsid(dsid);
                        }

                        String[] ClickPriorityOrder = ctx.getClickPriorityOrder();
                        boolean bindAction = false;
                        // For example, with the order link, go_to_detail, drill_down and a graph
                        // that has no link while canDetail is true, the link step returns false
                        // and go-to-detail binds, ending the loop. An unknown name leaves
                        // bindAction false, since any true result has already ended the loop.
                        for (int j = 0; j < ClickPriorityOrder.length; j++) {
                            String ClickActionName = ClickPriorityOrder[j];

                            if ("link".equals(ClickActionName)) {
                                //bind link
                                bindAction = this.bindGraphLink(chartPlatform,
                                        graphInfo, areaBean,
                                        xLink, zLink, valueInfo,
                                        chartLink);
                            } else if ("go_to_detail".equals(ClickActionName)) {
                                //bind go to detail
                                bindAction = this.bindGoToDetail(chartPlatform, graphInfo,
                                        areaBean, canDetail);
                            } else if ("drill_down".equals(ClickActionName)) {
                                //bind drill down
                                bindAction = this.bindDrillDown(chartPlatform, graphInfo,
                                        areaBean, engineKeyword, chartAreaDSObject);
                            }

                            if (bindAction) {
                                // Detail and drill actions work through onclick, so their href
                                // becomes a no-op script; a bound link keeps the href that
                                // bindLink gave it.
                                if (!"link".equals(ClickActionName))
                                    areaBean.setHref("javascript:void(null);");
                                break;
                            }

                        }
                    }
                    areaList.add(areaBean);
                }

                // Iterations are set only for a non-empty list, but the list itself is always put
                // into the context.
                if (areaList.size() != 0)
                    viewLogic.getViewLogic("areas").setIterations(areaList.size());
       
                viewLogic.putContextValue("areasList", areaList);

            }

            //the chart <AREA> tags are only generated when there are graph infos
            if (graphInfos != null && graphInfos.size() > 0)
                buf.append(this.toHTMLString());
        } catch (Exception e) {
            // Any failure is wrapped together with the class simple name and template instance
            // name, for example ChartLink@Chart1.
            throw new WRException(589825, e,
                    new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }

    }


    /**
     * Makes a value fit inside a single-quoted script argument. Null becomes an empty string, and
     * the text is escaped by ExportHelper. Backslashes are then doubled before quotes are escaped,
     * so the backslash added for a quote is not doubled again; for example, escaped text it's
     * becomes it\'s.
     */
    private static String toScriptArg(String value) {
        if (value == null)
            return "";
        return ExportHelper.escape(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * A link counts as empty when it is null, when conditional linking is on but has no
     * conditional values, or when it is off and no simple link value is set.
     */
    private boolean isLinkEmpty(Linkable link) {
        if (link == null)
            return true;
        if (link.isEnableConditionalLink()) {
            return (link.getConditionalLinkValue() == null || link.getConditionalLinkValue().isEmpty());
        } else {
            return (link.getSimpleLinkValue() == null);
        }
    }

    /**
     * resolve link target
     *
     * @param linkObj
     * @return
     */
    private String resolveLinkTarget(Linkable linkObj) {
        // A URL value's frame takes precedence over a report value's. Codes 0 to 3 map to the
        // standard frame names and 5 returns the customized frame name. Any other code, including
        // -1 when there is no simple value, falls back to _blank if the runtime pops up detail
        // links and to _self otherwise.
        if (linkObj == null) return "";
        SimpleLinkValue slv = linkObj.getSimpleLinkValue();
        ToURLValue urlV = null;
        ToReportValue rptV = null;
        int targetFrame = -1;
        String otherFrame = null;
        if (slv != null) {
            urlV = slv.getLinkToURLValue();
            rptV = slv.getLinkToRptValue();
            if (urlV != null) {
                targetFrame = urlV.getTargetFrame();
                otherFrame = urlV.getCustomizedTargetFrame();
            } else if (rptV != null) {
                targetFrame = rptV.getTargetFrame();
                otherFrame = rptV.getCustomizedTargetFrame();
            }
        }
        if (targetFrame == 5) return otherFrame;
        if (targetFrame == 0) return "_blank";
        if (targetFrame == 1) return "_parent";
        if (targetFrame == 2) return "_self";
        if (targetFrame == 3) return "_top";
        if (ctx.isPopupDetailLink()) return "_blank";
        return "_self";
    }

    /**
     * Binds the link (conditional, report or plain URL) of a chart area.
     */
    private boolean bindLink(DSChartPlatform chartPlatform, Linkable linkObj, Object link,
                             AreaAttrBean areaBean, String linkTargetType, String chartLinkType, int valueIndex,
                             int categoryIndex, int seriesIndex, boolean isXAxis, int[] urlLinkID,String categoryN, String seriesesN) {

        // The target starts from the chart property named by linkTargetType and falls back to the
        // link object's resolved target when that property is absent or empty.
        String linkTarget = "";
        Propertiable linkTType = chartPlatform.getPropertyByName(linkTargetType);
        if (linkTType != null)
            linkTarget = (String) linkTType.getObject();
        if (linkTarget.equals(""))
            linkTarget = resolveLinkTarget(linkObj);

        // A non-empty Linkable is bound as a script call. Here the target is always recomputed
        // from the link object, the href is the portlet-parsed "#", and onclick carries the link
        // details.
        if (!isLinkEmpty(linkObj)) {
            linkTarget = resolveLinkTarget(linkObj);

            areaBean.setHref(ctx.parsePortletLinkURL("#"));

            //set "onclick" property
            StringBuffer sb = new StringBuffer();
            // Conditional links call openChartCondLink and all others call openChartLinkReport;
            // both get the same argument list.
            if (linkObj.isEnableConditionalLink()) {
                sb.append("openChartCondLink(event,'");
            } else {
                sb.append("openChartLinkReport(event,'");
            }

            // The link column is the third entry of the graph's link info, or -1 when that array
            // is missing or has fewer than three entries.
            int urlIndex = -1;
            if (urlLinkID != null && urlLinkID.length >= 3)
                urlIndex = urlLinkID[2];

            // Arguments are single-quoted and separated by ','. For example, a graph link at value
            // 0, category 2 and series 1, not on the X axis, with no link info, named East and Q1
            // and targeting _self, yields
            // openChartLinkReport(event,'GraphLink','0','2','1','false','-1','East','Q1','_self');
            sb.append(chartLinkType).append("','");/*linkType*/
            sb.append(valueIndex).append("','");/*value index*/
            sb.append(categoryIndex).append("','");/*category index*/
            sb.append(seriesIndex).append("','");/*series index*/
            sb.append(isXAxis).append("','");/*has merged category in axis X*/
            sb.append(urlIndex).append("','");/*link column*/

            // Only the names and the target pass through toScriptArg; the other arguments are
            // numbers, booleans or the fixed link type.
            sb.append(toScriptArg(categoryN)).append("','");/*categoryName*/
            sb.append(toScriptArg(seriesesN)).append("','");/*seriesName*/

            sb.append(toScriptArg(linkTarget)).append("');");

            areaBean.setOnClick(sb.toString());

            return true;
        }

        // Without a non-empty Linkable, a raw link value from the graph info becomes a plain href,
        // and an empty target is left unset.
        if (link != null) {

            if (linkTarget != null && !linkTarget.equals(""))
                areaBean.setTarget(linkTarget);

            // In a portlet with an AJAX action, the href is a do-nothing function and onclick
            // passes the parsed URL to the runtime's action function. Other portlet requests get
            // the parsed URL as the href.
            if (ctx.isPortlet()) {
                if (ctx.isAjaxAction()) {
                    areaBean.setHref("javascript: function _(){};");
                    areaBean.setOnClick(ctx.getActionFunction() + "('" + ctx.parsePortletLinkURL("" + link) + "');");
                } else {
                    areaBean.setHref(ctx.parsePortletLinkURL((String) link));
                }
            } else {
                areaBean.setHref((String) link);
            }
            return true;
        }
        // A false result tells render to try the next click action.
        return false;
    }

    /**
     * @param chartPlatform
     * @param graphInfo
     * @param areaBean
     * @param engineKeyword
     * @param chartAreaDSObject
     */
    private boolean bindDrillDown(DSChartPlatform chartPlatform,
                                  ChartHtmlGraphInfo graphInfo, AreaAttrBean areaBean,
                                  String engineKeyword, ChartAreaResultObject chartAreaDSObject) throws JRScheduleException {

        // Drill down needs the area data object, which render creates only for graphs bound to a
        // column.
        if (chartAreaDSObject == null) {
            return false;
        }

        String comKey;
        if (engineKeyword == null)
            comKey = chartAreaDSObject.getTemplate().getInstName();
        else
            comKey = chartAreaDSObject.getTemplate().getInstName() + "_" + engineKeyword;

        // The first call for a key asks the runtime for the columns, with false as the last
        // argument, and stores them; later areas of the same chart reuse the stored vector.
        Object columns = drillDownColumnsMap.get(comKey);
        Vector drillTest = new Vector();
        if (columns == null) {
            Vector cols = ctx.getDrillUpDownColumns(chartAreaDSObject, engineKeyword, false);
            drillDownColumnsMap.put(comKey, cols);
            drillTest = cols;

        } else {
            drillTest = (Vector) columns;
        }

        boolean candrill = ctx.isCanDrill();

        // Drilling binds only when the runtime allows it and at least one drill column is
        // available.
        if (candrill && drillTest.size() > 0) {
            if (ctx.isPortlet()) {
                // The portlet URL carries the area's dsid and the current time, so each render
                // produces a distinct URL.
                String drilltoURL = ctx.getPortLetActionPath() + "&jrd.param.linktype=4"
                        + "&dsid=" + ctx.getDSId(chartAreaDSObject)
                        + "&_time=" + System.currentTimeMillis();

                areaBean.setTarget("");
                areaBean.setOnClick(ctx.getNamespace() + "DrillToAction('" + drilltoURL + "');");

            } else {
                areaBean.setTarget("");
                areaBean.setOnClick("openDrilldown(event,44);");
            }
            return true;
        }
        return false;
    }

    /**
     * @param chartPlatform
     * @param graphInfo
     * @param areaBean
     * @param canDetail
     */
    private boolean bindGoToDetail(DSChartPlatform chartPlatform,
                                   ChartHtmlGraphInfo graphInfo, AreaAttrBean areaBean, boolean canDetail) {

        String xValue = null;
        String zValue = null;
        if (canDetail) {

            if (!ctx.isRsd()) {
                xValue = graphInfo.getXValue();
                zValue = graphInfo.getZValue();
            }

            // Each axis value is escaped, its single quotes are backslash-escaped, and the result
            // is wrapped in single quotes to form a script literal; for example, escaped text
            // O'Neil becomes 'O\'Neil'.
            if (xValue != null) {
                xValue = ExportHelper.escape(xValue);

                xValue = "\'" + xValue.replaceAll("'", "\\\\'") + "\'";
            }

            if (zValue != null) {
                zValue = ExportHelper.escape(zValue);

                zValue = "\'" + zValue.replaceAll("'", "\\\\'") + "\'";
            }

            // At least one axis value is required. A missing one appears as the bare word null in
            // the non-portlet onclick and as an empty parameter in the portlet URL.
            if (xValue == null && zValue == null)
                return false;

            if (ctx.isPortlet()) {
                String chartToDetailURL = ctx.getPortLetActionPath() + "&jrd.param.linktype=3"
                        + "&dsid=" + ctx.getDSId(chartPlatform) + "&xValue="
                        + (xValue == null ? "" : xValue) + "&zValue=" + (zValue == null ? "" : zValue)
                        + "&_time=" + System.currentTimeMillis();
                areaBean.setHref("href=\"" + chartToDetailURL + "\" ");

            } else {

                areaBean.setHref("#");
                areaBean.setTarget("");
                areaBean.setOnClick("chartToDetail(110,this," + xValue + "," + zValue + ");");

            }

            return true;
        }
        return false;
    }

    /**
     * @param chartPlatform
     * @param graphInfo
     * @param areaBean
     * @param xLink
     * @param zLink
     * @param valueInfos
     * @param chartLink
     */
    private boolean bindGraphLink(DSChartPlatform chartPlatform,
                                  ChartHtmlGraphInfo graphInfo, AreaAttrBean areaBean,
                                  JetRptChartAxisLinkFunction xLink, JetRptChartAxisLinkFunction zLink,
                                  List valueInfos, JetRptChartLegend chartLink) {

        Object link = null;
        Object xLinkObj = null;
        Object zLinkObj = null;

        link = graphInfo.getGraphLink();
        xLinkObj = graphInfo.getXLink();
        zLinkObj = graphInfo.getZLink();

        int valueIndex = graphInfo.getValueIndex();
        int categoryIndex = graphInfo.getCategoryIndex();
        int seriesIndex = graphInfo.getSeriesIndex();
        boolean isXAxis = graphInfo.inAxisX();

        int[] urlLinkID = graphInfo.getLinkInfo();

        List categories = chartPlatform.getCategories();
        List serieses = chartPlatform.getSerieses();

        // Each name defaults to an empty string when its list is missing or the index is -1 or out
        // of range; otherwise it is the element's toString.
        String categoryN = "";
        if (categories != null && categories.size() > 0 && categoryIndex != -1 && categoryIndex < categories.size()) {
            categoryN = (categories.get(categoryIndex)).toString();
        }

        String seriesesN = "";
        if (serieses != null && serieses.size() > 0 && seriesIndex != -1 && seriesIndex < serieses.size()) {
            seriesesN = (serieses.get(seriesIndex)).toString();
        }

        // Areas outside the chart graph that have no graph link of their own are matched against X
        // axis, Z axis and then legend links, in that order. The first match decides the result,
        // even if it binds nothing.
        if (!(graphInfo.inChartGraph()) && link == null) {

            // && binds tighter than ||, so a raw X link object alone is enough, even for an area
            // not on the X axis; the Z test below works the same way.
            if (graphInfo.inAxisX() && xLink != null || xLinkObj != null) {
                return bindLink(chartPlatform, xLink, xLinkObj, areaBean, "XHyperLinkTarget",
                        "XAxisLink", valueIndex, categoryIndex,
                        seriesIndex, isXAxis, urlLinkID, categoryN, seriesesN);
            }
            if (graphInfo.inAxisZ() && zLink != null || zLinkObj != null) {
                return bindLink(chartPlatform, zLink, zLinkObj, areaBean, "ZHyperLinkTarget",
                        "ZAxisLink", valueIndex, categoryIndex,
                        seriesIndex, isXAxis, urlLinkID, categoryN, seriesesN);
            }
            if (graphInfo.inLegend() && chartLink != null) {
                // The legend passes no raw link value, so it binds only through the legend
                // Linkable.
                return bindLink(chartPlatform, chartLink, null, areaBean, "", "LegendLink",
                        valueIndex, categoryIndex, seriesIndex, isXAxis, urlLinkID, categoryN, seriesesN);
            }

            return false;
        }

        // For graph areas, the show-value info at the graph's value index selects a show-value
        // function, and that function's link supplies the Linkable. If none is found, only the raw
        // graph link can bind.
        ChartShowValueInfo info = (ChartShowValueInfo) valueInfos.get(valueIndex);
        Linkable gLinkObj = null;

        if (info != null) {
            JetRptChartPlatform platform = (JetRptChartPlatform) chartPlatform.getTemplate();

            JetRptChartShowValueFunc func = platform.getShowValueFunction(info);

            if (func != null)
                gLinkObj = func.getRptShowValueLinkFunctionInst();
        }

        return bindLink(chartPlatform, gLinkObj, link, areaBean, "HyperLinkTarget", "GraphLink",
                valueIndex, categoryIndex, seriesIndex, isXAxis, urlLinkID, categoryN, seriesesN);
    }

    @Override
    public String getObjcType() {

        return null;
    }


}
