/*
 * Holds two values that callers set and read back: a display rounding mode, which is 6 until set,
 * and a deny list, which stays null until set.
 */
package jet.rptservice.impl;

import java.util.HashSet;

import jet.rptservice.api.IDCResourceInfo;

/**
 * The resource info of a data container's data.
 */
public class DCResourceInfoImpl implements IDCResourceInfo {
    private int displayRoundingMode = 6;
    /**
     * The set is stored as given, with no copy made here, so later changes to it show through
     * getDenyList.
     */
    private HashSet<String> denyList;

    public int getDisplayRoundingMode() {
        return displayRoundingMode;
    }

    public void setDisplayRoundingMode(int mode) {
        displayRoundingMode = mode;
    }

    public HashSet<String> getDenyList() {
        return denyList;
    }

    public void setDenyList(HashSet<String> denyList) {
        this.denyList = denyList;
    }
}
