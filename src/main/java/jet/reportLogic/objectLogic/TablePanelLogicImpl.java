package jet.reportLogic.objectLogic;

/**
 * Base of the table logic: the panel layout of section objects, applied to tables, whose
 * panels are the rows of the table.
 */
abstract class TablePanelLogicImpl extends PanelLogicImpl {
}
