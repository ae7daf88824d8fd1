package jet.rptservice.api;

/**
 * Tells the engine who runs the report, for the catalog's security: the user and the roles and
 * groups the user is in.
 */
public interface ISecurityProvider {
    String getUserName();

    /**
     * Roles and groups are checked along with the user name against the catalog's security.
     */
    String[] getRoles();

    String[] getGroups();
}
