package jet.export.util;

public class IntArrayList {
}
