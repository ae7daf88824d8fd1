/*
 * Keeps every editable setting of a 2D chart coordinate paper as owned property objects and turns
 * groups of them into chart drawing objects. The settings cover walls, grid lines, three axes,
 * tick marks, label and hint fonts, threshold and mean lines, and stock, radar and gauge options.
 * initProperties creates each property under an external name. The constructor then sets
 * size-based values, enumeration entries and defaults, and setEditable moves the block to its
 * default place. The get...Pen, get...Pattern and get...Style methods build a new ChartPenStyle,
 * ChartFillPattern or ChartTextStyle from the current values on every call, dividing percentage
 * settings by 100. getPropertiesForAdhoc, getIndecialMap and getPropGrpsDesc expose the same
 * external names as a value table, an index map and editor groups; the last two are cached in
 * static fields shared by all instances.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.util.HashVector;

/**
 * (ZH)用于打印报表中描述2维坐标轴的图形块 (EN)Drawing block represents 2D coordinate paper
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate {

    /**
     * (ZH)是否显示侧墙和底墙 (EN)Whether to show side walls and floor walls or not
     */
    public JetBoolean showwall;

    /**
     * (ZH)X轴方向上的缩放比例 (EN)Scale ratio at X axis
     */
    public JetNumber xscale;

    /**
     * (ZH)Y轴方向上的缩放比例 (EN)Scale ratio at Y axis
     */
    public JetNumber yscale;

    /**
     * (ZH)是否在曲面图中显示轮廓线 (EN)Show contour lines or not on surface chart
     */
    public JetBoolean contour;

    /**
     * (ZH)是否显示点浮动提示框 (EN)Show floating tips box displaying data and some labels while mouse is hovering a data
     * node, such as a rectangle node in bar chart
     */
    public JetBoolean staticHint;

    /**
     * (ZH)点浮动提示框的表现形式 (EN)Display type of floating tips box
     */
    public JetEnumeration staticHintType;

    /**
     * (ZH)描述线图上的数据点坐标的节点样式 (EN)Node style of data points in line chart
     */
    public JetEnumeration lineNodeStyle;

    /**
     * (ZH)是否为图形添加一个边框 (EN)Whether to add a border for a chart or not
     */
    public JetRptChartBorderStyle borderStyle;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen type of coordinate
     */
    public JetEnumeration penStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color of coordinate
     */
    public JetColor penColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)Pen thickness of coordinate
     */
    public JetUnitNumber penThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration endCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration lineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether drawing pen of outside border
     */
    public JetBoolean outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)An ability to draw pen with dotted mode
     */
    public JetBoolean variabledDash;

    /**
     * (ZH)边框的透明度 (EN)Degree of transparency of border
     */
    public JetNumber borderTrans;

    /**
     * (ZH)填充图块的方式 (EN)Fill out the graphic
     */
    public JetEnumeration fillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber bgTrans;

    /**
     * (ZH)图形块上边缘的坐标 (EN)Coordinate of graphic block's top edge
     */
    public JetNumber top;

    /**
     * (ZH)图形块左边缘的坐标 (EN)Coordinate of graphic block's left edge
     */
    public JetNumber left;

    /**
     * (ZH)图形块右边缘的坐标 (EN)Coordinate of graphic block's right edge
     */
    public JetNumber right;

    /**
     * (ZH)图形块底边缘的坐标 (EN)Coordinate of graphic block's bottom edge
     */
    public JetNumber bottom;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor bgColor;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration textureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor tForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor tBackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)Gradients drawing pattern
     */
    public JetEnumeration gradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor startColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Filling end color
     */
    public JetColor endColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber gradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Y-coordinate of starting point of graphic filling
     */
    public JetNumber gradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinate of end point of graphic filling
     */
    public JetNumber gradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)Y-coordinate of end of graphic filling
     */
    public JetNumber gradY2;

    /**
     * (ZH)用于填充的图片来源 (EN)Images for filling a source
     */
    public JetImgProperty image;

    /**
     * (ZH)填充图片使用的图片排列方式 (EN)Select image array
     */
    public JetEnumeration layout;

    /**
     * (ZH)适用填充的图片左上角的X坐标占边框宽度的百分比 (EN)Filling images for the percentage of the upper left corner X-coordinate
     */
    public JetNumber imgX;

    /**
     * (ZH)适用填充的图片左上角的Y坐标占边框宽度的百分比 (EN)Filling images for the percentage of the upper left corner Y coordinate
     */
    public JetNumber imgY;

    /**
     * (ZH)适用填充的图片宽度占边框宽度的百分比 (EN)Percentage of the filling image width to the border width
     */
    public JetNumber imgWidth;

    /**
     * (ZH)用于填充的图片高度占边框高度的百分比 (EN)Percentage of the filling image height to the border height
     */
    public JetNumber imgHeight;

    /**
     * (ZH)是否为图块显示提示内容 (EN)Whether to display alert for graphic block
     */
    public JetBoolean interactivable;

    /**
     * (ZH)提示内容显示的内容 (EN)To display the content
     */
    public JetEnumeration labelvalue;

    /**
     * (ZH)提示内容显示的数值格式 (EN)Display format value
     */
    public JetNumber labelscale;

    /**
     * (ZH)提示内容显示的小数位数 (EN)To display the number of decimal
     */
    public JetNumber labelprecise;

    /**
     * (ZH)提示的显示位置 (EN)Position of the label
     */
    public JetEnumeration labelposition;

    /**
     * (ZH)绘制数据点节点的线型的宽度 (EN)Width of the drawing data point of line type nodes
     */
    public JetNumber linethickness;

    /**
     * (ZH)是否绘制X轴标线 (EN)Whether drawing the X axis gridlines
     */
    public JetBoolean showGridlineX;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration xPenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color coordinate drawing
     */
    public JetColor xPenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)Pen-thick coordinate drawing
     */
    public JetUnitNumber xPenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration xEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration xLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour lines drawn
     */
    public JetBoolean xOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Whether the pen has dotted the ability to combine
     */
    public JetBoolean xVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber gridXTrans;

    /**
     * (ZH)是否绘制主Y轴标线 (EN)Whether to render the main Y-axis gridlines
     */
    public JetBoolean showGridlineY1;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration y1PenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color coordinate drawing
     */
    public JetColor y1PenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)The thickness of the pen drawing the coordinates
     */
    public JetUnitNumber y1PenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration y1EndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration y1LineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outside outline should be drawn
     */
    public JetBoolean y1Outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Whether the pen comes with a dashed ability to
     */
    public JetBoolean y1VariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber gridY1Trans;

    /**
     * (ZH)是否绘制辅Y轴标线 (EN)Whether to render the secondary Y-axis gridlines
     */
    public JetBoolean showGridlineY2;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration y2PenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen-colored coordinated drawing
     */
    public JetColor y2PenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)The thickness of the pen drawing the coordinates
     */
    public JetUnitNumber y2PenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration y2EndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration y2LineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether the pen outline should be drawn outside
     */
    public JetBoolean y2Outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Whether the pen comes with a dashed ability to
     */
    public JetBoolean y2VariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber gridY2Trans;

    /**
     * (ZH)XY平面背景的填充方式 (EN)XY filling plane background to graphic
     */
    public JetEnumeration xyFillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber xyBgTrans;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor xyBgColor;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration xyTextureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor xyForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor xyBackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)Gradients drawing pattern
     */
    public JetEnumeration xyGradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor xyStartColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Filling end color
     */
    public JetColor xyEndColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber xyGradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Graphic filling the starting point Y coordinate
     */
    public JetNumber xyGradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinate of end of graphic filling
     */
    public JetNumber xyGradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)Y-coordinate of end of graphic filling
     */
    public JetNumber xyGradY2;

    /**
     * (ZH)边框的填充方式 (EN)Fill out the border manner
     */
    public JetEnumeration wallBoundFillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber wallBoundFillBgTrans;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor wallBoundFillBgColor;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration wallBoundFillTextureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor wallBoundFillForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor wallBoundFillBackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)Gradients drawing pattern
     */
    public JetEnumeration wallBoundFillGradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor wallBoundFillStartColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Filling end color
     */
    public JetColor wallBoundFillEndColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber wallBoundFillGradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Y coordinates for filling in the figure starting point
     */
    public JetNumber wallBoundFillGradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinates of filling in the figure end point
     */
    public JetNumber wallBoundFillGradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)For the figure filling end Y coordinate
     */
    public JetNumber wallBoundFillGradY2;

    /**
     * (ZH)是否显示X轴 (EN)Whether to show X-axis
     */
    public JetBoolean showXAxis;

    /**
     * (ZH)是否显示X轴文字标示 (EN)Whether to display X-axis text notation
     */
    public JetBoolean showXTickLabels;

    /**
     * (ZH)显示文字标示的个数限制 (EN)Text display identifies the number of restrictions
     */
    public JetNumber numOfXLabels;

    /**
     * (ZH)每隔多少刻度的标示文字 (EN)Label text marks the number of ticks
     */
    public JetNumber labelEveryNTickMarksX;

    /**
     * (ZH)文字标示与坐标轴的间隔像素数 (EN)Text identifies the number of pixels with the axis
     */
    public JetNumber labelAxisGapX;

    /**
     * (ZH)显示坐标的标号：全部标注、内部标注、外部标注 (EN)Showing the coordinate number: all notes, internal annotation, external annotation
     */
    public JetEnumeration tickTypeX;

    /**
     * (ZH)坐标标号长度像素数 (EN)Coordinate length of serial number pixel
     */
    public JetNumber tickMarkLengthX;

    /**
     * (ZH)坐标轴摆放的位置 (EN)Placement of the axis
     */
    public JetEnumeration axisXPlace;

    /**
     * (ZH)标识的数量级 (EN)Identify the order of magnitude
     */
    public JetNumber labelscaleX;

    /**
     * (ZH)标示小数点后面的位数 (EN)To represent the number of decimal places
     */
    public JetNumber labelprecisionX;

    /**
     * (ZH)X最大坐标值 (EN)Maximum X-coordinate
     */
    public JetDoubleNumber maxXValue;

    /**
     * (ZH)X最小坐标值 (EN)Minimum X-coordinate
     */
    public JetDoubleNumber minXValue;

    /**
     * (ZH)刻度个数 (EN)Number of scale
     */
    public JetNumber numOfTickMarksX;

    /**
     * (ZH)刻度之间的值增量 (EN)Increase the scale value between
     */
    public JetDoubleNumber axisIncrementX;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration axisXPenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color coordinate drawing
     */
    public JetColor axisXPenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)The thickness of the pen drawing coordinates
     */
    public JetUnitNumber axisXPenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration axisXEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration axisXLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean axisXOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Capability with paint pen dot mode
     */
    public JetBoolean axisXVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber axisXTrans;

    /**
     * (ZH)坐标标号绘制笔的线型 (EN)The coordinates of the pen labeled line style
     */
    public JetEnumeration tickXPenStyle;

    /**
     * (ZH)坐标标号绘制笔的颜色 (EN)Pen color coordinate coordinates drawn
     */
    public JetColor tickXPenColor;

    /**
     * (ZH)坐标标号绘制笔的粗细 (EN)Coordinate drawn pen mark of the thickness
     */
    public JetUnitNumber tickXPenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration tickXEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration tickXLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour lines drawn
     */
    public JetBoolean tickXOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Capacity pen with dashed pattern
     */
    public JetBoolean tickXVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber tickXTrans;

    /**
     * (ZH)字体的字体名 (EN)The font name
     */
    public JetFont axisXFontName;

    /**
     * (ZH)字体风格 (EN)Font style
     */
    public JetFontStyle axisXFontStyle;

    /**
     * (ZH)字体下划线 (EN)Font underline
     */
    public JetEnumeration axisXUnderline;

    /**
     * (ZH)删除线 (EN)Strike-through
     */
    public JetEnumeration axisXStrikeThrough;

    /**
     * (ZH)字体大小 (EN)Font Size
     */
    public JetUnitNumber axisXFontSize;

    /**
     * (ZH)字体倾斜度 (EN)Font inclination
     */
    public JetNumber axisXFontShearing;

    /**
     * (ZH)字体旋转角度 (EN)Font rotation angle
     */
    public JetNumber axisXFontRotation;

    /**
     * (ZH)特殊效果1 (EN)Special effects 1
     */
    public JetEnumeration axisXFontEffect1;

    /**
     * (ZH)特殊效果2 (EN)Special effects 2
     */
    public JetEnumeration axisXFontEffect2;

    /**
     * (ZH)坐标标号（文字）绘制笔的线型 (EN)Coordinate serial number (text) pen type drawing
     */
    public JetEnumeration axisXFontPenStyle;

    /**
     * (ZH)坐标标号（文字）绘制笔的颜色 (EN)Coordinate serial number (text) color of the pen drawing
     */
    public JetColor axisXFontPenColor;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration axisXFontPenEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration axisXFontPenLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean axisXFontPenOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Ability to paint with dashed pattern
     */
    public JetBoolean axisXFontPenVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber axisXFontPenTrans;

    /**
     * (ZH)X轴标识的可用宽度(单位为打印机坐标系单位) (EN)X-axis identification of available width (in the printer coordinate units)
     */
    public JetUnitNumber axisXLabelWidth;

    /**
     * (ZH)尽可能绘制所有的刻度标识文字 (EN)Drawing all tick mark text as much as possible
     */
    public JetBoolean drawtickXbesteffort;

    /**
     * (ZH)坐标轴背景的填充方式 (EN)Axis filling way of background
     */
    public JetEnumeration axisXFillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber axisXBgTrans;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor axisXColor;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration axisXTextureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor axisXForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor axisXBackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)Gradients drawing pattern
     */
    public JetEnumeration axisXGradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor axisXStartColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Filling end color
     */
    public JetColor axisXEndColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber axisXGradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Filling the starting point Y coordinate in the figure
     */
    public JetNumber axisXGradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinate of end of graphic filling
     */
    public JetNumber axisXGradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)Y-coordinate of end of graphic filling
     */
    public JetNumber axisXGradY2;

    /**
     * (ZH)是否显示Y轴 (EN)Whether to show Y-axis
     */
    public JetBoolean showY1Axis;

    /**
     * (ZH)标示的数量级 (EN)The order of magnitude of identity
     */
    public JetNumber labelscaleY1;

    /**
     * (ZH)标示小数点后面的位数 (EN)To represent the number of decimal places
     */
    public JetNumber labelpreciseY1;

    /**
     * (ZH)是否显示Y轴文字标示 (EN)Y-axis text notation whether to display
     */
    public JetBoolean showY1TickLabels;

    /**
     * (ZH)主Y轴最大坐标值 (EN)Master Y-axis maximum coordinate value
     */
    public JetDoubleNumber maxValue;

    /**
     * (ZH)主Y轴最小坐标值 (EN)Master Y-axis minimum coordinate value
     */
    public JetDoubleNumber minValue;

    /**
     * (ZH)文字标识与坐标轴的间隔像素数 (EN)Text identifies the number of pixels with the axis
     */
    public JetNumber labelAxisGapY;

    /**
     * (ZH)显示各刻度的标识文字：全部标注、内部标注、外部标注 (EN)Display the scale of the symbol text: all notes, internal annotation, external annotation
     */
    public JetEnumeration tickTypeY1;

    /**
     * (ZH)坐标标识长度像素数 (EN)Coordinate identifies the length of pixels
     */
    public JetNumber tickMarkLengthY1;

    /**
     * (ZH)刻度个数 (EN)Number of scale
     */
    public JetNumber numOfTickMarksY1;

    /**
     * (ZH)刻度之间的值增量 (EN)Increase the scale value between
     */
    public JetDoubleNumber axisIncrementY1;

    /**
     * (ZH)坐标轴摆放的位置 (EN)Placement of the axis
     */
    public JetEnumeration axisYPlace;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration axisY1PenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color coordinate drawing
     */
    public JetColor axisY1PenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)The thickness of the pen drawing coordinates
     */
    public JetUnitNumber axisY1PenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration axisY1EndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration axisY1LineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean axisY1Outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Brush with dashed pattern has the capability
     */
    public JetBoolean axisY1VariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber axisY1Trans;

    /**
     * (ZH)坐标标识绘制笔的线型 (EN)Marked coordinates of the pen labeled line style
     */
    public JetEnumeration tickY1PenStyle;

    /**
     * (ZH)坐标标识绘制笔的颜色 (EN)Coordinate flag pen color drawing
     */
    public JetColor tickY1PenColor;

    /**
     * (ZH)坐标标识绘制笔的粗细 (EN)The thickness of the pen drawing coordinates identified
     */
    public JetUnitNumber tickY1PenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration tickY1EndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration tickY1LineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean tickY1Outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Brush with dashed pattern has the capability
     */
    public JetBoolean tickY1VariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber tickY1Trans;

    /**
     * (ZH)字体的字体名 (EN)Font of the font name
     */
    public JetFont axisY1FontName;

    /**
     * (ZH)字体风格 (EN)Font style
     */
    public JetFontStyle axisY1FontStyle;

    /**
     * (ZH)字体下划线 (EN)Font underline
     */
    public JetEnumeration axisYUnderline;

    /**
     * (ZH)删除线 (EN)Strike-through
     */
    public JetEnumeration axisYStrikeThrough;

    /**
     * (ZH)字体大小 (EN)Font Size
     */
    public JetUnitNumber axisY1FontSize;

    /**
     * (ZH)字体倾斜度 (EN)Font slope
     */
    public JetNumber axisY1FontShearing;

    /**
     * (ZH)字体旋转角度 (EN)Font rotation angle
     */
    public JetNumber axisY1FontRotation;

    /**
     * (ZH)特殊效果1 (EN)Special effects 1
     */
    public JetEnumeration axisY1FontEffect1;

    /**
     * (ZH)特殊效果2 (EN)Special effects 2
     */
    public JetEnumeration axisY1FontEffect2;

    /**
     * (ZH)坐标标号（文字）绘制笔的线型 (EN)Coordinate numbers (text) pen-drawn line style
     */
    public JetEnumeration axisY1FontPenStyle;

    /**
     * (ZH)坐标标号（文字）绘制笔的颜色 (EN)Coordinate serial number (text) color of the pen drawing
     */
    public JetColor axisY1FontPenColor;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration axisY1FontPenEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration axisY1FontPenLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean axisY1FontPenOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Brush with dashed pattern has the ability
     */
    public JetBoolean axisY1FontPenVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber axisY1FontPenTrans;

    /**
     * (ZH)用于标示的可用宽度(单位为打印机坐标系单位) (EN)Identification of the available width (in the printer coordinate units)
     */
    public JetUnitNumber axisYLabelWidth;

    /**
     * (ZH)尽可能绘制所有刻度标识 (EN)Drawing all tick mark possible
     */
    public JetBoolean drawtickYbesteffort;

    /**
     * (ZH)坐标轴背景的填充方式 (EN)Axis filling way of background
     */
    public JetEnumeration axisY1FillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber axisY1BgTrans;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor axisY1Color;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration axisY1TextureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor axisY1ForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor axisY1BackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)The gradient graphic fill pattern
     */
    public JetEnumeration axisY1GradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor axisY1StartColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Filling end color
     */
    public JetColor axisY1EndColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber axisY1GradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Graphic filling the starting point Y coordinate
     */
    public JetNumber axisY1GradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinate of end of graphic filling
     */
    public JetNumber axisY1GradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)For the figure filling end Y coordinate
     */
    public JetNumber axisY1GradY2;

    /**
     * (ZH)显示副Y轴标识的数量级 (EN)Order of magnitude of the secondary Y-axis labels
     */
    public JetNumber labelscaleY2;

    /**
     * (ZH)显示副Y轴标识的精度 (EN)Sub-display Y-axis identification accuracy
     */
    public JetNumber labelpreciseY2;

    /**
     * (ZH)是否显示副Y轴 (EN)Whether to show secondary Y-axis
     */
    public JetBoolean showY2Axis;

    /**
     * (ZH)副Y轴最大坐标值 (EN)Sub-Y-axis maximum coordinate value
     */
    public JetDoubleNumber maxY2Value;

    /**
     * (ZH)副Y轴最小坐标值 (EN)Sub-Y-axis minimum coordinate value
     */
    public JetDoubleNumber minY2Value;

    /**
     * (ZH)副Y轴是否显示文字标示 (EN)Y-axis sub-text indicates whether to display
     */
    public JetBoolean showY2TickLabels;

    /**
     * (ZH)刻度个数 (EN)Number of scale
     */
    public JetNumber numOfTickMarksY2;

    /**
     * (ZH)每隔多少刻度的标识文字 (EN)Every few scale logo text
     */
    public JetNumber labelEveryNTickMarksY2;

    /**
     * (ZH)文字标识与坐标轴的间隔像素数 (EN)Pixel spacing between the text marks and the axes
     */
    public JetNumber labelAxisGapY2;

    /**
     * (ZH)显示标识文字：全部标注、内部标注、外部标注 (EN)Displays text annotation: all labeled, internal annotation, external annotation
     */
    public JetEnumeration tickTypeY2;

    /**
     * (ZH)坐标标识长度像素数 (EN)Coordinate identifies the length of pixels
     */
    public JetNumber tickMarkLengthY2;

    /**
     * (ZH)刻度之间的值增量 (EN)Increase the scale value between
     */
    public JetDoubleNumber axisIncrementY2;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration axisY2PenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color coordinate drawing
     */
    public JetColor axisY2PenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)Coordinate paint pens of the thickness
     */
    public JetUnitNumber axisY2PenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration axisY2EndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration axisY2LineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean axisY2Outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Brush ability to match dash style
     */
    public JetBoolean axisY2VariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber axisY2Trans;

    /**
     * (ZH)坐标标识绘制笔的线型 (EN)Marked coordinates of the pen labeled line style
     */
    public JetEnumeration tickY2PenStyle;

    /**
     * (ZH)坐标标识绘制笔的颜色 (EN)Coordinate flag pen color drawing
     */
    public JetColor tickY2PenColor;

    /**
     * (ZH)坐标标识绘制笔的粗细 (EN)Marked coordinates of the pen drawing the thickness
     */
    public JetUnitNumber tickY2PenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration tickY2EndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration tickY2LineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean tickY2Outlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Brush with an ability to match dashed pattern
     */
    public JetBoolean tickY2VariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber tickY2Trans;

    /**
     * (ZH)字体的字体名 (EN)Font of the font name
     */
    public JetFont axisY2FontName;

    /**
     * (ZH)字体风格 (EN)Font style
     */
    public JetFontStyle axisY2FontStyle;

    /**
     * (ZH)字体下划线 (EN)Font underline
     */
    public JetEnumeration axisY2Underline;

    /**
     * (ZH)删除线 (EN)Strike-through
     */
    public JetEnumeration axisY2StrikeThrough;

    /**
     * (ZH)字体大小 (EN)Font Size
     */
    public JetUnitNumber axisY2FontSize;

    /**
     * (ZH)字体倾斜度 (EN)Font slope
     */
    public JetNumber axisY2FontShearing;

    /**
     * (ZH)字体旋转角度 (EN)Font rotation angle
     */
    public JetNumber axisY2FontRotation;

    /**
     * (ZH)特殊效果1 (EN)Special effects 1
     */
    public JetEnumeration axisY2FontEffect1;

    /**
     * (ZH)特殊效果2 (EN)Special effects 2
     */
    public JetEnumeration axisY2FontEffect2;

    /**
     * (ZH)坐标标号（文字）绘制笔的线型 (EN)Coordinate serial number (text) pen type drawing
     */
    public JetEnumeration axisY2FontPenStyle;

    /**
     * (ZH)坐标标号（文字）绘制笔的颜色 (EN)Coordinate serial number (text) color of the pen drawing
     */
    public JetColor axisY2FontPenColor;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration axisY2FontPenEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration axisY2FontPenLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean axisY2FontPenOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Ability to paint with dashed pattern
     */
    public JetBoolean axisY2FontPenVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber axisY2FontPenTrans;

    /**
     * (ZH)用于标示的可用宽度(单位为打印机坐标系单位) (EN)Identification of the available width (in the printer coordinate units)
     */
    public JetUnitNumber axisY2LabelWidth;

    /**
     * (ZH)尽可能绘制所有刻度标识 (EN)Drawing all tick mark possible
     */
    public JetBoolean drawtickY2besteffort;

    /**
     * (ZH)坐标轴背景的填充方式 (EN)Axis filling way of background
     */
    public JetEnumeration axisY2FillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber axisY2BgTrans;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor axisY2Color;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration axisY2TextureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor axisY2ForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor axisY2BackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)Gradients drawing pattern
     */
    public JetEnumeration axisY2GradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor axisY2StartColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Color figure filling end
     */
    public JetColor axisY2EndColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber axisY2GradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Graphic filling the starting point Y coordinate
     */
    public JetNumber axisY2GradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinate of end of graphic filling
     */
    public JetNumber axisY2GradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)The figure filling the end of the Y coordinate
     */
    public JetNumber axisY2GradY2;

    /**
     * (ZH)是否显示界限线 (EN)Limits whether to show line
     */
    public JetBoolean showThreshold;

    /**
     * (ZH)是否显示均值线 (EN)The mean line whether to display
     */
    public JetBoolean showMean;

    /**
     * (ZH)界限值 (EN)Threshold value
     */
    public JetDoubleNumber thresholdValue;

    /**
     * (ZH)界限线的颜色 (EN)Line color limits
     */
    public JetColor thresholdLineColor;

    /**
     * (ZH)均值线的颜色 (EN)Mean line color
     */
    public JetColor meanLineColor;

    /**
     * (ZH)均值线的节点样式 (EN)The mean line node styles
     */
    public JetEnumeration meanLineNodeStyle;

    /**
     * (ZH)均值线的类型 (EN)Average line type
     */
    public JetEnumeration meanLineType;

    /**
     * (ZH)是否显示第二个界限线 (EN)Whether to show the second limit line
     */
    public JetBoolean showThreshold2;

    /**
     * (ZH)第二根界限线的值 (EN)Second line limit value
     */
    public JetDoubleNumber thresholdValue2;

    /**
     * (ZH)第二条界限线的颜色 (EN)Color two limit line
     */
    public JetColor thresholdLineColor2;

    /**
     * (ZH)界限线的样式 (EN)The limit lines style
     */
    public JetEnumeration thresholdLineStyle;

    /**
     * (ZH)是否填充第一条界限线与轴之间的区域 (EN)Is filling the region between the first line and the axle limit
     */
    public JetBoolean isFillThreshold;

    /**
     * (ZH)是否填充第二条界限线与轴之间的区域 (EN)Whether the filling area between a second line and the axis limits
     */
    public JetBoolean isFillThreshold2;

    /**
     * (ZH)柱状图图形宽度的百分比 (EN)The percentage of bar graph graphics width
     */
    public JetNumber barWidth;

    /**
     * (ZH)上涨部分的填充颜色 (EN)Increasing the fill color part
     */
    public JetColor upBarColor;

    /**
     * (ZH)下跌部分的填充颜色 (EN)Falling part of the fill color
     */
    public JetColor downBarColor;

    /**
     * (ZH)开市线或闭市线的颜色 (EN)Open or close line color
     */
    public JetColor StockLineColor;

    /**
     * (ZH)雷达图是否填充 (EN)Whether filling radar
     */
    public JetBoolean FillRadar;

    /**
     * (ZH)雷达图填充的透明度 (EN)The transparency of radar fill
     */
    public JetNumber FillTransparent;

    /**
     * (ZH)是否显示雷达图的标题 (EN)Whether to display the title of radar
     */
    public JetBoolean ShowRadarColumnName;

    /**
     * (ZH)雷达图箭头样式 (EN)Radar arrow pattern
     */
    public JetEnumeration RadarArrowStyle;

    /**
     * (ZH)用于分析图的最小坐标值 (EN)Analysis for the minimum coordinate value in FIG
     */
    public JetDoubleNumber startMinY1;

    /**
     * (ZH)用于分析图的最小坐标值 (EN)Analysis for the minimum coordinate value in FIG
     */
    public JetDoubleNumber startMinY2;

    /**
     * (ZH)标识值是否用于图例最小值 (EN)The logo is used to indicate the minimum value
     */
    public JetBoolean useLabelSY1;

    /**
     * (ZH)标识值是否用于图例最小值 (EN)The logo is used to indicate the minimum value
     */
    public JetBoolean useLabelSY2;

    /**
     * (ZH)混合圆柱图、条形图和柱形图 3D等修饰后深度 (EN)Cylinder FIG, Bar and histogram 3D other modifications after the depth
     */
    public JetNumber barDepth;

    /**
     * (ZH)是否需要虚拟阴影 (EN)Need whether virtual shadow
     */
    public JetBoolean isShadow;

    /**
     * (ZH)仪表盘起点（0）到结束（100）之间的正常值位置 (EN)Instrument panel from start (0) to the end (100) of the normal value is located between
     */
    public JetDoubleNumber normalValueMin;

    /**
     * (ZH)仪表盘起点（0）到结束（100）之间的正常值位置 (EN)Instrument panel from start (0) to the end (100) of the normal value is located between
     */
    public JetDoubleNumber normalValueMax;

    /**
     * (ZH)仪表盘起点（0）到结束（100）之间的警告值位置 (EN)Instrument panel from start (0) to the end (100) of a warning a value between
     */
    public JetDoubleNumber alertValueMin;

    /**
     * (ZH)仪表盘起点（0）到结束（100）之间的警告值位置 (EN)Instrument panel from start (0) to the end (100) of a warning a value between
     */
    public JetDoubleNumber alertValueMax;

    /**
     * (ZH)仪表盘起点（0）到结束（100）之间的错误值位置 (EN)Instrument panel from beginning (0) to end (100) between error code position
     */
    public JetDoubleNumber errorValueMin;

    /**
     * (ZH)仪表盘起点（0）到结束（100）之间的错误值位置 (EN)Instrument panel from beginning (0) to end (100) between error code position
     */
    public JetDoubleNumber errorValueMax;

    /**
     * (ZH)仪表盘正常区域的颜色 (EN)Dashboard color normal zone
     */
    public JetColor normalColor;

    /**
     * (ZH)仪表盘警告区域的颜色 (EN)Instrument panel color warning area
     */
    public JetColor alertColor;

    /**
     * (ZH)仪表盘错误区域的颜色 (EN)Instrument panel color error zone
     */
    public JetColor errorColor;

    /**
     * (ZH)仪表盘起点刻度 (EN)Dashboard start scale
     */
    public JetNumber startAngle;

    /**
     * (ZH)仪表盘终点位置刻度 (EN)Dashboard end position scale
     */
    public JetNumber stopAngle;

    /**
     * (ZH)仪表盘指针指向位置样式 (EN)Dashboard pointer points to the location style
     */
    public JetEnumeration guageLineStyle;

    /**
     * (ZH)仪表盘指针箭头样式 (EN)Dashboard Pointer arrow style
     */
    public JetEnumeration guageLineArrowStyle;

    /**
     * (ZH)是否填充仪表盘颜色 (EN)Whether to fill the dash color
     */
    public JetBoolean isFillGuageCurve;

    /**
     * (ZH)仪表盘内外圆之间的间隙 (EN)Dashboard clearance between inner and outer circle
     */
    public JetNumber outerInnerGap;

    /**
     * (ZH)仪表盘图形样式 (EN)Dashboard pattern
     */
    public JetEnumeration guageCurveStyle;

    /**
     * (ZH)坐标绘制笔的线型 (EN)Pen-type coordinate drawing
     */
    public JetEnumeration contourPenStyle;

    /**
     * (ZH)坐标绘制笔的颜色 (EN)Pen color coordinate drawing
     */
    public JetColor contourPenColor;

    /**
     * (ZH)坐标绘制笔的粗细 (EN)Pen thickness of coordinate drawing
     */
    public JetUnitNumber contourPenThickness;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration contourPenEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration contourPenLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour pencil
     */
    public JetBoolean contourPenOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Brush with dashed pattern has the capability
     */
    public JetBoolean contourPenVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber contourPenTrans;

    /**
     * (ZH)字体的字体名 (EN)Font of the font name
     */
    public JetFont hintFontName;

    /**
     * (ZH)字体风格 (EN)Font style
     */
    public JetFontStyle hintFontStyle;

    /**
     * (ZH)字体下划线 (EN)Font underline
     */
    public JetEnumeration hintUnderline;

    /**
     * (ZH)删除线 (EN)Strike-through
     */
    public JetEnumeration hintStrikeThrough;

    /**
     * (ZH)字体大小 (EN)Font Size
     */
    public JetUnitNumber hintFontSize;

    /**
     * (ZH)字体倾斜度 (EN)Font slope
     */
    public JetNumber hintFontShearing;

    /**
     * (ZH)字体旋转角度 (EN)Font rotation angle
     */
    public JetNumber hintFontRotation;

    /**
     * (ZH)特殊效果1 (EN)Special effects 1
     */
    public JetEnumeration hintFontEffect1;

    /**
     * (ZH)特殊效果2 (EN)Special effects 2
     */
    public JetEnumeration hintFontEffect2;

    /**
     * (ZH)坐标标号（文字）绘制笔的线型 (EN)Coordinate serial number (text) pen type drawing
     */
    public JetEnumeration hintFontPenStyle;

    /**
     * (ZH)坐标标号（文字）绘制笔的颜色 (EN)Coordinate serial number (text) color of the pen drawing
     */
    public JetColor hintFontPenColor;

    /**
     * (ZH)笔的封顶方式 (EN)Pen end-cap style
     */
    public JetEnumeration hintFontPenEndCaps;

    /**
     * (ZH)笔的连接点样式 (EN)Pen joint style
     */
    public JetEnumeration hintFontPenLineJoint;

    /**
     * (ZH)是否绘制笔的外轮廓线 (EN)Whether a pen of the outer contour lines drawn
     */
    public JetBoolean hintFontPenOutlined;

    /**
     * (ZH)是否具备画笔配合虚线模式的能力 (EN)Ability to paint with dashed pattern
     */
    public JetBoolean hintFontPenVariabledDash;

    /**
     * (ZH)线的透明度 (EN)Transparency lines
     */
    public JetNumber hintFontPenTrans;

    /**
     * (ZH)提示背景的填充方式 (EN)Filling way of hint background
     */
    public JetEnumeration hintFillPattern;

    /**
     * (ZH)图形块被填充以后的背景透明度 (EN)Graphic block's transparency after being filled
     */
    public JetNumber hintBgTrans;

    /**
     * (ZH)图形块被填充以后的背景色 (EN)Graphic block's background color after being filled
     */
    public JetColor hintColor;

    /**
     * (ZH)填充来源图片使用的图块方式 (EN)pattern of texture
     */
    public JetEnumeration hintTextureStyle;

    /**
     * (ZH)点缀色的颜色 (EN)Color of stippling color
     */
    public JetColor hintForeColor;

    /**
     * (ZH)背景色的颜色 (EN)Color of background color
     */
    public JetColor hintBackColor;

    /**
     * (ZH)填充渐变图形的方式 (EN)Gradients drawing pattern
     */
    public JetEnumeration hintGradientStyle;

    /**
     * (ZH)图形填充起始色 (EN)Filling start color
     */
    public JetColor hintStartColor;

    /**
     * (ZH)图形填充终止颜色 (EN)Filling end color
     */
    public JetColor hintEndColor;

    /**
     * (ZH)图形填充起始点的X坐标 (EN)X-coordinate of starting point of graphic filling
     */
    public JetNumber hintGradX1;

    /**
     * (ZH)图形填充起始点的Y坐标 (EN)Filling the starting point Y coordinate in the figure
     */
    public JetNumber hintGradY1;

    /**
     * (ZH)图形填充终止点的X坐标 (EN)X-coordinate of end of graphic filling
     */
    public JetNumber hintGradX2;

    /**
     * (ZH)图形填充终点的Y坐标 (EN)Y-coordinate of end of graphic filling
     */
    public JetNumber hintGradY2;

    /**
     * (ZH)是否折行 (EN)Is wrap
     */
    public JetBoolean wordWrap;

    /**
     * (ZH)是否逆转各图层绘制顺序 (EN)Order inverse rendering layers
     */
    public JetBoolean reversePaintingOrder;

    /**
     * (ZH)是否保持原来布局
     */
    public JetBoolean keepOldLayout;

    /**
     * Creates every property object of this block. It must run before any field is touched, which
     * is why the constructor calls it right after super(). Each constructor gets this object as
     * owner and an external name such as "ShowWalls". That string, not the Java field name, is the
     * key used by getPropertiesForAdhoc, getIndecialMap and getPropGrpsDesc, so renaming a
     * property means changing it in all of them. Several field and external names differ, for
     * example showwall/"ShowWalls", layout/"ImageLayout", interactivable/"Interactive" and
     * outlined/"Outline".
     */
    private void initProperties() {
        showwall = new JetBoolean(this, "ShowWalls", true);
        // ScaleX and ScaleY start at 100. getPropertiesForAdhoc replaces them in its copy with a
        // ratio, so 100 becomes 1.0f and 150 would become 1.5f.
        xscale = new JetNumber(this, "ScaleX", 100);
        yscale = new JetNumber(this, "ScaleY", 100);
        contour = new JetBoolean(this, "Contour", true);
        staticHint = new JetBoolean(this, "StaticHint", false);
        // Created with the enumeration argument 24. The constructor later selects its "Value"
        // entry by name.
        staticHintType = new JetEnumeration(this, "StaticHintType", 24);
        // Unlike the other enumerations, this one gets no numeric argument. The constructor
        // registers its named entries and int codes through lineNodeStyle.add, and getLineNode
        // hands the selected code to callers.
        lineNodeStyle = new JetEnumeration(this, "LineNodeStyle");
        // The border setting is a JetRptChartBorderStyle rather than a plain JetEnumeration, but
        // getPropertiesForAdhoc still exports it through intValue() like the enumerations.
        borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
        // Every pen-style property in this method is created with the argument 18, every end-cap
        // property with 14 and every line-joint property with 57. That covers the border, the
        // three grids, the three axes, the three tick pens, the three axis font pens, the contour
        // pen and the hint pen. A new pen property should be created the same way to match them.
        penStyle = new JetEnumeration(this, "PenStyle", 18);
        penColor = new JetColor(this, "PenColor", Color.black, true);
        // No default here; the constructor stores convertSize(1) in it. getPaperPen passes
        // penThickness.intValue() to the pen as its width.
        penThickness = new JetUnitNumber(this, "PenThickness");
        endCaps = new JetEnumeration(this, "EndCaps", 14);
        lineJoint = new JetEnumeration(this, "LineJoint", 57);
        // The border pen's Outline and VariabledDash flags start false. The constructor then marks
        // both setCanChangeByOthers(false), as it does for the grid and axis pens.
        outlined = new JetBoolean(this, "Outline", false);
        variabledDash = new JetBoolean(this, "VariabledDash", false);
        // Transparency in percent. getPaperPen uses borderTrans/100 as the alpha of the pen color,
        // so the default 0 gives 0.0f and 40 would give 0.4f.
        borderTrans = new JetNumber(this, "BorderTransparency", 0);
        // Selects the branch of getPaperPattern that builds the paper background, and the
        // constructor picks "None". It is created with 76, while every other fill-pattern property
        // in this class (wall, wall border, the three axis label fills and the hint fill) is
        // created with 77.
        fillPattern = new JetEnumeration(this, "FillPattern", 76);
        // No default value is given. getPaperPattern uses bgTrans/100 as the alpha for the color,
        // texture, gradient and image fills alike, so one setting governs all four kinds.
        bgTrans = new JetNumber(this, "BackgroundTransparency");
        // The four edge values are registered, listed in the CoordinatePaper editor group and
        // marked setCanChangeByOthers(false) by the constructor. No method in this class reads
        // them.
        top = new JetNumber(this, "Top");
        left = new JetNumber(this, "Left");
        right = new JetNumber(this, "Right");
        bottom = new JetNumber(this, "Bottom");
        // Defaults to null. It is the color wrapped in a ChartColorPattern when the paper fill is
        // a plain color.
        bgColor = new JetColor(this, "BackgroundColor", null, true);
        textureStyle = new JetEnumeration(this, "TextureStyle", 96);
        // Texture foreground and background default to black and white. Every texture group in
        // this class (paper, XY wall, wall border, three axes, hint) uses the same black/white
        // pair.
        tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
        tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
        // Gradient start and end colors default to blue and red. The XY wall, wall border, axis
        // and hint gradient groups use the same blue/red pair.
        gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
        startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
        endColor = new JetColor(this, "GradientEndColor", Color.red, true);
        // Gradient points are percentages of the filled area. X is used as is, while the getters
        // flip Y with 1 - value/100. So the defaults 0,0 and 100,100 become the start point (0.0,
        // 1.0) and the end point (1.0, 0.0) in the ChartGradientPattern.
        gradX1 = new JetNumber(this, "GradientStartX", 0);
        gradY1 = new JetNumber(this, "GradientStartY", 0);
        gradX2 = new JetNumber(this, "GradientEndX", 100);
        gradY2 = new JetNumber(this, "GradientEndY", 100);
        // Holds the image name. getPaperPattern builds an image fill only when image.get() is
        // non-null and non-empty, and appends the name to File.separator.
        image = new JetImgProperty(this, "Image");
        layout = new JetEnumeration(this, "ImageLayout", 49);
        // ImageX has no default, while ImageY, ImageWidth and ImageHeight start at 100. With
        // ImageY at 100, the flipped anchor Y becomes 1 - 100/100 = 0, and width and height cover
        // the whole range.
        imgX = new JetNumber(this, "ImageX");
        imgY = new JetNumber(this, "ImageY", 100);
        imgWidth = new JetNumber(this, "ImageWidth", 100);
        imgHeight = new JetNumber(this, "ImageHeight", 100);
        // Registered as "Interactive". This class only stores it and lists it in the
        // CoordinatePaper group.
        interactivable = new JetBoolean(this, "Interactive", true);
        // The constructor first selects "Percent" and later "Intact" on this enumeration, so
        // "Intact" is the entry in effect once construction ends.
        labelvalue = new JetEnumeration(this, "LabelValue", 54);
        // LabelScale (2) and LabelPrecision (8) are stored, exported and grouped for editing here.
        // No method in this class applies them to number formatting.
        labelscale = new JetNumber(this, "LabelScale", 2);
        labelprecise = new JetNumber(this, "LabelPrecision", 8);
        labelposition = new JetEnumeration(this, "LabelPosition", 53);
        // Stored as "LineThickness" with the default 3. It is only registered and grouped here.
        linethickness = new JetNumber(this, "LineThickness", 3);
        // Grid defaults: the X grid is off, the main Y grid is on and the secondary Y grid is off.
        // Each grid pen starts black with transparency 0, which its getter turns into alpha 0.0f.
        showGridlineX = new JetBoolean(this, "ShowXGrid", false);
        xPenStyle = new JetEnumeration(this, "GridXPenStyle", 18);
        xPenColor = new JetColor(this, "GridXPenColor", Color.black, true);
        xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
        xEndCaps = new JetEnumeration(this, "GridXEndCaps", 14);
        xLineJoint = new JetEnumeration(this, "GridXLineJoint", 57);
        xOutlined = new JetBoolean(this, "GridXOutline", false);
        xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);
        // getGridXPen turns this percentage into the alpha gridXTrans/100.
        gridXTrans = new JetNumber(this, "GridXTransparency", 0);
        showGridlineY1 = new JetBoolean(this, "ShowY1Grid", true);
        y1PenStyle = new JetEnumeration(this, "GridY1PenStyle", 18);
        y1PenColor = new JetColor(this, "GridY1PenColor", Color.black, true);
        y1PenThickness = new JetUnitNumber(this, "GridY1PenThickness");
        y1EndCaps = new JetEnumeration(this, "GridY1EndCaps", 14);
        y1LineJoint = new JetEnumeration(this, "GridY1LineJoint", 57);
        y1Outlined = new JetBoolean(this, "GridY1Outline", false);
        y1VariabledDash = new JetBoolean(this, "GridY1VariabledDash", false);
        gridY1Trans = new JetNumber(this, "GridY1Transparency", 0);
        showGridlineY2 = new JetBoolean(this, "ShowY2Grid", false);
        y2PenStyle = new JetEnumeration(this, "GridY2PenStyle", 18);
        y2PenColor = new JetColor(this, "GridY2PenColor", Color.black, true);
        y2PenThickness = new JetUnitNumber(this, "GridY2PenThickness");
        y2EndCaps = new JetEnumeration(this, "GridY2EndCaps", 14);
        y2LineJoint = new JetEnumeration(this, "GridY2LineJoint", 57);
        y2Outlined = new JetBoolean(this, "GridY2Outline", false);
        y2VariabledDash = new JetBoolean(this, "GridY2VariabledDash", false);
        gridY2Trans = new JetNumber(this, "GridY2Transparency", 0);
        // The XY wall fill choice read by getXYWallPattern. The constructor selects "Color" and
        // sets the wall color to white, while the paper background pattern starts at "None".
        xyFillPattern = new JetEnumeration(this, "XYWallFillPattern", 77);
        xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
        // Starts as null, and the constructor then replaces it with Color.white.
        xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
        xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle", 96);
        xyForeColor = new JetColor(this, "XYWallTextureForeColor", Color.black, true);
        xyBackColor = new JetColor(this, "XYWallTextureBackColor", Color.white, true);
        xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle", 43);
        xyStartColor = new JetColor(this, "XYWallGradientStartColor", Color.blue, true);
        xyEndColor = new JetColor(this, "XYWallGradientEndColor", Color.red, true);
        xyGradX1 = new JetNumber(this, "XYWallGradientStartX", 0);
        xyGradY1 = new JetNumber(this, "XYWallGradientStartY", 0);
        xyGradX2 = new JetNumber(this, "XYWallGradientEndX", 100);
        xyGradY2 = new JetNumber(this, "XYWallGradientEndY", 100);
        // The wall border fill, read by getWallBoundFillPattern. The constructor selects "None"
        // for it.
        wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern", 77);
        wallBoundFillBgTrans = new JetNumber(this, "WallBoundFillTransparency", 0);
        wallBoundFillBgColor = new JetColor(this, "WallBoundFillColor", null, true);
        wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle", 96);
        wallBoundFillForeColor = new JetColor(this, "WallBoundFillTextureForeColor", Color.black, true);
        wallBoundFillBackColor = new JetColor(this, "WallBoundFillTextureBackColor", Color.white, true);
        wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle", 43);
        wallBoundFillStartColor = new JetColor(this, "WallBoundFillGradientStartColor", Color.blue, true);
        wallBoundFillEndColor = new JetColor(this, "WallBoundFillGradientEndColor", Color.red, true);
        wallBoundFillGradX1 = new JetNumber(this, "WallBoundFillGradientStartX", 0);
        wallBoundFillGradY1 = new JetNumber(this, "WallBoundFillGradientStartY", 0);
        wallBoundFillGradX2 = new JetNumber(this, "WallBoundFillGradientEndX", 100);
        wallBoundFillGradY2 = new JetNumber(this, "WallBoundFillGradientEndY", 100);
        showXAxis = new JetBoolean(this, "ShowAxisX", true);
        showXTickLabels = new JetBoolean(this, "ShowTickMarkLabelsX", true);
        // NumOfLabelsX, NumOfTickMarksX and AxisIncrementX start at -1, and the X range starts at
        // 0..0. This class only stores, exports and groups these values and never reads them.
        numOfXLabels = new JetNumber(this, "NumOfLabelsX", -1);
        labelEveryNTickMarksX = new JetNumber(this, "LabelEveryNTickMarksX", 1);
        // LabelAxisGapX starts at 16 and TickMarkLengthX at 6. The Y1 and Y2 axes use the same 16
        // and 6 starting values.
        labelAxisGapX = new JetNumber(this, "LabelAxisGapX", 16);
        tickTypeX = new JetEnumeration(this, "TickMarkTypeX", 97);
        tickMarkLengthX = new JetNumber(this, "TickMarkLengthX", 6);
        // The placement enumeration is created with 19. The constructor selects "Bottom" for it
        // and for the Y1 placement.
        axisXPlace = new JetEnumeration(this, "AxisXPlacement", 19);
        labelscaleX = new JetNumber(this, "LabelScaleX", 2);
        labelprecisionX = new JetNumber(this, "LabelPrecisionX", 6);
        maxXValue = new JetDoubleNumber(this, "XMaxValue", 0);
        minXValue = new JetDoubleNumber(this, "XMinValue", 0);
        numOfTickMarksX = new JetNumber(this, "NumOfTickMarksX", -1);
        axisIncrementX = new JetDoubleNumber(this, "AxisIncrementX", -1);
        axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle", 18);
        axisXPenColor = new JetColor(this, "AxisXPenColor", Color.black, true);
        axisXPenThickness = new JetUnitNumber(this, "AxisXPenThickness");
        axisXEndCaps = new JetEnumeration(this, "AxisXPenEndCaps", 14);
        axisXLineJoint = new JetEnumeration(this, "AxisXPenLineJoint", 57);
        axisXOutlined = new JetBoolean(this, "AxisXPenOutline", false);
        axisXVariabledDash = new JetBoolean(this, "AxisXPenVariabledDash", false);
        axisXTrans = new JetNumber(this, "AxisXTransparency", 0);
        tickXPenStyle = new JetEnumeration(this, "TickMarkXPenStyle", 18);
        tickXPenColor = new JetColor(this, "TickMarkXPenColor", Color.black, true);
        tickXPenThickness = new JetUnitNumber(this, "TickMarkXPenThickness");
        tickXEndCaps = new JetEnumeration(this, "TickMarkXPenEndCaps", 14);
        tickXLineJoint = new JetEnumeration(this, "TickMarkXPenLineJoint", 57);
        tickXOutlined = new JetBoolean(this, "TickMarkXPenOutline", false);
        tickXVariabledDash = new JetBoolean(this, "TickMarkXPenVariabledDash", false);
        tickXTrans = new JetNumber(this, "TickMarkXTransparency", 0);
        // No default face. getLabelXStyle casts getValue() to String, so the stored value must be
        // a String or null when a style is built.
        axisXFontName = new JetFont(this, "AxisXFontFace");
        axisXFontStyle = new JetFontStyle(this, "AxisXFontStyle");
        // Underline, strike-through and the two special-effect properties are created with 29, 25,
        // 22 and 23 in each font group: axis X, Y1, Y2 and hint.
        axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline", 29);
        axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough", 25);
        // Starts at 12, but the constructor overwrites it with convertSize(12). The Y1 and Y2 font
        // sizes get no default here and receive the same convertSize(12) in the constructor.
        axisXFontSize = new JetUnitNumber(this, "AxisXFontSize", 12);
        // Shearing and rotation have no default. getLabelXStyle divides shearing by 100 and
        // converts rotation from degrees to radians.
        axisXFontShearing = new JetNumber(this, "AxisXFontShearing");
        axisXFontRotation = new JetNumber(this, "AxisXFontRotation");
        axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1", 22);
        axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2", 23);
        axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle", 18);
        axisXFontPenColor = new JetColor(this, "AxisXFontPenColor", Color.black, true);
        axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps", 14);
        axisXFontPenLineJoint = new JetEnumeration(this, "AxisXFontPenLineJoint", 57);
        axisXFontPenOutlined = new JetBoolean(this, "AxisXFontPenOutline", false);
        axisXFontPenVariabledDash = new JetBoolean(this, "AxisXFontPenVariabledDash", false);
        axisXFontPenTrans = new JetNumber(this, "AxisXFontPenTransparency", 0);
        // The label width has no default here. The constructor stores convertSize(-1) in it, as it
        // does for the Y1 and Y2 label widths.
        axisXLabelWidth = new JetUnitNumber(this, "AxisXLabelWidth");
        // Best-effort flag for the X tick labels. It is false by default and marked
        // setCanChangeByOthers(false) in the constructor, like its Y1 and Y2 counterparts.
        drawtickXbesteffort = new JetBoolean(this, "DrawAxisXBestEffort", false);
        // The fill of the X label text, read by getLabelXStyle. Its color case paints with
        // axisXColor (default black) at alpha axisXBgTrans/100.
        axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern", 77);
        axisXBgTrans = new JetNumber(this, "AxisXBackgroundTransparency");
        axisXColor = new JetColor(this, "AxisXColor", Color.black, true);
        axisXTextureStyle = new JetEnumeration(this, "AxisXTextureStyle", 96);
        axisXForeColor = new JetColor(this, "AxisXTextureForeColor", Color.black, true);
        axisXBackColor = new JetColor(this, "AxisXTextureBackColor", Color.white, true);
        axisXGradientStyle = new JetEnumeration(this, "AxisXGradientStyle", 43);
        axisXStartColor = new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
        axisXEndColor = new JetColor(this, "AxisXGradientEndColor", Color.red, true);
        // The X axis label gradient points have no default, unlike the 0/0/100/100 defaults of the
        // paper, XY wall and wall border gradients.
        axisXGradX1 = new JetNumber(this, "AxisXGradientStartX");
        axisXGradY1 = new JetNumber(this, "AxisXGradientStartY");
        axisXGradX2 = new JetNumber(this, "AxisXGradientEndX");
        axisXGradY2 = new JetNumber(this, "AxisXGradientEndY");
        // The Y1 axis settings mirror the X axis ones. Its range is stored under "Y1MaxValue" and
        // "Y1MinValue" through the fields maxValue and minValue, both starting at 0.
        showY1Axis = new JetBoolean(this, "ShowAxisY1", true);
        labelscaleY1 = new JetNumber(this, "LabelScaleY1", 2);
        labelpreciseY1 = new JetNumber(this, "LabelPrecisionY1", 6);
        showY1TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY1", true);
        maxValue = new JetDoubleNumber(this, "Y1MaxValue", 0);
        minValue = new JetDoubleNumber(this, "Y1MinValue", 0);
        // The field labelAxisGapY is stored as "LabelAxisGapY1", and axisYPlace below as
        // "AxisY1Placement". Use the external name when looking these up in the property table,
        // the index map or the editor groups.
        labelAxisGapY = new JetNumber(this, "LabelAxisGapY1", 16);
        tickTypeY1 = new JetEnumeration(this, "TickMarkTypeY1", 97);
        tickMarkLengthY1 = new JetNumber(this, "TickMarkLengthY1", 6);
        numOfTickMarksY1 = new JetNumber(this, "NumOfTickMarksY1", -1);
        axisIncrementY1 = new JetDoubleNumber(this, "AxisIncrementY1", -1);
        axisYPlace = new JetEnumeration(this, "AxisY1Placement", 19);
        axisY1PenStyle = new JetEnumeration(this, "AxisY1PenStyle", 18);
        axisY1PenColor = new JetColor(this, "AxisY1PenColor", Color.black, true);
        axisY1PenThickness = new JetUnitNumber(this, "AxisY1PenThickness");
        axisY1EndCaps = new JetEnumeration(this, "AxisY1PenEndCaps", 14);
        axisY1LineJoint = new JetEnumeration(this, "AxisY1PenLineJoint", 57);
        axisY1Outlined = new JetBoolean(this, "AxisY1PenOutline", false);
        axisY1VariabledDash = new JetBoolean(this, "AxisY1PenVariabledDash", false);
        axisY1Trans = new JetNumber(this, "AxisY1Transparency", 0);
        tickY1PenStyle = new JetEnumeration(this, "TickMarkY1PenStyle", 18);
        tickY1PenColor = new JetColor(this, "TickMarkY1PenColor", Color.black, true);
        // This is the only tick pen thickness created with a default (1). Like the X and Y2 tick
        // pens, the constructor then overwrites it with convertSize(2).
        tickY1PenThickness = new JetUnitNumber(this, "TickMarkY1PenThickness", 1);
        tickY1EndCaps = new JetEnumeration(this, "TickMarkY1PenEndCaps", 14);
        tickY1LineJoint = new JetEnumeration(this, "TickMarkY1PenLineJoint", 57);
        tickY1Outlined = new JetBoolean(this, "TickMarkY1PenOutline", false);
        tickY1VariabledDash = new JetBoolean(this, "TickMarkY1PenVariabledDash", false);
        tickY1Trans = new JetNumber(this, "TickMarkY1Transparency", 0);
        axisY1FontName = new JetFont(this, "AxisY1FontFace");
        axisY1FontStyle = new JetFontStyle(this, "AxisY1FontStyle");
        // The fields axisYUnderline and axisYStrikeThrough carry the external names
        // "AxisY1FontUnderline" and "AxisY1FontStrikeThrough".
        axisYUnderline = new JetEnumeration(this, "AxisY1FontUnderline", 29);
        axisYStrikeThrough = new JetEnumeration(this, "AxisY1FontStrikeThrough", 25);
        axisY1FontSize = new JetUnitNumber(this, "AxisY1FontSize");
        axisY1FontShearing = new JetNumber(this, "AxisY1FontShearing");
        axisY1FontRotation = new JetNumber(this, "AxisY1FontRotation");
        axisY1FontEffect1 = new JetEnumeration(this, "AxisY1FontSpecialEffect1", 22);
        axisY1FontEffect2 = new JetEnumeration(this, "AxisY1FontSpecialEffect2", 23);
        axisY1FontPenStyle = new JetEnumeration(this, "AxisY1FontPenStyle", 18);
        axisY1FontPenColor = new JetColor(this, "AxisY1FontPenColor", Color.black, true);
        axisY1FontPenEndCaps = new JetEnumeration(this, "AxisY1FontPenEndCaps", 14);
        axisY1FontPenLineJoint = new JetEnumeration(this, "AxisY1FontPenLineJoint", 57);
        axisY1FontPenOutlined = new JetBoolean(this, "AxisY1FontPenOutline", false);
        axisY1FontPenVariabledDash = new JetBoolean(this, "AxisY1FontPenVariabledDash", false);
        axisY1FontPenTrans = new JetNumber(this, "AxisY1FontPenTransparency", 0);
        // The field axisYLabelWidth is stored as "AxisYLabelWidth", without the 1. That same name
        // appears in the AxisY1 editor group.
        axisYLabelWidth = new JetUnitNumber(this, "AxisYLabelWidth");
        drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);
        axisY1FillPattern = new JetEnumeration(this, "AxisY1FillPattern", 77);
        // No default transparency. getLabelY1Style uses axisY1BgTrans/100 as the alpha of
        // whichever fill it builds.
        axisY1BgTrans = new JetNumber(this, "AxisY1BackgroundTransparency");
        axisY1Color = new JetColor(this, "AxisY1Color", Color.black, true);
        axisY1TextureStyle = new JetEnumeration(this, "AxisY1TextureStyle", 96);
        axisY1ForeColor = new JetColor(this, "AxisY1TextureForeColor", Color.black, true);
        axisY1BackColor = new JetColor(this, "AxisY1TextureBackColor", Color.white, true);
        axisY1GradientStyle = new JetEnumeration(this, "AxisY1GradientStyle", 43);
        axisY1StartColor = new JetColor(this, "AxisY1GradientStartColor", Color.blue, true);
        axisY1EndColor = new JetColor(this, "AxisY1GradientEndColor", Color.red, true);
        axisY1GradX1 = new JetNumber(this, "AxisY1GradientStartX");
        axisY1GradY1 = new JetNumber(this, "AxisY1GradientStartY");
        axisY1GradX2 = new JetNumber(this, "AxisY1GradientEndX");
        axisY1GradY2 = new JetNumber(this, "AxisY1GradientEndY");
        // Secondary Y axis settings. Unlike X and Y1 it has no placement property. It has
        // LabelEveryNTickMarksY2, which X also has and Y1 does not.
        labelscaleY2 = new JetNumber(this, "LabelScaleY2", 2);
        labelpreciseY2 = new JetNumber(this, "LabelPrecisionY2", 6);
        // The Y2 axis is shown by default, and its range starts at 0..0.
        showY2Axis = new JetBoolean(this, "ShowAxisY2", true);
        maxY2Value = new JetDoubleNumber(this, "Y2MaxValue", 0);
        minY2Value = new JetDoubleNumber(this, "Y2MinValue", 0);
        showY2TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY2", true);
        numOfTickMarksY2 = new JetNumber(this, "NumOfTickMarksY2", -1);
        labelEveryNTickMarksY2 = new JetNumber(this, "LabelEveryNTickMarksY2", 1);
        labelAxisGapY2 = new JetNumber(this, "LabelAxisGapY2", 16);
        tickTypeY2 = new JetEnumeration(this, "TickMarkTypeY2", 97);
        tickMarkLengthY2 = new JetNumber(this, "TickMarkLengthY2", 6);
        axisIncrementY2 = new JetDoubleNumber(this, "AxisIncrementY2", -1);
        axisY2PenStyle = new JetEnumeration(this, "AxisY2PenStyle", 18);
        axisY2PenColor = new JetColor(this, "AxisY2PenColor", Color.black, true);
        axisY2PenThickness = new JetUnitNumber(this, "AxisY2PenThickness");
        axisY2EndCaps = new JetEnumeration(this, "AxisY2PenEndCaps", 14);
        axisY2LineJoint = new JetEnumeration(this, "AxisY2PenLineJoint", 57);
        axisY2Outlined = new JetBoolean(this, "AxisY2PenOutline", false);
        axisY2VariabledDash = new JetBoolean(this, "AxisY2PenVariabledDash", false);
        axisY2Trans = new JetNumber(this, "AxisY2Transparency", 0);
        tickY2PenStyle = new JetEnumeration(this, "TickMarkY2PenStyle", 18);
        tickY2PenColor = new JetColor(this, "TickMarkY2PenColor", Color.black, true);
        tickY2PenThickness = new JetUnitNumber(this, "TickMarkY2PenThickness");
        tickY2EndCaps = new JetEnumeration(this, "TickMarkY2PenEndCaps", 14);
        tickY2LineJoint = new JetEnumeration(this, "TickMarkY2PenLineJoint", 57);
        tickY2Outlined = new JetBoolean(this, "TickMarkY2PenOutline", false);
        tickY2VariabledDash = new JetBoolean(this, "TickMarkY2PenVariabledDash", false);
        tickY2Trans = new JetNumber(this, "TickMarkY2Transparency", 0);
        axisY2FontName = new JetFont(this, "AxisY2FontFace");
        axisY2FontStyle = new JetFontStyle(this, "AxisY2FontStyle");
        axisY2Underline = new JetEnumeration(this, "AxisY2FontUnderline", 29);
        axisY2StrikeThrough = new JetEnumeration(this, "AxisY2FontStrikeThrough", 25);
        axisY2FontSize = new JetUnitNumber(this, "AxisY2FontSize");
        axisY2FontShearing = new JetNumber(this, "AxisY2FontShearing");
        axisY2FontRotation = new JetNumber(this, "AxisY2FontRotation");
        axisY2FontEffect1 = new JetEnumeration(this, "AxisY2FontSpecialEffect1", 22);
        axisY2FontEffect2 = new JetEnumeration(this, "AxisY2FontSpecialEffect2", 23);
        axisY2FontPenStyle = new JetEnumeration(this, "AxisY2FontPenStyle", 18);
        axisY2FontPenColor = new JetColor(this, "AxisY2FontPenColor", Color.black, true);
        axisY2FontPenEndCaps = new JetEnumeration(this, "AxisY2FontPenEndCaps", 14);
        axisY2FontPenLineJoint = new JetEnumeration(this, "AxisY2FontPenLineJoint", 57);
        axisY2FontPenOutlined = new JetBoolean(this, "AxisY2FontPenOutline", false);
        axisY2FontPenVariabledDash = new JetBoolean(this, "AxisY2FontPenVariabledDash", false);
        axisY2FontPenTrans = new JetNumber(this, "AxisY2FontPenTransparency", 0);
        axisY2LabelWidth = new JetUnitNumber(this, "AxisY2LabelWidth");
        drawtickY2besteffort = new JetBoolean(this, "DrawAxisY2BestEffort", false);
        axisY2FillPattern = new JetEnumeration(this, "AxisY2FillPattern", 77);
        axisY2BgTrans = new JetNumber(this, "AxisY2BackgroundTransparency");
        axisY2Color = new JetColor(this, "AxisY2Color", Color.black, true);
        axisY2TextureStyle = new JetEnumeration(this, "AxisY2TextureStyle", 96);
        axisY2ForeColor = new JetColor(this, "AxisY2TextureForeColor", Color.black, true);
        axisY2BackColor = new JetColor(this, "AxisY2TextureBackColor", Color.white, true);
        axisY2GradientStyle = new JetEnumeration(this, "AxisY2GradientStyle", 43);
        axisY2StartColor = new JetColor(this, "AxisY2GradientStartColor", Color.blue, true);
        axisY2EndColor = new JetColor(this, "AxisY2GradientEndColor", Color.red, true);
        axisY2GradX1 = new JetNumber(this, "AxisY2GradientStartX");
        axisY2GradY1 = new JetNumber(this, "AxisY2GradientStartY");
        axisY2GradX2 = new JetNumber(this, "AxisY2GradientEndX");
        axisY2GradY2 = new JetNumber(this, "AxisY2GradientEndY");
        // Threshold and mean lines are hidden by default. The thresholds sit at 60 (red) and 20
        // (blue), the mean line is yellow, and both threshold area fills are on.
        showThreshold = new JetBoolean(this, "ShowThresholdLine", false);
        showMean = new JetBoolean(this, "ShowMeanLine", false);
        thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60);
        thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
        meanLineColor = new JetColor(this, "MeanLineColor", Color.yellow, true);
        meanLineNodeStyle = new JetEnumeration(this, "MeanLineNodeStyle", 60);
        meanLineType = new JetEnumeration(this, "MeanLineType", 16);
        showThreshold2 = new JetBoolean(this, "ShowThresholdLine2", false);
        thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20);
        thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
        // One line style serves both threshold lines. The constructor selects its "Style1" entry.
        thresholdLineStyle = new JetEnumeration(this, "ThresholdLineStyle", 63);
        isFillThreshold = new JetBoolean(this, "FillThreshold", true);
        isFillThreshold2 = new JetBoolean(this, "FillThreshold2", true);
        // The bar width percentage defaults to 80. Up bars are red, down bars green and stock
        // open/close lines black.
        barWidth = new JetNumber(this, "BarWidth", 80);
        upBarColor = new JetColor(this, "UpBarColor", Color.red, true);
        downBarColor = new JetColor(this, "DownBarColor", Color.green, true);
        StockLineColor = new JetColor(this, "StockLineColor", Color.black, true);
        // Radar options: fill off, fill transparency 40 and column names shown. The arrow style is
        // created with 9, and the constructor selects "Arrow1".
        FillRadar = new JetBoolean(this, "FillRadar", false);
        FillTransparent = new JetNumber(this, "FillTransparent", 40);
        ShowRadarColumnName = new JetBoolean(this, "ShowRadarColumnName", true);
        RadarArrowStyle = new JetEnumeration(this, "RadarArrowStyle", 9);
        // Start values for the Y1 and Y2 labels, stored as "LabelStartValueY1" and
        // "LabelStartValueY2". Their switches UseLabelStartValueY1/Y2 are off by default. Each
        // pair is listed at the end of its axis editor group.
        startMinY1 = new JetDoubleNumber(this, "LabelStartValueY1", 0);
        startMinY2 = new JetDoubleNumber(this, "LabelStartValueY2", 0);
        useLabelSY1 = new JetBoolean(this, "UseLabelStartValueY1", false);
        useLabelSY2 = new JetBoolean(this, "UseLabelStartValueY2", false);
        // BarDepth starts at 0 and the shadow is off by default.
        barDepth = new JetNumber(this, "BarDepth", 0);
        isShadow = new JetBoolean(this, "IsShadow", false);
        // All six gauge band limits start at 0. The band colors default to green, orange and red
        // for normal, alert and error.
        normalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
        normalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
        alertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
        alertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
        errorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
        errorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 0);
        normalColor = new JetColor(this, "GaugeNormalColor", Color.green, true);
        alertColor = new JetColor(this, "GaugeAlertColor", Color.orange, true);
        errorColor = new JetColor(this, "GaugeErrorColor", Color.red, true);
        // The gauge dial starts at -45 and stops at 225, a span of 225 - (-45) = 270.
        startAngle = new JetNumber(this, "GaugeDialStartAngle", -45);
        stopAngle = new JetNumber(this, "GaugeDialStopAngle", 225);
        // Dial pointer style (created with 62) and arrow style (created with 9, the same argument
        // as RadarArrowStyle). The constructor picks "Diamond" and "Arrow1".
        guageLineStyle = new JetEnumeration(this, "GaugeDialLineStyle", 62);
        guageLineArrowStyle = new JetEnumeration(this, "GaugeDialLineArrowStyle", 9);
        isFillGuageCurve = new JetBoolean(this, "IsFillGaugeDialCurve", true);
        // The gap between the dial circles defaults to 6. The curve fill is on, and the curve
        // style, created with 42, is later set to "OutIn".
        outerInnerGap = new JetNumber(this, "GaugeDialOuterInnerGap", 6);
        guageCurveStyle = new JetEnumeration(this, "GaugeDialCurveStyle", 42);
        // The contour pen used by getContourPen. Its thickness gets convertSize(1) in the
        // constructor, and its joint is set to "Round" rather than the "Miter" chosen for the
        // other pens.
        contourPenStyle = new JetEnumeration(this, "ContourPenStyle", 18);
        contourPenColor = new JetColor(this, "ContourPenColor", Color.black, true);
        contourPenThickness = new JetUnitNumber(this, "ContourPenThickness");
        contourPenEndCaps = new JetEnumeration(this, "ContourPenEndCaps", 14);
        contourPenLineJoint = new JetEnumeration(this, "ContourPenLineJoint", 57);
        contourPenOutlined = new JetBoolean(this, "ContourPenOutline", false);
        contourPenVariabledDash = new JetBoolean(this, "ContourPenVariabledDash", false);
        contourPenTrans = new JetNumber(this, "ContourPenTransparency", 0);
        // Hint text settings read by getHintTextStyle. hintFontSize starts at 12, and the
        // constructor replaces it with convertSize(18).
        hintFontName = new JetFont(this, "HintFontFace");
        hintFontStyle = new JetFontStyle(this, "HintFontStyle");
        hintUnderline = new JetEnumeration(this, "HintFontUnderline", 29);
        hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough", 25);
        hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);
        hintFontShearing = new JetNumber(this, "HintFontShearing");
        hintFontRotation = new JetNumber(this, "HintFontRotation");
        hintFontEffect1 = new JetEnumeration(this, "HintFontSpecialEffect1", 22);
        hintFontEffect2 = new JetEnumeration(this, "HintFontSpecialEffect2", 23);
        hintFontPenStyle = new JetEnumeration(this, "HintFontPenStyle", 18);
        hintFontPenColor = new JetColor(this, "HintFontPenColor", Color.black, true);
        hintFontPenEndCaps = new JetEnumeration(this, "HintFontPenEndCaps", 14);
        hintFontPenLineJoint = new JetEnumeration(this, "HintFontPenLineJoint", 57);
        hintFontPenOutlined = new JetBoolean(this, "HintFontPenOutline", false);
        hintFontPenVariabledDash = new JetBoolean(this, "HintFontPenVariabledDash", false);
        hintFontPenTrans = new JetNumber(this, "HintFontPenTransparency", 0);
        // hintFillPattern and hintColor are stored as "HintFontFillPattern" and "HintFontColor".
        // Every hint fill property carries the "HintFont" prefix in its external name.
        hintFillPattern = new JetEnumeration(this, "HintFontFillPattern", 77);
        hintBgTrans = new JetNumber(this, "HintFontBackgroundTransparency");
        // The color used for the hint text fill when the color case is chosen; defaults to black.
        hintColor = new JetColor(this, "HintFontColor", Color.black, true);
        hintTextureStyle = new JetEnumeration(this, "HintFontTextureStyle", 96);
        hintForeColor = new JetColor(this, "HintFontTextureForeColor", Color.black, true);
        hintBackColor = new JetColor(this, "HintFontTextureBackColor", Color.white, true);
        hintGradientStyle = new JetEnumeration(this, "HintFontGradientStyle", 43);
        hintStartColor = new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
        hintEndColor = new JetColor(this, "HintFontGradientEndColor", Color.red, true);
        hintGradX1 = new JetNumber(this, "HintFontGradientStartX");
        hintGradY1 = new JetNumber(this, "HintFontGradientStartY");
        hintGradX2 = new JetNumber(this, "HintFontGradientEndX");
        hintGradY2 = new JetNumber(this, "HintFontGradientEndY");
        // WordWrap and ReversePaintingOrder default to false. WordWrap is listed in the AxisX
        // editor group, and ReversePaintingOrder closes the CoordinatePaper group.
        wordWrap = new JetBoolean(this, "WordWrap", false);
        reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
        // Created without a default value, unlike every other JetBoolean in this method.
        keepOldLayout = new JetBoolean(this, "KeepOldLayout");
    }

    /**
     * (ZH)构造函数 (EN)Constructor
     * 
     */
    public JetRptChart2DCoordinatepaper() {
        // The parent is set up first, and initProperties must follow before any line below because
        // every property field is null until it runs.
        super();

        //需要转换的尺寸数据
        initProperties();
        // Size-based values are passed through convertSize before setUnitValue instead of being
        // stored as raw numbers. The three label widths get convertSize(-1), and the three axis
        // font sizes get convertSize(12).
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisY2LabelWidth.setUnitValue(convertSize(-1));
        axisXFontSize.setUnitValue(convertSize(12));
        axisY1FontSize.setUnitValue(convertSize(12));
        axisY2FontSize.setUnitValue(convertSize(12));

        // Pen widths: 1 for the paper border and the three grids, 2 for the three axis lines and
        // the three tick pens below, and 1 for the contour pen.
        penThickness.setUnitValue(convertSize(1));
        xPenThickness.setUnitValue(convertSize(1));
        y1PenThickness.setUnitValue(convertSize(1));
        y2PenThickness.setUnitValue(convertSize(1));
        axisXPenThickness.setUnitValue(convertSize(2));
        axisY1PenThickness.setUnitValue(convertSize(2));
        axisY2PenThickness.setUnitValue(convertSize(2));

        tickXPenThickness.setUnitValue(convertSize(2));
        tickY1PenThickness.setUnitValue(convertSize(2));
        tickY2PenThickness.setUnitValue(convertSize(2));
        contourPenThickness.setUnitValue(convertSize(1));

        // The hint font size becomes convertSize(18), replacing the 12 given in initProperties.
        hintFontSize.setUnitValue(convertSize(18));

        //点上提示默认使用 百分比格式
        labelvalue.set("Percent");

        //点浮动提示的默认放置位置为 贴边
        labelposition.set("Sticker");

        //雷达图默认箭头为箭头1
        RadarArrowStyle.set("Arrow1");

        // The default position and size 0, 37, 390 and 335, each through convertSize. setEditable
        // applies the same four numbers to x, y, width and height.
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);

        // Tags this template with the CHART2DCOORDINATEPAPER object type from DSTemplatible.
        setObjectType(DSTemplatible.CHART2DCOORDINATEPAPER);

        // Both placements are selected by the entry name "Bottom". axisYPlace is the Y1 placement.
        axisXPlace.set("Bottom");
        axisYPlace.set("Bottom");
        // Overrides the "Percent" chosen earlier, so LabelValue is "Intact" once construction
        // ends. labelposition is set to "Sticker" a second time with the same value.
        labelvalue.set("Intact");
        labelposition.set("Sticker");

        //设置线图绘制样式
        lineNodeStyle.add("Rectangle", 0);
        // Registers the node styles by name and int code. The first group gives codes 0 to 9, one
        // per name, ending with "None" as 9.
        lineNodeStyle.add("Diamond", 1);
        lineNodeStyle.add("TriangleUp", 2);
        lineNodeStyle.add("TriangleDown", 3);
        lineNodeStyle.add("TriangleLeft", 4);
        lineNodeStyle.add("TriangleRight", 5);
        lineNodeStyle.add("Circle", 6);
        lineNodeStyle.add("Cross1", 7);
        lineNodeStyle.add("Cross2", 8);
        lineNodeStyle.add("None", 9);

        // The second group adds Star1 as 10 and Star2 as 11 and otherwise reuses codes already
        // taken. Plus1 and Cross are 7 like Cross1, Plus2 is 8 like Cross2, Triangle1 is 2,
        // Triangle2 is 3, Square1 is 0, Square2 is 1 and Star is 10, so several names share one
        // code.
        lineNodeStyle.add("Star1", 10);
        lineNodeStyle.add("Star2", 11);
        lineNodeStyle.add("Plus1", 7);
        lineNodeStyle.add("Plus2", 8);
        lineNodeStyle.add("Triangle1", 2);
        lineNodeStyle.add("Triangle2", 3);
        lineNodeStyle.add("Square1", 0);
        lineNodeStyle.add("Square2", 1);
        lineNodeStyle.add("Cross", 7);
        lineNodeStyle.add("Star", 10);
        // The default node style is the "None" entry, registered with code 9 above.
        lineNodeStyle.set("None");

        //一个tip类型
        staticHintType.set("Value");

        // From here on, enumerations are set by entry name. The pens of the paper border, grids,
        // axes, tick marks and axis fonts all start with "Solid Line", "Square" end caps and
        // "Miter" joints.
        penStyle.set("Solid Line");
        endCaps.set("Square");

        lineJoint.set("Miter");

        // The paper background starts with the "None" fill, image layout "Tile", texture "Small
        // Dot" and gradient "Linear". The wall, axis and hint fills get the same texture and
        // gradient names below.
        fillPattern.set("None");

        layout.set("Tile");

        textureStyle.set("Small Dot");

        gradientStyle.set("Linear");

        xPenStyle.set("Solid Line");
        y1PenStyle.set("Solid Line");
        y2PenStyle.set("Solid Line");

        xEndCaps.set("Square");
        xLineJoint.set("Miter");
        y1EndCaps.set("Square");
        y1LineJoint.set("Miter");
        y2EndCaps.set("Square");
        y2LineJoint.set("Miter");

        // The XY wall fill starts as "Color" and the wall border fill as "None". Tick marks of all
        // three axes are set to "Outside".
        xyFillPattern.set("Color");
        xyTextureStyle.set("Small Dot");
        xyGradientStyle.set("Linear");
        wallBoundFillPattern.set("None");
        wallBoundFillTextureStyle.set("Small Dot");
        wallBoundFillGradientStyle.set("Linear");
        tickTypeX.set("Outside");
        tickTypeY1.set("Outside");
        tickTypeY2.set("Outside");

        axisXPenStyle.set("Solid Line");
        axisXEndCaps.set("Square");
        axisXLineJoint.set("Miter");
        axisY1PenStyle.set("Solid Line");
        axisY1EndCaps.set("Square");
        axisY1LineJoint.set("Miter");
        axisY2PenStyle.set("Solid Line");
        axisY2EndCaps.set("Square");
        axisY2LineJoint.set("Miter");

        tickXPenStyle.set("Solid Line");
        tickXEndCaps.set("Square");
        tickXLineJoint.set("Miter");
        tickY1PenStyle.set("Solid Line");
        tickY1EndCaps.set("Square");
        tickY1LineJoint.set("Miter");
        tickY2PenStyle.set("Solid Line");
        tickY2EndCaps.set("Square");
        tickY2LineJoint.set("Miter");

        // Underline, strike-through and both special effects of all three axis label fonts start
        // at "None".
        axisXUnderline.set("None");
        axisYUnderline.set("None");
        axisY2Underline.set("None");
        axisXStrikeThrough.set("None");
        axisYStrikeThrough.set("None");
        axisY2StrikeThrough.set("None");

        axisXFontEffect1.set("None");
        axisXFontEffect2.set("None");
        axisY1FontEffect1.set("None");
        axisY1FontEffect2.set("None");
        axisY2FontEffect1.set("None");
        axisY2FontEffect2.set("None");

        axisXFontPenStyle.set("Solid Line");
        axisXFontPenEndCaps.set("Square");
        axisXFontPenLineJoint.set("Miter");
        axisY1FontPenStyle.set("Solid Line");
        axisY1FontPenEndCaps.set("Square");
        axisY1FontPenLineJoint.set("Miter");
        axisY2FontPenStyle.set("Solid Line");
        axisY2FontPenEndCaps.set("Square");
        axisY2FontPenLineJoint.set("Miter");

        // All three axis label fills start as "Color". The hint fill is set the same way further
        // down.
        axisXFillPattern.set("Color");
        axisXTextureStyle.set("Small Dot");
        axisXGradientStyle.set("Linear");
        axisY1FillPattern.set("Color");
        axisY1TextureStyle.set("Small Dot");
        axisY1GradientStyle.set("Linear");
        axisY2FillPattern.set("Color");
        axisY2TextureStyle.set("Small Dot");
        axisY2GradientStyle.set("Linear");

        // Replaces the null default of the XY wall color with white, which getXYWallPattern then
        // wraps for the color fill.
        xyBgColor.set(Color.white);
        // Defaults for the mean line, the threshold line style and the gauge dial are chosen by
        // entry name.
        meanLineNodeStyle.set("Star2");
        meanLineType.set("Line");
        thresholdLineStyle.set("Style1");
        guageLineStyle.set("Diamond");
        guageLineArrowStyle.set("Arrow1");
        guageCurveStyle.set("OutIn");

        // Marks these properties with setCanChangeByOthers(false): the Outline and VariabledDash
        // flags of the border, grid and axis pens, the tick pen and axis font pen Outline flags,
        // the four edges, the best-effort flags, and the contour and hint pen flags.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);

        xOutlined.setCanChangeByOthers(false);
        xVariabledDash.setCanChangeByOthers(false);
        y1Outlined.setCanChangeByOthers(false);
        y1VariabledDash.setCanChangeByOthers(false);
        y2Outlined.setCanChangeByOthers(false);
        y2VariabledDash.setCanChangeByOthers(false);

        axisXOutlined.setCanChangeByOthers(false);
        axisXVariabledDash.setCanChangeByOthers(false);
        axisY1Outlined.setCanChangeByOthers(false);
        axisY1VariabledDash.setCanChangeByOthers(false);
        axisY2Outlined.setCanChangeByOthers(false);
        axisY2VariabledDash.setCanChangeByOthers(false);

        // For the tick pens and the axis font pens, only the Outline flags are marked here.
        tickXOutlined.setCanChangeByOthers(false);
        tickY1Outlined.setCanChangeByOthers(false);
        tickY2Outlined.setCanChangeByOthers(false);

        axisXFontPenOutlined.setCanChangeByOthers(false);
        axisY1FontPenOutlined.setCanChangeByOthers(false);
        axisY2FontPenOutlined.setCanChangeByOthers(false);

        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);

        drawtickXbesteffort.setCanChangeByOthers(false);
        drawtickYbesteffort.setCanChangeByOthers(false);
        drawtickY2besteffort.setCanChangeByOthers(false);
        contourPenOutlined.setCanChangeByOthers(false);
        contourPenVariabledDash.setCanChangeByOthers(false);

        // The contour pen joint is "Round", the only pen in this class not set to "Miter".
        contourPenStyle.set("Solid Line");
        contourPenEndCaps.set("Square");
        contourPenLineJoint.set("Round");

        hintFontPenOutlined.setCanChangeByOthers(false);
        hintFontPenVariabledDash.setCanChangeByOthers(false);

        hintUnderline.set("None");
        hintFontPenStyle.set("Solid Line");
        hintFontPenEndCaps.set("Square");
        hintFontPenLineJoint.set("Miter");
        hintStrikeThrough.set("None");
        hintFontEffect1.set("None");
        hintFontEffect2.set("None");
        // The hint text fill starts as "Color", with texture and gradient choices matching the
        // other fills.
        hintFillPattern.set("Color");
        hintTextureStyle.set("Small Dot");
        hintGradientStyle.set("Linear");

    }

    /**
     * (ZH)设置可编辑 (EN)Sets Editable
     * 
     */
    @Override
    public void setEditable() {
        // The parent's editable setup runs first. The block is then placed at 0, 37 with a size of
        // 390 by 335, through convertSize and with the same numbers the constructor put into iNX,
        // iNY, iNWidth and iNHeight.
        super.setEditable();

        //系统默认位置
        x.setUnitValue(convertSize(0));
        y.setUnitValue(convertSize(37));
        width.setUnitValue(convertSize(390));
        height.setUnitValue(convertSize(335));
    }

    /**
     * Returns the fixed, unlocalized prefix. getPrefix below returns the localized text looked up
     * with the same key.
     */
    @Override
    public String getInstancePrefix() {
        return "Chart2DCoordinatepaper";
    }

    @Override
    public String getPrefix() {
        // Looks up the display prefix through JResource.getMessage with the key
        // "Chart2DCoordinatepaper".
        return JResource.getMessage("Chart2DCoordinatepaper");
    }

    /**
     * (ZH)返回图纸边框笔的设置 (EN)Returns the paper border pen settings
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getPaperPen() {
        // Builds a new pen on every call from the current border properties, so a later change to
        // a property affects only pens built afterwards. The color pattern wraps penColor, and
        // each ChartPenStyle setting is copied from its matching property.
        ChartColorPattern color = new ChartColorPattern(penColor.getValue());
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(penStyle.intValue());
        // The alpha is borderTrans/100 as a float; for example, 25 gives 0.25f. It is set on the
        // color object before that object is passed to setPenColor.
        color.setAlpha(borderTrans.intValue() / 100.0f);
        p.setPenWidth(penThickness.intValue());
        p.setEndCaps(endCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(lineJoint.intValue());
        p.setOutlined(outlined.booleanValue());
        p.setVariabledDash(variabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回填充方式 (EN)Returns to fill out in the form of
     * 
     * @return ChartFillPattern
     */
    public ChartFillPattern getPaperPattern(Component c) {
        // The result stays null unless a case assigns it. An unknown pattern code, an empty image
        // name, or a texture or gradient whose constructor throws all give null.
        ChartFillPattern o = null;

        // Dispatches on the fill-pattern code. 0 returns null at once, 1 is a plain color, 2 a
        // texture, 3 a gradient and 4 an image. Any other code reaches default and returns null.
        switch (fillPattern.intValue()) {
            case 0: return null;
            case 1: //颜色填充

                // A color fill from bgColor, which defaults to null, with the alpha bgTrans/100;
                // for example, 60 gives 0.6f.
                o = new ChartColorPattern(bgColor.getValue());

                ((ChartColorPattern) o).setAlpha(bgTrans.intValue() / 100.0f);

                break;
            case 2: //纹理填充
                // Any exception thrown while building the texture is caught and dropped. If the
                // constructor threw, o is still null. If setAlpha threw, the texture is returned
                // without its alpha.
                try {
                    o =
                        new ChartTexturePattern(textureStyle.intValue(),
                                new ChartColorPattern(tForeColor.getValue()), new ChartColorPattern(tBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(bgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }

                break;
            case 3: //渐变填充
                try {
                    // The gradient points are fractions of the area with Y flipped. For example,
                    // gradX1 30 and gradY1 20 give the start point (0.30, 0.80), and the defaults
                    // run from (0, 1) to (1, 0). Exceptions are dropped as in the texture case.
                    o = new ChartGradientPattern(gradientStyle.intValue());

                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(startColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(endColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(gradX1.intValue() / 100f,
                            1.0f - gradY1.intValue() / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(gradX2.intValue() / 100f,
                            1.0f - gradY2.intValue() / 100f));
                    ((ChartGradientPattern) o).setAlpha(bgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
            case 4://图像填充
                // An image fill is built only for a non-null, non-empty image name; otherwise o
                // stays null and null is returned.
                String imgName = image.get();

                if (imgName != null && imgName.length()>0) {
                    // The anchor is in fractions of the area, with Y flipped like the gradient
                    // points.
                    float x = imgX.intValue() / 100f;
                    float y = 1.0f - imgY.intValue() / 100f;
                    float w = imgWidth.intValue() / 100f;
                    float h = imgHeight.intValue() / 100f;
                    // Width and height are cut back so the anchor ends at 1. For example, ImageX
                    // 30 and ImageWidth 100 give x 0.3 and w 1.0; x + w = 1.3 > 1, so w becomes
                    // 0.7. ImageY 100 gives y 0, so with ImageHeight 100, h stays 1.
                    if (x + w > 1) {
                        w = 1 - x;
                    }
                    if (y + h > 1) {
                        h = 1 - y;
                    }

                    Rectangle2D.Float anchor = new Rectangle2D.Float(x, y, w, h);

                    // The layout code and alpha are read here and passed with the anchor to
                    // ChartCustomizedPattern.
                    int l = layout.intValue();
                    float alpha = bgTrans.intValue() / 100f;
                    String path="";
                    // path is empty, so fullName is File.separator followed by the image name; for
                    // example, "/logo.png" where the separator is "/".
                    String fullName = path + File.separator + image.get();
                    o = new ChartCustomizedPattern(fullName,anchor, l, alpha);

                }
                break;
		default:
			break;
        }
        return o;
    }

    /**
     * (ZH)返回X轴画线笔的格式 (EN)Returns the format of the X-axis line drawing pen
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getGridXPen() {
        // Same build as getPaperPen but from the X grid properties. The color starts as an empty
        // ChartColorPattern and gets xPenColor and the alpha gridXTrans/100 afterwards; for
        // example, 30 gives 0.3f.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(xPenStyle.intValue());
        color.setColor(xPenColor.getValue());
        color.setAlpha(gridXTrans.intValue() / 100.0f);
        p.setPenWidth(xPenThickness.intValue());
        p.setEndCaps(xEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(xLineJoint.intValue());
        p.setOutlined(xOutlined.booleanValue());
        p.setVariabledDash(xVariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回Y主轴画线笔的格式 (EN)Returns the pen line format Y spindle
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getGridY1Pen() {
        // The main Y grid pen, built exactly like the X grid pen from the y1 grid properties and
        // gridY1Trans.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(y1PenStyle.intValue());

        color.setColor(y1PenColor.getValue());
        color.setAlpha(gridY1Trans.intValue() / 100.0f);
        p.setPenWidth(y1PenThickness.intValue());
        p.setEndCaps(y1EndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(y1LineJoint.intValue());
        p.setOutlined(y1Outlined.booleanValue());
        p.setVariabledDash(y1VariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回Y副轴画线笔的格式 (EN)Y pen axis line returns the format of the auxiliary
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getGridY2Pen() {
        // The secondary Y grid pen, built like the other grid pens from the y2 grid properties and
        // gridY2Trans.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(y2PenStyle.intValue());
        color.setColor(y2PenColor.getValue());
        color.setAlpha(gridY2Trans.intValue() / 100.0f);
        p.setPenWidth(y2PenThickness.intValue());
        p.setEndCaps(y2EndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(y2LineJoint.intValue());
        p.setOutlined(y2Outlined.booleanValue());
        p.setVariabledDash(y2VariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回图纸背景的填充方式 (EN)Backdrop returns to fill out in the form of
     * 
     * @return ChartFillPattern
     */
    public ChartFillPattern getXYWallPattern() {
        // Works like getPaperPattern but has no 0 shortcut and no image case. Codes 1, 2 and 3
        // build color, texture and gradient fills from the xy properties. Every other code, 0
        // included, returns null.
        ChartFillPattern o = null;

        switch (xyFillPattern.intValue()) {
            case 1: //颜色填充

                // Wraps xyBgColor, which is white after construction, with the alpha xyBgTrans/100
                // (0 by default, giving 0.0f).
                o = new ChartColorPattern(xyBgColor.getValue());
                ((ChartColorPattern) o).setAlpha(xyBgTrans.intValue() / 100.0f);
                break;

            case 2: //纹理填充
                // As in the paper fill, an exception from the texture build is dropped, leaving o
                // null if the constructor failed.
                try {
                    o =
                        new ChartTexturePattern(xyTextureStyle.intValue(),
                                new ChartColorPattern(xyForeColor.getValue()), new ChartColorPattern(xyBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(xyBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
            case 3: //渐变填充
                try {
                    // The wall gradient uses the same flipped-Y fractions. The defaults 0,0 and
                    // 100,100 give a start point of (0, 1) and an end point of (1, 0).
                    o = new ChartGradientPattern(xyGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(xyStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(xyEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(xyGradX1.intValue() / 100f,
                            1.0f - xyGradY1.intValue() / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(xyGradX2.intValue() / 100f,
                            1.0f - xyGradY2.intValue() / 100f));
                    ((ChartGradientPattern) o).setAlpha(xyBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
		default:
			break;
        }

        return o;
    }

    /**
     * (ZH)返回图纸边框的填充方式 (EN)Drawing returns to fill the border in the form of
     * 
     * @return ChartFillPattern
     */
    public ChartFillPattern getWallBoundFillPattern() {
        // The wall border fill, with the same codes as getXYWallPattern: 1 color, 2 texture, 3
        // gradient, anything else null. Every value comes from the wallBoundFill properties.
        ChartFillPattern o = null;

        switch (wallBoundFillPattern.intValue()) {
            case 1: //颜色填充

                // The color is wallBoundFillBgColor (null by default) with the alpha
                // wallBoundFillBgTrans/100.
                o = new ChartColorPattern(wallBoundFillBgColor.getValue());
                ((ChartColorPattern) o).setAlpha(wallBoundFillBgTrans.intValue() / 100.0f);
                break;

            case 2: //纹理填充
                // Exceptions from the texture build are dropped, so a failed constructor leaves o
                // null.
                try {
                    o =
                        new ChartTexturePattern(wallBoundFillTextureStyle.intValue(), new ChartColorPattern(wallBoundFillForeColor.getValue()),
                                new ChartColorPattern(wallBoundFillBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(wallBoundFillBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
            case 3: //渐变填充
                try {
                    // The gradient points are flipped in Y like the other fills, and the alpha is
                    // wallBoundFillBgTrans/100.
                    o = new ChartGradientPattern(wallBoundFillGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(wallBoundFillStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(wallBoundFillEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(wallBoundFillGradX1.intValue() / 100f,
                            1.0f - wallBoundFillGradY1.intValue() / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(wallBoundFillGradX2.intValue() / 100f,
                            1.0f - wallBoundFillGradY2.intValue() / 100f));
                    ((ChartGradientPattern) o).setAlpha(wallBoundFillBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
		default:
			break;
        }

        return o;
    }

    /**
     * (ZH)返回X轴的格式 (EN)Returns the format of the X-axis
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getAxisXPen() {
        // The X axis line pen, built from the axisX pen properties. Its width defaults to
        // convertSize(2) and its alpha is axisXTrans/100.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisXPenStyle.intValue());
        color.setColor(axisXPenColor.getValue());
        color.setAlpha(axisXTrans.intValue() / 100.0f);
        p.setPenWidth(axisXPenThickness.intValue());
        p.setEndCaps(axisXEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisXLineJoint.intValue());
        p.setOutlined(axisXOutlined.booleanValue());
        p.setVariabledDash(axisXVariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回Y主轴的格式 (EN)Y spindle is returned in the format
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getAxisY1Pen() {
        // The main Y axis line pen, from the axisY1 pen properties and the alpha axisY1Trans/100.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisY1PenStyle.intValue());
        color.setColor(axisY1PenColor.getValue());
        color.setAlpha(axisY1Trans.intValue() / 100.0f);
        p.setPenWidth(axisY1PenThickness.intValue());
        p.setEndCaps(axisY1EndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisY1LineJoint.intValue());
        p.setOutlined(axisY1Outlined.booleanValue());
        p.setVariabledDash(axisY1VariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回Y副轴的格式 (EN)Returns Y-axis of the auxiliary format
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getAxisY2Pen() {
        // The secondary Y axis line pen, from the axisY2 pen properties and the alpha
        // axisY2Trans/100.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisY2PenStyle.intValue());
        color.setColor(axisY2PenColor.getValue());
        color.setAlpha(axisY2Trans.intValue() / 100.0f);
        p.setPenWidth(axisY2PenThickness.intValue());
        p.setEndCaps(axisY2EndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisY2LineJoint.intValue());
        p.setOutlined(axisY2Outlined.booleanValue());
        p.setVariabledDash(axisY2VariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回X轴标号的绘制格式 (EN)Returns format labeled X-axis
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getTickXPen() {
        // The X tick mark pen, from the tickX properties. Its width defaults to convertSize(2),
        // and its alpha is tickXTrans/100.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(tickXPenStyle.intValue());
        color.setColor(tickXPenColor.getValue());
        color.setAlpha(tickXTrans.intValue() / 100.0f);
        p.setPenWidth(tickXPenThickness.intValue());
        p.setEndCaps(tickXEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(tickXLineJoint.intValue());
        p.setOutlined(tickXOutlined.booleanValue());
        p.setVariabledDash(tickXVariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回Y主轴标号的绘制格式 (EN)Y labeling axis of the main figure returns the format
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getTickYPen() {
        // Reads the tickY1 properties, the tick pen of the main Y axis, although the method name
        // has no 1.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(tickY1PenStyle.intValue());
        color.setColor(tickY1PenColor.getValue());
        color.setAlpha(tickY1Trans.intValue() / 100.0f);
        p.setPenWidth(tickY1PenThickness.intValue());
        p.setEndCaps(tickY1EndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(tickY1LineJoint.intValue());
        p.setOutlined(tickY1Outlined.booleanValue());
        p.setVariabledDash(tickY1VariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回Y副轴标号的绘制格式 (EN)Y-axis auxiliary reference numerals returns the format
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getTickY2Pen() {
        // The secondary Y tick mark pen, from the tickY2 properties and the alpha tickY2Trans/100.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(tickY2PenStyle.intValue());
        color.setColor(tickY2PenColor.getValue());
        color.setAlpha(tickY2Trans.intValue() / 100.0f);
        p.setPenWidth(tickY2PenThickness.intValue());
        p.setEndCaps(tickY2EndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(tickY2LineJoint.intValue());
        p.setOutlined(tickY2Outlined.booleanValue());
        p.setVariabledDash(tickY2VariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回轮廓线笔的格式 (EN)Returns the format of the contour pen
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getContourPen() {
        // The contour line pen, from the contourPen properties. Its joint is "Round" by default,
        // and its alpha is contourPenTrans/100.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(contourPenStyle.intValue());
        color.setColor(contourPenColor.getValue());
        color.setAlpha(contourPenTrans.intValue() / 100.0f);
        p.setPenWidth(contourPenThickness.intValue());
        p.setEndCaps(contourPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(contourPenLineJoint.intValue());
        p.setOutlined(contourPenOutlined.booleanValue());
        p.setVariabledDash(contourPenVariabledDash.booleanValue());
        return p;
    }

    /**
     * (ZH)返回浮动标示的文字风格 (EN)Returns the text style of floating hints
     * 
     * @return ChartTextStyle
     */
    public ChartTextStyle getHintTextStyle() {
        // Builds a new text style on each call in three steps: font attributes, the pen for the
        // glyph outline, then the fill passed as the font color.
        ChartTextStyle t = new ChartTextStyle();

        // The pen color is created first from hintFontPenColor. Its alpha is set further down,
        // before it goes into the pen.
        ChartColorPattern color = new ChartColorPattern(hintFontPenColor.getValue());

        // The face is cast to String; a null face passes through the cast as null.
        t.setFontName((String) hintFontName.getValue());
        t.setFontStyle(hintFontStyle.intValue());
        t.setUnderline(hintUnderline.intValue());
        t.setStrikethrough(hintStrikeThrough.intValue());
        t.setFontSize(hintFontSize.intValue());
        // Shearing is stored as a percentage, so 25 becomes 0.25f. Rotation is in degrees and is
        // converted to radians, so 90 becomes PI/2.
        t.setShearing(hintFontShearing.intValue() / 100f);
        t.setRotation(hintFontRotation.doubleValue() * Math.PI / 180.0);
        // Effect 1 codes: 1 embossed, 2 engraved, 3 shadowed, 4 outlined, 5 shadowed and outlined
        // together. Any other code, 0 included, leaves the style unchanged. Each toggle is applied
        // once to a new style, so it switches that effect from the style's starting state.
        switch (hintFontEffect1.intValue()) {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
		default:
			break;
        }

        // Effect 2 codes: 1 toggles superscript and 2 toggles subscript; any other code leaves the
        // style as it is.
        switch (hintFontEffect2.intValue()) {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
		default:
			break;
        }

        // The glyph pen takes its style, end caps, joints and flags from the hint pen properties,
        // with the alpha hintFontPenTrans/100.
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(hintFontPenStyle.intValue());
        color.setAlpha(hintFontPenTrans.intValue() / 100.0f);
        p.setEndCaps(hintFontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(hintFontPenLineJoint.intValue());
        p.setOutlined(hintFontPenOutlined.booleanValue());
        p.setVariabledDash(hintFontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        // The fill uses the same 1/2/3 codes as the other fill getters, reading hintColor, the
        // hint texture and gradient properties, and hintBgTrans.
        ChartFillPattern o = null;
        switch (hintFillPattern.intValue()) {
            case 1: //颜色填充

                o = new ChartColorPattern(hintColor.getValue());
                ((ChartColorPattern) o).setAlpha(hintBgTrans.intValue() / 100.0f);

                break;

            case 2: //纹理填充
                // An exception from the texture build is dropped; o stays null if the constructor
                // failed.
                try {
                    o =
                        new ChartTexturePattern(hintTextureStyle.intValue(),
                                    new ChartColorPattern(hintForeColor.getValue()), new ChartColorPattern(hintBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(hintBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }

                break;
            case 3: //渐变填充
                try {
                    // The hint gradient uses flipped-Y fractions like the other fills. Its points
                    // have no defaults in initProperties.
                    o = new ChartGradientPattern(hintGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(hintStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(hintEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(hintGradX1.intValue() / 100f, 1.0f - hintGradY1.intValue()
                            / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(hintGradX2.intValue() / 100f, 1.0f - hintGradY2.intValue()
                            / 100f));
                    ((ChartGradientPattern) o).setAlpha(hintBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
		default:
			break;
        }
        // The fill, null when no case applied or a constructor failed, becomes the font color of
        // the style.
        t.setFontColor(o);

        return t;
    }

    /**
     * (ZH)返回X轴标识的文字风格 (EN)Returns the X-axis label text style
     * 
     * @return ChartTextStyle
     */
    public ChartTextStyle getLabelXStyle() {
        // Same three-step build as getHintTextStyle, fed from the axisX font, font pen and fill
        // properties.
        ChartTextStyle t = new ChartTextStyle();

        // The pen color comes from axisXFontPenColor, and its alpha is set below from
        // axisXFontPenTrans.
        ChartColorPattern color = new ChartColorPattern(axisXFontPenColor.getValue());

        t.setFontName((String) axisXFontName.getValue());
        t.setFontStyle(axisXFontStyle.intValue());
        t.setUnderline(axisXUnderline.intValue());
        t.setStrikethrough(axisXStrikeThrough.intValue());
        t.setFontSize(axisXFontSize.intValue());
        // Shearing 25 becomes 0.25f; rotation 45 becomes PI/4 radians.
        t.setShearing(axisXFontShearing.intValue() / 100f);
        t.setRotation(axisXFontRotation.doubleValue() * Math.PI / 180.0);
        // Same effect codes as the hint style: 1 embossed, 2 engraved, 3 shadowed, 4 outlined, 5
        // shadowed plus outlined.
        switch (axisXFontEffect1.intValue()) {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
		default:
			break;
        }

        // 1 toggles superscript and 2 subscript; other codes do nothing.
        switch (axisXFontEffect2.intValue()) {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
		default:
			break;
        }

        // The glyph pen of the X labels, with the alpha axisXFontPenTrans/100.
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisXFontPenStyle.intValue());
        color.setAlpha(axisXFontPenTrans.intValue() / 100.0f);
        p.setEndCaps(axisXFontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisXFontPenLineJoint.intValue());
        p.setOutlined(axisXFontPenOutlined.booleanValue());
        p.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        ChartFillPattern o = null;
        // The color case fills the label text with axisXColor (black by default) at the alpha
        // axisXBgTrans/100.
        switch (axisXFillPattern.intValue()) {
            case 1: //颜色填充

                o = new ChartColorPattern(axisXColor.getValue());
                ((ChartColorPattern) o).setAlpha(axisXBgTrans.intValue() / 100.0f);

                break;

            case 2: //纹理填充
                try {
                    o =
                        new ChartTexturePattern(axisXTextureStyle.intValue(),
                                    new ChartColorPattern(axisXForeColor.getValue()), new ChartColorPattern(axisXBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(axisXBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }

                break;
            case 3: //渐变填充
                try {
                    o = new ChartGradientPattern(axisXGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(axisXStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(axisXEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(axisXGradX1.intValue() / 100f,
                            1.0f - axisXGradY1.intValue() / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(axisXGradX2.intValue() / 100f,
                            1.0f - axisXGradY2.intValue() / 100f));
                    ((ChartGradientPattern) o).setAlpha(axisXBgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
		default:
			break;
        }
        // The fill, possibly null, becomes the font color.
        t.setFontColor(o);

        return t;
    }

    /**
     * (ZH)返回Y主轴标识的文字风格 (EN)Returns the main Y-axis label text style
     * 
     * @return ChartTextStyle
     */
    public ChartTextStyle getLabelY1Style() {
        // Same build from the Y1 properties. Underline and strike-through come from the fields
        // axisYUnderline and axisYStrikeThrough.
        ChartTextStyle t = new ChartTextStyle();

        ChartColorPattern color = new ChartColorPattern(axisY1FontPenColor.getValue());

        t.setFontName((String) axisY1FontName.getValue());
        t.setFontStyle(axisY1FontStyle.intValue());
        t.setUnderline(axisYUnderline.intValue());
        t.setStrikethrough(axisYStrikeThrough.intValue());
        t.setFontSize(axisY1FontSize.intValue());
        t.setShearing(axisY1FontShearing.intValue() / 100f);
        t.setRotation(axisY1FontRotation.doubleValue() * Math.PI / 180.0);
        switch (axisY1FontEffect1.intValue()) {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
		default:
			break;
        }

        switch (axisY1FontEffect2.intValue()) {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
		default:
			break;
        }

        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisY1FontPenStyle.intValue());
        color.setAlpha(axisY1FontPenTrans.intValue() / 100.0f);
        p.setEndCaps(axisY1FontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisY1FontPenLineJoint.intValue());
        p.setOutlined(axisY1FontPenOutlined.booleanValue());
        p.setVariabledDash(axisY1FontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        ChartFillPattern o = null;
        // The Y1 label fill uses axisY1Color for the color case and axisY1BgTrans/100 as the alpha
        // in all three cases.
        switch (axisY1FillPattern.intValue()) {
            case 1: //颜色填充

                o = new ChartColorPattern(axisY1Color.getValue());
                ((ChartColorPattern) o).setAlpha(axisY1BgTrans.intValue() / 100.0f);

                break;

            case 2: //纹理填充
                try {
                    o =
                        new ChartTexturePattern(axisY1TextureStyle.intValue(),
                                    new ChartColorPattern(axisY1ForeColor.getValue()), new ChartColorPattern(axisY1BackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(axisY1BgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }

                break;
            case 3: //渐变填充
                try {
                    o = new ChartGradientPattern(axisY1GradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(axisY1StartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(axisY1EndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(axisY1GradX1.intValue() / 100f,
                            1.0f - axisY1GradY1.intValue() / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(axisY1GradX2.intValue() / 100f,
                            1.0f - axisY1GradY2.intValue() / 100f));
                    ((ChartGradientPattern) o).setAlpha(axisY1BgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
		default:
			break;
        }
        // A null fill is passed on as is.
        t.setFontColor(o);

        return t;
    }

    /**
     * (ZH)返回Y副轴标识的文字风格 (EN)Returns the secondary Y-axis label text style
     * 
     * @return ChartTextStyle
     */
    public ChartTextStyle getLabelY2Style() {
        // Same build from the axisY2 font, font pen and fill properties.
        ChartTextStyle t = new ChartTextStyle();

        ChartColorPattern color = new ChartColorPattern(axisY2FontPenColor.getValue());

        t.setFontName((String) axisY2FontName.getValue());
        t.setFontStyle(axisY2FontStyle.intValue());
        t.setUnderline(axisY2Underline.intValue());
        t.setStrikethrough(axisY2StrikeThrough.intValue());
        t.setFontSize(axisY2FontSize.intValue());
        t.setShearing(axisY2FontShearing.intValue() / 100f);
        t.setRotation(axisY2FontRotation.doubleValue() * Math.PI / 180.0);
        switch (axisY2FontEffect1.intValue()) {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
		default:
			break;
        }

        switch (axisY2FontEffect2.intValue()) {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
		default:
			break;
        }

        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisY2FontPenStyle.intValue());
        color.setAlpha(axisY2FontPenTrans.intValue() / 100.0f);
        p.setEndCaps(axisY2FontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisY2FontPenLineJoint.intValue());
        p.setOutlined(axisY2FontPenOutlined.booleanValue());
        p.setVariabledDash(axisY2FontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        ChartFillPattern o = null;
        // The Y2 label fill uses axisY2Color for the color case and axisY2BgTrans/100 as the
        // alpha.
        switch (axisY2FillPattern.intValue()) {
            case 1: //颜色填充

                o = new ChartColorPattern(axisY2Color.getValue());
                ((ChartColorPattern) o).setAlpha(axisY2BgTrans.intValue() / 100.0f);

                break;

            case 2: //纹理填充
                try {
                    o =
                        new ChartTexturePattern(axisY2TextureStyle.intValue(),
                                    new ChartColorPattern(axisY2ForeColor.getValue()), new ChartColorPattern(axisY2BackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(axisY2BgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }

                break;
            case 3: //渐变填充
                try {
                    o = new ChartGradientPattern(axisY2GradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(axisY2StartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(axisY2EndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(axisY2GradX1.intValue() / 100f,
                            1.0f - axisY2GradY1.intValue() / 100f));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(axisY2GradX2.intValue() / 100f,
                            1.0f - axisY2GradY2.intValue() / 100f));
                    ((ChartGradientPattern) o).setAlpha(axisY2BgTrans.intValue() / 100.0f);
                } catch (Exception e) {
                }
                break;
		default:
			break;
        }
        // The fill, possibly null, becomes the font color of the Y2 label style.
        t.setFontColor(o);
        return t;
    }


    /**
     * (ZH)获得线绘图节点 (EN)Get a plot line node
     * 
     * @return int
     */
    public int getLineNode() {
        // With the codes registered in the constructor, names such as Cross1, Plus1 and Cross all
        // give 7, so callers cannot tell them apart by this int.
        return lineNodeStyle.intValue();
    }

    /**
	 * Get all property of this chart.
	 */
    public Hashtable getPropertiesForAdhoc() {
        // Works on a clone of getProperties(). Hashtable.clone copies the table but not its
        // values, so the puts below replace entries only in the copy, and the object's own table
        // is unchanged.
        Hashtable properties = (Hashtable) getProperties().clone();

        //for ScaleX, ScaleY
        properties.put("ScaleX", new Float(xscale.intValue() / 100f));
        properties.put("ScaleY", new Float(yscale.intValue() / 100f));

        //枚举
        properties.put("LineNodeStyle", lineNodeStyle.intValue());
        // Each enumeration-like property below is replaced by its int code under the same external
        // name used in initProperties. The ints are autoboxed to Integer.
        properties.put("BorderStyle", borderStyle.intValue());
        properties.put("PenStyle", penStyle.intValue());
        properties.put("EndCaps", endCaps.intValue());
        properties.put("LineJoint", lineJoint.intValue());
        properties.put("FillPattern", fillPattern.intValue());
        properties.put("TextureStyle", textureStyle.intValue());
        properties.put("GradientStyle", gradientStyle.intValue());
        properties.put("ImageLayout", layout.intValue());
        properties.put("LabelValue", labelvalue.intValue());
        properties.put("LabelPosition", labelposition.intValue());
        properties.put("GridXPenStyle", xPenStyle.intValue());
        properties.put("GridXEndCaps", xEndCaps.intValue());
        properties.put("GridXLineJoint", xLineJoint.intValue());
        properties.put("GridY1PenStyle", y1PenStyle.intValue());
        properties.put("GridY1EndCaps", y1EndCaps.intValue());
        properties.put("GridY1LineJoint", y1LineJoint.intValue());
        properties.put("GridY2PenStyle", y2PenStyle.intValue());
        properties.put("GridY2EndCaps", y2EndCaps.intValue());
        properties.put("GridY2LineJoint", y2LineJoint.intValue());

        // XY wall fill enumerations, exported under their "XYWall" external names.
        properties.put("XYWallFillPattern", xyFillPattern.intValue());
        properties.put("XYWallTextureStyle", xyTextureStyle.intValue());
        properties.put("XYWallGradientStyle", xyGradientStyle.intValue());

        // Wall border fill enumerations.
        properties.put("WallBoundFillPattern", wallBoundFillPattern.intValue());
        properties.put("WallBoundFillTextureStyle", wallBoundFillTextureStyle.intValue());
        properties.put("WallBoundFillGradientStyle", wallBoundFillGradientStyle.intValue());

        // X axis enumerations, including the placement and the font style, which is a
        // JetFontStyle.
        properties.put("TickMarkTypeX", tickTypeX.intValue());
        properties.put("AxisXPlacement", axisXPlace.intValue());
        properties.put("AxisXPenStyle", axisXPenStyle.intValue());
        properties.put("AxisXPenEndCaps", axisXEndCaps.intValue());
        properties.put("AxisXPenLineJoint", axisXLineJoint.intValue());
        properties.put("TickMarkXPenStyle", tickXPenStyle.intValue());
        properties.put("TickMarkXPenEndCaps", tickXEndCaps.intValue());
        properties.put("TickMarkXPenLineJoint", tickXLineJoint.intValue());
        properties.put("AxisXFontStyle", axisXFontStyle.intValue());
        properties.put("AxisXFontUnderline", axisXUnderline.intValue());
        properties.put("AxisXFontStrikeThrough", axisXStrikeThrough.intValue());

        properties.put("AxisXFontSpecialEffect1", axisXFontEffect1.intValue());
        properties.put("AxisXFontSpecialEffect2", axisXFontEffect2.intValue());

        properties.put("AxisXFontPenStyle", axisXFontPenStyle.intValue());
        properties.put("AxisXFontPenEndCaps", axisXFontPenEndCaps.intValue());
        properties.put("AxisXFontPenLineJoint", axisXFontPenLineJoint.intValue());
        properties.put("AxisXFillPattern", axisXFillPattern.intValue());
        properties.put("AxisXTextureStyle", axisXTextureStyle.intValue());
        properties.put("AxisXGradientStyle", axisXGradientStyle.intValue());

        properties.put("TickMarkTypeY1", tickTypeY1.intValue());
        // The Y1 placement is exported under "AxisY1Placement", the external name of the field
        // axisYPlace.
        properties.put("AxisY1Placement", axisYPlace.intValue());
        properties.put("AxisY1PenStyle", axisY1PenStyle.intValue());
        properties.put("AxisY1PenEndCaps", axisY1EndCaps.intValue());
        properties.put("AxisY1PenLineJoint", axisY1LineJoint.intValue());
        properties.put("TickMarkY1PenStyle", tickY1PenStyle.intValue());
        properties.put("TickMarkY1PenEndCaps", tickY1EndCaps.intValue());
        properties.put("TickMarkY1PenLineJoint", tickY1LineJoint.intValue());
        properties.put("AxisY1FontStyle", axisY1FontStyle.intValue());
        properties.put("AxisY1FontUnderline", axisYUnderline.intValue());
        properties.put("AxisY1FontStrikeThrough", axisYStrikeThrough.intValue());

        properties.put("AxisY1FontSpecialEffect1", axisY1FontEffect1.intValue());
        properties.put("AxisY1FontSpecialEffect2", axisY1FontEffect2.intValue());

        properties.put("AxisY1FontPenStyle", axisY1FontPenStyle.intValue());
        properties.put("AxisY1FontPenEndCaps", axisY1FontPenEndCaps.intValue());
        properties.put("AxisY1FontPenLineJoint", axisY1FontPenLineJoint.intValue());
        properties.put("AxisY1FillPattern", axisY1FillPattern.intValue());
        properties.put("AxisY1TextureStyle", axisY1TextureStyle.intValue());
        properties.put("AxisY1GradientStyle", axisY1GradientStyle.intValue());

        // The Y2 block has no placement entry, because no Y2 placement property exists.
        properties.put("TickMarkTypeY2", tickTypeY2.intValue());
        properties.put("AxisY2PenStyle", axisY2PenStyle.intValue());
        properties.put("AxisY2PenEndCaps", axisY2EndCaps.intValue());
        properties.put("AxisY2PenLineJoint", axisY2LineJoint.intValue());
        properties.put("TickMarkY2PenStyle", tickY2PenStyle.intValue());
        properties.put("TickMarkY2PenEndCaps", tickY2EndCaps.intValue());
        properties.put("TickMarkY2PenLineJoint", tickY2LineJoint.intValue());
        properties.put("AxisY2FontStyle", axisY2FontStyle.intValue());
        properties.put("AxisY2FontUnderline", axisY2Underline.intValue());
        properties.put("AxisY2FontStrikeThrough", axisY2StrikeThrough.intValue());

        properties.put("AxisY2FontSpecialEffect1", axisY2FontEffect1.intValue());
        properties.put("AxisY2FontSpecialEffect2", axisY2FontEffect2.intValue());

        properties.put("AxisY2FontPenStyle", axisY2FontPenStyle.intValue());
        properties.put("AxisY2FontPenEndCaps", axisY2FontPenEndCaps.intValue());
        properties.put("AxisY2FontPenLineJoint", axisY2FontPenLineJoint.intValue());
        properties.put("AxisY2FillPattern", axisY2FillPattern.intValue());
        properties.put("AxisY2TextureStyle", axisY2TextureStyle.intValue());
        properties.put("AxisY2GradientStyle", axisY2GradientStyle.intValue());

        // Mean line, threshold, radar, gauge, contour and hint enumerations follow in the same
        // way.
        properties.put("MeanLineNodeStyle", meanLineNodeStyle.intValue());
        properties.put("MeanLineType", meanLineType.intValue());

        properties.put("ThresholdLineStyle", thresholdLineStyle.intValue());

        properties.put("RadarArrowStyle", RadarArrowStyle.intValue());

        properties.put("GaugeDialLineStyle", guageLineStyle.intValue());
        properties.put("GaugeDialLineArrowStyle", guageLineArrowStyle.intValue());
        properties.put("GaugeDialCurveStyle", guageCurveStyle.intValue());

        properties.put("ContourPenStyle", contourPenStyle.intValue());
        properties.put("ContourPenEndCaps", contourPenEndCaps.intValue());
        properties.put("ContourPenLineJoint", contourPenLineJoint.intValue());

        properties.put("HintFontStyle", hintFontStyle.intValue());
        properties.put("HintFontUnderline", hintUnderline.intValue());
        properties.put("HintFontStrikeThrough", hintStrikeThrough.intValue());

        properties.put("HintFontSpecialEffect1", hintFontEffect1.intValue());
        properties.put("HintFontSpecialEffect2", hintFontEffect2.intValue());

        properties.put("HintFontPenStyle", hintFontPenStyle.intValue());
        properties.put("HintFontPenEndCaps", hintFontPenEndCaps.intValue());
        properties.put("HintFontPenLineJoint", hintFontPenLineJoint.intValue());

        properties.put("HintFontFillPattern", hintFillPattern.intValue());
        properties.put("HintFontTextureStyle", hintTextureStyle.intValue());
        properties.put("HintFontGradientStyle", hintGradientStyle.intValue());

        // Numbers, colors, booleans and other entries not replaced above keep whatever the clone
        // holds.
        return properties;
    }

    /**
     * Shared by all instances and built once; maps each external property name to its index.
     */
    private static HashMap<String, Integer> propIndexMap = null;

    /**
     * Builds the index map lazily with a double check: an unsynchronized test first, then the same
     * test again while holding the class monitor, so only one caller builds the map.
     */
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if (propIndexMap != null) {
            return propIndexMap;
        }

        synchronized (this.getClass()) {

            // re-check lock
            if (propIndexMap != null) {
                return propIndexMap;
            }

            // Filled into a local map first, so propIndexMap points only at a complete map.
            HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

            // Parent indices are copied unchanged, and numbering continues from the parent's size.
            // With 40 parent entries, "PenThickness" gets 40, "IsFillGaugeDialCurve" 41, and so
            // on.
            HashMap<String, Integer> supers = super.getIndecialMap();
            tempIdx.putAll(supers);
            int index = supers.size();
            // Indices follow the order of these put calls, not the order of the fields. Inserting,
            // removing or moving a name shifts every index after it, so existing names should keep
            // their order.
            tempIdx.put("PenThickness", index++);
            tempIdx.put("IsFillGaugeDialCurve", index++);
            tempIdx.put("ContourPenTransparency", index++);
            tempIdx.put("GridY2Outline", index++);
            tempIdx.put("AxisXGradientStyle", index++);
            tempIdx.put("ContourPenEndCaps", index++);
            tempIdx.put("AxisXFontPenVariabledDash", index++);
            tempIdx.put("FillRadar", index++);
            tempIdx.put("GridXOutline", index++);
            tempIdx.put("VariabledDash", index++);
            tempIdx.put("HintFontGradientEndY", index++);
            tempIdx.put("AxisXGradientStartX", index++);
            tempIdx.put("AxisY2FontPenOutline", index++);
            tempIdx.put("WordWrap", index++);
            tempIdx.put("HintFontPenColor", index++);
            tempIdx.put("ShowWalls", index++);
            tempIdx.put("TickMarkXPenEndCaps", index++);
            tempIdx.put("IsShadow", index++);
            tempIdx.put("WallBoundFillTransparency", index++);
            tempIdx.put("AxisY1FillPattern", index++);
            tempIdx.put("GridXLineJoint", index++);
            tempIdx.put("Contour", index++);
            tempIdx.put("GridY1EndCaps", index++);
            tempIdx.put("LabelPrecisionX", index++);
            tempIdx.put("KeepOldLayout", index++);
            tempIdx.put("AxisXFontSpecialEffect2", index++);
            tempIdx.put("AxisY1PenColor", index++);
            tempIdx.put("ShowThresholdLine2", index++);
            tempIdx.put("AxisXPenColor", index++);
            tempIdx.put("WallBoundFillTextureStyle", index++);
            tempIdx.put("LabelPosition", index++);
            tempIdx.put("HintFontFace", index++);
            tempIdx.put("HintFontFillPattern", index++);
            tempIdx.put("WallBoundFillGradientEndX", index++);
            tempIdx.put("NumOfTickMarksX", index++);
            tempIdx.put("MeanLineNodeStyle", index++);
            tempIdx.put("AxisY2FontStyle", index++);
            tempIdx.put("AxisY2FontPenStyle", index++);
            tempIdx.put("ImageHeight", index++);
            tempIdx.put("AxisXPenEndCaps", index++);
            tempIdx.put("LabelScaleY2", index++);
            tempIdx.put("ImageY", index++);
            tempIdx.put("RadarArrowStyle", index++);
            tempIdx.put("LabelAxisGapY1", index++);
            tempIdx.put("GaugeNormalValueMin", index++);
            tempIdx.put("AxisY1FontPenLineJoint", index++);
            tempIdx.put("AxisXFontShearing", index++);
            tempIdx.put("TickMarkXPenOutline", index++);
            tempIdx.put("GaugeErrorColor", index++);
            tempIdx.put("HintFontPenOutline", index++);
            tempIdx.put("TickMarkY2PenColor", index++);
            tempIdx.put("LabelAxisGapX", index++);
            tempIdx.put("AxisXFontPenColor", index++);
            tempIdx.put("ScaleX", index++);
            tempIdx.put("GridXPenThickness", index++);
            tempIdx.put("AxisXPenStyle", index++);
            tempIdx.put("ContourPenLineJoint", index++);
            tempIdx.put("UseLabelStartValueY2", index++);
            tempIdx.put("FillTransparent", index++);
            tempIdx.put("FillThreshold2", index++);
            tempIdx.put("AxisY2FontSpecialEffect2", index++);
            tempIdx.put("AxisY2FontSpecialEffect1", index++);
            tempIdx.put("LineNodeStyle", index++);
            tempIdx.put("AxisY2FontPenColor", index++);
            tempIdx.put("ImageWidth", index++);
            tempIdx.put("HintFontGradientStartX", index++);
            tempIdx.put("WallBoundFillGradientStyle", index++);
            tempIdx.put("AxisXFontStyle", index++);
            tempIdx.put("PenColor", index++);
            tempIdx.put("GridY1LineJoint", index++);
            tempIdx.put("AxisXGradientEndColor", index++);
            tempIdx.put("AxisXFontPenLineJoint", index++);
            tempIdx.put("TickMarkLengthY1", index++);
            tempIdx.put("TickMarkTypeY1", index++);
            tempIdx.put("XYWallGradientEndColor", index++);
            tempIdx.put("ContourPenStyle", index++);
            tempIdx.put("AxisY1Placement", index++);
            tempIdx.put("GaugeAlertValueMin", index++);
            tempIdx.put("XYWallGradientStyle", index++);
            tempIdx.put("AxisY2GradientEndX", index++);
            tempIdx.put("AxisY2FontShearing", index++);
            tempIdx.put("BackgroundTransparency", index++);
            tempIdx.put("AxisYLabelWidth", index++);
            tempIdx.put("GradientEndY", index++);
            tempIdx.put("GridY1VariabledDash", index++);
            tempIdx.put("ShowMeanLine", index++);
            tempIdx.put("AxisIncrementY2", index++);
            tempIdx.put("AxisY1PenLineJoint", index++);
            tempIdx.put("MeanLineColor", index++);
            tempIdx.put("TextureForeColor", index++);
            tempIdx.put("GridXTransparency", index++);
            tempIdx.put("NumOfLabelsX", index++);
            tempIdx.put("EndCaps", index++);
            tempIdx.put("GradientStartY", index++);
            tempIdx.put("TickMarkXPenVariabledDash", index++);
            tempIdx.put("HintFontBackgroundTransparency", index++);
            tempIdx.put("AxisY2FontPenLineJoint", index++);
            tempIdx.put("AxisY2Transparency", index++);
            tempIdx.put("AxisY2TextureStyle", index++);
            tempIdx.put("Outline", index++);
            tempIdx.put("FillPattern", index++);
            tempIdx.put("HintFontShearing", index++);
            tempIdx.put("AxisY1FontSize", index++);
            tempIdx.put("StaticHintType", index++);
            tempIdx.put("GradientStartColor", index++);
            tempIdx.put("ImageLayout", index++);
            tempIdx.put("TextureBackColor", index++);
            tempIdx.put("AxisY1PenStyle", index++);
            tempIdx.put("AxisY1BackgroundTransparency", index++);
            tempIdx.put("TickMarkY2PenEndCaps", index++);
            tempIdx.put("GaugeDialLineStyle", index++);
            tempIdx.put("AxisY1GradientEndColor", index++);
            tempIdx.put("AxisXPenVariabledDash", index++);
            tempIdx.put("LabelPrecisionY2", index++);
            tempIdx.put("Y2MinValue", index++);
            tempIdx.put("TickMarkY1PenVariabledDash", index++);
            tempIdx.put("AxisY1PenVariabledDash", index++);
            tempIdx.put("ShowThresholdLine", index++);
            tempIdx.put("AxisY1GradientEndY", index++);
            tempIdx.put("AxisY2PenThickness", index++);
            tempIdx.put("LabelPrecision", index++);
            tempIdx.put("AxisXLabelWidth", index++);
            tempIdx.put("AxisY1TextureBackColor", index++);
            tempIdx.put("BackgroundColor", index++);
            tempIdx.put("ShowAxisY1", index++);
            tempIdx.put("TickMarkTypeY2", index++);
            tempIdx.put("ContourPenThickness", index++);
            tempIdx.put("AxisXPenOutline", index++);
            tempIdx.put("AxisXTextureBackColor", index++);
            tempIdx.put("Right", index++);
            tempIdx.put("ThresholdLineColor2", index++);
            tempIdx.put("AxisY2LabelWidth", index++);
            tempIdx.put("AxisY2PenColor", index++);
            tempIdx.put("GaugeNormalValueMax", index++);
            tempIdx.put("ShowTickMarkLabelsY1", index++);
            tempIdx.put("AxisY2GradientEndColor", index++);
            tempIdx.put("GridY1Transparency", index++);
            tempIdx.put("HintFontGradientStartY", index++);
            tempIdx.put("WallBoundFillPattern", index++);
            tempIdx.put("TickMarkY1PenStyle", index++);
            tempIdx.put("HintFontGradientStartColor", index++);
            tempIdx.put("NumOfTickMarksY1", index++);
            tempIdx.put("AxisXFontPenEndCaps", index++);
            tempIdx.put("TickMarkY1PenThickness", index++);
            tempIdx.put("AxisY2FontPenEndCaps", index++);
            tempIdx.put("XYWallTextureForeColor", index++);
            tempIdx.put("WallBoundFillGradientStartY", index++);
            tempIdx.put("AxisY1FontStrikeThrough", index++);
            tempIdx.put("XMinValue", index++);
            tempIdx.put("AxisY2GradientStyle", index++);
            tempIdx.put("XYWallGradientStartX", index++);
            tempIdx.put("ShowRadarColumnName", index++);
            tempIdx.put("HintFontSpecialEffect1", index++);
            tempIdx.put("AxisY2GradientStartX", index++);
            tempIdx.put("BarWidth", index++);
            tempIdx.put("HintFontStyle", index++);
            tempIdx.put("XYWallFillPattern", index++);
            tempIdx.put("AxisY1FontSpecialEffect1", index++);
            tempIdx.put("AxisY2FontSize", index++);
            tempIdx.put("HintFontColor", index++);
            tempIdx.put("DrawAxisYBestEffort", index++);
            tempIdx.put("HintFontStrikeThrough", index++);
            tempIdx.put("AxisXPenThickness", index++);
            tempIdx.put("TickMarkXPenColor", index++);
            tempIdx.put("LabelStartValueY1", index++);
            tempIdx.put("GridY1PenColor", index++);
            tempIdx.put("AxisY1GradientStartX", index++);
            tempIdx.put("AxisY1FontPenStyle", index++);
            tempIdx.put("GaugeErrorValueMin", index++);
            tempIdx.put("AxisY2BackgroundTransparency", index++);
            tempIdx.put("HintFontRotation", index++);
            tempIdx.put("WallBoundFillColor", index++);
            tempIdx.put("TickMarkY2PenThickness", index++);
            tempIdx.put("AxisXPenLineJoint", index++);
            tempIdx.put("GaugeDialOuterInnerGap", index++);
            tempIdx.put("AxisY1FontShearing", index++);
            tempIdx.put("ShowTickMarkLabelsX", index++);
            tempIdx.put("AxisY1FontStyle", index++);
            tempIdx.put("AxisXTransparency", index++);
            tempIdx.put("AxisXGradientEndY", index++);
            tempIdx.put("Interactive", index++);
            tempIdx.put("StockLineColor", index++);
            tempIdx.put("HintFontTextureStyle", index++);
            tempIdx.put("AxisY2PenEndCaps", index++);
            tempIdx.put("AxisY1FontPenEndCaps", index++);
            tempIdx.put("LabelValue", index++);
            tempIdx.put("AxisY1FontUnderline", index++);
            tempIdx.put("ReversePaintingOrder", index++);
            tempIdx.put("ShowY1Grid", index++);
            tempIdx.put("AxisY1Transparency", index++);
            tempIdx.put("TickMarkY2Transparency", index++);
            tempIdx.put("DownBarColor", index++);
            tempIdx.put("WallBoundFillTextureForeColor", index++);
            tempIdx.put("GridY2VariabledDash", index++);
            tempIdx.put("GridXVariabledDash", index++);
            tempIdx.put("GradientEndColor", index++);
            tempIdx.put("HintFontGradientEndX", index++);
            tempIdx.put("AxisY2FontPenVariabledDash", index++);
            tempIdx.put("XMaxValue", index++);
            tempIdx.put("TickMarkY1PenOutline", index++);
            tempIdx.put("TickMarkXPenLineJoint", index++);
            tempIdx.put("AxisY1FontRotation", index++);
            tempIdx.put("AxisXFontSpecialEffect1", index++);
            tempIdx.put("XYWallBackgroundTransparency", index++);
            tempIdx.put("AxisXFillPattern", index++);
            tempIdx.put("ScaleY", index++);
            tempIdx.put("AxisY1Color", index++);
            tempIdx.put("AxisXGradientStartY", index++);
            tempIdx.put("ImageX", index++);
            tempIdx.put("ContourPenOutline", index++);
            tempIdx.put("TickMarkLengthX", index++);
            tempIdx.put("ContourPenVariabledDash", index++);
            tempIdx.put("HintFontPenStyle", index++);
            tempIdx.put("LineThickness", index++);
            tempIdx.put("ThresholdValue2", index++);
            tempIdx.put("GridY2PenStyle", index++);
            tempIdx.put("WallBoundFillTextureBackColor", index++);
            tempIdx.put("GaugeNormalColor", index++);
            tempIdx.put("GradientEndX", index++);
            tempIdx.put("AxisY2PenLineJoint", index++);
            tempIdx.put("Y1MinValue", index++);
            tempIdx.put("AxisY2FontUnderline", index++);
            tempIdx.put("GaugeDialStopAngle", index++);
            tempIdx.put("AxisY1FontFace", index++);
            tempIdx.put("AxisXFontPenStyle", index++);
            tempIdx.put("AxisY1FontPenOutline", index++);
            tempIdx.put("XYWallGradientEndY", index++);
            tempIdx.put("TickMarkY1Transparency", index++);
            tempIdx.put("LabelScaleY1", index++);
            tempIdx.put("WallBoundFillGradientEndY", index++);
            tempIdx.put("AxisXFontRotation", index++);
            tempIdx.put("AxisY2PenOutline", index++);
            tempIdx.put("GridXEndCaps", index++);
            tempIdx.put("AxisY1FontPenTransparency", index++);
            tempIdx.put("LabelEveryNTickMarksX", index++);
            tempIdx.put("GridY2EndCaps", index++);
            tempIdx.put("TickMarkXTransparency", index++);
            tempIdx.put("GridY1PenStyle", index++);
            tempIdx.put("LabelAxisGapY2", index++);
            tempIdx.put("AxisY2TextureBackColor", index++);
            tempIdx.put("AxisY2FontRotation", index++);
            tempIdx.put("AxisXFontFace", index++);
            tempIdx.put("AxisY2FillPattern", index++);
            tempIdx.put("AxisXTextureForeColor", index++);
            tempIdx.put("GridXPenColor", index++);
            tempIdx.put("Bottom", index++);
            tempIdx.put("AxisY2FontPenTransparency", index++);
            tempIdx.put("AxisY1GradientStartColor", index++);
            tempIdx.put("AxisIncrementY1", index++);
            tempIdx.put("TickMarkY1PenLineJoint", index++);
            tempIdx.put("DrawAxisXBestEffort", index++);
            tempIdx.put("PenStyle", index++);
            tempIdx.put("UseLabelStartValueY1", index++);
            tempIdx.put("StaticHint", index++);
            tempIdx.put("TextureStyle", index++);
            tempIdx.put("LineJoint", index++);
            tempIdx.put("AxisY2Color", index++);
            tempIdx.put("WallBoundFillGradientEndColor", index++);
            tempIdx.put("AxisY1FontPenVariabledDash", index++);
            tempIdx.put("ShowAxisX", index++);
            tempIdx.put("AxisY2GradientEndY", index++);
            tempIdx.put("GaugeErrorValueMax", index++);
            tempIdx.put("XYWallBackgroundColor", index++);
            tempIdx.put("HintFontPenLineJoint", index++);
            tempIdx.put("ThresholdValue", index++);
            tempIdx.put("ShowXGrid", index++);
            tempIdx.put("FillThreshold", index++);
            tempIdx.put("Image", index++);
            tempIdx.put("ThresholdLineColor", index++);
            tempIdx.put("AxisY2TextureForeColor", index++);
            tempIdx.put("GaugeDialCurveStyle", index++);
            tempIdx.put("AxisXGradientStartColor", index++);
            tempIdx.put("AxisXTextureStyle", index++);
            tempIdx.put("HintFontPenEndCaps", index++);
            tempIdx.put("BorderStyle", index++);
            tempIdx.put("TickMarkY1PenColor", index++);
            tempIdx.put("AxisY1GradientEndX", index++);
            tempIdx.put("DrawAxisY2BestEffort", index++);
            tempIdx.put("Left", index++);
            tempIdx.put("GaugeAlertValueMax", index++);
            tempIdx.put("BarDepth", index++);
            tempIdx.put("GradientStartX", index++);
            tempIdx.put("HintFontPenTransparency", index++);
            tempIdx.put("AxisY1FontPenColor", index++);
            tempIdx.put("ContourPenColor", index++);
            tempIdx.put("NumOfTickMarksY2", index++);
            tempIdx.put("XYWallTextureBackColor", index++);
            tempIdx.put("AxisY2GradientStartY", index++);
            tempIdx.put("GridY2PenColor", index++);
            tempIdx.put("UpBarColor", index++);
            tempIdx.put("AxisY1GradientStartY", index++);
            tempIdx.put("TickMarkY2PenStyle", index++);
            tempIdx.put("XYWallTextureStyle", index++);
            tempIdx.put("LabelPrecisionY1", index++);
            tempIdx.put("AxisXColor", index++);
            tempIdx.put("HintFontGradientStyle", index++);
            tempIdx.put("TickMarkTypeX", index++);
            tempIdx.put("AxisY2PenStyle", index++);
            tempIdx.put("HintFontSize", index++);
            tempIdx.put("LabelScale", index++);
            tempIdx.put("GridXPenStyle", index++);
            tempIdx.put("HintFontPenVariabledDash", index++);
            tempIdx.put("GridY2Transparency", index++);
            tempIdx.put("AxisY1TextureStyle", index++);
            tempIdx.put("GridY1Outline", index++);
            tempIdx.put("XYWallGradientStartY", index++);
            tempIdx.put("WallBoundFillGradientStartX", index++);
            tempIdx.put("AxisXPlacement", index++);
            tempIdx.put("AxisXFontStrikeThrough", index++);
            tempIdx.put("XYWallGradientEndX", index++);
            tempIdx.put("AxisY1PenOutline", index++);
            tempIdx.put("GridY2PenThickness", index++);
            tempIdx.put("LabelEveryNTickMarksY2", index++);
            tempIdx.put("Top", index++);
            tempIdx.put("BorderTransparency", index++);
            tempIdx.put("XYWallGradientStartColor", index++);
            tempIdx.put("AxisXFontPenOutline", index++);
            tempIdx.put("AxisY1TextureForeColor", index++);
            tempIdx.put("HintFontGradientEndColor", index++);
            tempIdx.put("WallBoundFillGradientStartColor", index++);
            tempIdx.put("AxisXFontPenTransparency", index++);
            tempIdx.put("AxisY1FontSpecialEffect2", index++);
            tempIdx.put("GaugeAlertColor", index++);
            tempIdx.put("ShowTickMarkLabelsY2", index++);
            tempIdx.put("AxisIncrementX", index++);
            tempIdx.put("AxisXFontSize", index++);
            tempIdx.put("Y2MaxValue", index++);
            tempIdx.put("TickMarkLengthY2", index++);
            tempIdx.put("AxisXGradientEndX", index++);
            tempIdx.put("HintFontSpecialEffect2", index++);
            tempIdx.put("LabelScaleX", index++);
            tempIdx.put("AxisXFontUnderline", index++);
            tempIdx.put("TickMarkY1PenEndCaps", index++);
            tempIdx.put("Y1MaxValue", index++);
            tempIdx.put("TickMarkY2PenOutline", index++);
            tempIdx.put("LabelStartValueY2", index++);
            tempIdx.put("AxisXBackgroundTransparency", index++);
            tempIdx.put("TickMarkY2PenLineJoint", index++);
            tempIdx.put("AxisY1PenEndCaps", index++);
            tempIdx.put("AxisY2FontFace", index++);
            tempIdx.put("GridY2LineJoint", index++);
            tempIdx.put("TickMarkXPenThickness", index++);
            tempIdx.put("GaugeDialLineArrowStyle", index++);
            tempIdx.put("AxisY2FontStrikeThrough", index++);
            tempIdx.put("ShowAxisY2", index++);
            tempIdx.put("AxisY1GradientStyle", index++);
            tempIdx.put("HintFontTextureBackColor", index++);
            tempIdx.put("GridY1PenThickness", index++);
            tempIdx.put("TickMarkY2PenVariabledDash", index++);
            tempIdx.put("MeanLineType", index++);
            tempIdx.put("ThresholdLineStyle", index++);
            tempIdx.put("GradientStyle", index++);
            tempIdx.put("AxisY2PenVariabledDash", index++);
            tempIdx.put("ShowY2Grid", index++);
            tempIdx.put("AxisY1PenThickness", index++);
            tempIdx.put("TickMarkXPenStyle", index++);
            tempIdx.put("AxisY2GradientStartColor", index++);
            tempIdx.put("HintFontTextureForeColor", index++);
            tempIdx.put("HintFontUnderline", index++);
            tempIdx.put("GaugeDialStartAngle", index++);

            // Published only after every name has its index.
            propIndexMap = tempIdx;
        }

        // Every later call returns this same shared map object.
        return propIndexMap;
    }

    /**
     * The editor group layout, shared by all instances and built on the first call from an
     * editable object.
     */
    private static HashVector<String, List<String>> propGroups = null;

    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {
        // Non-editable objects get null. This check comes before the cache, so they never receive
        // the cached groups.
        if (!this.bEditable) {
            return null;
        }

        // Once built, the same groups object is returned to every later editable caller.
        if (propGroups != null) {
            return propGroups;
        }

        // Starts from a duplicate of the parent groups, or an empty HashVector when that comes
        // back null.
        propGroups = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if (propGroups == null) {
            propGroups = new HashVector<String, List<String>>();
        }
        // The inherited Color, Others and Excel groups are dropped from the duplicate.
        String grpName = "Color";

        //ignore some grps
        propGroups.remove(grpName);
        grpName = "Others";
        propGroups.remove(grpName);
        grpName = "Excel";
        propGroups.remove(grpName);

        //Chart2DCoordinatepaper
        grpName = "CoordinatePaper";
        // Each Vector is sized to exactly the number of names added after it, 73 here. A Vector
        // grows past its capacity, so the number is only a size hint.
        List<String> items = new Vector<String>(73);
        propGroups.put(grpName, items);
        // The order of these adds is the order of names within the group.
        items.add("KeepOldLayout");
        items.add("ShowWalls");
        items.add("ScaleX");
        items.add("ScaleY");
        items.add("Contour");
        items.add("StaticHint");
        items.add("StaticHintType");
        items.add("Interactive");
        items.add("BorderStyle");
        items.add("PenStyle");
        items.add("PenColor");
        items.add("PenThickness");
        items.add("EndCaps");
        items.add("LineJoint");
        items.add("Outline");
        items.add("VariabledDash");
        items.add("BorderTransparency");
        items.add("FillPattern");
        items.add("BackgroundTransparency");
        items.add("Top");
        items.add("Left");
        items.add("Right");
        items.add("Bottom");
        items.add("BackgroundColor");
        items.add("TextureStyle");
        items.add("TextureForeColor");
        items.add("TextureBackColor");
        items.add("GradientStyle");
        items.add("GradientStartColor");
        items.add("GradientEndColor");
        items.add("GradientStartX");
        items.add("GradientStartY");
        items.add("GradientEndX");
        items.add("GradientEndY");
        items.add("Image");
        items.add("ImageLayout");
        items.add("ImageX");
        items.add("ImageY");
        items.add("ImageWidth");
        items.add("ImageHeight");
        items.add("LabelValue");
        items.add("LabelPrecision");
        items.add("LabelScale");
        items.add("LabelPosition");
        items.add("LineThickness");
        items.add("LineNodeStyle");
        items.add("BarWidth");
        items.add("UpBarColor");
        items.add("DownBarColor");
        items.add("StockLineColor");
        items.add("FillRadar");
        items.add("ShowRadarColumnName");
        items.add("FillTransparent");
        items.add("RadarArrowStyle");		
        items.add("BarDepth");
        items.add("IsShadow");
        items.add("GaugeNormalValueMin");
        items.add("GaugeNormalValueMax");
        items.add("GaugeAlertValueMin");
        items.add("GaugeAlertValueMax");
        items.add("GaugeErrorValueMin");
        items.add("GaugeErrorValueMax");
        items.add("GaugeNormalColor");
        items.add("GaugeAlertColor");
        items.add("GaugeErrorColor");
        items.add("GaugeDialStartAngle");
        items.add("GaugeDialStopAngle");
        items.add("GaugeDialLineStyle");
        items.add("GaugeDialLineArrowStyle");
        items.add("IsFillGaugeDialCurve");
        items.add("GaugeDialOuterInnerGap");
        items.add("GaugeDialCurveStyle");
        items.add("ReversePaintingOrder");

        //ContourPen
        grpName = "ContourPen";
        // Eight contour pen names, matching the capacity.
        items = new Vector<String>(8);
        propGroups.put(grpName, items);
        items.add("ContourPenStyle");
        items.add("ContourPenColor");
        items.add("ContourPenThickness");
        items.add("ContourPenEndCaps");
        items.add("ContourPenLineJoint");
        items.add("ContourPenOutline");
        items.add("ContourPenVariabledDash");
        items.add("ContourPenTransparency");

        //HintTextStyle
        grpName = "HintTextStyle";
        // Twenty-eight hint text names, matching the capacity.
        items = new Vector<String>(28);
        propGroups.put(grpName, items);
        items.add("HintFontFace");
        items.add("HintFontStyle");
        items.add("HintFontUnderline");
        items.add("HintFontStrikeThrough");
        items.add("HintFontSize");
        items.add("HintFontShearing");
        items.add("HintFontSpecialEffect1");
        items.add("HintFontSpecialEffect2");
        items.add("HintFontPenStyle");
        items.add("HintFontPenColor");
        items.add("HintFontPenEndCaps");
        items.add("HintFontPenLineJoint");
        items.add("HintFontPenOutline");
        items.add("HintFontPenVariabledDash");
        items.add("HintFontPenTransparency");
        items.add("HintFontFillPattern");
        items.add("HintFontBackgroundTransparency");
        items.add("HintFontColor");
        items.add("HintFontTextureStyle");
        items.add("HintFontTextureForeColor");
        items.add("HintFontTextureBackColor");
        items.add("HintFontGradientStyle");
        items.add("HintFontGradientStartColor");
        items.add("HintFontGradientEndColor");
        items.add("HintFontGradientStartX");
        items.add("HintFontGradientStartY");
        items.add("HintFontGradientEndX");
        items.add("HintFontGradientEndY");

        //GridLine
        grpName = "Gridline";
        // Twenty-seven grid names: nine each for the X, Y1 and Y2 grids.
        items = new Vector<String>(27);
        propGroups.put(grpName, items);
        items.add("ShowXGrid");
        items.add("GridXPenStyle");
        items.add("GridXPenColor");
        items.add("GridXPenThickness");
        items.add("GridXEndCaps");
        items.add("GridXLineJoint");
        items.add("GridXOutline");
        items.add("GridXVariabledDash");
        items.add("GridXTransparency");
        items.add("ShowY1Grid");
        items.add("GridY1PenStyle");
        items.add("GridY1PenColor");
        items.add("GridY1PenThickness");
        items.add("GridY1EndCaps");
        items.add("GridY1LineJoint");
        items.add("GridY1Outline");
        items.add("GridY1VariabledDash");
        items.add("GridY1Transparency");
        items.add("ShowY2Grid");
        items.add("GridY2PenStyle");
        items.add("GridY2PenColor");
        items.add("GridY2PenThickness");
        items.add("GridY2EndCaps");
        items.add("GridY2LineJoint");
        items.add("GridY2Outline");
        items.add("GridY2VariabledDash");
        items.add("GridY2Transparency");

        //Wall
        grpName = "Wall";
        // Thirty-nine names: the XY wall fill, the wall border fill, and the threshold and mean
        // line settings.
        items = new Vector<String>(39);
        propGroups.put(grpName, items);
        items.add("XYWallFillPattern");
        items.add("XYWallBackgroundTransparency");
        items.add("XYWallBackgroundColor");
        items.add("XYWallTextureStyle");
        items.add("XYWallTextureForeColor");
        items.add("XYWallTextureBackColor");
        items.add("XYWallGradientStyle");
        items.add("XYWallGradientStartColor");
        items.add("XYWallGradientEndColor");
        items.add("XYWallGradientStartX");
        items.add("XYWallGradientStartY");
        items.add("XYWallGradientEndX");
        items.add("XYWallGradientEndY");
        items.add("WallBoundFillPattern");
        items.add("WallBoundFillTransparency");
        items.add("WallBoundFillColor");
        items.add("WallBoundFillTextureStyle");
        items.add("WallBoundFillTextureForeColor");
        items.add("WallBoundFillTextureBackColor");
        items.add("WallBoundFillGradientStyle");
        items.add("WallBoundFillGradientStartColor");
        items.add("WallBoundFillGradientEndColor");
        items.add("WallBoundFillGradientStartX");
        items.add("WallBoundFillGradientStartY");
        items.add("WallBoundFillGradientEndX");
        items.add("WallBoundFillGradientEndY");
        // Threshold and mean line properties are grouped under Wall here, not under
        // CoordinatePaper.
        items.add("ThresholdLineStyle");
        items.add("ShowThresholdLine");
        items.add("ShowThresholdLine2");
        items.add("ShowMeanLine");
        items.add("FillThreshold");
        items.add("FillThreshold2");
        items.add("ThresholdValue");
        items.add("ThresholdLineColor");
        items.add("ThresholdValue2");
        items.add("ThresholdLineColor2");
        items.add("MeanLineColor");
        items.add("MeanLineNodeStyle");
        items.add("MeanLineType");

        //AxisX
        grpName = "AxisX";
        // Sixty-two X axis names, matching the capacity.
        items = new Vector<String>(62);
        propGroups.put(grpName, items);
        items.add("ShowAxisX");
        items.add("TickMarkTypeX");
        items.add("ShowTickMarkLabelsX");
        items.add("NumOfLabelsX");
        items.add("XMaxValue");
        items.add("XMinValue");
        items.add("LabelPrecisionX");
        items.add("LabelScaleX");
        items.add("NumOfTickMarksX");
        items.add("AxisIncrementX");
        items.add("LabelEveryNTickMarksX");
        items.add("LabelAxisGapX");
        items.add("TickMarkLengthX");
        items.add("AxisXPlacement");
        items.add("AxisXPenStyle");
        items.add("AxisXPenColor");
        items.add("AxisXPenThickness");
        items.add("AxisXPenEndCaps");
        items.add("AxisXPenLineJoint");
        items.add("AxisXPenOutline");
        items.add("AxisXPenVariabledDash");
        items.add("AxisXTransparency");
        items.add("TickMarkXPenStyle");
        items.add("TickMarkXPenColor");
        items.add("TickMarkXPenThickness");
        items.add("TickMarkXPenEndCaps");
        items.add("TickMarkXPenLineJoint");
        items.add("TickMarkXPenOutline");
        items.add("TickMarkXPenVariabledDash");
        items.add("TickMarkXTransparency");
        items.add("AxisXFontFace");
        items.add("AxisXFontStyle");
        items.add("AxisXFontUnderline");
        items.add("AxisXFontStrikeThrough");
        items.add("AxisXFontSize");
        items.add("AxisXFontShearing");
        items.add("AxisXFontRotation");
        items.add("AxisXFontSpecialEffect1");
        items.add("AxisXFontSpecialEffect2");
        items.add("AxisXFontPenStyle");
        items.add("AxisXFontPenColor");
        items.add("AxisXFontPenEndCaps");
        items.add("AxisXFontPenLineJoint");
        items.add("AxisXFontPenOutline");
        items.add("AxisXFontPenVariabledDash");
        items.add("AxisXFontPenTransparency");
        items.add("AxisXFillPattern");
        items.add("AxisXBackgroundTransparency");
        items.add("AxisXColor");
        items.add("AxisXTextureStyle");
        items.add("AxisXTextureForeColor");
        items.add("AxisXTextureBackColor");
        items.add("AxisXGradientStyle");
        items.add("AxisXGradientStartColor");
        items.add("AxisXGradientEndColor");
        items.add("AxisXGradientStartX");
        items.add("AxisXGradientStartY");
        items.add("AxisXGradientEndX");
        items.add("AxisXGradientEndY");
        items.add("AxisXLabelWidth");
        items.add("DrawAxisXBestEffort");
        // WordWrap closes the AxisX group.
        items.add("WordWrap");		

        //AxisY1
        grpName = "AxisY1";
        // Sixty-one Y1 names; AxisYLabelWidth is the Y1 label width.
        items = new Vector<String>(61);
        propGroups.put(grpName, items);
        items.add("LabelPrecisionY1");
        items.add("LabelScaleY1");
        items.add("ShowAxisY1");
        items.add("TickMarkTypeY1");
        items.add("ShowTickMarkLabelsY1");
        items.add("Y1MaxValue");
        items.add("Y1MinValue");
        items.add("LabelAxisGapY1");
        items.add("TickMarkLengthY1");
        items.add("NumOfTickMarksY1");
        items.add("AxisIncrementY1");
        items.add("AxisY1Placement");
        items.add("AxisY1PenStyle");
        items.add("AxisY1PenColor");
        items.add("AxisY1PenThickness");
        items.add("AxisY1PenEndCaps");
        items.add("AxisY1PenLineJoint");
        items.add("AxisY1PenOutline");
        items.add("AxisY1PenVariabledDash");
        items.add("AxisY1Transparency");
        items.add("TickMarkY1PenStyle");
        items.add("TickMarkY1PenColor");
        items.add("TickMarkY1PenThickness");
        items.add("TickMarkY1PenEndCaps");
        items.add("TickMarkY1PenLineJoint");
        items.add("TickMarkY1PenOutline");
        items.add("TickMarkY1PenVariabledDash");
        items.add("TickMarkY1Transparency");
        items.add("AxisY1FontFace");
        items.add("AxisY1FontStyle");
        items.add("AxisY1FontUnderline");
        items.add("AxisY1FontStrikeThrough");
        items.add("AxisY1FontSize");
        items.add("AxisY1FontShearing");
        items.add("AxisY1FontRotation");
        items.add("AxisY1FontSpecialEffect1");
        items.add("AxisY1FontSpecialEffect2");
        items.add("AxisY1FontPenStyle");
        items.add("AxisY1FontPenColor");
        items.add("AxisY1FontPenEndCaps");
        items.add("AxisY1FontPenLineJoint");
        items.add("AxisY1FontPenOutline");
        items.add("AxisY1FontPenVariabledDash");
        items.add("AxisY1FontPenTransparency");
        items.add("AxisY1FillPattern");
        items.add("AxisY1BackgroundTransparency");
        items.add("AxisY1Color");
        items.add("AxisY1TextureStyle");
        items.add("AxisY1TextureForeColor");
        items.add("AxisY1TextureBackColor");
        items.add("AxisY1GradientStyle");
        items.add("AxisY1GradientStartColor");
        items.add("AxisY1GradientEndColor");
        items.add("AxisY1GradientStartX");
        items.add("AxisY1GradientStartY");
        items.add("AxisY1GradientEndX");
        items.add("AxisY1GradientEndY");
        items.add("AxisYLabelWidth");
        items.add("DrawAxisYBestEffort");
        // The label start switch and value close the Y1 group, as their Y2 counterparts close the
        // Y2 group.
        items.add("UseLabelStartValueY1");
        items.add("LabelStartValueY1");

        //AxisY2
        grpName = "AxisY2";
        // Sixty-one Y2 names. AxisIncrementY2 follows AxisY2PenStyle in this group.
        items = new Vector<String>(61);
        propGroups.put(grpName, items);
        items.add("LabelPrecisionY2");
        items.add("LabelScaleY2");
        items.add("ShowAxisY2");
        items.add("TickMarkTypeY2");
        items.add("Y2MaxValue");
        items.add("Y2MinValue");
        items.add("ShowTickMarkLabelsY2");
        items.add("NumOfTickMarksY2");
        items.add("LabelEveryNTickMarksY2");
        items.add("LabelAxisGapY2");
        items.add("TickMarkLengthY2");
        items.add("AxisY2PenStyle");
        items.add("AxisIncrementY2");
        items.add("AxisY2PenColor");
        items.add("AxisY2PenThickness");
        items.add("AxisY2PenEndCaps");
        items.add("AxisY2PenLineJoint");
        items.add("AxisY2PenOutline");
        items.add("AxisY2PenVariabledDash");
        items.add("AxisY2Transparency");
        items.add("TickMarkY2PenStyle");
        items.add("TickMarkY2PenColor");
        items.add("TickMarkY2PenThickness");
        items.add("TickMarkY2PenEndCaps");
        items.add("TickMarkY2PenLineJoint");
        items.add("TickMarkY2PenOutline");
        items.add("TickMarkY2PenVariabledDash");
        items.add("TickMarkY2Transparency");
        items.add("AxisY2FontFace");
        items.add("AxisY2FontStyle");
        items.add("AxisY2FontUnderline");
        items.add("AxisY2FontStrikeThrough");
        items.add("AxisY2FontSize");
        items.add("AxisY2FontShearing");
        items.add("AxisY2FontRotation");
        items.add("AxisY2FontSpecialEffect1");
        items.add("AxisY2FontSpecialEffect2");
        items.add("AxisY2FontPenStyle");
        items.add("AxisY2FontPenColor");
        items.add("AxisY2FontPenEndCaps");
        items.add("AxisY2FontPenLineJoint");
        items.add("AxisY2FontPenOutline");
        items.add("AxisY2FontPenVariabledDash");
        items.add("AxisY2FontPenTransparency");
        items.add("AxisY2FillPattern");
        items.add("AxisY2BackgroundTransparency");
        items.add("AxisY2Color");
        items.add("AxisY2TextureStyle");
        items.add("AxisY2TextureForeColor");
        items.add("AxisY2TextureBackColor");
        items.add("AxisY2GradientStyle");
        items.add("AxisY2GradientStartColor");
        items.add("AxisY2GradientEndColor");
        items.add("AxisY2GradientStartX");
        items.add("AxisY2GradientStartY");
        items.add("AxisY2GradientEndX");
        items.add("AxisY2GradientEndY");
        items.add("AxisY2LabelWidth");
        items.add("DrawAxisY2BestEffort");
        items.add("UseLabelStartValueY2");
        items.add("LabelStartValueY2");

        //Accessibility
        grpName = "Accessibility";
        // The inherited Accessibility group is taken out and put back, so it is inserted after all
        // the groups added above.
        items = propGroups.get(grpName);
        propGroups.remove(grpName);
        propGroups.put(grpName, items);

        // The cached object itself is returned, so a caller that changes it changes the groups
        // every instance receives.
        return propGroups;
    }

}
