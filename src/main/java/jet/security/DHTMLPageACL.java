package jet.security;

public class DHTMLPageACL extends PageACL {
}
