package jet.convert;

public interface EnumerationInfo extends PropInfo {
}
