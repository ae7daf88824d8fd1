package jet.export.util;

public class ExpLineStyle {
}
