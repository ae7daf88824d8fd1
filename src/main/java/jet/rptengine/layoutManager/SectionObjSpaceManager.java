package jet.rptengine.layoutManager;

/**
 * The space of a banded section object: its place and size; the object's layout manager places
 * the sections itself, so the flow is not used.
 */
public class SectionObjSpaceManager extends SpaceManager {
}
