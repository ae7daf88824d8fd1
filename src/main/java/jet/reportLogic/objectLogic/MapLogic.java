package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/**
 * Map components.
 */
public interface MapLogic extends DataContainerLogic {

	/**
	 * Declares map creation with or without a MapInfo, area creation, reading and formatting map
	 * and area infos, bulk area changes, conditional settings, and area text lookups. The
	 * interface extends DataContainerLogic.
	 */
	void setConditionalSettings(JetRptMap map, HashVector<IExpression, Map<String,String>> cond2Chg, Hashtable<String, Map<String, String>> name2Fml) throws ConditionException;

	Hashtable<String, List<JetRptArea>> getSameNameAreas(JetRptMap map);

	/**
	 * The read side returns an Object[] and can throw ConditionException, like the setter.
	 */
	Object[] getConditionalSettings(JetRptMap map) throws ConditionException;

	JetRptMap createMapObject();

	JetRptArea createDefaultArea();

	JetRptMap createMapObject(MapInfo mapInfo);

	JetRptArea createAreaObject(AreaInfo areaInfo);

	MapInfo getMapInfo(JetUUniverse unv, JetRptMap map);

	/**
	 * Returns a MapGroupInfo and, unlike getMapInfo, takes no areas or other children into it.
	 */
	MapGroupInfo getGroupInfoNoChildren(JetUUniverse unv, JetRptMap map);

	AreaInfo getAreaInfo(JetUUniverse unv, JetRptArea area);

	void formatMap(JetRptMap map, MapInfo mapInfo);

	/**
	 * Appending and removing areas each return an int.
	 */
	int appendAllAreas(JetRptMap map, List<JetRptArea> areas);

	List<JetRptArea> getAllAreas(JetRptMap map, boolean alsoDef);

	int removeAllAreas(JetRptMap map);

	/**
	 * This overload adds the alsoDef flag that getAllAreas also takes.
	 */
	int removeAllAreas(JetRptMap map, boolean alsoDef);

	boolean canGoToDetail(JetUUniverse unv, JetRptMap map);

	Hashtable[] getDefaultSettingsOn(JetRptObject obj);

	/**
	 * Takes the map and one JetRptMapDBField, and returns the matching JetRptAreaDBText objects as
	 * a List.
	 */
	List<JetRptAreaDBText> getAreaDBTextsForSummary(JetRptMap map, JetRptMapDBField summary);

	List<JetRptAreaText> getAreaTextsUsedInMap(JetRptMap map);
}
