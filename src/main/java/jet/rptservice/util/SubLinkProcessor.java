package jet.rptservice.util;

public class SubLinkProcessor {
}
