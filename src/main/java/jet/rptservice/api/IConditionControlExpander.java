package jet.rptservice.api;

import jet.ireport.conditional.ConditionalControlObject;

/**
 * Gives the control object that replaces a conditional control of an object at run time, or
 * null to keep the control of the template.
 */
public interface IConditionControlExpander {
    ConditionalControlObject expand(String objInstName, String controlInstName);
}
