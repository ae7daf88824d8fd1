package jet.upgrade;

import java.util.ArrayList;

import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;
import jet.util.TreeIterater;

/**
 * Changes the names an expression of the earlier format uses, the qualified names of a business
 * logic or view, into the qualified display names of the unified business view it was upgraded
 * to.
 */
public class UpgradeExpression {
    /**
     * Renames in place; gives the names that have no node in the upgraded view (the view is the
     * one made from the data source's query, business type and name given, or the one passed).
     */
    public static ArrayList<String> replaceQN2QDN(JetUUniverse universe, String dataSourceName, String queryName, int businessType,
            String businessName, IExpression exp, UpgradedUnifiedBusinessView view) throws Exception {
        ArrayList<String> errors = new ArrayList<String>();
        // A passed view takes priority over the search; universe is read only when view is null.
        UpgradedUnifiedBusinessView uubv = view != null ? view : find(universe.getDatabase(dataSourceName), queryName, businessType, businessName);
        String[] names = ExpressionToolKit.getDependentRefNames(exp);
        // Names with no matching node, or every name when no view is found, are collected and left
        // unchanged in exp.
        for (int i = 0; names != null && i < names.length; i++) {
            BLNode n = uubv == null ? null : UpgradeBV.getBLNodeByQualifyName(uubv, names[i]);
            if (n == null) {
                errors.add(names[i]);
            } else {
                // exp is changed in place.
                ExpressionToolKit.rename(exp, names[i], n.getQualifyDisplayName());
            }
        }
        return errors;
    }

    /**
     * The first upgraded view in the tree whose old query name, business type and business name
     * match; names compare ignoring case.
     */
    private static UpgradedUnifiedBusinessView find(JetUDatabase db, String queryName, int businessType, String businessName) {
        TreeIterater it = new TreeIterater(db, false);
        Object o;
        while (db != null && (o = it.next()) != null) {
            if (o instanceof UpgradedUnifiedBusinessView) {
                UpgradedUnifiedBusinessView u = (UpgradedUnifiedBusinessView) o;
                if (eq(u.oldQueryName.get(), queryName) && u.oldBusinessType.get() == businessType && eq(u.oldBusinessName.get(), businessName)) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * Null equals only null; otherwise case is ignored.
     */
    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
