package jet.export.relayout.table;

/**
 * An entry of a visible row table: 0 for a row, 1 for a group mark.
 */
public interface LogicObj {
    /**
     * Check the type before casting to LogicRow or LogicGroup.
     */
    byte getType();
}
