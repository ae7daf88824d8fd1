package jet.rptservice.util;

public class InfoTools {
}
