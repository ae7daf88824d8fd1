package jet.convert;

/**
 * An enumerated property, as conversions read it.
 */
public interface EnumerationInfo extends PropInfo {
    int intValue();
}
