package jet.export.util;

public class FillPatternProperties {
}
