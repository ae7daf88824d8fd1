/*
 * A group mark among the entries of a visible row table, with its group.
 */
package jet.export.relayout.table;

import jet.datastream.DSGroup;

public interface LogicGroup extends LogicObj {
    DSGroup getGroup();
}
