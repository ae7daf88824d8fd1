// Plain stand-in for the chart renderer (an outside library that can't be had): the interval properties of an axis.
package chart.properties;

public class ChartAxisUnitProperties {

    protected boolean useConstantInterval;

    public boolean isUseConstantInterval() { return useConstantInterval; }

    protected boolean startAuto = true;
    protected boolean endAuto = true;
    protected boolean majorUnitAuto = true;
    protected boolean minorUnitAuto = true;
    protected String start;
    protected String end;
    protected String majorUnit;
    protected String minorUnit;

    /** The least value of the axis: automatic, or the value given as text. */
    public void setStart(boolean auto, String value) { startAuto = auto; start = value; }
    public void setEnd(boolean auto, String value) { endAuto = auto; end = value; }
    public void setMajorUnit(boolean auto, String value) { majorUnitAuto = auto; majorUnit = value; }
    public void setMinorUnit(boolean auto, String value) { minorUnitAuto = auto; minorUnit = value; }
    protected int dataType;
    protected int majorUnitDateType;
    protected int minorUnitDateType;
    public void setDataType(int v) { dataType = v; }
    public void setMajorUnitDateType(int v) { majorUnitDateType = v; }
    public void setMinorUnitDateType(int v) { minorUnitDateType = v; }
    public void setUseConstantInterval(boolean v) { useConstantInterval = v; }
}
