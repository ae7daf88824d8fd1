package jet.rptengine.layoutManager;

/**
 * Places the absolutely placed children of a banded section: they may grow up to the room the
 * section object has left on the page, not only the section's own size.
 */
public class SectionABSCompManager extends ABSCompManager {
	@Override
	public void setAvailableWidth(int containerWidth) {
		// The width is never less than the possible maximum, so children may grow past the
		// section's own width.
		super.setAvailableWidth(Math.max(containerWidth, getPossibleMaxWidth()));
	}

	@Override
	public void setAvailableHeight(int containerHeight) {
		// The same rule applies to the height.
		super.setAvailableHeight(Math.max(containerHeight, getPossibleMaxHeight()));
	}
}
