package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Map;

/**
 * The page settings of a page, by settings type; type 0 is the page's own paper setting.
 */
public class PageInfo {

	private final Map<Integer, PageSetting> settings;

	private PageInfo(Map<Integer, PageSetting> settings) {
		this.settings = settings;
	}

	public static PageInfo createPageInfo(Map<Integer, PageSetting> settings) {
		// The map is copied, so later changes to the caller's map do not reach this page. Null
		// gives no settings.
		return new PageInfo(settings == null ? new Hashtable<Integer, PageSetting>()
				: new Hashtable<Integer, PageSetting>(settings));
	}

	/**
	 * The setting of the type, or null when the page has none.
	 */
	public PageSetting getPageSetting(int type) {
		// A type with no setting gives null.
		return settings.get(Integer.valueOf(type));
	}
}
