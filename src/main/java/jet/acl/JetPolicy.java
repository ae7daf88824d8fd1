package jet.acl;

public class JetPolicy {
}
