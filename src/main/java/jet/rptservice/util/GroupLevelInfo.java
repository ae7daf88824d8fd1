package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptGroupPanel;

/**
 * The group breaking settings of one level, read from its group panel or group source: the
 * group type (2 for specified groups), the named groups with their operators and operands
 * (specOpNum gives each group's operand count), and whether and how the others group is kept.
 */
public class GroupLevelInfo {
    public int groupType;
    /**
     * specNames, specOperators, specOprands and specOpNum are read together from one panel or
     * source.
     */
    public Vector specNames = new Vector();
    public Vector specOperators = new Vector();
    public Vector specOprands = new Vector();
    public Vector specOpNum = new Vector();
    public boolean keepOthers;
    public String othersName;

    public GroupLevelInfo(JetRptGroupPanel panel) {
        read(panel.groupType, panel.specNames, panel.specOperators, panel.specOprands, panel.specOpNum, panel.keepOthers,
            panel.othersName);
    }

    public GroupLevelInfo(GroupStructionInfo info) {
        // Without group info, the defaults stand: type 0, empty vectors, keepOthers false,
        // othersName null.
        if (info.hasGroupInfo()) {
            read(info.groupType, (JetVector) info.field("specNames"), (JetVector) info.field("specOperators"),
                (JetVector) info.field("specOprands"), (JetVector) info.field("specOpNum"), info.keepOthers, info.othersName);
        }
    }

    private void read(JetNumber type, JetVector names, JetVector operators, JetVector oprands, JetVector opNum,
            JetBoolean keep, JetString others) {
        // A missing setting falls back to 0, an empty vector, false or null, so the fields are
        // never null except othersName.
        groupType = type == null ? 0 : type.get();
        specNames = names == null ? new Vector() : names.get();
        specOperators = operators == null ? new Vector() : operators.get();
        specOprands = oprands == null ? new Vector() : oprands.get();
        specOpNum = opNum == null ? new Vector() : opNum.get();
        keepOthers = keep != null && keep.get();
        othersName = others == null ? null : others.get();
    }
}
