/*
 * Lays out two kinds of chart: org charts (primary type 14) and heat maps (primary type 19).
 * init() reads the paper, node and legend templates through initPaperLayout to fix the paper
 * bounds, margins and gaps. For heat maps it also builds a ChartHeatMapColorManager. For org
 * charts, the caller sets a node's position index, level and branch flags, then calls addComponet;
 * this places the text box and appends connector end points in pairs to the shared line list. For
 * heat maps, setHeatMapGroups followed by dolayoutHeatMap splits the paper among nested groups,
 * places their title fields and sets each leaf's fill. setColorInfo builds the legend info, and
 * calculateMaxLegendSize later reads its labels from heatMapLegendLbs.
 */
package jet.rptengine.layoutManager;

import chart.ChartDefinition;
import chart.ChartEnv;
import chart.ChartLabel;
import chart.ChartLayoutManager;
import chart.ChartShowValueInfo;
import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;
import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;
import chart.util.ChartHeatMapColorManager;
import chart.util.ChartHeatMapSpaceManager;
import chart.util.ChartMapColorInfo;
import chart.util.ChartRenderTools;

import com.mirevo.awt.JFont;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.util.DSTool;
import jet.exception.UserException;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.chart.JetRptChartGradientChartLegend;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManager.ExpressionContext;
import jet.rptengine.util.expressionManagerImpl.ExpressionContextImpl;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

public class ChartBasicLayoutManager extends BasicFlowLayoutManager {
  private int reserved = 0;
  private Group groupTree;
  /**
   * Full chart type as given to the constructor; ChartTypeInfo.getPrimType reduces it to the
   * primary type that init and initPaperLayout switch on.
   */
  int chartType = 0;
  boolean isLeafNode = false;
  int leafNodeIndex = 0;
  float childrenStartX = 0.0f;
  float childrenEndeX = 0.0f;
  /**
   * Gap between neighbouring nodes on the sibling axis, in report units. initPaperLayout seeds it
   * from the node's MinLeafDistance, and init may only widen it.
   */
  float horizontalDistance = 0.0f;
  float verticalDistance = 0.0f;
  /**
   * Node size and paper geometry in report units. paperX/paperY offset node positions inside the
   * paper, while paperLineX/paperLineY offset the connector points.
   */
  float nodeW, nodeH, nodeX, nodeY, paperX, paperY, paperWidth, paperHeight, paperLineX, paperLineY;
  /**
   * Layout mode read from the paper's LayoutMode: 0 stacks levels downward, 1 stacks them upward
   * from the paper bottom, 2 stacks them left to right.
   */
  int spiderL;
  /**
   * Number of nodes across the widest extent of the tree; init divides the free paper space among
   * the gaps between them.
   */
  int brancheNodeNum = 1;
  int treeDepth = 1;
  float leftMargin, rightMargin, topMargin, bottomMargin;
  boolean autoLayout = true;
  /**
   * Position index of the next node along the sibling axis; layoutChild multiplies it by the node
   * pitch.
   */
  float compX;
  /**
   * One-based tree level of the next node; level 1 gets no connector up to a parent.
   */
  int lev;
  /**
   * Flat list of connector end points where each consecutive pair is one segment; it stays null
   * until the first node below level 1 is laid out.
   */
  List line;
  /**
   * Sibling text boxes of the branch being built; layoutChild reads its first and last entries to
   * draw the bar joining them.
   */
  List childs = new Vector();
  DSChartPlatform platform = null;
  private boolean isBranch = false;
  private boolean newBranch = false;
  /**
   * Height in report units taken by an auto-positioned chart title, subtracted from the org paper
   * height.
   */
  int titleTopMargin = 0;

  public int res = 0;

  /**
   * Usable platform height after borders, gap and title, set only when the org paper has no size
   * of its own; bottom-up layout uses it to cap the paper height.
   */
  int height1 = 0;

  public ChartBasicLayoutManager(int type, DSChartPlatform dsPlatform) {
    chartType = type;
    platform = dsPlatform;
  }

  @Override
  public void init() {
    int primType = ChartTypeInfo.getPrimType(chartType);
    switch (primType) {
      case 14:
        initPaperLayout();
        // Paper area left for nodes once the paper margins are removed on both sides.
        float paperW = paperWidth - (leftMargin + rightMargin);
        float paperH = paperHeight - (topMargin + bottomMargin);
        // Spreads the leftover space evenly over the gaps. With paperW 1000, nodeW 100 and 5
        // leaves, 1000 - 500 = 500 is split over 4 gaps, giving 125 each.
        if (autoLayout) {
          float weightMax = brancheNodeNum;
          float depthMax = treeDepth;
          float nodeGapSum = 0.0f;
          float nodeLevelGapSum = 0.0f;
          switch (spiderL) {
            case 0:
            case 1:
              nodeLevelGapSum = paperH - depthMax * nodeH;
              // With a single level there is no gap between levels, so the whole leftover is kept
              // and no division by zero occurs.
              nodeLevelGapSum = depthMax <= 1.0f ? nodeLevelGapSum : nodeLevelGapSum / (depthMax - 1.0f);
              nodeGapSum = paperW - weightMax * nodeW;
              // Same guard for a single leaf. The divisor is weightMax - 1, so a leaf count of 0
              // divides by -1 and gives a negative gap, which the max below discards.
              nodeGapSum = weightMax == 1.0f ? nodeGapSum : nodeGapSum / (weightMax - 1.0f);
              break;
            case 2:
              // Mode 2 turns the tree sideways, so levels run along the paper width and siblings
              // along its height.
              nodeLevelGapSum = paperW - depthMax * nodeW;
              nodeLevelGapSum = depthMax <= 1.0f ? nodeLevelGapSum : nodeLevelGapSum / (depthMax - 1.0f);
              nodeGapSum = paperH - weightMax * nodeH;
              nodeGapSum = weightMax == 1.0f ? nodeGapSum : nodeGapSum / (weightMax - 1.0f);
              break;
            default:
              break;
          }
          // The configured minimum distances act as floors; the computed gaps only replace them
          // when larger.
          horizontalDistance = (nodeGapSum > horizontalDistance) ? nodeGapSum : horizontalDistance;
          verticalDistance = (nodeLevelGapSum > verticalDistance) ? nodeLevelGapSum : verticalDistance;
        }
        break;
      case 19:
        initPaperLayout();
        // A fresh color manager is built on every init, so legend filter, vary-color flag and
        // gradient settings must be applied again each time.
        colorManager = new ChartHeatMapColorManager();
        colorManager.init();
        JRObjectTemplate legend = null;
        JRObjectTemplate paper = null;
        Vector children = platform.getTemplate().getChildren();
        // Scans the template children for the legend and the paper; a later match overwrites an
        // earlier one.
        for (int i = 0; i < children.size(); i++) {
          if (children.get(i) instanceof JRObjectTemplate) {
            JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
            if (obj instanceof JetRptChartGradientChartLegend) {
              legend = obj;
            } else if (obj.getObjectType() == DSTemplatible.CHARTLEGEND) {
              legend = obj;
            }
            if (obj.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
              paper = obj;
            }

          }
        }
        if (legend != null) {
          // The legend's value format becomes the color manager's data filter, carrying the
          // platform's rounding mode.
          if (legend.getProperty("ValueFormat") != null) {
            Vector v = (Vector) legend.getProperty("ValueFormat").getObject();
            ChartDataFilter filter = null;
            filter = JetChartPropertyValues.mapChartDataFilter(v);
            if (filter != null) {
              filter.setRoundMode(platform.getRoundingMode());
            }
            colorManager.setLegendFilter(filter);
          }
        }

        if (paper != null) {
          colorManager.setIsVaryColor(((Boolean) paper.getPropertyByName("VaryColorByValues").getObject()).booleanValue());
        }

        // Starts the heat map area at the paper bounds computed by initPaperLayout;
        // dolayoutHeatMap may enlarge it to rectW/rectH.
        usedSpace.setBounds((int) paperX, (int) paperY, (int) paperWidth, (int) paperHeight);
        initColorManager();
        break;
      default:
        break;
    }
  }

  /**
   * Copies the fill pattern list, gradient colors, zero and null colors and the coloring algorithm
   * from the platform properties into colorManager.
   */
  private void initColorManager() {
    ChartFillPattern[] cf = JetChartPropertyValues.mapPatterns((Vector) platform.getPropertyByName("PatternList").getObject());
    colorManager.setColorList(cf);
    if (platform.getPropertyByName("HMChartGradientIsReverse") != null) {
      colorManager.setReverseColor(((Boolean) platform.getPropertyByName("HMChartGradientIsReverse").getObject()).booleanValue());
    }
    // When reversed, the start and end gradient colors are swapped before being handed to the
    // manager.
    if (!colorManager.getReverseColor()) {
      colorManager.setStartColor((Color) platform.getPropertyByName("HMChartGradientStartColor").getObject());
      colorManager.setEndColor((Color) platform.getPropertyByName("HMChartGradientEndColor").getObject());
    } else {
      colorManager.setEndColor((Color) platform.getPropertyByName("HMChartGradientStartColor").getObject());
      colorManager.setStartColor((Color) platform.getPropertyByName("HMChartGradientEndColor").getObject());
    }
    colorManager.setPatternList((List) platform.getPropertyByName("PatternList").getObject());

    if (platform.getPropertyByName("HMUseColorForZero") != null) {
      colorManager.setMapZeroToWhite(((Boolean) platform.getPropertyByName("HMUseColorForZero").getObject()).booleanValue());
    }

    if (platform.getPropertyByName("HMColorOfZeroValue") != null) {
      colorManager.setZeroColor((Color) platform.getPropertyByName("HMColorOfZeroValue").getObject());
    }
    if (platform.getPropertyByName("HMColorOfNullValue") != null) {
      colorManager.setNullColor((Color) platform.getPropertyByName("HMColorOfNullValue").getObject());
    }
    int i = 0;
    // HMChartColorByAlgorithm 1 turns on setUseLG and 2 turns on setUseLN; any other value leaves
    // both as the manager's defaults.
    i = ((Integer) platform.getPropertyByName("HMChartColorByAlgorithm").getObject()).intValue();
    if (i == 1) {
      colorManager.setUseLG(true);
    } else if (i == 2) {
      colorManager.setUseLN(true);
    }
  }

  /**
   * Builds the ChartMapColorInfo that drives the heat map legend, stores it on the platform and
   * keeps its display labels in heatMapLegendLbs for calculateMaxLegendSize.
   */
  public void setColorInfo() {
    String colorBySum = platform.getPropertyByName("HMChartColorBySummary") != null ? 
    		(String) platform.getPropertyByName("HMChartColorBySummary").getObject() : null;
    
    boolean isBV = false;
    if(platform.getPropertyByName("IsBVData") != null){
    	isBV = ((Boolean)platform.getPropertyByName("IsBVData").getObject()).booleanValue();
    }
    
    // Maps the summary column used for coloring to its display name; if the lookup throws, the
    // error is logged and the raw name is kept.
    if(colorBySum != null && !colorBySum.equals("")){
    	Vector<String> cols = new Vector<String>();
    	cols.add(colorBySum);
    	try{
    		cols = RunTimeTools.getDisplayNameForColumnNames(cols , platform , env , isBV);
    		colorBySum = cols.get(0);
    	}catch(Exception e){
    		if(JRLog.isError(2)){
    			JRLog.error(2, e);
    		}
    	}
    }
    
    JRObjectResult paper=null;
    
    // Looks for the paper among the runtime result children, not the template children used by
    // init.
    Vector children = platform.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult obj = (JRObjectResult) children.elementAt(i);

      int objType = obj.getObjectType();
      if (DSTemplatible.CHARTCOORDINATEPAPER == objType) {
        paper = obj;
      }
    }

    // The type is captured before calculate(), and the branch below uses this captured value,
    // while info.setType reads getType() again after calculate().
    int type = colorManager.getType();
    colorManager.calculate();
    ChartMapColorInfo info = new ChartMapColorInfo();

    ChartFillPattern[] cf = JetChartPropertyValues.mapPatterns((Vector) platform.getPropertyByName("PatternList").getObject());
    List l = new Vector();
    for (int i = 0; i < cf.length; i++) {
      l.add(cf[i]);
    }
    
    info.setFills(l);
    
    // A name from the platform's NLS show-value table takes precedence; without one, the display
    // name found above is used.
    String mapName=platform.getNlsShowVNamesTable()!=null?platform.getNlsShowVNamesTable().get(colorBySum):null;
    mapName=mapName==null?colorBySum:mapName;
    
    info.setSummaryName(mapName);

    if (paper != null) {
      info.setIsVaryColor(((Boolean) paper.getPropertyByName("VaryColorByValues").getObject()).booleanValue());
    }

    Color startClr = (Color) platform.getPropertyByName("HMChartGradientStartColor").getObject();
    Color endClr = (Color) platform.getPropertyByName("HMChartGradientEndColor").getObject();
    info.setCustomStartColor(startClr);
    info.setCustomEndColor(endClr);
    info.setReverseColor(colorManager.getReverseColor());

    if (platform.getPropertyByName("HMColorOfZeroValue") != null) {
      info.setCustomZeroColor((Color) platform.getPropertyByName("HMColorOfZeroValue").getObject());
    }

    if (platform.getPropertyByName("HMUseColorForZero") != null) {
      info.setMapZeroToWhite(((Boolean) platform.getPropertyByName("HMUseColorForZero").getObject()).booleanValue());
    }

    // the color type decides how the groups are added below
    info.setType(colorManager.getType());
    Vector<Vector<String>> grp = colorManager.getGroupList();
    Vector<Vector<Double>> v = colorManager.getGroupValues();
    // Type 6 builds the legend from conditional expressions. Types 1 and 2 add each group with
    // value 0.0. Any other type pairs groups with their values and stops at the shorter of the two
    // lists.
    if (type == 6) {
      setHeatmapConditionalLegend(info);
    } else if (type == 2 || type == 1) {
      for (int i = 0; i < grp.size(); i++) {
        info.addNewGroup(grp.get(i), 0.0);
      }
    } else {
      for (int i = 0; i < grp.size() && i < v.size(); i++) {
        info.addNewGroup(grp.get(i), v.get(i));
      }
    }
    // The legend range is the minimum and maximum found by calculate().
    info.setStartValue(colorManager.getMin());
    info.setEndValue(colorManager.getMax());
    if (platform.getPropertyByName("HMColorOfZeroValue") != null) {
      info.setCustomZeroColor((Color) platform.getPropertyByName("HMColorOfZeroValue").getObject());
    }
    info.setOriginGroupList(colorManager.getOriginGroupNames());
    // init must run before getDisplayLabels so the labels reflect the groups and range set above.
    info.init();
    heatMapLegendLbs = info.getDisplayLabels();
    platform.setMapColorInfo(info);
  }

  private void initPaperLayout() {
    JRObjectTemplate paper = null;
    JRObjectTemplate node = null;
    JRObjectTemplate legend = null;
    int primType = ChartTypeInfo.getPrimType(chartType);
    // Only the org chart branch and the heat map branch do any work; other types return without
    // setting fields.
    boolean isORGChart = (primType == 14) ? true : false;
    boolean isHeatMapChart = (primType == 19) ? true : false;
    Vector children = platform.getTemplate().getChildren();
    // Org chart: takes the first paper among the platform template children, then the first org
    // node among that paper's children.
    if (isORGChart) {
      for (int i = 0; i < children.size(); i++) {
        JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
        if (obj.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
          paper = obj;
          break;
        }
      }
      children = paper.getChildren();
      if (isORGChart) {
        for (int i = 0; i < children.size(); i++) {
          if (children.get(i) instanceof JRObjectTemplate) {
            JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
            if (obj.getObjectType() == DSTemplatible.CHARTORGNODE) {
              node = obj;
              break;
            }
          }
        }
      }
      int borderThick = ((Number) paper.getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue();

      int platformBorderTick = 0;
      paperX = ((Number) paper.getPropertyByName("X").getObject()).floatValue();
      paperY = ((Number) paper.getPropertyByName("Y").getObject()).floatValue();

      float x=((Number) paper.getPropertyByName("X").getObject()).floatValue();
      float y=((Number) paper.getPropertyByName("Y").getObject()).floatValue();

      float width=((Number) paper.getPropertyByName("Width").getObject()).intValue();
      float height=((Number) paper.getPropertyByName("Height").getObject()).intValue();

      // platformBorderTick is 0 here, so these clamps only move a zero or negative paper origin to
      // 0; for example, paperX -5 becomes 0.
      if (paperX <= platformBorderTick) {
        paperX += platformBorderTick - paperX;
      }
      if (paperY <= platformBorderTick) {
        paperY += platformBorderTick - paperY;
      }
      // Connector points are offset from the paper origin plus its border, while node positions
      // are kept relative to the paper, hence the reset to 0 below.
      paperLineX = paperX + borderThick;
      paperLineY = paperY + borderThick;

      paperX = 0;
      paperY = 0;
      paperWidth = ((Number) paper.getPropertyByName("Width").getObject()).intValue();
      paperHeight = ((Number) paper.getPropertyByName("Height").getObject()).intValue();

      // paper without its own size: it fills the platform, leaving room for the title
      if(width <= 1 && height<=1){
        paperWidth = ((Number) platform.getPropertyByName("Width").getObject()).intValue() - platformBorderTick * 2;
        paperHeight = ((Number) platform.getPropertyByName("Height").getObject()).intValue() - platformBorderTick * 2;

        children = platform.getTemplate().getChildren();
        for (int i = 0; i < children.size(); i++) {
          if (children.get(i) instanceof JRObjectTemplate) {
            JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
            if (obj != null && obj.getObjectType() == DSTemplatible.CHARTLABEL) {
              JetRptChartLabel jetLabel = (JetRptChartLabel) obj;
              ChartLabelProperties lp = jetLabel.getChartLabelProperties();
              // Only a title of type 1 whose X, Y, Width and Height are all zero or less is
              // auto-positioned; the scan stops at the first chart label that does not qualify.
              if (lp.getTitleType() != 1 || ((Number) obj.getPropertyByName("X").getObject()).intValue() > 0 || ((Number) obj.getPropertyByName("Y").getObject()).intValue() > 0 || ((Number) obj.getPropertyByName("Width").getObject()).intValue() > 0 || ((Number) obj.getPropertyByName("Height").getObject()).intValue() > 0) {
                break;
              }
              // calculate and set proper x,y,w,h
              int tempx = (int) paperX;
              int tempy = (int) paperY;
              int tempw = (int) paperWidth;
              int temph = (int) paperHeight;

              this.res = platform.getResolution();
              // calculateTitleAutoPos works in pixels, so the paper rectangle is converted to
              // pixels and the title height is converted back to units.
              tempx = Unit.convertUnitToPixel(tempx, this.res);
              tempy = Unit.convertUnitToPixel(tempy, this.res);
              tempw = Unit.convertUnitToPixel(tempw, this.res);
              temph = Unit.convertUnitToPixel(temph, this.res);
              Rectangle rect = new Rectangle(tempx , tempy, tempw, temph);
              Rectangle titleRect = ChartRenderTools.calculateTitleAutoPos(rect, new ChartLabel(lp), 0);
              this.titleTopMargin = Unit.convertPixelToUnit(titleRect.height, this.res);
              // The title pushes the connector origin down and shrinks the paper by its height.
              paperLineY += titleTopMargin;
              paperHeight = paperHeight - this.titleTopMargin;
            }
          }
        }
        this.res = platform.getResolution();
        int margin = 0;
        // For example, Height 3000, both borders 10 and a gap worth g units give 3000 - 2*(20 +
        // g), minus the title height.
        height1 = ((Number) platform.getPropertyByName("Height").getObject()).intValue();
        margin += ((Number) platform.getPropertyByName("PlatformBackgroundBorderPenThickness").getObject()).intValue();
        margin += ((Number) paper.getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue();
        margin += Unit.convertPixelToUnit(ChartEnv.GAP_BETWEEN_COMPNENT, res);
        height1 -= 2 * margin;
        height1 -= this.titleTopMargin;
      }

      // The paper border is removed from both sides of each dimension.
      paperWidth -= borderThick * 2;
      paperHeight -= borderThick * 2;

      // Copies the computed bounds onto the runtime paper result so it draws where the nodes are
      // placed.
      int size = platform.getChildren().size();
      JRObjectResult obj = null;
      for (int i = 0; i < size; i++) {
        obj = (JRObjectResult) platform.getChildren().elementAt(i);
        int objType = obj.getObjectType();
        if (DSTemplatible.CHARTCOORDINATEPAPER == objType) {

          // An auto-sized paper fills the platform inside borders, gap, title and margins. The
          // margin fields hold whatever values they had before this call, since they are read from
          // the paper only further below.
          if(width <= 1 && height <= 1){
            int margin = 0;
            margin += ((Number) platform.getPropertyByName("PlatformBackgroundBorderPenThickness").getObject()).intValue();
            margin += ((Number) paper.getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue();
            margin += Unit.convertPixelToUnit(ChartEnv.GAP_BETWEEN_COMPNENT, res);
            int twidth = ((Number) platform.getPropertyByName("Width").getObject()).intValue();
            int theight = ((Number) platform.getPropertyByName("Height").getObject()).intValue();

            int tx=margin + (int) leftMargin;
            int ty=margin + this.titleTopMargin + (int) topMargin;
            twidth=twidth - 2 * margin-(int) leftMargin-(int) rightMargin;
            theight=theight - 2 * margin - this.titleTopMargin-(int) topMargin-(int) bottomMargin;

            ((DSChartCoordinatepaper) obj).setX(tx);

            ((DSChartCoordinatepaper) obj).setY(ty);
            ((DSChartCoordinatepaper) obj).setWidth(twidth);
            ((DSChartCoordinatepaper) obj).setHeight(theight);

            // In this case the connector origin is moved to the paper's new top-left corner.
            paperLineX = tx;
            paperLineY = ty;
          }else{
            ((DSChartCoordinatepaper) obj).setX((int) (x + borderThick));
            ((DSChartCoordinatepaper) obj).setY((int) (y + borderThick+this.titleTopMargin));
            ((DSChartCoordinatepaper) obj).setWidth((int) paperWidth);
            ((DSChartCoordinatepaper) obj).setHeight((int) paperHeight);
          }
        }
      }

      // The left and top margins shift the node origin, while the right and bottom margins only
      // shrink the area that init divides.
      if (paper.getPropertyByName("LeftMargin") != null) {
        leftMargin = ((Number) paper.getPropertyByName("LeftMargin").getObject()).intValue();
        paperX += leftMargin;
      }

      if (paper.getPropertyByName("RightMargin") != null) {
        rightMargin = ((Number) paper.getPropertyByName("RightMargin").getObject()).intValue();
      }

      if (paper.getPropertyByName("TopMargin") != null) {
        topMargin = ((Number) paper.getPropertyByName("TopMargin").getObject()).intValue();
        paperY += topMargin;
      }

      if (paper.getPropertyByName("BottomMargin") != null) {
        bottomMargin = ((Number) paper.getPropertyByName("BottomMargin").getObject()).intValue();
      }

      // Node size comes from the org node template found above and sets the node pitch used by
      // layoutChild.
      nodeW = ((Number) node.getPropertyByName("Width").getObject()).intValue();
      nodeH = ((Number) node.getPropertyByName("Height").getObject()).intValue();
      if (paper.getPropertyByName("LayoutMode") != null) {
        spiderL = ((Number) paper.getPropertyByName("LayoutMode").getObject()).intValue();
      }

      // Minimum distances between levels and between leaves; init may widen them when auto layout
      // is on.
      if (node.getPropertyByName("MinLevelDistance") != null) {
        verticalDistance = ((Number) node.getPropertyByName("MinLevelDistance").getObject()).intValue();
      }

      if (node.getPropertyByName("MinLeafDistance") != null) {
        horizontalDistance = ((Number) node.getPropertyByName("MinLeafDistance").getObject()).intValue();
      }
      return;
    }//////////end of org chart
    
    
    if (isHeatMapChart) {
      // Heat map: collects the paper and the legend; a gradient legend or a plain legend is taken,
      // and the last one found wins.
      for (int i = 0; i < children.size(); i++) {
        if (children.get(i) instanceof JRObjectTemplate) {
          JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
          if (obj.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
            paper = obj;
          } else if(obj instanceof JetRptChartGradientChartLegend){
            legend = obj;// heat map uses gradient legend
          }else if (obj.getObjectType() == DSTemplatible.CHARTLEGEND) {
            legend = obj;
          }
        }
      }
      // get the remaining drawing area
      int gap = Unit.convertPixelToUnit(ChartEnv.GAP_BETWEEN_COMPNENT, platform.getResolution());
      int border = ((Number) platform.getPropertyByName("PlatformBackgroundBorderPenThickness").getObject()).intValue();

      int w = ((Number) platform.getPropertyByName("Width").getObject()).intValue();
      int h = ((Number) platform.getPropertyByName("Height").getObject()).intValue();
      // Platform area inside its border and the component gap on each side. For example, width
      // 1000, border 5 and gap 10 give 1000 - 10 - 20 = 970.
      Rectangle rect = new Rectangle(border, border, w - border * 2 - gap * 2, h - border * 2 - gap * 2);
      Rectangle titleRect = null;

      // check the chart title again, an auto-positioned title takes space from the paper
      children = platform.getTemplate().getChildren();
      for (int i = 0; i < children.size(); i++) {
        if (children.get(i) instanceof JRObjectTemplate) {
          JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
          if (obj != null && obj.getObjectType() == DSTemplatible.CHARTLABEL) {
            JetRptChartLabel jetLabel = (JetRptChartLabel) obj;
            ChartLabelProperties lp = jetLabel.getChartLabelProperties();
            if (lp.getTitleType() != 1 || ((Number) obj.getPropertyByName("X").getObject()).intValue() > 0 || ((Number) obj.getPropertyByName("Y").getObject()).intValue() > 0 || ((Number) obj.getPropertyByName("Width").getObject()).intValue() > 0 || ((Number) obj.getPropertyByName("Height").getObject()).intValue() > 0) {
              break;
            }
            int tempx = (int) paperX;
            int tempy = (int) paperY;
            int tempw = (int) paperWidth;
            int temph = (int) paperHeight;

            this.res = platform.getResolution();

            // The title is placed in pixel space, converted back to units and then cut out of the
            // remaining rectangle.
            Rectangle pixelRect = new Rectangle(Unit.convertUnitToPixel(rect.x, this.res), Unit.convertUnitToPixel(rect.y, this.res),
                Unit.convertUnitToPixel(rect.width, this.res), Unit.convertUnitToPixel(rect.height, this.res));
            titleRect = ChartRenderTools.calculateTitleAutoPos(pixelRect, new ChartLabel(lp), 0);
          }
        }
      }
      if (titleRect != null) {
        titleRect.x = Unit.convertPixelToUnit(titleRect.x, platform.getResolution());
        titleRect.y = Unit.convertPixelToUnit(titleRect.y, platform.getResolution());
        titleRect.width = Unit.convertPixelToUnit(titleRect.width, platform.getResolution());
        titleRect.height = Unit.convertPixelToUnit(titleRect.height, platform.getResolution());
        rect = ChartRenderTools.cutRectangle(rect, titleRect, 0);
      }
      int paperx = 0;
      int papery = 0;
      int paperw = 0;
      int paperh = 0;
      paperx = ((Number) paper.getPropertyByName("X").getObject()).intValue();
      papery = ((Number) paper.getPropertyByName("Y").getObject()).intValue();
      paperw = ((Number) paper.getPropertyByName("Width").getObject()).intValue();
      paperh = ((Number) paper.getPropertyByName("Height").getObject()).intValue();
      // Legend placement defaults to 0; a platform whose ShowLegend is false forces it back to 0.
      int placement = 0;
      if (legend.getPropertyByName("Placement") != null) {
        placement = ((Number) legend.getPropertyByName("Placement").getObject()).intValue();
      }
      // If the ShowLegend property is missing, showLegend stays false but the legend's own
      // placement is kept.
      boolean showLegend = false;
      if (platform.getPropertyByName("ShowLegend") != null) {
        if (!((Boolean) platform.getPropertyByName("ShowLegend").getObject()).booleanValue()) {
          placement = 0;
          showLegend = false;
        } else {
          showLegend = true;
        }
      }
      border = ((Number) paper.getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue();
      Rectangle tempr = null;
      // Without a legend, a paper with no size of its own takes the whole rectangle, while a sized
      // paper keeps its own width and height.
      if (!showLegend) {
        if (paperw <= 1 && paperh <= 1) {
          tempr = rect;
        } else {
          tempr = null;
        }

      } else {
        // With a legend shown, a paper with no position or size uses placement 2 for
        // getChartPaperBounds; otherwise the legend's own placement is used.
        if (paperw <= 1 && paperh <= 1 && paperx <= 1 && papery <= 1) {
          if (showLegend) {
            tempr = ChartLayoutManager.getChartPaperBounds(rect, 2);
          } else {
            tempr = rect;
          }

        } else {
          tempr = ChartLayoutManager.getChartPaperBounds(rect, placement);
        }
      }
      // Paper contents start inside the paper border. The legend case also subtracts the component
      // gap on both sides.
      if (tempr != null) {
        paperX = 0 + border;
        paperY = 0 + border;
        if (showLegend) {
          paperHeight = tempr.height - 2 * border - 2 * gap;
          paperWidth = tempr.width -  2 * border - 2 * gap;
        }else{
          paperHeight = tempr.height - 2 * border ;
          paperWidth = tempr.width -2*border;
        }
        
      } else {
        paperX = 0 + border;
        paperY = 0 + border;
        paperHeight = paperh - 2 * border;
        paperWidth = paperw - 2 * border;
      }
      
      //check margins
      topMargin = 0;
      bottomMargin = 0;
      rightMargin = 0;
      leftMargin = 0;
      // Padding properties replace the margins; they are reset to 0 first, so a missing property
      // means no padding.
      if (paper.getPropertyByName("padding-left") != null) {
        leftMargin = ((Number) paper.getPropertyByName("padding-left").getObject()).intValue();
      }
      if (paper.getPropertyByName("padding-right") != null) {
        rightMargin = ((Number) paper.getPropertyByName("padding-right").getObject()).intValue();
      }
      if (paper.getPropertyByName("padding-top") != null) {
        topMargin = ((Number) paper.getPropertyByName("padding-top").getObject()).intValue();
      }
      if (paper.getPropertyByName("padding-bottom") != null) {
        bottomMargin = ((Number) paper.getPropertyByName("padding-bottom").getObject()).intValue();
      }
      // ScaleX/ScaleY are percentages capped at 100 and shrink the area around its center. Width
      // 800 at scale 75 moves paperX by 100 and leaves a width of 600.
      float scalex=100;
      float scaley=100;
      if (paper.getPropertyByName("ScaleX") != null) {
    	  scalex= ((Number) paper.getPropertyByName("ScaleX").getObject()).intValue();
        
      }
      if (paper.getPropertyByName("ScaleY") != null) {
    	  scaley= ((Number) paper.getPropertyByName("ScaleY").getObject()).intValue();
        }
      scalex= scalex>100?100:scalex;
      scaley= scaley>100?100:scaley;
      scalex= scalex/100;
      scaley= scaley/100;
      paperX += leftMargin;
      paperWidth -= leftMargin+rightMargin;
      paperY += topMargin;
      paperHeight -= topMargin+bottomMargin;
      
      paperX+= paperWidth*(1-scalex)/2;
      paperWidth-= paperWidth*(1-scalex);
      paperY+=paperHeight*(1-scaley)/2;
      paperHeight-= paperHeight*(1-scaley);
      // Large paddings could make the size negative, so it is clamped to 0.
      paperWidth=paperWidth<0?0:paperWidth;
      paperHeight=paperHeight<0?0:paperHeight;
      return;
    }/////end of heat map
  }


  public void set_groupTree(Group tree) {
    groupTree = tree;
  }

  public void setDistance(float hDistance, float vDistance) {
    horizontalDistance = hDistance;
    verticalDistance = vDistance;
  }

  public void setNodeWidthAndHeight(float width, float height) {
    nodeW = width;
    nodeH = height;
  }
  
  /**
   * Switches on the full chartType rather than its primary type, so nodes are placed only when
   * chartType is exactly 14.
   */
  public void addComponet(JRObjectResult child) {
    switch (chartType) {
      case 14:
        layoutChild(child);
        break;
      default:
        break;
    }
  }

  // Only used for org layout
  private void layoutChild(JRObjectResult child) {
    if (child == null) {
      return;
    }
    // These start values survive only when spiderL is outside 0 to 2.
    float x = 2220f;
    float y = 2220f;
    float x1 = 0f;
    float y1 = 0f;
    // Node pitch is node size plus gap; with nodeW 100, gap 50 and compX 3, the node's x becomes
    // 450 before the paper offset.
    float w = nodeW + horizontalDistance;
    float h = nodeH + verticalDistance;

    switch (spiderL) {
      case 0:
        x = compX * w;
        y = (lev - 1 ) * h;
        break;
      case 1:
        // Bottom-up mode measures from the paper bottom, using height1 instead when it is set and
        // smaller than the paper height.
        float paperH = paperHeight - (topMargin + bottomMargin);
        if(height1!=0&&height1< paperH)
          paperH = height1 - (topMargin + bottomMargin);
        x = compX * w;
        y = paperH - nodeH;
        y -= (lev - 1 ) * h;
        break;
      case 2:
        // Sideways mode swaps the gaps: levels are spaced by verticalDistance along x, and
        // siblings by horizontalDistance along y.
        w = nodeW + verticalDistance;
        h = nodeH + horizontalDistance;
        x = (lev - 1 ) * w;
        y = compX * h;
        
        break;
      default:
        break;
    }
    // Node coordinates include the paper margin offset set by initPaperLayout.
    x += paperX;
    y += paperY;
    ((DSTextBox) child).setX((int)x);
    ((DSTextBox) child).setY((int)y);
    // Every node below the root gets a stub from its parent-facing edge out to half the level gap,
    // stored as one pair of points.
    if (lev > 1) {
      if (line == null) {
        line = new ArrayList();
      }
      switch (spiderL) {
        case 0:
          x += nodeW / 2f;
          x1 = x;
          y1 = y - verticalDistance / 2;
          break;
        case 1:
          x += nodeW / 2f;
          y += nodeH;
          x1 = x;
          y1 = y + verticalDistance / 2;
          break;
        case 2:
          y += nodeH / 2f;
          x1 = x - verticalDistance / 2;
          y1 = y;
          break;
        default:
          y1 = 0;
          x1 = 0;
          y = 0;
          x = 0;
          break;

      }
      // The node coordinates already include paperX/paperY; paperLineX/paperLineY add the paper's
      // own position on the platform.
      line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
      line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
    }

    // A new branch first closes the previous sibling group with a bar from its first to its last
    // node, half a level gap away from them, then starts a new group with this node. A group of
    // one node gets no bar.
    if (newBranch) {
      if (childs.size() > 1) {
        switch (spiderL) {
          case 0:
            x = ((DSTextBox) childs.get(0)).getX() + nodeW / 2f;
            y = ((DSTextBox) childs.get(0)).getY() - verticalDistance / 2;
            x1 = ((DSTextBox) childs.get(childs.size() - 1)).getX() + nodeW / 2f;
            y1 = ((DSTextBox) childs.get(childs.size() - 1)).getY() - verticalDistance / 2;
            line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
            line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
            break;
          case 1:
            x = ((DSTextBox) childs.get(0)).getX() + nodeW / 2f;
            y = ((DSTextBox) childs.get(0)).getY() + nodeH + verticalDistance / 2;
            x1 = ((DSTextBox) childs.get(childs.size() - 1)).getX() + nodeW / 2f;
            y1 = ((DSTextBox) childs.get(childs.size() - 1)).getY() + nodeH + verticalDistance / 2;
            line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
            line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
            break;
          case 2:
            x = ((DSTextBox) childs.get(0)).getX() - verticalDistance / 2f;
            y = ((DSTextBox) childs.get(0)).getY() + nodeH/2;
            x1 = ((DSTextBox) childs.get(childs.size() - 1)).getX()  - verticalDistance / 2f;
            y1 = ((DSTextBox) childs.get(childs.size() - 1)).getY() + nodeH/2;
            line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
            line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
            
            break;
          default:
            y1 = 0;
            x1 = 0;
            y = 0;
            x = 0;
            break;

        }
      }
      childs.clear();
      childs.add(child);
    } else {
      childs.add(child);
    }

    // When isBranch is false, a stub is drawn from the node's opposite edge out to half the level
    // gap, in the direction the next level lies.
    if (!isBranch) {
      switch (spiderL) {
        case 0:
          x = ((DSTextBox) child).getX() + nodeW / 2f;
          y = ((DSTextBox) child).getY() + nodeH;
          x1 = ((DSTextBox) child).getX() + nodeW / 2f;
          y1 = ((DSTextBox) child).getY() + nodeH + verticalDistance / 2;
          line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
          line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
          break;
        case 1:
          x = ((DSTextBox) child).getX() + nodeW / 2f;
          y = ((DSTextBox) child).getY() ;
          x1 = ((DSTextBox) child).getX() + nodeW / 2f;
          y1 = ((DSTextBox) child).getY() - verticalDistance / 2;
          line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
          line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
          break;
        case 2:
          x = ((DSTextBox) child).getX() + nodeW;
          y = ((DSTextBox) child).getY() + nodeH/2;
          x1 = ((DSTextBox) child).getX() + nodeW + verticalDistance / 2;
          y1 = ((DSTextBox) child).getY() + nodeH/2;
          line.add(new Point((int) (x + paperLineX), (int) (y + paperLineY)));
          line.add(new Point((int) (x1 + paperLineX), (int) (y1 + paperLineY)));
          break;
        default:
          break;
      }
    }
  }

  public void breaking() throws UserException {}

  public void setLeafNum(int num) {
    brancheNodeNum = num;
  }

  public void setTreeDepth(int dep) {
    treeDepth = dep;
  }

  public void setOrgNodeX(float x) {
    compX = x;
  }
  
  public void setOrgNodeLevel(int l){
    lev = l;
  }
  
  @Override
  public void finish() {}

  public boolean isUpdateable() {
    return false;
  }

  @Override
  public Group getGroupTree() {
    return groupTree;
  }

  public void setIsBranch(boolean is) {
    isBranch = is;
  }

  /**
   * Always returns null; connectors are read as point pairs through getOrgLinePoints.
   */
  public GeneralPath getOrgLine() {
    return null;
  }
  
  public void setNewBranch(boolean b){
    newBranch=b;
  }
  
  /**
   * Returns the live point-pair list, which is null if no point has been added yet.
   */
  public List getOrgLinePoints(){
  return line;
  }
  ////Heatmap/////////////////////////
  Vector<DSChartHeatMapGroupRect> dsHeatMapGroups;
  /**
   * Area split among the top-level groups, in report units; init seeds it from the paper bounds.
   */
  Rectangle usedSpace = new Rectangle();
  ChartHeatMapColorManager colorManager = null;
  
  public void setHeatMapGroups(Vector<DSChartHeatMapGroupRect> groups) {
    dsHeatMapGroups = groups;

  }
  public void dolayoutHeatMap() {
    // rectW/rectH computed here act as a minimum size, since usedSpace only grows to meet them.
    calculateMaxLegendSize();
    if(usedSpace.width < rectW)
      usedSpace.width = rectW;
    if(usedSpace.height < rectH)
      usedSpace.height = rectH;
    
    ChartHeatMapSpaceManager manager = new ChartHeatMapSpaceManager();
    setHeatMapSpaceManagerInfo(manager);     
    // Each group's sum becomes its weight when the space manager divides the area.
    Vector<Double> values = new Vector<Double>();
    for (int i = 0; i < dsHeatMapGroups.size(); i++) {
      values.add(dsHeatMapGroups.get(i).getGroupSum());
    }
    usedSpace.setBounds(usedSpace.x, usedSpace.y, usedSpace.width, usedSpace.height);
    manager.setSpaceInfo(values, usedSpace);
    manager.doLayoutSpace();
    Vector<Rectangle> space = manager.getSplitSpace();
    Vector<Vector<Boolean>> showBorder = manager.getShowBorder();
    Vector<Color> bgC = getDefaultColors();
    // Recreated on every layout; dealwithDSExpressionP appends to them as conditional fills are
    // resolved, and setHeatmapConditionalLegend reads them later.
    conditionalLegendLabel = new Vector();
    conditionalLegendIcon = new Vector();
    for (int i = 0; i < dsHeatMapGroups.size(); i++) {
     
      // Split rectangles come back in the same order as the values, so index i matches group i.
      float x = (float) space.get(i).getX();
      float y = (float) space.get(i).getY();
      float w = (float) space.get(i).getWidth();
      float h = (float) space.get(i).getHeight();
      
      dsHeatMapGroups.get(i).setX((int)x);
      dsHeatMapGroups.get(i).setY((int)y);
      dsHeatMapGroups.get(i).setWidth((int)w);
      dsHeatMapGroups.get(i).setHeight((int)h);
      
      dsHeatMapGroups.get(i).setIsDrawBroderList(showBorder.get(i));
      Vector<DSChartHeatMapGroupRect> childGroups = new Vector<DSChartHeatMapGroupRect>();
      int childrenSize = dsHeatMapGroups.get(i).getChildren().size();
      boolean haveDSGroupChildren = false;
      // Only children that are themselves heat map groups are collected for the recursive split;
      // field children are handled by layoutGroupFields.
      if (childrenSize > 0) {
        for (int j = 0; j < childrenSize; j++) {
          if (dsHeatMapGroups.get(i).getChildren().get(j) instanceof DSChartHeatMapGroupRect) {
            childGroups.add((DSChartHeatMapGroupRect) dsHeatMapGroups.get(i).getChildren().get(j));
            if (haveDSGroupChildren == false) {
              haveDSGroupChildren = true;
            }
          }
        }
      }
      // Only leaf groups get a fill: either the color manager's color for their names and color
      // sum, or the color chosen by the first conditional expression their record matches.
      if (haveDSGroupChildren == false) {
        if(isConditionalFill == false)
          dsHeatMapGroups.get(i).setBackgroundForFillPattern(colorManager.getUsedFillColor((dsHeatMapGroups.get(i)).getGroupNameList(), dsHeatMapGroups.get(i).getColorSum()));
        else{
          // get conditional color
          String s = "";
          JRecord record=dsHeatMapGroups.get(i).getUsedRecord() ;
          s = creatConditionalProperties(record);
          dsHeatMapGroups.get(i).setBackgroundForFillPattern(s);
        }
      }
      
      // The child area is local to the group's origin and is reduced by the group's title fields
      // before its nested groups are split.
      Rectangle newSpace = new Rectangle(0, 0, (int) space.get(i).getWidth(), (int) space.get(i).getHeight());
      newSpace = layoutGroupFields(newSpace, dsHeatMapGroups.get(i));     

      layoutChildGroups(childGroups, newSpace);
      
    
    }

  }
  /**
   * Splits a group's area among its nested groups by their sums, places each one's title fields,
   * fills the leaves, and recurses; an empty list ends the recursion.
   */
  private void layoutChildGroups(Vector<DSChartHeatMapGroupRect> dsGroups, Rectangle oldSpace) {
    ChartHeatMapSpaceManager manager = new ChartHeatMapSpaceManager();
    setHeatMapSpaceManagerInfo(manager);
    Vector<Double> values = new Vector<Double>();
    for (int i = 0; i < dsGroups.size(); i++) {
      values.add(dsGroups.get(i).getGroupSum());
    }
    manager.setSpaceInfo(values, oldSpace);
    manager.doLayoutSpace();
    Vector<Rectangle> space = manager.getSplitSpace();
    Vector<Vector<Boolean>> showBorder = manager.getShowBorder();

    Vector<Color> bgC = getDefaultColors();

    boolean groupColorBy = true;

    for (int i = 0; i < dsGroups.size(); i++) {
     
      dsGroups.get(i).setX((int)space.get(i).getX());
      dsGroups.get(i).setY((int)space.get(i).getY());
      float w = (float) space.get(i).getWidth();
      float h = (float) space.get(i).getHeight();
      
      dsGroups.get(i).setWidth((int)w);
      dsGroups.get(i).setHeight((int)h);
      dsGroups.get(i).setIsDrawBroderList(showBorder.get(i));
          
      Rectangle newSpace = new Rectangle(0, 0, (int) space.get(i).getWidth(), (int) space.get(i).getHeight());
      newSpace = layoutGroupFields(newSpace, dsGroups.get(i));
            
      Vector<DSChartHeatMapGroupRect> childGroups = new Vector<DSChartHeatMapGroupRect>();
      int childrenSize = dsGroups.get(i).getChildren().size();
      boolean haveDSGroupChildren = false;
      if (childrenSize > 0) {
        for (int j = 0; j < childrenSize; j++) {
          if (dsGroups.get(i).getChildren().get(j) instanceof DSChartHeatMapGroupRect) {
            childGroups.add((DSChartHeatMapGroupRect) dsGroups.get(i).getChildren().get(j));
            if (haveDSGroupChildren == false) {
              haveDSGroupChildren = true;
            }
          }
        }
      }
      
      if (haveDSGroupChildren == false) {
        if(isConditionalFill == false)
          dsGroups.get(i).setBackgroundForFillPattern(colorManager.getUsedFillColor((dsGroups.get(i)).getGroupNameList(),  dsGroups.get(i).getColorSum()));
        else{
          String s = "";
          JRecord record=dsGroups.get(i).getUsedRecord() ;
          s = creatConditionalProperties(record);
          dsGroups.get(i).setBackgroundForFillPattern(s);
        }
      }
      layoutChildGroups(childGroups, newSpace);
    }
  }

  /**
   * Builds a fixed list of five colors.
   */
  private Vector<Color> getDefaultColors() {
    Vector<Color> bgC = new Vector<Color>();
    bgC.add(java.awt.Color.red);
    bgC.add(java.awt.Color.blue);
    bgC.add(java.awt.Color.cyan);
    bgC.add(java.awt.Color.green);
    bgC.add(java.awt.Color.orange);
    return bgC;
  }

  public ChartHeatMapColorManager getColorManager() {
    return colorManager;
  }
  
  private Color getDefaultFillColor() {
    return java.awt.Color.black;
  }

  /**
   * Positions each title field of a group at the top of its area and returns the area left below
   * the titles.
   */
  private Rectangle layoutGroupFields(Rectangle oldSpace, DSChartHeatMapGroupRect dsGroup) {
    Rectangle newSpace = new Rectangle();
    int childrenSize = dsGroup.getChildren().size();
    int x = oldSpace.x;
    int y = oldSpace.y;
    int width = oldSpace.width;
    int height = oldSpace.height;
    int titleH = 0;
    // Half the border thickness is reserved on each bordered side; pen style 9 counts as no
    // border. A thickness of 4 reserves 2.
    int borderW = ((JetUnitNumber) dsGroup.getPropertyByName("BorderPenThickness")).getUnit();
    int borderStyle = ((JetEnumeration) dsGroup.getPropertyByName("BorderPenStyle")).intValue();
    if (borderStyle == 9)
      borderW = 0;
    borderW /= 2;
    // Border flags are read by index: 0 decides the Y offset and title growth, 2 the X offset, and
    // 2 and 3 each shrink the field width.
    Vector<Boolean> showBorder = dsGroup.getIsDrawBroderList();
    for (int i = 0; i < childrenSize; i++) {
      if (dsGroup.getChildren().get(i) instanceof DSField) {

        DSField dsField = (DSField) dsGroup.getChildren().get(i);
        titleH = ((JetUnitNumber) dsField.getPropertyByName("Height")).getUnit();
        if (showBorder.get(2)) {
          dsField.setX(borderW);
        } else {
          dsField.setX(0);
        }
        if (showBorder.get(0)) {
          dsField.setY(borderW);
        } else {
          dsField.setY(0);
        }
        // A title taller than the group is cut down to the group height.
        if (height < titleH) {
          dsField.setHeight(height);
        }
        int fieldW = width;
        if (showBorder.get(2)) {
          fieldW -= borderW;
        }
        if (showBorder.get(3)) {
          fieldW -= borderW;
        }
        // When the width cannot hold both half-borders, the field width becomes 0.
        if (width - 2 * borderW < 0) {
          fieldW = 0;
        }
        dsField.setWidth(fieldW);

        if (showBorder.get(0)) {
          // On a bordered side, the title also consumes the half-border above it.
          titleH += borderW;
        }
        boolean wordwrap = ((JetBoolean) dsField.getPropertyByName("WordWrap")).get();
        String name = formatFieldValue(dsField, dsGroup.getGroupDbValue(), dsField.getCalculateRecord());
        // The formatted value is replaced by its NLS translation when the group has an NLS
        // manager, a non-empty prefix and an entry for the value.
        if (dsGroup.getCatalogNLSManager() != null && dsGroup.getNLSPrefix() != null && !dsGroup.getNLSPrefix().equals("")) {
          if (dsGroup.getCatalogNLSManager().getFieldBindNLSValue(dsGroup.getNLSPrefix(), name) != null) {
            name = dsGroup.getCatalogNLSManager().getFieldBindNLSValue(dsGroup.getNLSPrefix(), name);
          }
        }
        dsField.setStringValue(name);
        Font font = getFieldFont(dsField);
        final boolean highPrecision = env.isHighPrecision();
        FontMetrics fm = null;
        // word wrap is always applied here
        wordwrap = true;
        if (wordwrap) {
          // get the wrapped text height
          Vector vlines = new Vector();
          // Text is measured in pixels against the group width; vlines receives the wrapped lines.
          int allTitleH = measureWrappedTextHeight(vlines, name, 0, Unit.convertUnitToPixel(width, env.getResolution()), font, Painter.WRAPCHAR, env.isHighPrecision());
          int[][] txtPos = new int[vlines.size()][2];
          int[][] lineB = new int[vlines.size()][2];
          int lineStartIndex = 0;
          int size = vlines.size();
          // An empty text yields no lines, so size is forced to 1 to avoid dividing by zero below.
          if (size == 0)
            size = 1;
          int endIndex = size - 1;
          // Average line height in units. For example, 30 pixels over 2 lines gives 15 pixels,
          // converted to units.
          int everyLineH = (int) Unit.convertPixelToUnit(allTitleH / (size * 1f), env.getResolution());
          for (int j = 0; j < vlines.size(); j++) {
            txtPos[j][0] = x;
            txtPos[j][1] = Unit.convertPixelToUnit(y + (j * allTitleH / vlines.size()), env.getResolution());
            lineB[j][0] = lineStartIndex;
            lineB[j][1] = vlines.get(j).toString().length();
            lineStartIndex += vlines.get(j).toString().length();

            if (everyLineH * (j + 1) > titleH) {
              endIndex = j - 1;
              break;
            }
            
          }
          // Line positions are set only when at least two lines fit; if every line fits, endIndex
          // stays at the last line.
          if (endIndex > 0) {
            dsField.setLineBreakPos(txtPos);
            dsField.setStartLine(0);
            dsField.setEndLine(endIndex);
          }
          // if a single line does not fit, display nothing
          if (everyLineH > titleH) {
            dsField.setStringValue(" ");
          }
        } else {
          float h = 0;
          if (highPrecision) {
            h = TextBreaker.charsHeight("j", font, highPrecision);
          } else {
            if (font instanceof JFont) {
              fm = ((JFont) font).getFontMetrics();
            } else {
              fm = TextBreaker.getDefaultToolkit().getFontMetrics(font);
            }
            h = (float) fm.getHeight();
          }
          h = Unit.convertPixelToUnit(h, env.getResolution());
          if (h > dsField.getHeight()) {
            dsField.setStringValue(" ");
          }
          
        }

        // Each title moves the remaining area down by its height, and the remaining size is
        // clamped so it never goes negative.
        height -= titleH;
        y += titleH;
        if (height < 0) {
          height = 0;
        }
        if (width < 0) {
          width = 0;
        }
      }
    }

    newSpace.setBounds(x, y, width, height);
    return newSpace;
  }

  /**
   * Formats a group value for a title. A null value gives an empty string. The format comes from
   * the field's own number format unless bFFormat is set, then from the template, then from the
   * SQL type's default; an empty format or the text "null" falls back to toString.
   */
  private String formatFieldValue(DSField dsField, DbValue value, JRecord currentRecord) {
    String name = "";
    String format = "";
    DbValueFormat fmat = null;
    JetRptField field = (JetRptField) dsField.getTemplate();
    if (!field.bFFormat) {
      format = field.sNFormat;
    }
    if (value == null || value.isNull()) {

    } else {
      if (format == null) {
        format = dsField.getTemplate().getFormat(dsField, currentRecord);
      }
      if (format.equals("")) {
        format = DataTypeUtils.getDefaultFormat(value.getSqlType());
      }
      if (format == null || format.equals("") || (format.equalsIgnoreCase("null"))) {
        name = value.toString();
      } else {
        if (fmat == null) {
          try {
            fmat = ReportFormat.getOneFormat(value.getSqlType(), format, dsField.getLocale(), env.getTimeZone());
          } catch (JRInterruptedException e) {
            // an interruption is logged and rethrown
            if (JRLog.isError(2)) {
              JRLog.error(2, 2300027, e);
            }
            throw e;
          } catch (final Exception e) {
            if (JRLog.isError(3)) {
              JRLog.error(3, e);
            }
          }
        }

        // apply the current rounding mode to numeric formats
        if (DSTool.isNumericSqlData(value.getSqlType()) && fmat instanceof DecimalFormat) {
          ((DecimalFormat) fmat).setRoundingMode(DSTool.convertConstantToRoundingMode(env.getCurRoundingMode()));
        }
        name = fmat != null ? fmat.format(value) : value.toString();
      }
    }
    return name;
  }

  /**
   * Builds the title font from the Bold and Italic flags and the unit font size converted to
   * pixels.
   */
  private Font getFieldFont(DSField template) {
    int fontStyle = 0;
    if (((JetBoolean) template.getPropertyByName("Bold")).get()) {
      fontStyle |= Font.BOLD;
    }
    if (((JetBoolean) template.getPropertyByName("Italic")).get()) {
      fontStyle |= Font.ITALIC;
    }

    Propertiable prop = template.getPropertyByName("FontSize");
    float fontSize = 0;
    fontSize = (float) ((JetUnitNumber) template.getPropertyByName("FontSize")).getUnit();
    float size = Unit.convertUnitToPixel(fontSize);
    prop = template.getPropertyByName("FontFace");
    return FontSets.getFont(template.getPropertyByName("FontFace").toString(), fontStyle, size);
  }

  /**
   * Splits the message at each wrap character into hard lines, breaks each line to maxWidth with
   * Painter.lineBreaker, appends the results to retLines and returns their total height in pixels.
   * If retLines is null, a local list is used, so the caller gets only the height.
   */
  private int measureWrappedTextHeight(Vector retLines, String message, int interval, int maxWidth, Font font, char wrapChar, final boolean highPrecision) {
    int tempHeight = 0;
    boolean isLetter = !Character.isISOControl(wrapChar);
    if (message != null) {
      message = Painter.adjustString(message);
      Vector lines = new Vector();
      if (retLines == null) {
        retLines = new Vector();
      }
      // A trailing wrap character adds no empty line, because the last piece is added only when q
      // has not reached the end.
      int p = -1; // position of the last wrap char
      do {
        int q = p + 1;
        p = message.indexOf(wrapChar, q);
        if (p >= 0) {
          if (isLetter) {
            lines.addElement(message.substring(q, p + 1)); // keep a printable wrap char
          } else {
            lines.addElement(message.substring(q, p)); // drop a control wrap char
          }
        } else if (q != message.length()) {
          lines.addElement(message.substring(q));
        }
      } while (p >= 0);
      FontMetrics fm = null;
      float h = 0;
      boolean catchedFieldHeight = false;
      if (!catchedFieldHeight) {
        if (highPrecision) {
          h = TextBreaker.charsHeight("j", font, highPrecision);
        } else {
          if (font instanceof JFont) {
            fm = ((JFont) font).getFontMetrics();
          } else {
            fm = TextBreaker.getDefaultToolkit().getFontMetrics(font);
          }

          // In this mode, the line height includes the interval when the interval is positive.
          h = fm.getHeight() + (interval > 0 ? interval : 0);
        }
      }
      int iNum = lines.size();
      for (int i = 0; i < iNum; i++) {
        Vector brokeLines = Painter.lineBreaker((String) lines.elementAt(i), maxWidth, font, highPrecision);
        for (int j = 0; j < brokeLines.size(); j++) {
          String brokeLine = (String) brokeLines.elementAt(j);
          retLines.addElement(brokeLine);
        }
      }

      p = retLines.size();
      if (highPrecision) {
        // High precision rounds the per-line height up and multiplies it by the line count; 11.2
        // becomes round(11.7) = 12, so 3 lines give 36.
        tempHeight = Math.round(h + 0.5f) * p;
      } else {
        if (fm == null) {
          fm = TextBreaker.getDefaultToolkit().getFontMetrics(font);
        }
        iNum = fm.getLeading();
        // The height is truncated before being multiplied. With h 14, 3 lines, interval 0 and
        // leading 2, the result is 42 - 0 - 2 + 4 = 44; one line adds nothing, and a leading below
        // 1 adds 4 instead.
        tempHeight = (int) h * p - interval - iNum + (p > 1 ? iNum < 1 ? 4 : 2 * iNum : 0);
      }
    }
    return tempHeight;
  }

  // get conditional color infos
  public String creatConditionalProperties(JRecord record) {
    String color = "";
    DSChartConditional condition = platform.getDSChartConditional();
    if (condition == null) {
      return null;
    }
    List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
    DSChartShowValueInfo showValueInfo = infos.get(0);
    int type = showValueInfo.getFillType();
    switch (type) {
      case 1:
      case 4:
      case 5: {
        DbValue[] valuesForAvgAndConstant = null;
        Vector expressionIndexAndProperties = getExpressionIndex(infos.get(0).getControlObjKey(), record);
        int eIndex = ((Integer) expressionIndexAndProperties.get(0)).intValue();
        color = dealwithDSExpressionP(type, eIndex, showValueInfo, expressionIndexAndProperties);
        break;
      }
      default:
        break;
    }

    return color;
  }

  /**
   * Evaluates the conditions of the given control key against one record. Returns a vector of the
   * matched index (-1 for none), the controlled properties to apply, and the matched condition's
   * text.
   */
  public Vector getExpressionIndex(String key, JRecord record) {
    Vector indexAndP = new Vector();
    ConditionalExportTimeInfo exportInfo = env.getChartExportTimeInfo().getConditionalChartExportInfo();
    CacheChartInfo chartInfo = exportInfo.getCacheChartInfo(platform.getTemplate());
    CalculatingManager calManager = exportInfo.getCalManagerFactory().getCalManager(platform.getTemplate());
    CacheShowValue_ConditionInfo cacheConInfo = chartInfo.getConditionInfo(key);
    ExpressionContext context = cacheConInfo.getExpContext();
    // the column names in condition expressions differ from the runtime ones,
    // so take the runtime column name map from env and convert the expressions
    Hashtable<String, String> runtimeColumnTab = new Hashtable<String, String>();
    // Copied into a Hashtable, which accepts no null keys or values, so a null column entry would
    // throw here.
    HashMap<String, String> columnT = env.getCurrentRuntimeColMap(env.getCurrentDataContainer()).getRuntimeColumnNames(env.getCurrentDataContainer());
    Set<String> keys = columnT.keySet();
    Iterator it = keys.iterator();
    while (it.hasNext()) {
      String tempKey = (String) it.next();
      runtimeColumnTab.put(tempKey, columnT.get(tempKey));
    }
    // A new context for this record replaces the cached one and is handed to the calculating
    // manager before evaluation.
    context = new ExpressionContextImpl(record, runtimeColumnTab);
    cacheConInfo.setExpContext(context);
    calManager.setExpressionContext(context);
    calManager.setConditionalContrObj(cacheConInfo.getControlObj());
    ConditionalControlItem curConItem = null;
    ConditionalControlObject CCObject = cacheConInfo.getControlObj();
    List<ConditionalControlItem> conList = CCObject.getConditionalControlItems();
    int size = conList.size();
    List<IExpression> expressionList = null;
    if (expressionList == null) {
      expressionList = new ArrayList<IExpression>();
    }
    // Each condition is converted to runtime column names; one that fails to convert is logged and
    // left out of the list.
    for (int i = 0; i < size; i++) {
      curConItem = conList.get(i);
      IExpression exp = curConItem.getCondition();
      try {
    	  IExpression newExp = ExpressionToolKit.toRuntimeColumnName(exp, columnT);
          expressionList.add(newExp);
      } catch (ConditionException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    calManager.setIexpressionList(expressionList);

    // An evaluation error is logged, and the index is then whatever the manager reports.
    try {
      calManager.dealExpressionCalculation();// evaluate
    } catch (DSException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
    int index = calManager.getExpressionIdx();
    String elabel = "";
    if (index != -1) {
      try {
        elabel = ((cacheConInfo.getControlObj().getConditionalControlItems()).get(index)).getCondition().getStringValue(false);
      } catch (ConditionException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    // Without a match, the manager's own applied properties stand in for those of a matched item.
    indexAndP.add(calManager.getExpressionIdx());
    if (index != -1) {
      indexAndP.add(((cacheConInfo.getControlObj().getConditionalControlItems()).get(index)).getControlledProperties());
    } else {
      indexAndP.add(calManager.getApplyControlledProperties());
    }
    indexAndP.add(elabel);
    return indexAndP;
  }

  @SuppressWarnings("unchecked")
  public String dealwithDSExpressionP(int type, int eIndex, DSChartShowValueInfo showValueInfo, Vector expressionIndexAndProperties) {
    String color = "";
    String label = "";
    if (type == 5) {
      if (eIndex != -1) {
        List<ControlledProperty> properties = (List<ControlledProperty>) expressionIndexAndProperties.get(1);
        color = "No Fill";
        String tran = "0";
        // Property name 0 supplies the color and 1 the transparency; the result is "c" followed by
        // the color and the transparency.
        for (int g = 0; g < properties.size(); g++) {
          if (((properties.get(g)).getPropertyName() == 0)) {
            color = ((properties.get(g)).getUnitStringValue());
          }
          if (((properties.get(g)).getPropertyName() == 1)) {
            tran = ((properties.get(g)).getUnitStringValue());
          }
        }

        if (eIndex != -1) {

          // A color of "null" is replaced by a fixed color string.
          if (!color.equals("null")) {
            color = "c" + color +tran;
          } else{
        	color = "c0xffffff100";
          }
        }

        // The label is upper-cased, and each display-name key found in it is replaced by its
        // display name.
        label = (String) expressionIndexAndProperties.get(2);
        String label1 = label.toUpperCase();

        // Legend entries are appended only when displayNameTable is set; conditionalLegendLabel
        // must already exist, which dolayoutHeatMap ensures.
        if (displayNameTable != null) {
          int size = displayNameTable.size();
          if (size > 0) {
            Enumeration keys = displayNameTable.keys();
            while (keys.hasMoreElements()) {
              String key = (String) keys.nextElement();
              if (label1.indexOf(key) != -1) {
                label = label1.replace(key, displayNameTable.get(key));
              }

            }
          }
          conditionalLegendLabel.add(label);
          conditionalLegendIcon.add(color);
        }

        // Each expression index is stored once on the show-value info, so repeated matches do not
        // add duplicates.
        if (!showValueInfo.isExistDSExpression(eIndex)) {
          DSChartShowValueFillColorByExpression dsExpression = new DSChartShowValueFillColorByExpression();
          dsExpression.setExpressionIndex(eIndex);
          dsExpression.setColor(color);
          dsExpression.setExpressionLabel(label);
          showValueInfo.setShowValueFillColorByExpression(dsExpression);
        }
      } else {
        // Without a match, the other color is returned; the other label is chosen but not
        // returned.
        color = showValueInfo.getOtherColor();
        if (showValueInfo.getIsCustomizeOtherLabel()) {
          label = showValueInfo.getCustomizedOtherLabel();
        } else {
          label = showValueInfo.otherLabel;
        }
      }

    }

    else if (type == 1) {
      // Type 1 relies on the stored expression list being indexed the same way as the evaluated
      // conditions.
      List<DSChartShowValueFillColorByExpression> expressionList = showValueInfo.getShowValueFillColorByExpressions();
      if (eIndex != -1) {
        DSChartShowValueFillColorByExpression dsExpression = expressionList.get(eIndex);
        color = dsExpression.getColor();
        label = dsExpression.getExpressionLabel();
      } else {
        color = showValueInfo.getOtherColor();
        if (showValueInfo.getIsCustomizeOtherLabel()) {
          label = showValueInfo.getCustomizedOtherLabel();
        } else {
          label = showValueInfo.otherLabel;
        }
      }
    }
    return color;
  }

  public void setIsConditionalFill(boolean is) {
    isConditionalFill = is;
  }

  /**
   * When true, leaf groups are colored by conditional expressions instead of by the color manager.
   */
  boolean isConditionalFill = false;
    
  /**
   * Parallel lists of legend labels and color strings, one pair per resolved conditional fill.
   */
  Vector conditionalLegendLabel;

  Vector conditionalLegendIcon;

  /**
   * Keys match only if upper-case, because labels are upper-cased before the lookup.
   */
  Hashtable<String ,String> displayNameTable = new Hashtable<String,String>();

  Hashtable<String ,String> nameTable = new Hashtable<String,String>();
  
  public void setDisplayNameTable(Hashtable<String ,String> name) {
    displayNameTable = name;
  }

  public void setNameTable(Hashtable<String ,String> name) {
    nameTable = name;
  }
  
  /**
   * Chooses how group sums are scaled when splitting space: 1 turns on log, 2 turns on ln, any
   * other value turns both off; a missing property leaves the manager's defaults.
   */
  void setHeatMapSpaceManagerInfo(ChartHeatMapSpaceManager mgr){
    if(mgr == null)
      return;
    if(platform.getPropertyByName("HMChartSizeByAlgorithm") != null ){
      int d = ((Number)platform.getPropertyByName("HMChartSizeByAlgorithm").getObject()).intValue();
      if (d == 1) {
        mgr.setUseLog(true);
        mgr.setUseLn(false);
      } else if (d == 2) {
        mgr.setUseLn(true);
        mgr.setUseLog(false);
      } else {
        mgr.setUseLn(false);
        mgr.setUseLog(false);
      }
      
    }
    
  }

  /**
   * Builds the conditional legend from the chart definition's show-value functions. For fill types
   * other than 5, each condition's label and color is added, followed by the other label and
   * color. For type 5, the entries gathered during layout are added first. If no expression items
   * are found, it falls back to the platform's stored expressions.
   */
  public void setHeatmapConditionalLegend(ChartMapColorInfo info){
    DSChartConditional condition = platform.getDSChartConditional();
    try{
      boolean isExpressionFunc = false;
      Vector<String> names = new Vector<String>();
      Vector<String> clrs = new Vector<String>();
      JetRptChartPlatform tmp = (JetRptChartPlatform) platform.getTemplate();
      ChartDefinition def = new ChartDefinition();
      def.readFromString((String)platform.getPropertyByName("ChartDefinition").getObject());
      List<ChartShowValueInfo> valueInfo = def.getShowValueInfoList();
      if(valueInfo != null){
        for(int i = 0 ; i < valueInfo.size() ; i++){
          ChartShowValueInfo info1 = valueInfo.get(i);
          if(info1 != null){
            JetRptChartShowValueFunc func = tmp.getShowValueFunction(valueInfo.get(i));
            Vector childs = func.getChildren();
            for(int j = 0; j < childs.size() ; j++){
              if(childs.get(j) instanceof JetRptChartShValFillColorFunction){
                if(((JetRptChartShValFillColorFunction)childs.get(j)).getFillColorType() != 5){
                  List items = ((JetRptChartShValFillColorFunction)childs.get(j)).getChildren();
                  if(items != null){
                    for(int k = 0 ; k < items.size() ; k++){
                      if(items.get(k) != null && items.get(k) instanceof JetRptChartShValExpCtrlItems){
                        isExpressionFunc = true;
                        ChartValFillIExpressionProperties exps = ((JetRptChartShValExpCtrlItems)items.get(k)).getChartValFillIExpressionProperties(0);
                        List<ChartValFillIExpressionProperty> exp1 = exps.getValFillExpressions();
                        if(exp1 != null ){
                          for(int n = 0; n < exp1.size() ; n++){
                            names.add(exp1.get(n).getConditionLabel());
                            // The condition's fill color string is parsed into a color and mapped
                            // back to a pattern string accepted by mapPatterns.
                            clrs.add(JetChartPropertyValues.mapPatternString(ChartRenderTools.getColor(exp1.get(n).getFillColorStr())));
                          }
                        }
                        names.add(exps.getCutomizeLabel());
                        clrs.add(JetChartPropertyValues.mapPatternString(exps.getOtherColor()));
                      }
                    }
                  }
                }else{
                  // Type 5 legends depend on the labels and colors collected by
                  // dealwithDSExpressionP during dolayoutHeatMap, so layout must run first for
                  // them to appear.
                  if(conditionalLegendLabel != null && conditionalLegendIcon != null){
                    for(int m = 0; m < conditionalLegendLabel.size() && m < conditionalLegendIcon.size(); m++ ){
                      names.add((String) conditionalLegendLabel.get(m));
                      clrs.add((String)conditionalLegendIcon.get(m));
                    }
                  }
                  
                  List items = ((JetRptChartShValFillColorFunction)childs.get(j)).getChildren();
                  if(items != null){
                    for(int k = 0 ; k < items.size() ; k++){
                      if(items.get(k) != null && items.get(k) instanceof JetRptChartShValExpCtrlItems){
                        isExpressionFunc = true;
                        ChartValFillIExpressionProperties exps = ((JetRptChartShValExpCtrlItems)items.get(k)).getChartValFillIExpressionProperties(0);
                        names.add(exps.getCutomizeLabel());
                        clrs.add(JetChartPropertyValues.mapPatternString(exps.getOtherColor()));

                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Any expression item found ends the method here, so the fallback below only runs when none
      // was found.
      if(isExpressionFunc){
        ChartFillPattern[] cf = JetChartPropertyValues.mapPatterns(clrs);
        List<ChartFillPattern> f = new Vector<ChartFillPattern>();
        for (int i = 0; i < cf.length; i++) {
          f.add(cf[i]);
        }
        info.setFills(f);
        info.setGroupNameList(names);
        return;
      }
      // Fallback: the stored expressions of the first show-value info plus its other entry; a
      // missing conditional object throws, and the exception is caught and logged below.
      List<DSChartShowValueInfo> infos = condition.getShowValueInfos();
      infos.get(0).getShowValueFillColorByExpressions();
      List<DSChartShowValueFillColorByExpression> fills = infos.get(0).getShowValueFillColorByExpressions();
      for (int i = 0; i < fills.size(); i++) {
        Vector<String> v = new Vector<String>() ;
        clrs.add(new String(""+fills.get(i).getColor()));
        names.add(new String(""+fills.get(i).getExpressionLabel()));
      }
      names.add(new String(""+infos.get(0).getCustomizedOtherLabel()));
      clrs.add(new String(""+infos.get(0).getOtherColor()));
      ChartFillPattern[] cf = JetChartPropertyValues.mapPatterns(clrs);
      List<ChartFillPattern> f = new Vector<ChartFillPattern>();
      for (int i = 0; i < cf.length; i++) {
        f.add(cf[i]);
      }
      info.setFills(f);
      info.setGroupNameList(names);
      // Only the fallback path also replaces the color manager's color list.
      colorManager.setColorList(cf);
      
    }catch(Exception e){
      if (JRLog.isError(2)) {
        JRLog.error(2,e );
      }
    }
    
    
  }
  
  List<String> heatMapLegendLbs = null;
  int rectX = 0;
  int rectY = 0;
  /**
   * Minimum plotting area in units left after the legend, computed by calculateMaxLegendSize; it
   * stays 0 when no size is computed.
   */
  int rectW = 0;
  int rectH = 0;
  boolean hasColorBySum = false;
  boolean hasColorByCat = false;
  public void setHasColorBySummary(boolean b){
    hasColorBySum = b;
  }
  
  public void setHasColorByCat(boolean b){
    hasColorByCat = b;
  }
  /**
   * Skips the computation when coloring is by summary alone. Otherwise it measures the largest
   * legend labels in pixels and removes the legend's width (placements 4 and 2) or height
   * (placements 1 and 3) from the platform; other placements leave rectW/rectH unchanged.
   */
  void calculateMaxLegendSize(){
    if(hasColorBySum && !hasColorByCat){
      return;
    }
    res = platform.getResolution();
    float pw = Unit.convertUnitToPixel(paperWidth, res);
    float ph = Unit.convertUnitToPixel(paperHeight, res);
    float lmag = 0f, rmag = 0f, tmag = 0f, bmag = 0.0f;
    float iconW = 0f, iconH = 0f, iconTextGap = 0f;
    float border = 0f;
    int place = 0;
    float hgap = 0, vgap = 0;
    Vector children = platform.getTemplate().getChildren();
    int iconPlace = 0;

    ChartTextStyle t = null;

    int pborder = Unit.convertUnitToPixel(((Number) platform.getPropertyByName("PlatformBackgroundBorderPenThickness").getObject()).intValue(), res);
    int pwidth = Unit.convertUnitToPixel(((Number) platform.getPropertyByName("Width").getObject()).intValue(), res);
    int pheight = Unit.convertUnitToPixel(((Number) platform.getPropertyByName("Height").getObject()).intValue(), res);
    int paperborder = 0;
    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof JRObjectTemplate) {
        JRObjectTemplate obj = (JRObjectTemplate) children.get(i);
        if (obj.getObjectType() == DSTemplatible.CHARTLEGEND) {
          t = getTextStyle("Label", obj);

          // Legend sizes are converted from units to pixels so they match the pixel label bounds.
          iconTextGap = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("IconTextGap").getObject()).intValue(), res);
          border = Unit.convertUnitToPixel(((Number) obj.getPropertyByName("LegendBackgroundBorderPenThickness").getObject()).intValue(), res);
          tmag = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("TopMargin").getObject()).intValue(), res);
          bmag = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("BottomMargin").getObject()).intValue(), res);
          lmag = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("LeftMargin").getObject()).intValue(), res);
          rmag = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("RightMargin").getObject()).intValue(), res);

          iconTextGap = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("IconTextGap").getObject()).intValue(), res);

          place = ((Number) obj.getPropertyByName("Placement").getObject()).intValue();

          iconW = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("IconWidth").getObject()).intValue(), res);
          iconH = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("IconHeight").getObject()).intValue(), res);
          vgap = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("LabelVSpacing").getObject()).intValue(), res);
          hgap = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("LabelHSpacing").getObject()).intValue(), res);
          border = (float) Unit.convertUnitToPixel(((Number) obj.getPropertyByName("LegendBackgroundBorderPenThickness").getObject()).intValue(), res);
          t = getTextStyle("Label", obj);
          iconPlace = ((Number) obj.getPropertyByName("IconAlignment").getObject()).intValue();
        }
        if(obj.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER){
          paperborder = Unit.convertUnitToPixel(((Number) obj.getPropertyByName("PaperBackgroundBorderPenThickness").getObject()).intValue(), res);
        }
      }
    }

    // Label bounds come from heatMapLegendLbs, so setColorInfo must have filled it for the legend
    // to be sized.
    Rectangle r = ChartRenderTools.getMaxLabelBounds(heatMapLegendLbs, t, place, iconPlace, iconW, iconH, iconTextGap, pw, ph, vgap, hgap, lmag, rmag, tmag, bmag, border);

    float m = ChartEnv.COMPONENT_MARGIN;
    if (r != null && (place == 4 || place == 2)) {      
      float w1 = 0f;
      w1 += 2;
      w1 = r.width;
      w1 += 2 * border;
      w1 += lmag;
      w1 += rmag;
      // For example, a platform 800 pixels wide with both borders 1 and a legend 120 wide gives
      // 800 - 2 - 2 - 120 - 2m pixels, then converted to units.
      rectW = pwidth;
      rectW -= 2*pborder;
      rectW -= 2*paperborder;
      rectW -= w1;
      rectW -= 2*m;
      rectW = Unit.convertPixelToUnit(rectW, res);
      rectH = pheight;
      rectH -= 2*pborder;
      rectH -= 2*paperborder;
      rectH -= 2*m;
      // One more pixel is taken off the height before converting back to units.
      rectH--;
      rectH = Unit.convertPixelToUnit(rectH, res);
    } else if (r != null && (place == 1 || place == 3)) {    
      float h1 = 0f;
      h1 += 2;
      h1 = r.height;
      h1 += 2 * border;
      h1 += lmag;
      h1 += rmag;
      rectW = pwidth;
      rectW -= 2*pborder;
      rectW -= 2*paperborder;
      rectW -= 2*m;
      rectW = Unit.convertPixelToUnit(rectW, res);
      rectH = pheight;
      rectH -= 2*pborder;
      rectH -= 2*paperborder;
      rectH -= 2*m;
      rectH -= h1;
      rectH--;
      rectH = Unit.convertPixelToUnit(rectH, res);
    }
  }

  /**
   * Reads a text style from properties named identity + "Text" + suffix. Shearing is stored as a
   * percentage and rotation in degrees, converted to radians. It uses the res field, so res must
   * be set first, as calculateMaxLegendSize does.
   */
  ChartTextStyle getTextStyle(String identity, PropertySetable dsPropSet) {
    String prefix = identity + "Text";
    ChartTextStyle t = new ChartTextStyle();
    t.setFontName((String) dsPropSet.getPropertyByName(prefix + "FontName").getObject());
    t.setFontSize((float) Unit.convertUnitToPixel(((Number) dsPropSet.getPropertyByName(prefix + "FontSize").getObject()).intValue(), res));
    t.setFontStyle(((Number) dsPropSet.getPropertyByName(prefix + "FontStyle").getObject()).intValue());
    t.setUnderline(((Number) dsPropSet.getPropertyByName(prefix + "Underline").getObject()).intValue());
    t.setStrikethrough(((Number) dsPropSet.getPropertyByName(prefix + "Strikethrough").getObject()).intValue());
    t.setShearing(((Number) dsPropSet.getPropertyByName(prefix + "Shearing").getObject()).intValue() / 100.0f);
    t.setRotation(((Number) dsPropSet.getPropertyByName(prefix + "Rotation").getObject()).doubleValue() * java.lang.Math.PI / 180);
    t.setFontPen(new ChartPenStyle());
    t.setFontColor(new ChartColorPattern());
    JetChartPropertyValues.setFontSpecialEffect1(t, ((Number) dsPropSet.getPropertyByName(prefix + "SpecialEffect1").getObject()).intValue());
    JetChartPropertyValues.setFontSpecialEffect2(t, ((Number) dsPropSet.getPropertyByName(prefix + "SpecialEffect2").getObject()).intValue());
    t.setWordWrapper((Boolean)dsPropSet.getPropertyByName(prefix + "WordWrap").getObject());
    return t;
  }

}
