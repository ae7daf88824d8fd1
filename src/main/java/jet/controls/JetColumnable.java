package jet.controls;

/**
 * A property naming database columns.
 */
public interface JetColumnable {
}
