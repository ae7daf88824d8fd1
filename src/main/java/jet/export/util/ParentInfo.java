package jet.export.util;

public class ParentInfo {
}
