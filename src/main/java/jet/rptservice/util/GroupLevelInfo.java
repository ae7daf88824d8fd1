package jet.rptservice.util;

public class GroupLevelInfo {
}
