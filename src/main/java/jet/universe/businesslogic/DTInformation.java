package jet.universe.businesslogic;

/**
 * A detail value of a unified business view.
 */
public interface DTInformation extends DetailInformation {
}
