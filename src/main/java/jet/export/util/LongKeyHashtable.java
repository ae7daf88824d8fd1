package jet.export.util;

public class LongKeyHashtable {
}
