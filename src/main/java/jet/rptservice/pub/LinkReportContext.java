/*
 * Builds the context of a report opened through a link from a LinkInfo. The constructor reads the
 * linking report's parameters once and turns each parameter link whose source is a parameter into
 * an equality entry. getConditions and getIExpression later turn the link's field conditions for
 * one target container into value comparers or an AND-ed expression, both from that same parameter
 * snapshot.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.reportset.JetRptReport;
import jet.rptservice.util.SubLinkProcessor;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * The context of a report opened by a link: its parameters take the values of the linking
 * report's parameters the link passes, and its target data containers are filtered by the link's
 * field conditions whose linking side is a parameter (conditions on the linking record's columns
 * are applied when the record is followed).
 */
public class LinkReportContext implements LinkToReportContext {
    private final LinkInfo linkInfo;
    /**
     * Looked up with the stripped name in upper case, so the table is expected to hold upper-case
     * keys.
     */
    private final Hashtable<String, ParamDesc> sourceParams;
    private final List<LinkRuntimeEntry.LinkValueEntry> paramLinks = new Vector<LinkRuntimeEntry.LinkValueEntry>();

    public LinkReportContext(LinkInfo linkInfo, JetUUniverse universe) {
        this.linkInfo = linkInfo;
        this.sourceParams = linkInfo.getSourceParameters();
        for (JetRptParamLink pl : linkInfo.getParamLinks()) {
            // A link whose main side is a column (getIsColumn 1) makes no entry, and neither does
            // a parameter absent from the linking report; for example "@Year" is looked up as
            // "YEAR".
            ParamDesc src = pl.getIsColumn() == 1 ? null : sourceParams.get(strip(pl.getMainColumn()).toUpperCase());
            if (src != null) {
                paramLinks.add(new LinkRuntimeEntry.LinkValueEntry(new LinkRuntimeEntry.ColumnAttributes(strip(pl.getSubColumn()), false),
                    "=", null, src));
            }
        }
    }

    private static String strip(String name) {
        String n = name == null ? "" : name.trim();
        return n.startsWith("@") ? n.substring(1) : n;
    }

    public List<LinkRuntimeEntry.LinkValueEntry> getParamLinks() {
        return paramLinks;
    }

    public List<DbValueComparer> getConditions(String dcInstName) {
        List<DbValueComparer> ret = new Vector<DbValueComparer>();
        for (JetRptSubLink sl : linkInfo.getFieldConditions(dcInstName)) {
            ParamDesc src = sourceParams.get(strip(sl.getMainColumn()).toUpperCase());
            // Conditions whose parameter is missing or has no value are dropped rather than
            // raising an error.
            if (src != null && src.getValue() != null) {
                DbValueComparer c = new DbValueComparer();
                c.columnName = sl.getSubColumn();
                String op = sl.getOperator();
                // A blank or null operator means equals; otherwise the trimmed name is mapped by
                // DbValueComparer.
                c.operator = op == null || op.trim().length() == 0 ? DbValueComparer.EQUALS : DbValueComparer.getOperatorForName(op.trim());
                c.value = src.getValue();
                ret.add(c);
            }
        }
        return ret;
    }

    public IExpression getIExpression(String dcInstName, QueryInfo queryInfo, JetRptReport report, JetUUniverse universe)
            throws ConditionException {
        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        IExpression ret = null;
        for (JetRptSubLink sl : linkInfo.getFieldConditions(dcInstName)) {
            ParamDesc src = sourceParams.get(strip(sl.getMainColumn()).toUpperCase());
            DbValue v = src == null ? null : src.getValue();
            String opName = sl.getOperator();
            int op = OperatorTypes.getOpType(opName == null || opName.trim().length() == 0 ? "=" : opName.trim());
            // Skips a condition with no value, a null value, or an operator OperatorTypes does not
            // know (a negative type), so a link with none left returns null, meaning no filter.
            if (v == null || v.isNull() || op < 0) {
                continue;
            }
            IExpression e = f.createUnCheckedBinaryExpression(op, f.createUnCheckedVariableExpression(sl.getSubColumn()),
                f.createUnCheckedVariableExpression(SubLinkProcessor.literal(v)));
            // Each condition becomes subColumn op literal; with conditions A, B and C the result
            // is (A AND B) AND C, folded in the link's order.
            ret = ret == null ? e : ExpressionToolKit.buildAndExpression(ret, e);
        }
        return ret;
    }

    public String toString() {
        return "LinkReportContext" + paramLinks;
    }
}
