/*
 * Marker subtype of PropInfo that adds no methods of its own.
 */
package jet.convert;

public interface DateInfo extends PropInfo {
}
