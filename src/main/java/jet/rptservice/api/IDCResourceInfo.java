package jet.rptservice.api;

import java.util.HashSet;

/**
 * What a data container's data comes with: the rounding mode to display its numbers with, and the
 * qualified names of the fields its user may not see.
 */
public interface IDCResourceInfo {
    int getDisplayRoundingMode();

    /**
     * Holds qualified field names that this container's user may not see.
     */
    HashSet<String> getDenyList();
}
