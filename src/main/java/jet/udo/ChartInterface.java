package jet.udo;

import java.util.Vector;

/**
 * A user defined chart object filled by the engine: the groups it is grouped by, the value
 * column, and per group the names, colour indexes and values the engine adds.
 */
public interface ChartInterface {
    String getFirstGroupName();

    String getSecondGroupName();

    String getValueName();

    Vector getGroupNames();

    /**
     * Names, colours and values run in parallel, one entry per group.
     */
    Vector getGroupColors();

    Vector getGroupValues();
}
