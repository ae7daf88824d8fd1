package jet.lc;

/**
 * Marks the configuration panel of a library component: the controls shown above its content.
 */
public interface LCConfiguration {
}
