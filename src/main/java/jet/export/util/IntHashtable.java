package jet.export.util;

public class IntHashtable {
}
