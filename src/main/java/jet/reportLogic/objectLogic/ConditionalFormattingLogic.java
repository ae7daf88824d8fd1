/*
 * Declares reading a component's conditional formatting as a Vector and writing it back with the
 * universe, plus adding and removing the component's conditional format list.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.universe.JetUUniverse;

/**
 * Conditional formatting of report components.
 */
public interface ConditionalFormattingLogic {

	Vector getConditionalFormatting(ConditionalFormatable obj) throws ConditionException;

	/**
	 * Both reading and setting can throw ConditionException.
	 */
	void setConditionalFormatting(JetUUniverse unv, ConditionalFormatable obj, Vector cfInfos) throws ConditionException;

	void removeConditionalFormatList(ConditionalFormatable obj);

	void addConditionalFormatList(ConditionalFormatable obj);
}
