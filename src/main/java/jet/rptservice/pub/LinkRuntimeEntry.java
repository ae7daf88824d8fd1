package jet.rptservice.pub;

public class LinkRuntimeEntry {
}
