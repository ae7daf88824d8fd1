package jet.controls;

/**
 * A property naming business-logic columns.
 */
public interface JetBLColumnable {
}
