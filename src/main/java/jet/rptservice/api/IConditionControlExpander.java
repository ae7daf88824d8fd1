package jet.rptservice.api;

import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Gives the control object that replaces a conditional control of an object at run time, or
 * null to keep the control of the template.
 */
public interface IConditionControlExpander {
    /**
     * Returns null to keep the template's control. The listed exceptions let an expansion fail on
     * data or stop the engine.
     */
    ConditionalControlObject expand(String objInstName, String controlInstName)
        throws DSException, JRScheduleException, JRStopEngineException, SQLException, ConditionException;
}
