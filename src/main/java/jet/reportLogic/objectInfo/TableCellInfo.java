package jet.reportLogic.objectInfo;

/**
 * The properties of a table cell.
 */
public class TableCellInfo extends AbstractObjectInfo {
}
