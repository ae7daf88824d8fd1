package jet.util;

public class LinkPar {
}
