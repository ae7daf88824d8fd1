package jet.rptservice.pub;

import java.util.Vector;

/**
 * How a detail report is joined to the master record that opened it: the join column, the
 * detail columns matched, the parameters given to the detail, and the detail's data containers
 * the join filters.
 */
public class MasterDetailInfo {
    private final String detailJoin;
    private final Vector detailCols, paraInDetail, targetCompName;

    /**
     * The vectors are stored as given and handed out by the getters, so changes made through any
     * holder show in all. Any argument may be null.
     */
    public MasterDetailInfo(String detailJoin, Vector detailCols, Vector paraInDetail, Vector targetCompName) {
        this.detailJoin = detailJoin;
        this.detailCols = detailCols;
        this.paraInDetail = paraInDetail;
        this.targetCompName = targetCompName;
    }

    public String getDetailJoin() {
        return detailJoin;
    }

    public Vector getDetailCols() {
        return detailCols;
    }

    public Vector getParaInDetail() {
        return paraInDetail;
    }

    public Vector getTargetCompName() {
        return targetCompName;
    }
}
