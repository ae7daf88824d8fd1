package jet.datastream;

/**
 * Marks objects whose record is located by a RecordLocation property: the current (0), first (1)
 * or last (2) record of the section.
 */
public interface RecordLocation {
}
