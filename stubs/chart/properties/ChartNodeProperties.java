// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of the nodes of a line or organization chart.
package chart.properties;

import java.awt.*;

public class ChartNodeProperties {

    public int getShapeWidth() { return shapeWidth; }
    public int getShapeHeight() { return shapeHeight; }
    public int getShapeStyle() { return shapeStyle; }
    public Color getNFillClr() { return nFillClr; }
    public Color getBorderClr() { return borderClr; }
    public int getBorderThickness() { return borderThickness; }
    protected Color borderClr;
    protected int borderClrTrans;
    protected String borderStringColor;
    protected int borderStyle;
    protected int borderThickness;
    protected boolean cusHFill;
    protected boolean cusLFill;
    protected boolean cusNFill;
    protected Color hFillClr;
    protected Color highLightNodeClr;
    protected Color lFillClr;
    protected Color nFillClr;
    protected float nFillClrTrans;
    protected int shapeHeight;
    protected int shapeStyle;
    protected int shapeWidth;
    protected boolean showHighLightNode;
    public void setBorderClr(Color v) { borderClr = v; }
    public void setBorderClrTrans(int v) { borderClrTrans = v; }
    public void setBorderStringColor(String v) { borderStringColor = v; }
    public void setBorderStyle(int v) { borderStyle = v; }
    public void setBorderThickness(int v) { borderThickness = v; }
    public void setCusHFill(boolean v) { cusHFill = v; }
    public void setCusLFill(boolean v) { cusLFill = v; }
    public void setCusNFill(boolean v) { cusNFill = v; }
    public void setHFillClr(Color v) { hFillClr = v; }
    public void setHighLightNodeClr(Color v) { highLightNodeClr = v; }
    public void setLFillClr(Color v) { lFillClr = v; }
    public void setNFillClr(Color v) { nFillClr = v; }
    public void setNFillClrTrans(float v) { nFillClrTrans = v; }
    public void setShapeHeight(int v) { shapeHeight = v; }
    public void setShapeStyle(int v) { shapeStyle = v; }
    public void setShapeWidth(int v) { shapeWidth = v; }
    public void setShowHighLightNode(boolean v) { showHighLightNode = v; }
    public Color getHighLightNodeClr() { return highLightNodeClr; }
    public boolean getShowHighLightNode() { return showHighLightNode; }
    public String getBorderStringColor() { return borderStringColor; }
    public int getBorderStyle() { return borderStyle; }
    public boolean isCusNFill() { return cusNFill; }
}
