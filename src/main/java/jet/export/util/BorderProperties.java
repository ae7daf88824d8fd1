package jet.export.util;

public class BorderProperties {
}
