/*
 * Marker subtype of PropInfo that declares no methods of its own.
 */
package jet.convert;

public interface CustomerPropInfo extends PropInfo {
}
