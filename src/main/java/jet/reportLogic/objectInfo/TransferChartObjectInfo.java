/*
 * Collects what is carried for one chart or chart part. The platform and the only-self-props flag
 * are fixed at construction. The filter, definition info, bound data set, style, title, part
 * properties and the child paper, legend and label properties are set afterwards through separate
 * setters. Nothing here checks these values against each other. The data set and the style each
 * pair a value with an inherit flag, and both flags start true until a setter changes them.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import jet.dataengine.api.expression.IExpression;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.DataSet;

/**
 * What a chart (or one of its parts) is made of: its definition, data, filter, style, title and
 * the properties of the part and of the platform's paper, legend and labels.
 */
public class TransferChartObjectInfo {

	private final JetRptChartPlatform platform;
	private final boolean onlySelfProps;
	private IExpression filterExpression;
	private TransferChartDefinitionInfo definitionInfo;
	/**
	 * Starts true; only setBindedDataSet changes it, and always together with the data set.
	 */
	private boolean inheritDataSet = true;
	private DataSet bindedDataSet;
	private boolean cssFileFormat;
	private String cssName;
	/**
	 * Starts true and is independent of cssName; setCSSName leaves it unchanged.
	 */
	private boolean inheritStyle = true;
	private TextFieldInfo titleObjInfo;
	private Object chartObjectProps;
	private ChartCoordinatePaperProperties childPaperProperties;
	private ChartLegendProperties childLegendProperties;
	/**
	 * Never null: it starts empty, and setChildLabelProperties replaces a null argument with a new
	 * empty Vector.
	 */
	private Vector<ChartLabelProperties> childLabelProperties = new Vector<ChartLabelProperties>();

	public TransferChartObjectInfo(JetRptChartPlatform platform, boolean onlySelfProps, IExpression filter) {
		this.platform = platform;
		this.onlySelfProps = onlySelfProps;
		this.filterExpression = filter;
	}

	public JetRptChartPlatform getPlatform() {
		return platform;
	}

	public boolean isOnlySelfProps() {
		return onlySelfProps;
	}

	public IExpression getFilterExpression() {
		return filterExpression;
	}

	public void setFilterExpression(IExpression filter) {
		filterExpression = filter;
	}

	public TransferChartDefinitionInfo getTransferChartDefintionInfo() {
		return definitionInfo;
	}

	public void setTransferChartDefintionInfo(TransferChartDefinitionInfo info) {
		definitionInfo = info;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public DataSet getBindedDataSet() {
		return bindedDataSet;
	}

	/**
	 * Sets the flag and the data set in one call so the two stay paired; nothing here stops a null
	 * data set from being stored.
	 */
	public void setBindedDataSet(boolean inherit, DataSet dataSet) {
		inheritDataSet = inherit;
		bindedDataSet = dataSet;
	}

	/**
	 * The first argument tells whether the name is a style name rather than a CSS file.
	 */
	public void setCSSName(boolean isStyleName, String cssName) {
		// The stored flag is the negation of the argument. setCSSName(true, n) records a style
		// name, and isCSSFile then returns false. setCSSName(false, n) makes isCSSFile return
		// true.
		this.cssFileFormat = !isStyleName;
		this.cssName = cssName;
	}

	public String getCSSName() {
		return cssName;
	}

	public boolean isCSSFile() {
		return cssFileFormat;
	}

	public boolean isInheritStyle() {
		return inheritStyle;
	}

	public void setInheritStyle(boolean inheritStyle) {
		this.inheritStyle = inheritStyle;
	}

	public TextFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}

	public void setTitleObjInfo(TextFieldInfo info) {
		titleObjInfo = info;
	}

	/**
	 * Held as Object, so callers must cast it to whatever type they stored.
	 */
	public Object getChartObjectProps() {
		return chartObjectProps;
	}

	public void setChartObjectProps(Object props) {
		chartObjectProps = props;
	}

	public ChartCoordinatePaperProperties getChildPaperProperties() {
		return childPaperProperties;
	}

	public void setChildPaperProperties(ChartCoordinatePaperProperties props) {
		childPaperProperties = props;
	}

	public ChartLegendProperties getChildLegendProperties() {
		return childLegendProperties;
	}

	public void setChildLegendProperties(ChartLegendProperties props) {
		childLegendProperties = props;
	}

	public Vector<ChartLabelProperties> getChildLabelProperties() {
		return childLabelProperties;
	}

	public void setChildLabelProperties(Vector<ChartLabelProperties> props) {
		// A null argument becomes a fresh empty Vector, so getChildLabelProperties can be iterated
		// without a null check. A non-null list is kept as given, not copied.
		childLabelProperties = props == null ? new Vector<ChartLabelProperties>() : props;
	}
}
