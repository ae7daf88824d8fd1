package jet.datastream.chartConditionFC.cache;

import jet.ireport.conditional.ConditionalControlObject;
import jet.rptengine.util.expressionManager.ExpressionContext;

/**
 * The conditional control of one show value of a chart and the context its expressions were
 * calculated in, kept while the report runs.
 */
public class CacheShowValue_ConditionInfo {
	private String name;
	/**
	 * The control and context are null until set after construction, so check them before use.
	 */
	private ConditionalControlObject controlObj;
	private ExpressionContext expContext;

	public CacheShowValue_ConditionInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ConditionalControlObject getControlObj() {
		return controlObj;
	}

	public void setControlObj(ConditionalControlObject controlObj) {
		this.controlObj = controlObj;
	}

	public ExpressionContext getExpContext() {
		return expContext;
	}

	public void setExpContext(ExpressionContext expContext) {
		this.expContext = expContext;
	}
}
