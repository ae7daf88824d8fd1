package jet.rptservice.util;

public class ResourceLocator {
}
