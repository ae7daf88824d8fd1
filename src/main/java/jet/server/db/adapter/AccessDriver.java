package jet.server.db.adapter;

/**
 * Access jdbc driver
 *
 */
public class AccessDriver {
}
