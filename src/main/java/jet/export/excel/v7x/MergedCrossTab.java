package jet.export.excel.v7x;

/**
 * A crosstab whose parts, spread over pages, are laid out together as one block.
 */
class MergedCrossTab extends NormalCrossTab {
}
