package jet.webreport.service;

import jet.datastream.DSSection;

/**
 * Helpers over the sections of a result: the group level a section is in (0 outside any
 * group, 1 the top group).
 */
public class DSResultKit {
    public static boolean hasGroup(DSSection section) {
        // Any level above 0 is inside some group, however deeply nested.
        return section.getGroupLevel() > 0;
    }

    public static boolean isRootGroup(DSSection section) {
        // Level 1 is the outermost group only; nested groups have higher levels.
        return section.getGroupLevel() == 1;
    }
}
