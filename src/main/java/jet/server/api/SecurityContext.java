package jet.server.api;

/**
 * Who runs a report: the user, and the roles and groups the user is in.
 */
public interface SecurityContext {
    String getUserName();

    boolean isUserInRole(String role);

    boolean isUserInGroup(String group);
}
