package jet.upgrade;

import java.util.Vector;

import jet.universe.JetUQueriable;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;
import jet.util.TreeIterater;

/**
 * Reads the business logic and business views of the earlier format, kept under their queries,
 * and finds the nodes of an upgraded unified business view by their earlier qualified names.
 */
public class UpgradeBV {
    /** The business logic of the queriable (not a business view), or null. */
    public static JBusinessLogic getBL(JetUQueriable qs) {
        // The queriable must also be a JetObject, or this cast throws ClassCastException.
        Vector c = ((jet.controls.JetObject) qs).getChildren();
        for (int i = 0; c != null && i < c.size(); i++) {
            // A business view is also business logic, so views are skipped here; the first plain
            // one wins.
            if (c.elementAt(i) instanceof JBusinessLogic && !(c.elementAt(i) instanceof JBusinessView)) {
                return (JBusinessLogic) c.elementAt(i);
            }
        }
        return null;
    }

    /** The business view of the queriable, or null. */
    public static JBusinessView getBV(JetUQueriable qs) {
        Vector c = ((jet.controls.JetObject) qs).getChildren();
        for (int i = 0; c != null && i < c.size(); i++) {
            // The first business view child wins, in child order.
            if (c.elementAt(i) instanceof JBusinessView) {
                return (JBusinessView) c.elementAt(i);
            }
        }
        return null;
    }

    /** The node of the view whose business logic qualified name is given, or null. */
    public static BLNode getBLNodeByQualifyName(UpgradedUnifiedBusinessView uubv, String qualifyName) {
        TreeIterater it = new TreeIterater(uubv, false);
        Object o;
        // A null name finds nothing. Names match ignoring case, and the first node in walk order
        // wins.
        while (qualifyName != null && (o = it.next()) != null) {
            if (o instanceof BLNode && qualifyName.equalsIgnoreCase(((BLNode) o).getBLQualifyName())) {
                return (BLNode) o;
            }
        }
        return null;
    }
}
