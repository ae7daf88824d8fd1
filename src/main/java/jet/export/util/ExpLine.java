package jet.export.util;

public class ExpLine {
}
