/*
 * Marker subtype of PropInfo with no methods beyond its parent's.
 */
package jet.convert;

public interface NumberInfo extends PropInfo {
}
