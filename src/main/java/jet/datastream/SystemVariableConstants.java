package jet.datastream;

/**
 * Marks the result of a system variable field.
 */
public interface SystemVariableConstants {
}
