package jet.export.util;

public class TableCell {
}
