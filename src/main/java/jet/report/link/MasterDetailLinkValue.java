package jet.report.link;

public class MasterDetailLinkValue extends SimpleLinkValue {
}
