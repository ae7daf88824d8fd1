package jet.component.layoutEngine.result;

/**
 * The row heights and column widths of the grid a component was laid out in.
 */
public interface ResultRowColInfo {
    int getRowHeight(int row);

    int getColWidth(int col);
}
