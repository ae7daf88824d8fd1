/*
 * Renders a chart platform. When its bounds are non-empty it paints the chart into an image, uses
 * the generated source name for both the image and its image map, and lists the label areas
 * reported by the platform as overlay entries. All charts except heat maps also get link hot areas
 * through ChartLink. ORG and heat-map charts additionally render the nodes or group rectangles on
 * their coordinate paper as nested components into a content property. The filled template is
 * appended to the caller's buffer, with beforeRender and afterRender around the work and failures
 * rethrown as WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ChartLabelAreaBean;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

public class Chart extends ComponentBase {
  /**
   * Heat-map state: the data-stream platform, the chart platform built from it once per instance
   * and reused on later renders, and that platform's coordinate paper, whose bounds place the
   * content.
   */
  private DSChartPlatform dsPlatform;
  private ChartPlatform platformChart;
  private ChartCoordinatePaper coordinatePaper;

  public Chart(JRObjectResult obj, RuntimeInfo ctx) {
    super(obj, ctx);
  }

  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();

    try {

      initialize(ExportHelper.getTemplatePath(Chart.class.getName()));

      DSChartPlatform chartPlatform = (DSChartPlatform)dsObj;
      JReportChartPlatform jplatform = null;
      String clazz = ctx.getCssName(chartPlatform);
      // Bounds are read before resetBounds is called below, so the style, image and label sizes
      // all use these values.
      java.awt.Rectangle bounds = chartPlatform.getBounds();

      RenderBuffer style = new RenderBuffer(32);
      // The outer style takes its x and y from the component geometry but its width and height
      // from the platform bounds, with no border.
      style.appendC("z-index", getZIndex())
          .appendR(geom.getX(), geom.getY(), bounds.width, bounds.height)
          .appendC("border-width", "0px")
          .appendC("cursor", "auto");

      String instName = chartPlatform.getTemplate().getInstName();
      setProperty("id", ExportHelper.prefixNaming(clazz));
      setProperty("objType", "chart");
      setProperty("compType", String.valueOf(chartPlatform.getObjectType()));
      setProperty("instName", instName);
      setProperty("dsId", ctx.getDSId(chartPlatform));
      setProperty("cssClass", clazz);
      setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", style.toString(), "="));

      setProperty("blcolumns", ctx.getDCBLNames(chartPlatform, instName));
      // The two flags exclude each other: a chart that is both a heat map and an ORG chart gets
      // only isheatmap, with the string value "true".
      if (chartPlatform.isHeatMapChart()) {
        setProperty("isheatmap", chartPlatform.isHeatMapChart() + "");
      } else if (chartPlatform.isORGChart()) {
        setProperty("isorg", chartPlatform.isORGChart() + "");
      }
      // Convert info and the move flag are set only for ad hoc, non-RSD output; convert falls back
      // to an empty string, and isCanMove is set only when the template position is 2.
      if (ctx.isAdHoc() && !ctx.isRsd()) {
        String convertInfo = ctx.buildConvertInfo(chartPlatform, chartPlatform.getTemplate().getInstName());
        if (convertInfo != null) {
          setProperty("convert", convertInfo);
        }else {
          setProperty("convert", "");
        }
        if (((JRObjectTemplate)chartPlatform.getTemplate()).position.intValue() == 2) {
          setProperty("isCanMove", "TRUE");
        }
      }
      String compCurrentStyle = "";
      // StyleFile wins over StyleName; with neither property the name is empty.
      Propertiable p = chartPlatform.getPropertyByName("StyleFile");
      if (p != null) {
        compCurrentStyle = (String)p.getObject();
      } else {
        p = chartPlatform.getPropertyByName("StyleName");
        compCurrentStyle = (p == null) ? "" : (String)p.getObject();
      }
      setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));

      setProperty("pos", ExportHelper.wrapRectangle(0, 0, bounds.width, bounds.height));

      // A BufferedImage cannot have a zero or negative size, so an empty chart gets no image,
      // label overlays or hot areas, and those properties stay unset.
      if (bounds.width > 0 && bounds.height > 0) {

        jplatform = new JReportChartPlatform();
        jplatform.setBounds(bounds);
        chartPlatform.resetBounds();
        jplatform.setProperty(chartPlatform);

        jplatform.createChildren(chartPlatform);
        // A TYPE_INT_RGB image starts black, so it is filled white before painting.
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, bounds.width, bounds.height);
        jplatform.relocate();
        // ORG charts and heat-map or category-range charts paint through the data-stream platform;
        // others paint through the JReportChartPlatform laid out by relocate above.
        if (chartPlatform.isORGChart()) {
          chartPlatform.paintForORG(g);
        } else if (chartPlatform.isHeatMapChart() || chartPlatform.isUseCategoryRange()) {
          chartPlatform.paint(g);
        } else {
          jplatform.paint(g);
        }

        String imgName = ctx.buildDynamicSrc(image);
        setProperty("imgWidth", String.valueOf(bounds.width));
        setProperty("imgHeight", String.valueOf(bounds.height));
        setProperty("imgSrc", imgName);
        setProperty("imgMap", imgName);
        setProperty("mapName", imgName);
        // Later reads of the context key "jplatform" get this platform.
        ctx.put("jplatform", jplatform);

        List chartComInfos = jplatform.getCompInfoForDHTML();
        java.util.Map chartComMap = null;
        Object coords = null;
        Object iName = null;

        List<ChartLabelAreaBean> options = new ArrayList<ChartLabelAreaBean>();

        // Only entries of type "label" become overlays. Their coords string holds x1,y1,x2,y2: for
        // "10, 20, 110, 50" the area is at 10,20 with width 100 and height 30. Fewer than four
        // numbers or a non-number throws, ending in WRException.
        for (int i = 0; ((chartComInfos != null) && (i < chartComInfos.size())); i++) {
          chartComMap = (java.util.Map)chartComInfos.get(i);
          Object chartObjType = chartComMap.get("objectType");
          if ((chartObjType != null) && (jplatform != null)) {
            if (chartObjType.equals("label")) {
              ChartLabelAreaBean bean = new ChartLabelAreaBean();
              coords = chartComMap.get("coords");
              iName = chartComMap.get("instanceName");
              String[] postions = ((String)coords).split(",");

              int areaWidth = Integer.parseInt(postions[2].trim()) - Integer.parseInt(postions[0].trim());
              int areaHeight = Integer.parseInt(postions[3].trim()) - Integer.parseInt(postions[1].trim());
              bean.setObjtype("objtype=" + "chartlabel");
              bean.setLabelImg(ctx.getDhtmlImgPath() + "blank.gif");

              bean.setChartlabelIName("inst_name=" + iName);

              bean.setLabelpos(ExportHelper.wrapRectangle(Integer.parseInt(postions[0].trim()), Integer.parseInt(postions[1].trim()), areaWidth, areaHeight));
              bean.setLabelH(String.valueOf(areaHeight));
              bean.setLabelW(String.valueOf(areaWidth));
              bean.setDsid(ctx.getDSId(chartPlatform));
              options.add(bean);
            }
          }
        }

        // The options section repeats once per label bean and reads the beans from optionList;
        // with no labels it is hidden.
        if (options.size() > 0) {
          viewLogic.getViewLogic("options").setIterations(options.size());
          viewLogic.putContextValue("optionList", options);
        } else {
          viewLogic.getViewLogic("options").setVisible(false);
        }

        // Link hot areas render into their own buffer and are stored as a property; heat maps skip
        // them.
        if (!chartPlatform.isHeatMapChart()) {
          RenderBuffer hotAreas = new RenderBuffer();
          new ChartLink(chartPlatform, ctx).render(hotAreas);
          setProperty("hotAreas", hotAreas.toString());
        }
      }

      // Only the first coordinate-paper child is used, since the loop breaks after it. Its own
      // bounds give the paper rectangle, and each child resolved by getRealObject that is an ORG
      // node is rendered into content.
      if (chartPlatform.isORGChart()) {  //如果是ORG图表
        Vector cs = chartPlatform.getChildren();

        for (int i = 0; i < cs.size(); i++)
          if ((cs.get(i) instanceof JRObjectResult)) {
            JRObjectResult child = (JRObjectResult)cs.get(i);

            if (child.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
              DSChartCoordinatepaper paper = (DSChartCoordinatepaper)child;
              Vector pc = paper.getChildren();
              RenderBuffer contentString = new RenderBuffer();
              java.awt.Rectangle pb = paper.getBounds();
              setProperty("paper", ExportHelper.wrapRectangle(pb.x, pb.y, pb.width, pb.height));
              for (int j = 0; j < pc.size(); j++) {
                if ((pc.get(j) instanceof JRObjectResult)) {
                  JRObjectResult o = ExportHelper.getRealObject((JRObjectResult)pc.get(j));

                  if (o.getObjectType() == DSTemplatible.CHARTORGNODE) {
                    Component next = ExportHelper.createComponent(o, ctx);
                    next.render(contentString);
                  }
                }
              }
              setProperty("content", contentString.toString());
              break;
            }
          }
      }
      else if (chartPlatform.isHeatMapChart()) {//如果是HeatMap图表
        Vector cs = chartPlatform.getChildren();

        for (int i = 0; i < cs.size(); i++)
          if ((cs.get(i) instanceof JRObjectResult)) {
            JRObjectResult child = (JRObjectResult)cs.get(i);
            if (child.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
              // The heat-map branch re-initialises and resets the platform before rendering; if no
              // chart platform can be created it returns early, so nothing is appended, though
              // afterRender still runs in finally.
              dsPlatform = (DSChartPlatform)dsObj;
              dsPlatform.init();
              dsPlatform.resetBounds();
              if (platformChart == null) {
                this.platformChart = dsPlatform.createChartPlatform();
              }
              if (platformChart == null) {
                return;
              }

              coordinatePaper = platformChart.getChartCoordinatePaper();

              DSChartCoordinatepaper paper = (DSChartCoordinatepaper)child;
              Vector pc = paper.getChildren();
              RenderBuffer contentString = new RenderBuffer();
              // Here the paper rectangle comes from the chart platform's coordinate paper, not the
              // data-stream paper, and only heat-map group rectangles are rendered.
              java.awt.Rectangle pb = coordinatePaper.getBounds();
              setProperty("paper", ExportHelper.wrapRectangle(pb.x, pb.y, pb.width, pb.height));
              for (int j = 0; j < pc.size(); j++) {
                if ((pc.get(j) instanceof JRObjectResult)) {
                  JRObjectResult o = ExportHelper.getRealObject((JRObjectResult)pc.get(j));

                  if (o.getObjectType() == DSTemplatible.CHARTHEATMAPGROUPRECT) {
                    Component next = ExportHelper.createComponent(o, ctx);
                    next.render(contentString);
                  }
                }
              }
              setProperty("content", contentString.toString());
              break;
            }
          }
      }
      buf.append(this.toHTMLString());
    } catch (Exception e) {
      throw new WRException(589825, e, new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
    } finally {
      super.afterRender();
    }
  }

  public String getObjcType() {
    return null;
  }
}
