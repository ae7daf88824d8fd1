// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a chart paper: margins, axes, graphs, walls, rotation and hints.
package chart.properties;

import chart.graphics.*;
import chart.properties.gaugeProperties.*;

public class ChartCoordinatePaperProperties {

    protected ChartNumericAxisProperties axisYProperties;
    protected ChartNumericAxisProperties axisY2Properties;
    protected ChartGraphProperties graphProperties = new ChartGraphProperties();

    public ChartNumericAxisProperties getAxisYProperties() { return axisYProperties; }
    public ChartNumericAxisProperties getAxisY2Properties() { return axisY2Properties; }
    public void setAxisYProperties(ChartNumericAxisProperties p) { axisYProperties = p; }
    public void setAxisY2Properties(ChartNumericAxisProperties p) { axisY2Properties = p; }
    public ChartGraphProperties getGraphProperties() { return graphProperties; }
    public void setGraphProperties(ChartGraphProperties p) { graphProperties = p; }
    protected float angleX;
    protected float angleY;
    protected int angleZ;
    protected ChartAxisProperties axisXProperties;
    protected ChartAxisProperties axisZProperties;
    protected ChartBackground background;
    protected int bottomMargin;
    protected String disTextForCategory;
    protected String disTextForSeries;
    protected ChartWallProperties floorProperties;
    protected GaugeProperties gaugeProperties;
    protected int graphPosition;
    protected ChartTextStyle hintTextStyle;
    protected String instanceName;
    protected boolean interactive;
    protected boolean isIgnoreNullValue;
    protected int leftMargin;
    protected ChartLineProperties lineProperties;
    protected Object orgNodeProperties;
    protected int perspective;
    protected Object rectangleProperties;
    protected boolean reversePaintingOrder;
    protected int rightMargin;
    protected float[][] rotationMatrix;
    protected float scaleX;
    protected float scaleY;
    protected float scaleZ;
    protected boolean shadowContents;
    protected boolean showAxisX;
    protected boolean showAxisY;
    protected boolean showAxisY2;
    protected boolean showAxisZ;
    protected boolean showCategoryAndSeries;
    protected boolean showFloor;
    protected boolean showTips;
    protected boolean showWall;
    protected int topMargin;
    protected boolean useCustomTextForHintN;
    protected int[] valueLabelPositionList;
    protected int[] valueLabelSmartShow;
    protected ChartWallProperties wallProperties;
    public void setAngleX(float v) { angleX = v; }
    public void setAngleX(int v) { angleX = v; }
    public void setAngleY(float v) { angleY = v; }
    public void setAngleY(int v) { angleY = v; }
    public void setAngleZ(int v) { angleZ = v; }
    public void setAxisXProperties(ChartAxisProperties v) { axisXProperties = v; }
    public void setAxisZProperties(ChartAxisProperties v) { axisZProperties = v; }
    public void setBackground(ChartBackground v) { background = v; }
    public void setBottomMargin(int v) { bottomMargin = v; }
    public void setDisTextForCategory(String v) { disTextForCategory = v; }
    public void setDisTextForSeries(String v) { disTextForSeries = v; }
    public void setFloorProperties(ChartWallProperties v) { floorProperties = v; }
    public void setGaugeProperties(GaugeProperties v) { gaugeProperties = v; }
    public void setGraphPosition(int v) { graphPosition = v; }
    public void setHintTextStyle(ChartTextStyle v) { hintTextStyle = v; }
    public void setInstanceName(String v) { instanceName = v; }
    public void setInteractive(boolean v) { interactive = v; }
    public void setIsIgnoreNullValue(boolean v) { isIgnoreNullValue = v; }
    public void setLeftMargin(int v) { leftMargin = v; }
    public void setLineProperties(ChartLineProperties v) { lineProperties = v; }
    public void setOrgNodeProperties(Object v) { orgNodeProperties = v; }
    public void setPerspective(int v) { perspective = v; }
    public void setRectangleProperties(Object v) { rectangleProperties = v; }
    public void setReversePaintingOrder(boolean v) { reversePaintingOrder = v; }
    public void setRightMargin(int v) { rightMargin = v; }
    public void setRotationMatrix(float[][] v) { rotationMatrix = v; }
    public void setScaleX(float v) { scaleX = v; }
    public void setScaleY(float v) { scaleY = v; }
    public void setScaleZ(float v) { scaleZ = v; }
    public void setShadowContents(boolean v) { shadowContents = v; }
    public void setShowAxisX(boolean v) { showAxisX = v; }
    public void setShowAxisY(boolean v) { showAxisY = v; }
    public void setShowAxisY2(boolean v) { showAxisY2 = v; }
    public void setShowAxisZ(boolean v) { showAxisZ = v; }
    public void setShowCategoryAndSeries(boolean v) { showCategoryAndSeries = v; }
    public void setShowFloor(boolean v) { showFloor = v; }
    public void setShowTips(boolean v) { showTips = v; }
    public void setShowWall(boolean v) { showWall = v; }
    public void setTopMargin(int v) { topMargin = v; }
    public void setUseCustomTextForHintN(boolean v) { useCustomTextForHintN = v; }
    public void setValueLabelPositionList(int[] v) { valueLabelPositionList = v; }
    public void setValueLabelSmartShow(int[] v) { valueLabelSmartShow = v; }
    public void setWallProperties(ChartWallProperties v) { wallProperties = v; }
    public float getAngleX() { return angleX; }
    public float getAngleY() { return angleY; }
    public int getAngleZ() { return angleZ; }
    public ChartAxisProperties getAxisXProperties() { return axisXProperties; }
    public ChartAxisProperties getAxisZProperties() { return axisZProperties; }
    public ChartBackground getBackground() { return background; }
    public ChartWallProperties getFloorProperties() { return floorProperties; }
    public GaugeProperties getGaugeProperties() { return gaugeProperties; }
    public ChartLineProperties getLineProperties() { return lineProperties; }
    public Object getOrgNodeProperties() { return orgNodeProperties; }
    public Object getRectangleProperties() { return rectangleProperties; }
    public ChartWallProperties getWallProperties() { return wallProperties; }
    public ChartTextStyle getHintTextStyle() { return hintTextStyle; }
    public boolean isInteractive() { return interactive; }
    public int getLeftMargin() { return leftMargin; }
    public int getRightMargin() { return rightMargin; }
    public int getTopMargin() { return topMargin; }
    public int getBottomMargin() { return bottomMargin; }
    public float[][] getRotationMatrix() { return rotationMatrix; }
}
