package jet.dataservice.api;

/**
 * Gives the fields a user may not see.
 */
public interface JDenyListProvider {
}
