package jet.export.excel;

/**
 * A group mark of the result: the column grouped by, the group's value, whether it begins (-1),
 * goes on (0) or ends (1), and the template it belongs to.
 */
public interface GroupProperty {
	String getGroupBy();

	String getValue();

	/**
	 * Only -1, 0 and 1, as the interface comment sets out.
	 */
	int getFlag();

	String getBeginSpecialFInfo();

	short getTempIdx();
}
