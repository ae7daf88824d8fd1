package jet.udos;

public class JHyperLinkRslt {
}
