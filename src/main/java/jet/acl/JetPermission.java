package jet.acl;

public class JetPermission {
}
