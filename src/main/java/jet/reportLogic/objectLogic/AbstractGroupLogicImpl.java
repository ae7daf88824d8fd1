/*
 * Group objects are built with createGroup, which makes an instance through the no-argument
 * constructor of the class passed in and then fills it from the info. fillGroupToGroupInfo reads a
 * group back and hands its sub-groups to the caller to convert. clearGroupInfoOnGroup empties a
 * group before it is filled again. Specified groups are kept on the object as four parallel
 * vectors: the group names, the operator presentation names, the operand count of each group, and
 * all operands laid end to end. Both directions depend on those four vectors staying aligned.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.PropertyNames;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

/**
 * Moves group settings between a group object (a group panel, chart group rectangle, map marker
 * or geo group) and its info, through the group properties the objects share: the group-by
 * column (or business logic column), type, order, top-N selection and specified groups. A
 * sub-group is a child of the same class as the group.
 */
final class AbstractGroupLogicImpl {

	private AbstractGroupLogicImpl() {
	}

	private static String name(int id) {
		return PropertyNames.getDefinitionName(id);
	}

	private static JetProperty prop(JetObject group, int id) {
		return group.nameToProperty(name(id));
	}

	/**
	 * A missing property or a null value leaves the property as it was, so null fields of the info
	 * never blank out a value already on the object.
	 */
	private static void set(JetObject group, int id, String value) {
		JetProperty p = prop(group, id);
		if (p != null && value != null)
			p.setUnitValue(value);
	}

	/**
	 * Returns null when the object has no such property, which the readers below treat the same as
	 * an empty value.
	 */
	private static String get(JetObject group, int id) {
		JetProperty p = prop(group, id);
		return p == null ? null : p.toUnitString();
	}

	/**
	 * Returns null unless the property exists and is a JetVector, so each caller checks all four
	 * specified-group vectors before using any of them.
	 */
	private static JetVector vector(JetObject group, int id) {
		JetProperty p = prop(group, id);
		return p instanceof JetVector ? (JetVector) p : null;
	}

	/**
	 * Exceptions from reflection and from the constructor pass through as Exception. The class
	 * needs an accessible no-argument constructor.
	 */
	static <T extends JetObject> T createGroup(GroupInfo info, Class<T> cls, boolean isNotQueryDataContext)
			throws Exception {
		T group = cls.getDeclaredConstructor().newInstance();
		group.setEditable();
		fillGroupInfoToGroup(info, group, isNotQueryDataContext);
		return group;
	}

	/**
	 * Writes the info into the group. Out of a query data context the group is by its business
	 * logic column, else by its column.
	 */
	static void fillGroupInfoToGroup(GroupInfo info, JetObject group, boolean isNotQueryDataContext) {
		if (info == null || group == null)
			return;
		AbstractObjectLogicImpl.fillPropertiesToObject(info, group);
		// GroupBy is written in both contexts, but BLColumnName is written only when
		// isNotQueryDataContext is set.
		if (isNotQueryDataContext)
			set(group, PropertyNames.BLColumnName, info.getBLGroupBy());
		set(group, PropertyNames.GroupBy, info.getGroupBy());
		set(group, PropertyNames.GroupType, String.valueOf(info.getGroupType()));
		// A negative sort type leaves GroupOrder untouched. fillGroupToGroupInfo stores -1 for
		// specified grouping.
		if (info.getSortType() >= 0)
			set(group, PropertyNames.GroupOrder, GroupConstant.getStringForOrder(info.getSortType()));
		AdvanceOption adv = info.getAdvOption();
		if (adv != null) {
			set(group, PropertyNames.KeepOthers, String.valueOf(adv.isKeepOthers()));
			set(group, PropertyNames.OthersName, adv.getOtherName());
			set(group, PropertyNames.SelectType, adv.getSelectType());
			set(group, PropertyNames.SelectStartPosition, String.valueOf(adv.getSelectStartPosition()));
			JetProperty n = prop(group, PropertyNames.SelectN);
			if (n != null) {
				// The parameter name is passed even when it is null. Only in that case is the
				// literal N written as the unit value.
				n.setChangeByObject(adv.getParameterNameForSelectN());
				if (adv.getParameterNameForSelectN() == null)
					n.setUnitValue(String.valueOf(adv.getSelectN()));
			}
		}
		SpecifieldOption spec = info.getSpecOption();
		// If the info holds both options, the KeepOthers and OthersName values from the specified
		// option are written last and replace those from the advance option.
		if (spec != null) {
			set(group, PropertyNames.KeepOthers, String.valueOf(spec.isKeepOthers()));
			set(group, PropertyNames.OthersName, spec.getOtherName());
			JetVector names = vector(group, PropertyNames.SpecialNames);
			JetVector ops = vector(group, PropertyNames.SpecialOperators);
			JetVector nums = vector(group, PropertyNames.SpecialOpNum);
			JetVector operands = vector(group, PropertyNames.SpecialOperands);
			// Returning here only skips the specified-group entries, because nothing comes after
			// this block.
			if (names == null || ops == null || nums == null || operands == null)
				return;
			// Entries are appended, so on a group that already holds specified groups the old
			// entries remain unless clearGroupInfoOnGroup ran first.
			for (Object o : spec.getSpecifieldDescs()) {
				SpecifieldDesc desc = (SpecifieldDesc) o;
				String op = RangGroupBreaker.getPresentationName(desc.getOperator());
				// A description whose operator has no presentation name is left out of all four
				// vectors, which keeps them aligned.
				if (op == null)
					continue;
				names.add(desc.getGroupName());
				ops.add(op);
				// For example, a group "Small" with operands [1, 10] appends "Small" to the names,
				// its operator name to the operators, "2" to the counts, and "1" and "10" to the
				// operands.
				nums.add(String.valueOf(desc.getOperands().size()));
				for (Object v : desc.getOperands())
					operands.add(String.valueOf(v));
			}
		}
	}

	/**
	 * Reads the group into the info and returns the sub-groups of the group.
	 */
	static List<?> fillGroupToGroupInfo(JetObject group, GroupInfo info, boolean isNotQueryDataContext) {
		// There is no null check here, so group must not be null.
		AbstractObjectLogicImpl.fillPropertiesToInfo(info, group.getProperties());
		info.setInstName(group.getInstNameDirectly());
		String type = get(group, PropertyNames.GroupType);
		// A missing or empty type becomes 0. Text that is not a number throws
		// NumberFormatException.
		info.setGroupType(type == null || type.length() == 0 ? 0 : Integer.parseInt(type));
		// Type 2 is read as specified grouping. It gets no sort order and no advance option.
		if (info.getGroupType() == 2) {
			info.setSortType(-1);
			SpecifieldOption spec = new SpecifieldOption(get(group, PropertyNames.OthersName));
			spec.setKeepOthers("true".equals(get(group, PropertyNames.KeepOthers)));
			JetVector names = vector(group, PropertyNames.SpecialNames);
			JetVector ops = vector(group, PropertyNames.SpecialOperators);
			JetVector nums = vector(group, PropertyNames.SpecialOpNum);
			JetVector operands = vector(group, PropertyNames.SpecialOperands);
			Vector descs = new Vector();
			int start = 0;
			// If any vector is missing the loop does not run, and the info gets an empty list of
			// specified groups.
			for (int i = 0; names != null && ops != null && nums != null && operands != null
					&& i < names.get().size(); i++) {
				// Operands are sliced by their running offset. With counts ["2","1"] and operands
				// [a,b,c], i=0 takes [a,b] and start becomes 2, then i=1 takes [c]. A count that
				// goes past the end of the operands throws IndexOutOfBoundsException.
				int num = Integer.parseInt((String) nums.get().get(i));
				Vector values = new Vector(operands.get().subList(start, start + num));
				start += num;
				descs.add(new SpecifieldDesc((String) names.get().get(i),
						RangGroupBreaker.getOperatorByName((String) ops.get().get(i)), values));
			}
			spec.setSpecifieldDescs(descs);
			info.setSpecOption(spec);
		} else {
			// This branch covers every type other than 2, and it always sets an advance option
			// even when the group has no top-N properties.
			info.setSortType(GroupConstant.getOrderForString(get(group, PropertyNames.GroupOrder)));
			AdvanceOption adv = new AdvanceOption();
			adv.setKeepOthers("true".equals(get(group, PropertyNames.KeepOthers)));
			adv.setOtherName(get(group, PropertyNames.OthersName));
			adv.setSelectType(get(group, PropertyNames.SelectType));
			String start = get(group, PropertyNames.SelectStartPosition);
			if (start != null && start.length() > 0)
				adv.setSelectStartPosition(Integer.parseInt(start));
			JetProperty n = prop(group, PropertyNames.SelectN);
			// A parameter linked to SelectN takes precedence. Only an unlinked, non-empty value is
			// parsed as the literal N.
			if (n != null && n.isChangeByOther())
				adv.setParameterNameForSelectN(n.getChangeByObjectName());
			else if (n != null && n.toUnitString() != null && n.toUnitString().length() > 0)
				adv.setSelectN(Integer.valueOf(n.toUnitString()));
			info.setAdvOption(adv);
		}
		// Sub-groups are returned as objects and are not converted here.
		return subGroups(group);
	}

	/**
	 * Takes the group's sub-groups out of it and clears its specified groups, so the group can be
	 * filled again from an info. Returns the sub-groups taken out.
	 */
	static List<?> clearGroupInfoOnGroup(JetObject group) {
		int[] lists = { PropertyNames.SpecialNames, PropertyNames.SpecialOperators, PropertyNames.SpecialOpNum,
				PropertyNames.SpecialOperands };
		for (int id : lists) {
			JetVector v = vector(group, id);
			if (v != null)
				v.clear();
		}
		// The sub-groups are collected before removal, and the list returned holds the children
		// that were removed.
		List<JetObject> subs = subGroups(group);
		for (JetObject sub : subs)
			ObjectLogicFactory.getBasicComponentLogic().remove(sub);
		return subs;
	}

	/**
	 * Only direct children whose runtime class is exactly the group's class are counted, so a
	 * child of a subclass is not a sub-group. Any object that is not a JetContainable gives an
	 * empty list.
	 */
	private static List<JetObject> subGroups(JetObject group) {
		List<JetObject> ret = new Vector<JetObject>();
		if (group instanceof JetContainable) {
			Vector children = ((JetContainable) group).getChildren();
			for (int i = 0; children != null && i < children.size(); i++)
				if (children.get(i) != null && children.get(i).getClass() == group.getClass())
					ret.add((JetObject) children.get(i));
		}
		return ret;
	}
}
