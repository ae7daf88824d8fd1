package com.mirevo.web.modules.pagereport.service.object.layout;

import com.mirevo.web.modules.pagereport.service.object.template.ChartAreaTemplateObject;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.chart.JetRptChartPlatform;

/**
 * The result object of one clickable area of a chart, so the area gets its own result id: its
 * template is a chart area of the chart's template (named as the chart), its parent the chart
 * result, and it keeps the business column, mapping name and value of the area.
 */
public class ChartAreaResultObject extends JRObjectResult {
	private boolean inCategory;
	private boolean inSeries;
	private String blColumnName;
	private String mappingName;
	private Object realValue;

	public ChartAreaResultObject(DSChartPlatform platform) {
		// The cast needs the platform's template to be a JetRptChartPlatform; any other template
		// throws ClassCastException.
		JetRptChartPlatform chart = (JetRptChartPlatform) platform.getTemplate();
		ChartAreaTemplateObject template = new ChartAreaTemplateObject(chart);
		// The area template takes the chart's instance name, so the area is reported under the
		// chart's name.
		template.setInstNameDirectly(chart.getInstName());
		setTemplate(template);
		// The chart result becomes the parent, so the area's result hangs under the chart's
		// result.
		setParent(platform);
	}

	public boolean isInCategory() {
		return inCategory;
	}

	public void setInCategory(boolean inCategory) {
		this.inCategory = inCategory;
	}

	public boolean isInSeries() {
		return inSeries;
	}

	public void setInSeries(boolean inSeries) {
		this.inSeries = inSeries;
	}

	public String getBlColumnName() {
		return blColumnName;
	}

	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public Object getRealValue() {
		return realValue;
	}

	public void setRealValue(Object realValue) {
		this.realValue = realValue;
	}
}
