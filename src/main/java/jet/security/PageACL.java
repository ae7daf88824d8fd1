package jet.security;

public class PageACL {
}
