package jet.reportLogic.objectInfo;

/**
 * Marks a field info that is the title label of another field.
 */
public interface TitleInfo {
}
