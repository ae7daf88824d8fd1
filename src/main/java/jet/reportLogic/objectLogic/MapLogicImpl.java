/*
 * Converts between a map report component and its info objects, and keeps the map's children in
 * step with them. getMapInfo reads the map's properties, data set, conditional settings, areas,
 * fields, geometry, grouping and filter into a MapInfo. formatMap writes a MapInfo back: it
 * matches existing children by instance name, updates them, creates missing ones and removes the
 * rest, then rebuilds conditional settings, grouping and filter. Conditional settings are kept in
 * two forms: JetRptConditionalItem children, each holding one expression and a property-change
 * map, and the map's areaFml mapping from area name to a flat key/value list. All child additions
 * and removals go through the inherited basicComponentLogic, and simple components are built by
 * scLogic.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptConditionalItem;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.ValueToUnit;

/**
 * Stateless apart from the scLogic helper, so one instance can serve any number of maps.
 */
public class MapLogicImpl extends DataContainerLogicImpl implements MapLogic {
	@Override
	public void setConditionalSettings(JetRptMap map,
			HashVector<IExpression, Map<String,String>> cond2Chg,
			Hashtable<String, Map<String, String>> name2Fml)
					throws ConditionException {
		// Conditional items are synced before area formulas, so a ConditionException from the
		// items leaves the area formulas unchanged.
		syncConditionalItems(map, cond2Chg);
		syncAreaFormulas(map, name2Fml);
	}

	/**
	 * Reuses existing conditional items by position: item i gets the i-th expression of cond2Chg
	 * and that expression's change map. Surplus items are removed and missing ones are created.
	 * For example, with 3 existing items and 1 wanted, items 2 and 1 are removed and item 0 is
	 * rewritten. A null cond2Chg counts as size 0 and removes every item.
	 */
	private void syncConditionalItems(JetRptMap map,
			HashVector<IExpression, Map<String,String>> cond2Chg)
					throws ConditionException{
		List<JetRptConditionalItem> condiItems = getConditionalItems(map);

		int existSize = condiItems.size();
		int condiSize = (cond2Chg == null ? 0 : cond2Chg.size());
		if (existSize >= condiSize) {
			// Removes only the items past condiSize, last first. condiItems is a separate list, so
			// the indexes 0..condiSize-1 still point at the kept items.
			for (int i = existSize-1; i >= condiSize; i--) {
				basicComponentLogic.remove(condiItems.get(i));
			}
			for (int i = 0; i < condiSize; i ++) {
				JetRptConditionalItem item = condiItems.get(i);
				// HashVector is used both ways here: get(i) yields the key at position i, and
				// get(key) yields that key's change map.
				IExpression key = cond2Chg.get(i);
				setConditionalExpression(item, key);
				setConditionalChanged(item, cond2Chg.get(key));
			}
		} else {
			// This branch runs only when condiSize is above zero, so cond2Chg is non-null here.
			int i = 0;
			for (; i < existSize; i++) {
				JetRptConditionalItem item = condiItems.get(i);
				IExpression key = cond2Chg.get(i);
				setConditionalExpression(item, key);
				setConditionalChanged(item, cond2Chg.get(key));
			}
			for (; i < condiSize; i++) {
				// A new item is made editable and fully filled before it is attached to the map.
				JetRptConditionalItem item = new JetRptConditionalItem();
				item.setEditable();
				IExpression key = cond2Chg.get(i);
				setConditionalExpression(item, key);
				setConditionalChanged(item, cond2Chg.get(key));
				basicComponentLogic.add(map, item);
			}
		}
	}

	/**
	 * Returns the map's conditional items in child order, as a new list, so later removals from
	 * the map do not shift its indexes.
	 */
	private List<JetRptConditionalItem> getConditionalItems(JetRptMap map) {
		List<?> children = map.getChildren();
		List<JetRptConditionalItem> condiItems = new Vector<JetRptConditionalItem>();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptConditionalItem) {
				condiItems.add((JetRptConditionalItem) obj);
			}
		}
		return condiItems;
	}
	/**
	 * Replaces whatever the item holds with exactly one converted expression, which is the single
	 * child that getConditionExpression reads back at index 0.
	 */
	private void setConditionalExpression(JetRptConditionalItem item,
			IExpression exp) throws ConditionException {
		List<?> children = item.getChildren();
		final int sz = children.size();
		// Reads index 0 on each pass, relying on each removal shrinking the item's child list. Any
		// child that is not a JetFilterExpression fails the cast.
		for (int i = 0; i < sz; i++) {
			basicComponentLogic.remove((JetFilterExpression)children.get(0));
		}
		basicComponentLogic.add(item, convertExpressionItoJ(exp));
	}
	/**
	 * The old changes are cleared first, so the item ends up with exactly the pairs in pToChg. A
	 * null map fails at entrySet.
	 */
	private void setConditionalChanged(JetRptConditionalItem item,
			Map<String,String> pToChg) {
		item.clearAllConditionChanged();
		Iterator<Entry<String,String>> it = pToChg.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String,String> e = it.next();
			item.appendConditionChanged(e.getKey(), e.getValue());
		}
	}
	
	/**
	 * Stores the formulas in areaFml as flat key/value lists and also pushes them onto the
	 * properties of every non-global area (type other than 0). A null name2Fml stores an empty
	 * mapping and resets every such area to the condition defaults.
	 */
	private void syncAreaFormulas(JetRptMap map,
			Hashtable<String, Map<String, String>> name2Fml) {
		Map<String, List<String>> setMap = new Hashtable<String, List<String>>();
		if (name2Fml != null) {
			Iterator<Entry<String,Map<String,String>>> it = name2Fml.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String,Map<String,String>> entry = it.next();
				setMap.put(entry.getKey(), toKeyValueList(entry.getValue()));
			}
		}
		List<JetRptArea> list = getAllAreas(map, false);
		for (int i = 0; i < list.size(); i++) {
			JetRptArea area = list.get(i);
			applyAreaFormulas(area, name2Fml);
		}
		
		map.areaFml.setMappingHash(setMap);
	}

	private void applyAreaFormulas(JetRptArea area, 
			Hashtable<String, Map<String, String>> name2Fml) {
		// Areas are looked up by their effective name: the bound object when the name is changed
		// by another object, otherwise the literal value.
		String name = (area.name.isChangeByOther() ? (String)area.name.getChangeByObject() : area.name.get());
		JetBoolean useDefault = (JetBoolean) area.getPropertyByName(PropertyNames
				.getDefinitionName(PropertyNames.UseDefault));
		// Every processed area stops using defaults, whether or not a formula entry exists for it.
		useDefault.set(false);
		// For an area with an entry, each listed property gets the formula as its change-by
		// object. Any default key not covered is unbound and reset to its default. Example:
		// defaults {A,B,C} and entry {A:f} bind A to f and reset B and C. Keys the area cannot
		// resolve to a property are skipped.
		if (name2Fml != null && name2Fml.containsKey(name)) {
			Iterator<Entry<String,String>> it = name2Fml.get(name).entrySet().iterator();
			Hashtable<String, String> def = AreaInfo.getConditionDefault();
			// Works on a copy of the default keys, so removing covered keys does not alter the
			// defaults table.
			List<String> defKeys = new Vector<String>(def.keySet());
			while (it.hasNext()) {
				Entry<String,String> e = it.next();
				JetProperty prop = area.nameToProperty(e.getKey());
				if (prop != null) {
					prop.setChangeByObject(e.getValue(), (short) 0);
					defKeys.remove(e.getKey());
				}
			}
			for (int i = 0; i < defKeys.size(); i++) {
				String key = defKeys.get(i);
				JetProperty prop = (JetProperty)area.getPropertyByName(key);
				if (prop != null) {
					prop.setChangeByObject(null, (short) 0);
					prop.setUnitValue(def.get(key));
				}
			}
		} else {
			// With no entry for this area, every default property is unbound and set back to its
			// default unit value.
			Hashtable<String, String> def = AreaInfo.getConditionDefault();
			Iterator<Entry<String,String>> it = def.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String,String> e = it.next();
				JetProperty prop = (JetProperty) area.getPropertyByName(e.getKey());
				if (prop != null) {
					prop.setChangeByObject(null, (short) 0);
					prop.setUnitValue(e.getValue());
				}
			}
		}
	}

	/**
	 * Groups non-default areas by literal name (name.get(), not a bound name), keeping child order
	 * within each group. Only names shared by several areas produce lists longer than one.
	 */
	@Override
	public Hashtable<String, List<JetRptArea>> getSameNameAreas(JetRptMap map) {
		Hashtable<String, List<JetRptArea>> anToArea =
			new Hashtable<String, List<JetRptArea>>();
		List<?> children = map.getChildren();
		final int sz = children.size();
		for (int i = 0; i < sz; i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptArea) {
				if (!((JetRptArea)obj).isDefaultTypeArea()) {
					String name = ((JetRptArea)obj).name.get();
					List<JetRptArea> list = anToArea.get(name);
					if (list != null) {
						list.add((JetRptArea)obj);
					} else {
						list = new Vector<JetRptArea>();
						list.add((JetRptArea)obj);
						anToArea.put(name, list);
					}
				}
			}
		}

		return anToArea;
	}

	/**
	 * Flattens a map into [k1, v1, k2, v2, ...], the form kept in areaFml. An empty map is stored
	 * as one pair of empty strings rather than an empty list.
	 */
	private List<String> toKeyValueList(Map<String, String> tbl) {
		List<String> list = new Vector<String>(tbl.size() * 2);
		if (tbl.size() > 0) {
			Iterator<Entry<String,String>> it = tbl.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String,String> e = it.next();
				list.add(e.getKey());
				list.add(e.getValue());
			}
		} else {
			list.add("");
			list.add("");
		}
		return list;
	}

	/**
	 * Reads the list two items at a time as key and value. An odd-length list throws
	 * NoSuchElementException, and a repeated key keeps its last value.
	 */
	private Map<String, String> fromKeyValueList(List<String> list) {
		Map<String,String> tbl = new Hashtable<String, String>(list.size()/2);
		Iterator<String> it = list.listIterator();
		while (it.hasNext()) {
			tbl.put(it.next(), it.next());
		}
		return tbl;
	}

	/**
	 * Returns a two-element array: [0] maps each conditional item's expression to its change map
	 * in child order, and [1] maps area names to formula maps rebuilt from areaFml. Either slot is
	 * null when there is nothing to report. getMapInfo and formatMap depend on this slot order.
	 */
	@Override
	public Object[] getConditionalSettings(JetRptMap map)
			throws ConditionException {
		List<JetRptConditionalItem> condiItems = getConditionalItems(map);
		HashVector<IExpression, Map<String, String>> cond2Chg = null;
		if (condiItems.size() > 0) {
			cond2Chg = new HashVector<IExpression, Map<String, String>>();
			for (int i = 0; i < condiItems.size(); i++) {
				JetRptConditionalItem item = condiItems.get(i);
				IExpression exp = getConditionExpression(item);
				Map<String, String> tbl = getConditionChangedMap(item);
				cond2Chg.put(exp, tbl);
			}
		}
		Map<String, List<String>> areaFml = map.areaFml.getMappingHash();
		Hashtable<String, Map<String, String>> name2Fml = null;
		if (areaFml.size() > 0) {
			name2Fml = new Hashtable<String, Map<String, String>>(areaFml.size());
			Iterator<Entry<String,List<String>>> it = areaFml.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String,List<String>> e = it.next();
				name2Fml.put(e.getKey(), fromKeyValueList(e.getValue()));
			}
		}
		return new Object[] {cond2Chg, name2Fml};
	}
	
	/**
	 * Reads the single expression child that setConditionalExpression maintains. An item with no
	 * children throws IndexOutOfBoundsException.
	 */
	public IExpression getConditionExpression(JetRptConditionalItem item) {
		List<?> children = item.getChildren();
		return convertExpressionJtoI((JetFilterExpression)children.get(0));
	}
	
	/**
	 * Each saved change is a list, and only its first element is carried into the returned map.
	 */
	private Map<String, String> getConditionChangedMap(JetRptConditionalItem item) {
		Map<String, List<String>> saved = item.getConditionChangeds();
		Map<String, String> retHash = new Hashtable<String, String>(saved.size());
		Iterator<Entry<String,List<String>>> it = saved.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String,List<String>> e = it.next();
			retHash.put(e.getKey(), e.getValue().get(0));
		}
		return retHash ;
	}
	
	/**
	 * Shared helper for building and reading simple components such as text fields, area texts and
	 * geometry.
	 */
	SimpleComponentLogic scLogic = ObjectLogicFactory.getSimpleComponentLogic();
	@Override
	public JetRptMap createMapObject() {
		JetRptMap map = new JetRptMap();
		map.setEditable();
		map.isData.set(false);
		map.dataInherit.set(false);
		map.name.set("Map");
		map.width.setUnitValue(ValueToUnit.convertInchToUnit(5));
		map.height.setUnitValue(ValueToUnit.convertInchToUnit(4));
		map.actWidth.setUnitValue(ValueToUnit.convertInchToUnit(5));
		map.actHeight.setUnitValue(ValueToUnit.convertInchToUnit(4));
		
		JetRptArea area = createDefaultArea();
		basicComponentLogic.add(map, area);
		
		JetRptMapTextField label = (JetRptMapTextField)scLogic.createTextField(59, "Label",
				0);
		basicComponentLogic.add(map, label);
		return map;
	}
	
	/**
	 * The area type 0 set here is the type that getAllAreas(map, false) leaves out.
	 */
	@Override
	public JetRptArea createDefaultArea() {
		JetRptArea area = new JetRptArea();
		area.setEditable();
		area.type.set(new Integer(0));
		area.name.set("Global Area");
		
		return area;
	}
	
	@Override
	public JetRptMap createMapObject(MapInfo mapInfo) {
		JetRptMap map = new JetRptMap();
		map.setEditable();
		formatMap(map, mapInfo);
		return map;
	}
	
	/**
	 * Builds an area from its info and adds one child per text info. Type code 320 yields a plain
	 * area text, and any other type yields a database text. The instanceof test skips null
	 * entries.
	 */
	@Override
	public JetRptArea createAreaObject(AreaInfo areaInfo) {
		JetRptArea area = new JetRptArea();
		area.setEditable();
		AbstractObjectLogicImpl.fillPropertiesToObject(areaInfo, area);
		List<AreaTextInfo> fInfos = areaInfo.getAreaTextInfos();
		for (int i = 0; i < fInfos.size(); i++) {
			if (fInfos.get(i) instanceof AreaTextInfo) {
				AreaTextInfo textInfo = fInfos.get(i);
				if (textInfo.getTextInfoType() == 320) {
					JetRptAreaText rptObj = scLogic.createAreaText(textInfo);
					basicComponentLogic.add(area, rptObj) ;
				}
				else {
					JetRptAreaDBText rptObj = scLogic.createAreaDBText(textInfo) ;
					basicComponentLogic.add(area, rptObj) ;
				}
			}
		}
		return area;
	}
	
	/**
	 * Uses a fresh context because summary fields are created without a universe here.
	 */
	public void setGroupInfo(MapGroupInfo grpInfo,JetRptMap map){
		applyGroupInfo(grpInfo, map, new LabelTitledObjectContext());
	}

	/**
	 * Resets all grouping state first, so a null grpInfo leaves the map ungrouped with no group
	 * filters. Otherwise it applies the group field and type, then the settings for that type,
	 * then the advanced options (for types other than 2), the special function, group filters and
	 * summary fields, in that order.
	 */
	private void applyGroupInfo(MapGroupInfo grpInfo, JetRptMap map,
			LabelTitledObjectContext c) {
		resetGroupSettings(map);
		if (grpInfo == null) {
			return;
		}
		
		map.groupBy.set(grpInfo.getGroupBy());
		map.groupType.set(grpInfo.getGroupType());
		switch (grpInfo.getGroupType()) {
		case 0:
			map.groupOrder.set(GroupConstant.getStringForOrder(grpInfo.getGroupOrder()));
			break;
		case 1: {
			List<SortInfo> sortInfos = grpInfo.getSortInfos();
			int len = ((sortInfos == null) ? 0 : sortInfos.size());
			if (len > 0) {
				for (int i = 0; i < len; i ++ ) {
					SortInfo sortInfo = sortInfos.get(i);
					// sortBy, sortOrder and branch are parallel lists, filled at the same index
					// for each sort. createGroupInfo reads them back in the same way.
					map.sortBy.add(sortInfo.getFieldName());
					map.sortOrder.add(GroupConstant.getStringForOrder(sortInfo.getSortType()));
					map.branch.add(sortInfo.getBranch());
				}
			}
			break;
		}
		case 2: {
			SpecifieldOption specifieldOption = grpInfo.getSpecOption();
			if (specifieldOption.isKeepOthers()) {
				map.keepOthers.set(true);
				map.othersName.set(specifieldOption.getOtherName());
			}else{
				map.keepOthers.set(false);
			}
			// keep only descriptions with a known operator and at least one operand
			Vector v = specifieldOption.getSpecifieldDescs();
			Vector<SpecifieldDesc> optionVec = new Vector<SpecifieldDesc>();
			int len = v.size();
			for(int i = 0;i < len;i++){
				SpecifieldDesc desc = (SpecifieldDesc)v.get(i);
				int operator = desc.getOperator();
				String sOperator = RangGroupBreaker.getPresentationName(operator);
				Vector operands = desc.getOperands();
				int operandsNum = operands.size();
				if(sOperator != null && operandsNum > 0){
					optionVec.add(desc);
				}
			}
			// Specified groups are stored flattened: specOpNum holds each group's operand count as
			// a string, and specOprands holds every operand in sequence. For example, group A with
			// operands a1 and a2 plus group B with b1 store ["2","1"] and [a1,a2,b1].
			if(optionVec.size() > 0){
				map.specNames.clear();
				map.specOperators.clear();
				map.specOpNum.clear();
				map.specOprands.clear();
				int len1 = optionVec.size();
				for ( int i = 0; i < len1; i++ ) {
					SpecifieldDesc desc = optionVec.get(i);
					int operator = desc.getOperator();
					String sOperator = RangGroupBreaker.getPresentationName(operator);
					Vector operands = desc.getOperands();
					int operandsNum = operands.size();
					map.specNames.add(desc.getGroupName() );
					map.specOperators.add(sOperator);
					map.specOpNum.add(String.valueOf(operands.size()));
					for (int k = 0; k < operandsNum; k++) {
						map.specOprands.add(operands.get(k).toString());
					}
				}
			}
			break;
		}
		default:
			break;
		}
		// The advanced option applies only to non-specified grouping. It overrides the others name
		// and keep flag that were reset earlier.
		if (grpInfo.getGroupType() != 2) {
			AdvanceOption advanceOption = grpInfo.getAdvOption();
			if(advanceOption != null){
				map.othersName.set(advanceOption.getOtherName());
				map.keepOthers.set(advanceOption.isKeepOthers());
				map.selectType.set(advanceOption.getSelectType());
				// The start position is copied only for select type 3; otherwise the reset value 1
				// stays.
				if(map.selectType.intValue() == 3){
					map.selectStartPosition.set(advanceOption.getSelectStartPosition());
				}
				// selectN is either bound to a parameter name or holds a literal count. The
				// literal branch clears any earlier binding so the two never coexist.
				if(advanceOption.getParameterNameForSelectN() != null){
					map.selectN.setChangeByObject(advanceOption.getParameterNameForSelectN(), (short) 0);
				}else{
					map.selectN.setChangeByObject(null, (short) 0);
					map.selectN.set(advanceOption.getSelectN());
				}
			}
		}
		map.setSpecialFunction(grpInfo.getSpecialFunction());
		// The old group filters were removed by resetGroupSettings, so the filters from grpInfo
		// replace them rather than add to them.
		List<FilterInfo> filters = grpInfo.getGroupFilterInfos();
		int len = ((filters == null) ? 0 : filters.size());
		for (int i = 0; i < len; i++) {
			FilterInfo filterInfo = filters.get(i);
			JetRptGroupFilter filter = toGroupFilter(filterInfo);
			basicComponentLogic.add(map, filter);
		}
		
		List<DisplayFieldInfo> sums = grpInfo.getSummaryInfos();
		len = ((sums == null) ? 0 : sums.size());
		for (int i = 0; i < len; i++) {
			JetRptField summary = c.getRptField(sums.get(i));
			basicComponentLogic.add(map, summary);
		}
	}
	/**
	 * Restores ungrouped defaults: empty group field, type 0, the order string for order 0,
	 * "Others" name, no keep, select type 0, start 1 and selectN -1. It also empties the sort and
	 * specified-group lists and removes every group filter child.
	 */
	private void resetGroupSettings(JetRptMap map) {
		map.groupBy.set("");
		map.groupType.set(0);
		map.groupOrder.set(GroupModel.getStringForOrder(0));
		map.othersName.set("Others");
		map.keepOthers.set(false);
		map.selectType.set(new Integer(0));
		map.selectStartPosition.set(1);
		map.selectN.set(-1);
		
		map.sortBy.clear();
		map.sortOrder.clear();
		map.branch.clear();
		map.keepOthers.set(false);

		 map.specNames.clear();
		 map.specOperators.clear();
		 map.specOpNum.clear();
		 map.specOprands.clear();
		List<JetRptGroupFilter> l = map.getGroupFilters();
		// Group filters are removed from the last one back.
		for (int i = l.size() - 1; i >= 0; i--) {
			basicComponentLogic.remove(l.get(i));
		}
		map.setSpecialFunction(null);
	}

	/**
	 * Field mapping mirrored by toFilterInfo: fieldName1 goes to dbField, fieldName2 to exp1, and
	 * value to exp2.
	 */
	private JetRptGroupFilter toGroupFilter(FilterInfo filterInfo) {
		boolean not = filterInfo.isNot();
		String fieldname1 = filterInfo.getFieldName1();
		String fieldname2 = filterInfo.getFieldName2();
		String func = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String operator = filterInfo.getOperator();
		String value = filterInfo.getValue();
		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(not);
		filter.dbField.set(fieldname1);
		filter.exp1.set(fieldname2);
		filter.oper.set(operator);
		filter.exp2.set(value);
		filter.func.set(func);
		filter.more.set(more);
		return filter;
	}

	private FilterInfo toFilterInfo(JetRptGroupFilter filter) {
		boolean not = filter.not.get();
		String filedName1 = filter.dbField.get();
		String filedName2 = filter.exp1.get();
		String operator = filter.oper.get();
		String value = filter.exp2.get();
		String func = filter.func.get();
		String more = filter.more.get();
		return new FilterInfo(not, func, filedName1, filedName2, operator, value, more);
	}

	/**
	 * Builds a MapInfo snapshot that formatMap can apply back; instance names on the child infos
	 * let formatMap match existing objects.
	 */
	@Override
	public MapInfo getMapInfo(JetUUniverse unv, JetRptMap map) {
		MapInfo retInfo = new MapInfo();
		AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, map.getProperties());
		retInfo.resetDataSetInfo(map.dataInherit.booleanValue(), getUsedDataSet(map));
		try {
			Object[] objs = getConditionalSettings(map);
			retInfo.setConditionalSettingsDirectly((HashVector)objs[0],(Hashtable) objs[1]);
			// The transfer flag is set only after the conditional settings are read successfully.
			// On ConditionException they are logged and left unset.
			retInfo.setConditionalTransToArea(true);
		} catch (ConditionException e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, e);
			}
		}
		LabelTitledObjectContext c = new LabelTitledObjectContext(unv);
		List<JetObject> children = map.getChildren();
		List<DisplayFieldInfo> mapDBFields = new Vector<DisplayFieldInfo>();
		List<Object> otherInfos = new Vector<Object>();
		List<AreaInfo> areaInfos = new Vector<AreaInfo>();
		int sz = children.size();
		for (int i = 0; i < sz; i++) {
			Object obj = children.get(i);
			// The map-specific field types are tested before the generic JetRptField, so an object
			// matching both is classified by the earlier branch.
			if (obj instanceof JetRptArea) {
				areaInfos.add(getAreaInfo(unv, (JetRptArea)obj));
			} else if (obj instanceof JetRptMapDBField) {
				mapDBFields.add((DisplayFieldInfo)c.getFieldInfo((JetRptMapDBField)obj));
			} else if (obj instanceof JetRptMapTextField) {
				otherInfos.add(c.getFieldInfo((JetRptMapTextField)obj));
			} else if (obj instanceof JetRptField) {
				otherInfos.add(c.getFieldInfo((JetRptField)obj));
			} else if (obj instanceof JetRpt2DGeometryObject) {
				otherInfos.add(scLogic.createGeometryInfo((JetRpt2DGeometryObject)obj));
			}
		}
		retInfo.resetAreaInfos(areaInfos);
		
		// With grouping, each database field whose break field equals the group field, ignoring
		// case, becomes a group summary; every other field goes with the other objects. Example:
		// group field "Region" and break field "region" make a summary.
		MapGroupInfo grpInfo = createGroupInfo(map);
		if (grpInfo == null) {
			otherInfos.addAll(mapDBFields);
		} else {
			sz = mapDBFields.size();
			Vector<DisplayFieldInfo> gSums = new Vector<DisplayFieldInfo>();
			for (int i = 0; i < sz; i++) {
				DisplayFieldInfo fInfo = mapDBFields.get(i);
				String str = fInfo.getBreakFieldName();
				if (str != null && str.equalsIgnoreCase(grpInfo.getGroupBy()))
					gSums.add(fInfo);
				else
					otherInfos.add(fInfo);
			}
			grpInfo.setSummaryInfos(gSums);
		}
		retInfo.resetOtherInfos(otherInfos);
		retInfo.resetGroupInfo(grpInfo);
		
		// A filter that fails to convert is logged and recorded as null instead of aborting the
		// snapshot.
		try {
			retInfo.setFilterInfo(getIExpression(map));
		} catch (ConditionException e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, e);
			}
			retInfo.setFilterInfo(null);
		}
		
		return retInfo;
	}
	
	@Override
	public MapGroupInfo getGroupInfoNoChildren(JetUUniverse unv, JetRptMap map) {
		return getGroupInfo(unv, map, false);
	}
	/**
	 * With withChildren, summary fields are picked the same way getMapInfo does, and they are set
	 * only when at least one matches. Without it the summaries are left as createGroupInfo made
	 * them.
	 */
	private MapGroupInfo getGroupInfo(JetUUniverse unv, JetRptMap map, boolean withChildren) {
		MapGroupInfo grpInfo = createGroupInfo(map);
		if (grpInfo == null) {
			return null;
		}
		if (withChildren) {
			LabelTitledObjectContext c = new LabelTitledObjectContext(unv);
			List children = map.getChildren();
			List<DisplayFieldInfo> mapDBFields = new Vector<DisplayFieldInfo>();
			int sz = children.size();
			for (int i = 0; i < sz; i++) {
				Object obj = children.get(i);
				if (obj instanceof JetRptMapDBField) {
					mapDBFields.add((DisplayFieldInfo)c.getFieldInfo((JetRptMapDBField)obj));
				}
			}
			sz = mapDBFields.size();
			Vector<DisplayFieldInfo> gSums = new Vector<DisplayFieldInfo>();
			for (int i = 0; i < sz; i++) {
				DisplayFieldInfo fInfo = mapDBFields.get(i);
				String str = fInfo.getBreakFieldName();
				if (str != null && str.equalsIgnoreCase(grpInfo.getGroupBy()))
					gSums.add(fInfo);
			}
			if (gSums.size() > 0) {
				grpInfo.setSummaryInfos(gSums);
			}
		}
		return grpInfo;
	}

	/**
	 * Reads the map's grouping properties back into a MapGroupInfo, the inverse of applyGroupInfo.
	 * It returns null when the display name of the group field is null or blank, or when the group
	 * type is not 0, 1 or 2. Otherwise it also copies the special function and group filters.
	 */
	private MapGroupInfo createGroupInfo(JetRptMap map) {
		String grpBy = map.groupBy.getDispName();
		if (grpBy == null || grpBy.trim().length() == 0) {
			return null;
		}
		int groupType = map.groupType.get();
		MapGroupInfo grpInfo;
		if (groupType == 2) {
			String other = null;
			if(map.keepOthers.get()){
				other = map.othersName.get();
			}
			SpecifieldOption specifieldOption = new SpecifieldOption(other);
			specifieldOption.setKeepOthers(map.keepOthers.get());
			Vector specNames = map.specNames.get();
			Vector specOperators = map.specOperators.get();
			Vector specNums = map.specOpNum.get();
			Vector operands = map.specOprands.get();
			Vector<SpecifieldDesc> v = new Vector<SpecifieldDesc>();
			// startIndex walks the flat operand list. Each group takes the next num operands, so
			// ["2","1"] with [a1,a2,b1] gives A={a1,a2} and B={b1}.
			int startIndex = 0;
			int len = specNames.size();
			for (int i = 0; i < len; i++) {
				String groupName = (String) specNames.get(i);//get the Group Name;
				String sOp = (String) specOperators.get(i);
				int operator = RangGroupBreaker.getOperatorByName(sOp);
				// Each count is stored as a string. A non-numeric count throws
				// NumberFormatException.
				int num = Integer.parseInt((String)specNums.get(i));
				Vector operand = new Vector();
				for(int k = 0;k < num;k++){
					operand.add(operands.get(startIndex+k));
				}
				startIndex += num;
				SpecifieldDesc specifieldDesc = new SpecifieldDesc(groupName,operator,operand);
				v.add(specifieldDesc);
			}
			specifieldOption.setSpecifieldDescs(v);
			grpInfo = new MapGroupInfo(grpBy, specifieldOption);
			// Specified grouping carries sort type -1 instead of an order taken from groupOrder.
			grpInfo.setSortType(-1);
		} else {
			AdvanceOption advanceOption = new AdvanceOption();
			String otherName = map.othersName.get();
			advanceOption.setKeepOthers(map.keepOthers.get());
			if (map.keepOthers.get()) {
				advanceOption.setOtherName(otherName);
			}
			advanceOption.setSelectType(map.selectType.getCurKey());
			advanceOption.setSelectStartPosition(map.selectStartPosition.get());
			// A bound selectN is reported as its parameter name, otherwise as the literal count,
			// the same two cases that applyGroupInfo writes.
			if(map.selectN.isChangeByOther()){
				advanceOption.setParameterNameForSelectN((String)map.selectN.getChangeByObject());
			}else{
				advanceOption.setSelectN(map.selectN.get());
			}
			if (groupType == 0) {
				String order = map.groupOrder.get();
				int iOrder = GroupConstant.getOrderForString(order);
				grpInfo = new MapGroupInfo(grpBy, iOrder,advanceOption);
				grpInfo.setSortType(GroupConstant.getOrderForString(order));
			} else if (groupType == 1) {
				Vector<SortInfo> sortInfos = new Vector<SortInfo>();
				Vector sortBy = map.sortBy.get();
				Vector sortOrder = map.sortOrder.get();
				Vector branches = map.branch.get();
				int len = sortBy.size();
				for (int i = 0; i < len; i++) {
					String sortName = (String) sortBy.get(i);
					String order = (String) sortOrder.get(i);
					int iOrder = GroupConstant.getOrderForString(order);
					SortInfo info = new SortInfo(sortName, iOrder);
					// The branch list may be shorter than sortBy; a sort with no branch entry
					// keeps its default.
					if (branches != null && i < branches.size()) {
						String branch = (String) branches.get(i);
						info.setBranch(branch);
					}
					sortInfos.add(info);
				}
				grpInfo = new MapGroupInfo(grpBy, sortInfos);
				grpInfo.setAdvOption(advanceOption);
			} else {
				grpInfo = null;
			}
		}
		if (grpInfo == null) {
			return grpInfo;
		} else {
			grpInfo.setSpecialFunction(map.getSpecialFunction());

			Vector<JetRptGroupFilter> rptFilters = map.getGroupFilters();
			Vector<FilterInfo> filters = new Vector<FilterInfo>();
			if(rptFilters != null){
				for (int i = 0; i < rptFilters.size(); i++) {
					filters.add(toFilterInfo(rptFilters.get(i)));
				}
			}
			grpInfo.setGroupFilterInfos(filters);
			return grpInfo;
		}
	}
	
	/**
	 * The instance name is copied so that formatMap can later match this info to the same area.
	 * Only area texts and database texts are collected; other children are not.
	 */
	@Override
	public AreaInfo getAreaInfo(JetUUniverse unv, JetRptArea area) {
		AreaInfo retInfo = new AreaInfo();
		AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, area.getProperties());
		retInfo.setInstName(area.getInstNameDirectly());
		List<AreaTextInfo> textInfos = new Vector<AreaTextInfo>();
		List<JetObject> children = area.getChildren();
		int sz = children.size();
		for (int i = 0; i < sz; i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptAreaText) {
				textInfos.add(scLogic.createAreaTextInfo((JetRptAreaText)obj));
			} else if (obj instanceof JetRptAreaDBText) {
				textInfos.add(scLogic.createAreaTextInfo((JetRptAreaDBText)obj, unv));
			}
		}
		retInfo.setAreaTextInfo(textInfos);
		return retInfo;
	}

	/**
	 * Applies a MapInfo in fixed steps: properties, data set, children matched by instance name,
	 * conditional settings, grouping, then filter. Grouping comes after the child sync because
	 * that sync removes any unmatched child, including group filters.
	 */
	@Override
	public void formatMap(JetRptMap map, MapInfo mapInfo) {
		AbstractObjectLogicImpl.fillPropertiesToObject(mapInfo, map);
		
		// oldDs is the map's own data set, or null while it inherits. newDs is the info's data
		// set, or null when the info asks to inherit.
		JetRptDataSet oldDs=null,newDs=null;
		if ( ! map.dataInherit.booleanValue() ) {
			oldDs = (JetRptDataSet) map.dataSet.getObject() ;
		}
		map.dataInherit.set(mapInfo.isInheritDataSet());
		if ( ! mapInfo.isInheritDataSet() ) {
			newDs = (JetRptDataSet) mapInfo.getDataSet();
		} else {
			newDs = null ;
		}
		if ( newDs != oldDs ) {
			if ( newDs != null ) {
				map.dataSet.setObject(newDs) ;
				// A data set with no parent is registered under the report set's data sets, but
				// only when the map's root is a report set.
				if (newDs.getParent() == null ) {
					JetObject root = JetRptMap.getRoot(map);
					if (root instanceof JetRptReportSet) 
						basicComponentLogic.add(((JetRptReportSet)root).getDataSets(), newDs);
				}
			} else {
				map.dataSet.set((String)null) ;
			}
			// The previous data set is removed only once nothing refers to it any more.
			if (oldDs != null && oldDs.getRefObjects().size() == 0)
				basicComponentLogic.remove(oldDs);
		}
		Hashtable<String, JetObject> oldObjs = new Hashtable<String, JetObject>();
		List<JetObject> children = map.getChildren();
		// i advances only when a child is kept. A child with no instance name is removed, and the
		// loop relies on that removal shifting the next child into slot i.
		for (int i = 0; i < children.size(); ) {
			JetObject obj = children.get(i);
			String inst = obj.getInstNameDirectly();
			if (inst != null) {
				oldObjs.put(inst, obj);
				i ++;
			} else {
				basicComponentLogic.remove(obj);
			}
		}
		LabelTitledObjectContext c = new LabelTitledObjectContext();
		syncAreas(map, oldObjs, mapInfo.getAreaInfos());
		syncOtherObjects(map, c, oldObjs, mapInfo.getOtherInfos());
		// Every child not claimed by syncAreas or syncOtherObjects is removed here, whatever its
		// type; the steps below rebuild conditional items and group filters.
		Iterator<JetObject> it = oldObjs.values().iterator();
		while (it.hasNext()) {
			basicComponentLogic.remove(it.next());
		}
		
		Object[] obj = mapInfo.getConditionalSettings();
		try {
			syncConditionalItems(map, (HashVector)obj[0]);
			// When the info marks the conditional settings as belonging to the areas, the formulas
			// are stored in areaFml as they are, and area properties are not rewritten. Otherwise
			// syncAreaFormulas also pushes them onto each area.
			if (mapInfo.isConditionalTransToArea()) {
				Map<String, List<String>> setMap = new Hashtable<String, List<String>>();
				if (obj[1] != null) {
					Iterator<Entry<String,Map<String,String>>> it2 = ((Hashtable<String,Map<String,String>>)obj[1]).entrySet().iterator();
					while (it2.hasNext()) {
						Entry<String,Map<String,String>> entry = it2.next();
						setMap.put(entry.getKey(), toKeyValueList(entry.getValue()));
					}
				}
				map.areaFml.setMappingHash(setMap);
				getConditionalSettings(map);
			} else {
				syncAreaFormulas(map, (Hashtable<String, Map<String, String>>)obj[1]);
			}
		} catch (ConditionException e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, e);
			}
		}
		

		applyGroupInfo(mapInfo.getGroupInfo(), map, c);
		
		IExpression filter = mapInfo.getFilterInfo();
		// A null filter leaves the map's existing filter untouched.
		if (filter != null) {
			setIExpression(map, filter);
		}
	}

	/**
	 * Areas matched by instance name are updated in place and dropped from oldObjs so they survive
	 * the final cleanup. Infos with no name or no match are created afterwards and appended after
	 * the existing children.
	 */
	private void syncAreas(JetRptMap map, Hashtable<String, JetObject> oldObjs,
			List<AreaInfo> areaInfos) {
		int sz = areaInfos.size();
		List<AreaInfo> newInfos = new Vector<AreaInfo>();
		for (int i = 0; i < sz; i++) {
			AreaInfo aInfo = areaInfos.get(i);
			if (aInfo.getInstName() == null) {
				newInfos.add(aInfo);
			} else {
				String instName = aInfo.getInstName();
				JetRptArea area = (JetRptArea) oldObjs.get(instName);
				if (area == null) {
					newInfos.add(aInfo);
				} else {
					oldObjs.remove(instName);
					updateArea(area, aInfo);
				}
			}
		}
		Iterator<AreaInfo> it = newInfos.listIterator();
		while (it.hasNext()) {
			basicComponentLogic.add(map, createAreaObject(it.next()));
		}
	}

	/**
	 * Syncs an area's text children with the info: it indexes named texts, removes unnamed ones,
	 * updates or creates one text per info, removes texts no info mentions, then restores the info
	 * order.
	 */
	private void updateArea(JetRptArea area, AreaInfo areaInfo) {
		Hashtable<String, JetObject> texts = new Hashtable<String, JetObject>();
		List<JetObject> children = area.getChildren();
		// Iterates over a copy because unnamed texts are removed from the live child list during
		// the loop.
		for (Iterator<JetObject> it = new Vector<JetObject>(children).listIterator(); it.hasNext(); ) {
			JetObject obj = it.next();
			if (!(obj instanceof JetRptAreaText)
					&& !(obj instanceof JetRptAreaDBText))
				continue;
			if (obj.getInstNameDirectly() != null)
				texts.put(obj.getInstNameDirectly(), obj);
			else {
				basicComponentLogic.remove(obj);
			}
		}
		AbstractObjectLogicImpl.fillPropertiesToObject(areaInfo, area);
		List<AreaTextInfo> fInfos = areaInfo.getAreaTextInfos();
		List<JetObject> orders = new Vector<JetObject>(fInfos.size());
		for (int i = 0;i < fInfos.size(); i++) {
			if (!(fInfos.get(i) instanceof AreaTextInfo))
				continue;
			AreaTextInfo textInfo = fInfos.get(i);
			if (textInfo.getInstName() == null) {
				JetObject obj = null;
				if (textInfo.getTextInfoType() == 320) {
					obj = scLogic.createAreaText(textInfo);
				}
				else {
					obj = scLogic.createAreaDBText(textInfo);
				}
				basicComponentLogic.add(area, obj);
				orders.add(obj);
			} else {
				String instName = textInfo.getInstName();
				// remove both fetches and claims the match, so a text left in texts afterwards has
				// no info and is deleted below.
				JetContainable rptObj = (JetContainable) texts.remove(instName);
				if (rptObj == null) {
					if (textInfo.getTextInfoType() == 320) {
						rptObj = scLogic.createAreaText(textInfo);
					}
					else {
						rptObj = scLogic.createAreaDBText(textInfo);
					}
					basicComponentLogic.add(area, (JetObject)rptObj);
				} else {
					updateAreaText(rptObj, textInfo);
				}
				orders.add((JetObject) rptObj);
			}
		}
		for (Iterator<JetObject> it = texts.values()
				.iterator(); it.hasNext();) {
			basicComponentLogic.remove(it.next());
		}
		// reorder the area's children to follow the order of the text infos
		List<JetObject> exists = area.getChildren();
		// Swaps each wanted object into slot coIdx. Example: children [B,A,X] with order [A,B]: A
		// is at index 1, so it is swapped with B, giving [A,B,X]; B is then already at index 1.
		// Children beyond the ordered ones may move as a side effect of the swaps.
		for (int coIdx = 0; coIdx < orders.size(); ++coIdx) {
			JetObject coObj = orders.get(coIdx);
			int eIdx = exists.indexOf(coObj);
			if (eIdx != coIdx) {
				JetObject eObj = exists.get(coIdx);
				exists.set(coIdx, coObj);
				exists.set(eIdx, eObj);
			}
		}

	}

	/**
	 * Same match-by-instance-name sync as updateArea, applied to the geometry children of one area
	 * text. Geometry order is not restored.
	 */
	private void updateAreaText(JetContainable alText, AreaTextInfo info) {
		Hashtable<String, JetRpt2DGeometryObject> exists = new Hashtable<String, JetRpt2DGeometryObject>();
		List children = alText.getChildren();
		for (Iterator it = new Vector(children).listIterator(); it.hasNext();) {
			JetObject obj = (JetObject) it.next();
			if (obj instanceof JetRpt2DGeometryObject) {
				if (obj.getInstNameDirectly() != null) {
					exists.put(obj.getInstNameDirectly(),
							(JetRpt2DGeometryObject) obj);
				} else {
					basicComponentLogic.remove(obj);
				}
			}
		}
		AbstractObjectLogicImpl.fillPropertiesToObject(info, (JetObject) alText);
		List<GeometryObjInfo> gInfos = info.getGeometryInfos();
		for (int i = 0; i < gInfos.size(); i++) {
			GeometryObjInfo gInfo = gInfos.get(i);
			if (gInfo.getInstName() == null) {
				basicComponentLogic.add(alText, scLogic.createGeometryObject(gInfo));
			} else {
				String instName = gInfo.getInstName();
				JetRpt2DGeometryObject rptObj = exists
						.remove(instName);
				if (rptObj == null) {
					basicComponentLogic.add(alText, scLogic.createGeometryObject(gInfo));
				}else {
					scLogic.resetPropertiesToGeometryObj(rptObj, gInfo);
				}
			}
		}
		
		for (Iterator it = exists.values().iterator(); it.hasNext();) {
			basicComponentLogic.remove((JetObject) it.next());
		}
	}

	/**
	 * Matches field and geometry infos to existing children by instance name, updating matches and
	 * creating the rest. Field infos of type 60 are skipped. A null otherInfos adds a default
	 * label field instead.
	 */
	private void syncOtherObjects(JetRptMap map, LabelTitledObjectContext c, Hashtable<String, JetObject> oldObjs, List<?> otherInfos) {
		if (otherInfos != null) {
			int sz = otherInfos.size();
			for (int i = 0; i < sz; i++) {
				if (otherInfos.get(i) instanceof FieldInfo) {
					FieldInfo fInfo = (FieldInfo)otherInfos.get(i);
					if (fInfo.getFieldType() != 60) {
						String instName = fInfo.getInstName();
						if (instName == null) {
							basicComponentLogic.add(map, c.getRptField(fInfo));
						} else {
							JetRptField field = (JetRptField)oldObjs.get(instName);
							if (field == null) {
								basicComponentLogic.add(map, c.getRptField(fInfo));
							} else {
								oldObjs.remove(instName);
								applyPropertyValues(field, fInfo.getPropertyValues());
							}
						}
					}
				} else if (otherInfos.get(i) instanceof GeometryObjInfo) {
					GeometryObjInfo gInfo = (GeometryObjInfo)otherInfos.get(i);
					String instName = gInfo.getInstName();
					if (instName == null) {
						basicComponentLogic.add(map, scLogic.createGeometryObject(gInfo));
					} else {
						JetRpt2DGeometryObject geometry = (JetRpt2DGeometryObject)oldObjs.get(instName);
						if (geometry == null) {
							basicComponentLogic.add(map, scLogic.createGeometryObject(gInfo));
						} else {
							oldObjs.remove(instName);
							scLogic.resetPropertiesToGeometryObj(geometry, gInfo);
						}
					}
				}
			}
		} else {
			basicComponentLogic.add(map, scLogic.createTextField(59, "Label",
					0));
		}
	}

	/**
	 * Each property value is applied through basicComponentLogic.setJetPropertyValue, so only the
	 * listed properties change.
	 */
	private void applyPropertyValues(JetObject obj,
			Map<String, PropValueInfo> properties) {
		Iterator<Entry<String,PropValueInfo>> it = properties.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String,PropValueInfo> e = it.next();
			basicComponentLogic.setJetPropertyValue(obj, e.getKey(), e.getValue());
		}
	}

	private boolean isIgnoredProperty(JetProperty prop) {
		return AbstractObjectLogicImpl.isIgnoreProperty(prop);
	}

	/**
	 * Adds only non-default areas but returns the size of the whole list. For example, three areas
	 * including one default area add two and return 3.
	 */
	@Override
	public int appendAllAreas(JetRptMap map, List<JetRptArea> areas) {
		int sz = (areas == null ? 0 : areas.size());
		for (int i = 0; i < sz; i++) {
			JetRptArea area = areas.get(i);
			if (!area.isDefaultTypeArea())
				basicComponentLogic.add(map, area);
		}
		return sz;
	}
	
	/**
	 * With alsoDef false, areas of type 0 are left out; with true, every area child is returned,
	 * in child order.
	 */
	@Override
	public List<JetRptArea> getAllAreas(JetRptMap map, boolean alsoDef) {
		ListIterator<JetObject> it = map.getChildren().listIterator();
		List<JetRptArea> retList = new Vector<JetRptArea>();
		if (alsoDef) {
			while (it.hasNext()) {
				JetObject obj = it.next();
				if (obj instanceof JetRptArea)
					retList.add((JetRptArea)obj);
			}
		} else {
			while (it.hasNext()) {
				JetObject obj = it.next();
				if (obj instanceof JetRptArea) {
					if (((JetRptArea)obj).type.intValue() != 0)
						retList.add((JetRptArea)obj);
				}
			}
		}
		return retList;
	}
	
	@Override
	public int removeAllAreas(JetRptMap map) {
		return removeAllAreas(map, true);
	}
	/**
	 * Walks the children from the end so that removals do not shift entries still to be visited.
	 * areaFml is cleared even when default areas are kept. The return value counts the areas
	 * removed.
	 */
	@Override
	public int removeAllAreas(JetRptMap map, boolean alsoDef) {
		List<JetObject> children = map.getChildren();
		int sz=0;
		for (int i = children.size(); i-- > 0; ) {
			JetObject obj = children.get(i);
			if (obj instanceof JetRptArea) {
				JetRptArea area = (JetRptArea) obj;
				if (alsoDef || !area.isDefaultTypeArea()) {
					basicComponentLogic.remove(obj);
					sz++;
				}
			}
		}
		
		map.areaFml.clearMapping();
		
		return sz;
	}
	
	/**
	 * Returns true only when the map inherits data, has a non-blank group field, has a parent, and
	 * the first group panel among its parent's siblings groups the same way.
	 */
	@Override
	public boolean canGoToDetail(JetUUniverse unv, JetRptMap map) {
		if (map.dataInherit.get()) {
			String grpBy = map.groupBy.getDispName();
			if (grpBy == null || grpBy.trim().length() == 0) {
				return false;
			} else {
				JetObject parent = (JetObject)map.getParent();
				if (parent == null)
					return false;
				JetRptGroupPanel basedGp = null;
				JetContainable gp = parent.getParent();
				Vector children = gp.getChildren();
				for (int i = 0; children != null && i < children.size(); i++) {
					if (children.get(i) instanceof JetRptGroupPanel) {
						basedGp = (JetRptGroupPanel)children.get(i);
						break;
					}
				}
				if (basedGp == null)
					return false;
				else
					return isSameGroup(unv, basedGp, map);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * First compares group field names ignoring case, then compares the full group identity
	 * through the section logic.
	 */
	private boolean isSameGroup(JetUUniverse unv, JetRptGroupPanel group, JetRptMap map) {
		String mapGrpBy = map.groupBy.getDispName();
		String gpGrpBy = "";
		gpGrpBy = group.sNGroupBy;
		if (!mapGrpBy.equalsIgnoreCase(gpGrpBy))
			return false;
		MapGroupInfo mapGpInfo = getGroupInfoNoChildren(unv, map);
		GroupInfo groupGpInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfoNoChildren(unv, group, null);
		return groupGpInfo.isGroupIdentEquals(mapGpInfo);
	}
	
	/**
	 * Returns [values, flags] keyed by property name, skipping ignored properties. For a bound
	 * property the value is the bound object and the flag is TRUE; otherwise the value is the unit
	 * string and the flag is FALSE. Objects other than areas and map text or DB fields throw
	 * IllegalAccessError.
	 */
	@Override
	public Hashtable[] getDefaultSettingsOn(JetRptObject obj) {
		if (!(obj instanceof JetRptArea) &&
				!(obj instanceof JetRptMapDBField) &&
				!(obj instanceof JetRptMapTextField))
			throw new IllegalAccessError();

		Hashtable<String, String> props = new Hashtable<String, String>();
		Hashtable<String, Boolean> marks = new Hashtable<String, Boolean>();
		Hashtable<String, Propertiable> defs = null;
		if (obj instanceof JetRptArea) {
			defs = ((JetRptArea) obj).getDefaultProperties();
		} else if (obj instanceof JetRptMapTextField) {
			defs = ((JetRptMapTextField) obj).getAreaTextDefSettings();
		} else if (obj instanceof JetRptMapDBField) {
			defs = ((JetRptMapDBField) obj).getAreaDBTextDefSettings();
		} else {
			throw new UnsupportedOperationException(
					"Map Feature did not allow contained : " + obj);
		}
		Iterator<Propertiable> it = defs.values().iterator();
		while (it.hasNext()) {
			JetProperty p = (JetProperty)it.next();
			if (isIgnoredProperty(p))
				continue;
			if (p.isChangeByOther()) {
				props.put(p.getName(), (String)p.getChangeByObject());
				marks.put(p.getName(), Boolean.TRUE);
			} else {
				props.put(p.getName(), p.toUnitString());
				marks.put(p.getName(), Boolean.FALSE);
			}
		}
		
		return new Hashtable[] {props, marks};
	}
	
	/**
	 * Returns one entry per non-default area, in child order, each the area's database text for
	 * the summary's column or null. The list is therefore index-aligned with the areas. A blank
	 * column name yields all nulls.
	 */
	@Override
	public List<JetRptAreaDBText> getAreaDBTextsForSummary(JetRptMap map, JetRptMapDBField summary) {
		List<JetRptAreaDBText> retList = new Vector<JetRptAreaDBText>();
		if (summary == null)
			return retList;
		String colName = summary.sNColumnName;
		
		ListIterator<JetObject> it = map.getChildren().listIterator();
		while (it.hasNext()) {
			JetObject obj = it.next();
			if (obj instanceof JetRptArea) {
				if (!((JetRptArea)obj).isDefaultTypeArea()) {
					retList.add(findDBTextByColumn((JetRptArea)obj, colName));
				}
			}
		}
		
		return retList;
	}
	
	/**
	 * Matching ignores case, and a blank colName never matches.
	 */
	private JetRptAreaDBText findDBTextByColumn(JetRptArea area, String colName) {
		ListIterator<JetObject> it = area.getChildren().listIterator();
		while (it.hasNext()) {
			JetObject obj = it.next();
			if (obj instanceof JetRptAreaDBText) {
				String aCol = ((JetRptAreaDBText)obj).sNColumnName;
				if (colName.trim().length() > 0
						&& colName.equalsIgnoreCase(aCol))
					return (JetRptAreaDBText)obj;
			}
		}
		
		return null;
	}
	/**
	 * One entry per non-default area, in child order, each being that area's own area text.
	 */
	@Override
	public  List<JetRptAreaText> getAreaTextsUsedInMap(JetRptMap map) {
		List<JetRptAreaText> retList = new Vector<JetRptAreaText>();
		ListIterator<JetObject> it = map.getChildren().listIterator();
		while (it.hasNext()) {
			JetObject obj = it.next();
			if (obj instanceof JetRptArea) {
				if (!((JetRptArea)obj).isDefaultTypeArea()) {
					retList.add(((JetRptArea)obj).getAreaText());
				}
			}
		}
		
		return retList;
	}
	
	/**
	 * Sets each object's Invisible property to the requested value, unbinding it if it was bound.
	 * Whenever Invisible changed, or stays true, the object's UseDefault is switched off as well.
	 * Example: Invisible false and requested true sets it true and turns UseDefault off; false and
	 * requested false changes nothing.
	 */
	public void hiddenDuplicatedLabels(Hashtable<JetRptObject, Boolean> objects){
		Iterator<Entry<JetRptObject,Boolean>> it = objects.entrySet().iterator();
		while(it.hasNext()){
			Entry<JetRptObject,Boolean> entry = it.next();
			JetRptObject obj = entry.getKey();
			JetBoolean p = (JetBoolean) obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Invisible));
			boolean chgUseDef = false;
			boolean oldVal, newVal;
			if(p != null){
				if(p.isChangeByOther()){
					newVal = entry.getValue().booleanValue();
					p.setChangeByObject(null);
					p.set(newVal);
					chgUseDef = true;
					ObjectLogicFactory.getViewLogic().setProperty(obj, p);
				}else
					if ((oldVal = p.booleanValue()) != (newVal = (entry.getValue() ).booleanValue())) {
					p.set(newVal);
					chgUseDef = true;
					ObjectLogicFactory.getViewLogic().setProperty(obj, p);
				}else
					chgUseDef = oldVal;
			}
			if(!chgUseDef){
				continue;
			}else{
				p = (JetBoolean)obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
				if(p != null){
					// UseDefault is written and the view notified only when it is currently true.
					if(!(oldVal = p.booleanValue()))
						continue;
					p.set(false);
					ObjectLogicFactory.getViewLogic().setProperty(obj, p);
				}
			}
		}
	}

	/**
	 * Turns defaults back on for every non-default area and its texts; other children are left
	 * alone.
	 */
	public  void resetAllProperties(JetRptMap map){
		List<JetObject> children = map.getChildren();
		JetObject obj = null;
		final int sz = children.size();
		for (int i = 0; i < sz; i++) {
			obj = children.get(i);
			if (obj instanceof JetRptArea) {
				resetAreaDefaults((JetRptArea)obj);
			}
		}
		
	}
	/**
	 * Sets UseDefault to true on the area and on each of its area and database text children. The
	 * view is notified only for properties that were false, and the global area is skipped
	 * entirely.
	 */
	private  void resetAreaDefaults(JetRptArea area){
		if(area.isDefaultTypeArea()){
			return;
		}
		boolean oldVal ;
		JetBoolean p = (JetBoolean)area.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
		if (p != null) {
			if(!(oldVal = p.booleanValue())){
				p.set(true);
				ObjectLogicFactory.getViewLogic().setProperty(area, p);
			}
		}
		List<JetObject> children = area.getChildren();
		JetObject obj = null;
		final int sz = children.size();
		for(int i = 0 ;i<sz;i++){
			obj = children.get(i);
			if( obj instanceof JetRptAreaText || obj instanceof  JetRptAreaDBText ){
				p = (JetBoolean)obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.UseDefault));
				if(p!= null){
					if(!(oldVal = p.booleanValue())){
						p.set(true);
						ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)obj, p);
				   }
				}
			}
		}
	}
}
