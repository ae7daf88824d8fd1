package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * Gives the filter a linking report puts on a data container of this report, or null.
 */
public interface ILinkInfoProvider {
    /**
     * Keyed by the instance name of the data container in this report.
     */
    IExpression getLinkExpression(String dcInstName);
}
