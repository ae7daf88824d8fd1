package jet.export.util;

public class ExpRect {
}
