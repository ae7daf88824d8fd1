package jet.export.util;

public class FillPatternAdapter {
}
