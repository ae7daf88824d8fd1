package jet.rptservice.pub;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * What a linking report gives the report it opens: values for its parameters, and filters on its
 * data containers.
 */
public interface LinkToReportContext {
    /**
     * One entry per parameter of the linked report that the link gives a value to.
     */
    List<LinkRuntimeEntry.LinkValueEntry> getParamLinks();

    /** The conditions the link puts on the rows of a data container of the linked report. */
    List<DbValueComparer> getConditions(String dcInstName);

    /** The filter the link puts on a data container of the linked report, or null. */
    IExpression getIExpression(String dcInstName, QueryInfo queryInfo, JetRptReport report, JetUUniverse universe)
        throws ConditionException;
}
