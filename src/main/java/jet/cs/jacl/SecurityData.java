package jet.cs.jacl;

/**
 * The security data (users, groups, roles) of the server the engine runs in, handed to the
 * permission checks of the catalog's access control.
 */
public class SecurityData {
}
