package com.mirevo.web.modules.pagereport.service.exporter.components;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.report.table.JetRptNewTable;

/**
 * Just a wrapper of table cell.<br>
 * <p>
 * The original cell is not itself responsible for the row which it belongs to, but CellWrapper is.<br>
 * </p>
 * <p>
 * CellWrapper is a temporal wrap for DSTableCell.<br>
 * </p>
 */
public final class CellWrapper {

  /**
   * Span and range values are copied from the cell when the wrapper is built and are not refreshed
   * afterwards.
   */
  DSTableCell cell;
  DSTableRow row = null;
  int rowSpan;
  int colSpan;
  /**
   * The range is the exclusive end grid index; for example a cell at grid y 2 with row span 3
   * gives a row range of 5.
   */
  int rowRange; // self adjusted range
  int colRange; // self adjusted range
  boolean invisible;
  boolean rInvisible; // row's invisibility
  boolean cInvisible; // column's invisibility
  boolean bLftInvisible; // border left invisibility
  boolean bRhtInvisible; // border right invisibility

  /**
   * The cell's parent must be a DSTableRow whose parent is a DSTableObject with a JetRptNewTable
   * template, or the casts fail.
   */
  public CellWrapper(DSTableCell cell) {
    row = (DSTableRow)cell.getParent();
    this.cell = cell;
    rowSpan = cell.getRowSpan();
    colSpan = cell.getColSpan();
    rowRange = cell.getGridY() + rowSpan;
    colRange = cell.getGridX() + colSpan;
    rInvisible = row.getTemplate().getInvisible(row);

    DSTableObject table = (DSTableObject)row.getParent();
    // Column invisibility is taken only from the cell's first column, even when the cell spans
    // several columns.
    cInvisible = ((JetRptNewTable)table.getTemplate()).getTableColumn(cell.getGridX()).getInvisible().booleanValue();
  }

  public int getGridX() {
    return cell.getGridX();
  }

  public int getGridY() {
    return cell.getGridY();
  }

  public boolean hasContent() {
    return cell.getChildren().size() > 0;
  }

  /**
   * The format is {row-col,rowSpan-colSpan,rowHidden-colHidden,width-height}, with the flags
   * written as 1 or 0.
   */
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("{");
    buf.append(cell.getGridY()).append("-").append(cell.getGridX());
    buf.append(",");
    buf.append(rowSpan).append("-").append(colSpan);
    buf.append(",");
    buf.append(rInvisible ? 1 : 0).append("-").append(cInvisible ? 1 : 0);
    buf.append(",");
    buf.append(cell.getWidth() + "-" + cell.getHeight());
    buf.append("}");
    return buf.toString();
  }
}
