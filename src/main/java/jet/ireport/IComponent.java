package jet.ireport;

/**
 * Marks a component a report is built from.
 */
public interface IComponent {
}
