/*
 * Renders a crosstab as HTML through a template. It loads the template and reads layout and total
 * settings from the crosstab and its JetRptCTCrossTab template. Several results, such as width,
 * canExpand, border and grids, are published into the shared ctx before rows are rendered. Each
 * grid row is rendered by a CrossTableRow into a separate buffer, and that buffer becomes the
 * innerTable content. Finally the template HTML is appended to buf.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

public class CrossTable extends ComponentBase {

  public CrossTable(JRObjectResult obj, RuntimeInfo info) {
    super(obj, info);
  }

  @Override
  public void render(RenderBuffer buf) throws WRException {
    super.beforeRender();
    try {
      // The template must be loaded before any setProperty call, since those calls use viewLogic.
      super.initialize(ExportHelper.getTemplatePath(CrossTable.class.getName()));

      DSCrossTab crosstab = (DSCrossTab)dsObj;

      int width = crosstab.getWidth();
      ctx.put("crosstabWidth", width);
      DSTemplatible cross = crosstab.getTemplate();
      boolean hasTitle = false;
      // hasTitle becomes true when any group has a header label or DB title child. The break
      // leaves only the inner loop, but the flag stays true.
      for (int i = 0; i < cross.getChildren().size(); i++) {
        JetObject groups = (JetObject) cross.getChildren().get(i);
        if (groups.getChildren() != null)
          for (int j = 0; j < groups.getChildren().size(); j++) {
            JetObject child = (JetObject) groups.getChildren().get(j);
            if ((child instanceof JetRptCTHdLabelField)
              || (child instanceof JetRptCTHdDBTitleField)) {
              hasTitle = true;
              break;
            }
          }
      }
      String instName = cross.getInstName();
      String clazz = "";
      // A missing canExpandData property means false.
      boolean canExpand = crosstab.getPropertyByName("canExpandData") == null ? false:
        ((Boolean) crosstab.getPropertyByName("canExpandData").getObject()).booleanValue();

      // These true defaults are kept in RSD mode, where no template settings are read. With them,
      // canExpand is always forced to false below.
      boolean colTotalOnLeft = true,
        rowTotalOnTop = true,
        suppressTotal = true,
        isTableStyle = true,
        suppressRowTotal = true,
        suppressColTotal = true;

      if(!ctx.isRsd()){
        colTotalOnLeft = ((JetRptCTCrossTab)cross).getColumnTotalOnLeft(null);
        rowTotalOnTop = ((JetRptCTCrossTab)cross).getRowTotalOnTop(null);
        CrosstabLogic ctLogic = ObjectLogicFactory.getCrosstabLogic();
        suppressRowTotal = ctLogic.isSuppressAllSubTotal((JetRptCTCrossTab)cross, false);
        suppressColTotal = ctLogic.isSuppressAllSubTotal((JetRptCTCrossTab)cross, true);
        // A ground total suppressed in either direction counts as suppressed.
        suppressTotal = ctLogic.isSuppressGroundTotal((JetRptCTCrossTab)cross, true)
          || ctLogic.isSuppressGroundTotal((JetRptCTCrossTab)cross, false);
        isTableStyle = ((JetRptCTCrossTab)cross).isTableStyle.get();
      }

      ctx.put("suppressColTotal", suppressColTotal);
      ctx.put("suppressRowTotal", suppressRowTotal);
      // A null column-header vector gives a column dimension of 0.
      int colDimension = (crosstab.getColHeaderVector() == null ? 0 : crosstab.getColHeaderVector().size()),
        rowDimension = crosstab.getRowDepth();
      // canExpand survives only when all of these hold: totals are not on the left or top, no
      // ground total is suppressed, the table style is off, at least one subtotal direction is
      // shown, and the page is a logic page.
      if(colTotalOnLeft || rowTotalOnTop || suppressTotal || isTableStyle)
        canExpand = false;
      if(suppressRowTotal && suppressColTotal)
        canExpand = false;
      if(!ctx.isLogicPage())
        canExpand = false;
      if(JDLog.isTrace(5))
        JDLog.trace(5, "DT::DHTMLCrossTable::render::canExpand=" + canExpand);
      ctx.put("canExpand", canExpand);

      if (!ExportHelper.notEmpty(clazz)) {
        clazz = ctx.getCssName(crosstab);
      }
      String style =  ExportHelper.getStyle(crosstab, ctx);

      // The Hasborder property must be present, or a NullPointerException is wrapped below.
      boolean hasborder = ((Boolean) crosstab.getPropertyByName("Hasborder").getObject()).booleanValue();

      int borderW = 0;
      int zoom = ctx.getZoom();
      if (hasborder)
        borderW = zoom/100 == 0 ? 1 : zoom/100;

      ctx.put("hasBorder", hasborder);
      ctx.put("borderWidth", borderW);
      Color borderC = (Color) crosstab.getPropertyByName("BorderColor").getObject();
      ctx.put("borderColor", borderC);

      style = style + " z-index:" + getZIndex() + "; ";

      setProperty("instName", instName);
      setProperty("cssClass", clazz);
      setProperty("compType", String.valueOf(crosstab.getObjectType()));
      setProperty("hasTitle", String.valueOf(hasTitle));
      setProperty("dsId", ctx.getDSId(crosstab));
      setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(), geom.getW(), geom.getH()));
      setProperty("style", style);
      setProperty("blcolumns", ctx.getDCBLNames(crosstab, instName));
      // Resize, level, move and convert attributes are set only for ad hoc output outside RSD
      // mode.
      if (ctx.isAdHoc() && !ctx.isRsd()) {
        setProperty("resize", "RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\""); // resize style
        setProperty("level", ExportHelper.prefixNaming("componentDiv"));

        if (((JRObjectTemplate) crosstab.getTemplate()).position.intValue() == 2) {
          setProperty("isCanMove", "TRUE");
        }

        String convertInfo = ctx.buildConvertInfo(crosstab, crosstab.getTemplate().getInstName());
        // A null convertInfo is written as an empty string.
        if (convertInfo != null) {
          setProperty("convertInfo", convertInfo);
        } else {
          setProperty("convertInfo", "");
        }
      }

      String compCurrentStyle = "";
      // StyleFile takes precedence over StyleName, and if neither is present the style name is
      // empty.
      Propertiable p = crosstab.getPropertyByName("StyleFile");
      if (p != null) {
        compCurrentStyle = (String)p.getObject();
      } else {
        p = crosstab.getPropertyByName("StyleName");
        compCurrentStyle = p == null ? "" : (String)p.getObject();
      }

      setProperty("styleName", ExportHelper.deleteStyleBracket(compCurrentStyle));

      Vector grids = crosstab.getGridInfos();
      int gridsSize = grids.size();
      // With no grid rows the innerTable view is hidden, and the loop below does nothing.
      if (gridsSize > 0 ){
        setProperty("innerTable/tHeight", String.valueOf(geom.getH()));
        setProperty("innerTable/tWidth", String.valueOf(geom.getW()));
        setProperty("innerTable/colDim", String.valueOf(colDimension));
        setProperty("innerTable/rowDim", String.valueOf(rowDimension));
      } else {
        viewLogic.getViewLogic("innerTable").setVisible(false);
      }

      ctx.put("gridsSize", gridsSize);
      ctx.put("crosstabGrids", grids);
      RenderBuffer ctContent = new RenderBuffer();
      // Before each row is rendered, ctx receives the current grid and its index, overwriting the
      // previous pass. The values therefore describe only the row being rendered.
      for (int i=0; i<gridsSize; i++) {
        ctx.put("grids", grids.elementAt(i));
        ctx.put("rowIndex", i);
        // Because dsObj is null, the ComponentBase constructor skips geometry and context
        // registration for the row.
        CrossTableRow row = new CrossTableRow(null, ctx);
        row.render(ctContent);
      }
      setProperty("innerTable/crosstableContent", ctContent.toString());

      buf.append(toHTMLString());
    } catch (Exception e) {
      // Any failure, including those from rows, is rethrown as a WRException naming this crosstab
      // instance.
      throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
    } finally {
      super.afterRender();
    }
  }

  @Override
  public String getObjcType() {
    return null;
  }

}
