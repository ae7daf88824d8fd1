package jet.acl;

public class PermissionManager {
}
