/*
 * Flattens a table's visible rows into a two-dimensional object array for export. fillRowLayouts
 * turns each non-group row of a VisibleRowTable into a RowLayout and puts the cells of preceding
 * continuation rows in front of that row's own cells. Each layout then works out how many grid
 * rows it needs and how many grid columns each of its cells needs, and records cells whose content
 * exceeds their span. Column growth is copied into every layout and merged-cell shortfalls are
 * settled before the array size is computed. Each cell's children are then placed at the cell's
 * offset plus their own index through registerFormular, with rows and columns swapped for
 * horizontal tables.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.ExpException;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

abstract class ExportBase {
	/**
	 * Indexes into the {rows, columns} pairs returned by getRowColSpace and getRowCol.
	 */
	static final byte ROW = 0, COL = 1;

	/**
	 * 是否水平表格
	 */
	private boolean horizontal;
	/**
	 * 要合并的行/列信息集合
	 */
	private List/* <MergedInfo> */rowMerges, colMerges;

	/**
	 * 预处理后得实际有的行集合(在其中理清跨度后的行信息)
	 */
	private List/* <RowLayout> */rowLayouts;

	/**
	 * 列宽等信息集合
	 */
	private TableColInfo colInfo;

	/**
	 * Must run before createArray: every row layout is built around this colInfo, and their
	 * addCell registers column spans in it.
	 */
	protected void produceTableColInfo(DSTableObject table) {
		colInfo = new TableColInfo(table.getColCnt(), table.isHorizontal());
	}

	/**
	 * 生成rowlayouts
	 * 
	 * @param table
	 */
	private void fillRowLayouts(VisibleRowTable table) {
		// Cells of continuation rows, held until the next ordinary row so they are added before
		// that row's own cells.
		List storeCont = new ArrayList();
		horizontal = table.isHorTable();
		int rowIndex = 0;
		while (table.hasMoreChild()) {
			LogicObj obj = table.nextChild();
			// 分组
			if (obj.getType() == 1) {
				addGroup(obj, rowIndex);
				continue;
			}
			// 继续行
			LogicRow row = (LogicRow) obj;
			if (row.isContinue()) {
				while (row.hasMoreChild()) {
					storeCont.add(row.nextChild());
				}
				continue;
			}
			RowLayout lRow = createRowLayout();
			// 先加入续行中的单元格
			if (storeCont.size() != 0) {
				for (int i = 0; i < storeCont.size(); i++) {
					lRow.addCell((CellWrapper) storeCont.get(i));
				}
				storeCont.clear();
			}
			while (row.hasMoreChild()) {
				lRow.addCell((CellWrapper) row.nextChild());
			}
			rowLayouts.add(lRow);
			rowIndex++;
		}
	}

	protected abstract void addGroup(LogicObj group, int rowIndex);

	/**
	 * A cell whose content needs more grid rows or columns than its row or cell currently gives,
	 * with its layout index, its cell index in that layout and its declared spans.
	 */
	class MergedInfo {
		/**
		 * 原始行和列索引
		 */
		int row, col;
		/**
		 * 跨度行列
		 */
		int rowSp, colSp;
		/**
		 * 在计算时需要的行数、列数
		 */
		int needRowNm, needColNm;
	}

	/**
	 * One table row as a list of cells ordered by grid position; after produceInfo it holds the
	 * row's grid row count and each cell's grid column count. Subclasses choose the ordering
	 * coordinate and how spans are read.
	 */
	abstract class rlayout implements RowLayout {
		/**
		 * 每个单元格占用的列数
		 */
		protected int[] colnm;
		protected MergedInfo merged[];
		/**
		 * Set for cell indexes whose column count grew in produceInfo, so createArray copies those
		 * counts into every layout.
		 */
		protected boolean[] isExpandCol;

		/**
		 * 行内的单元格
		 */
		private Vector/* <CellWrapper> */cells = new Vector();

		/**
		 * 列是否改变(如有新的列时，行内各单元格的列值是依赖列数的，
		 * 此时生成位置，位置属性时需要予以调整
		 */
		private boolean columnChanged = false;
		/**
		 * Grid rows this row occupies; it starts at 1 and only grows.
		 */
		private int rowNumber = 1;

		private TableColInfo colInfo;

		public rlayout(TableColInfo colInfo) {
			this.colInfo = colInfo;
		}

		abstract int getXValue(TableCellWrap cell);

		/**
		 * Scans back from the end for the last cell whose position is less than the new cell's, so
		 * the new cell goes after it and before cells at an equal or greater position. A cell
		 * spanning n columns takes n slots, itself then n-1 simple copies; a span of 0 adds
		 * nothing. Example: with positions 0, 10, 20, a new cell at 15 with span 2 lands in slots
		 * 2 and 3.
		 */
		public void addCell(CellWrapper cell) {
			int size = cells.size();
			int i = size - 1;
			for (; i >= 0; i--) {
				// 已存cell的索引
				TableCellWrap tempCell = (TableCellWrap) cells.get(i);
				if (getXValue(tempCell) < getXValue(cell)) {
					break;
				}
			}

			// 当是合并列时添加多个子cell
			int colSpan = getColSpanValue(cell);
			if (colSpan > 0) {
				for (int k = 0; k < getColSpanValue(cell); k++) {
					// 第一个加原来的cell,其余的拷贝
					if (k == 0) {
						// 插在找到的较小cell之后
						cells.insertElementAt(cell, ++i);
					} else {
						cells.insertElementAt(cell.copySimple(), ++i);
					}
				}
				// 登记列跨度
				int gridx = getCellGridX(cell);
				colInfo.registerColumn(gridx, colSpan);
			}
		}

		/**
		 * 获得x坐标，如果是HROW，那就是y坐标
		 */
		private int getCellGridX(CellWrapper cell) {
			return cell.getGridX(colInfo.isHorTable());
		}

		protected int[] getRowCol(CellWrapper cell) {
			return getRowColSpace(cell);
		}

		/**
		 * Must run before hasMergeCell, since it allocates merged. For each valid cell, rc holds
		 * the rows and columns its content needs. A need in a direction the cell does not span
		 * (span of 1 or less) just grows the row count or that cell's column count; if the cell
		 * spans more, a MergedInfo is recorded and its column count is left as is. Example: spans
		 * 2 rows and 1 column, needs {3, 2}: the column count becomes 2 and a merge needing 3 rows
		 * is kept.
		 */
		public void produceInfo(int rowIndex) {
			// fill None cell
			fillNullCells();

			// produce col Info
			initColumnNumbers();
			// produce row/col merge info
			initMergedArrays();
			for (int i = 0; i < cells.size(); i++) {
				CellWrapper cell = (CellWrapper) cells.get(i);
				if (cell.isValid()) {
					int[] rc = getRowCol(cell);
					// 合并单元格
					if (cell.isMerged()) {
						if (rc[0] > rowNumber || rc[1] > colnm[i]) {
							boolean notIgnoreR = true;
							boolean notIgnoreC = true;
							int rsp = getRowSpanValue(cell);
							int csp = getColSpanValue(cell);
							if (rsp <= 1) {
								notIgnoreR = false;
								if (rc[0] > rowNumber) {
									rowNumber = rc[0];
								}
							}
							if (csp <= 1) {
								notIgnoreC = false;
								if (rc[1] > colnm[i]) {
									colnm[i] = rc[1];
									isExpandCol[i] = true;
									columnChanged = true;
								}
							}
							if (notIgnoreR || notIgnoreC) {
								MergedInfo rmerged = new MergedInfo();
								rmerged.row = rowIndex;
								rmerged.col = i;
								rmerged.rowSp = rsp;
								rmerged.colSp = csp;
								rmerged.needRowNm = rc[0];
								rmerged.needColNm = rc[1];
								merged[i] = rmerged;
								continue;
							}
						}
					} else {
						// not merged cell
						if (rc[0] > rowNumber) {
							rowNumber = rc[0];
						}
					}
					if (colnm[i] < rc[1]) {
						colnm[i] = rc[1];
						isExpandCol[i] = true;
						columnChanged = true;
					}
				}
			}
			// 检查已合并单元格矫正值
			for (int i = 0; i < size(); i++) {
				MergedInfo rowMerge = merged[i];
				if (rowMerge != null
						&& (rowMerge.needRowNm <= rowNumber && rowMerge.needColNm <= colnm[i])) {
					merged[i] = null;
				}
			}
		}

		/**
		 * Placeholder inserted for grid columns no cell of this row covers; it is marked valid so
		 * that its column count still moves the fill offset in createArray.
		 */
		class NullCellWrapper extends CellWrapper {
			NullCellWrapper() {
				super(-1, -1, -1, -1, null);
				this.valid = true;
			}
		}

		private CellWrapper createNullCell() {
			return new NullCellWrapper();
		}

		/**
		 * Nothing is done when the cell count already equals the used column total. Otherwise,
		 * wherever a cell's grid position does not follow on from where the previous cell ended
		 * (its position plus its span), placeholders for the used columns in that gap are inserted
		 * before it. The scan stops once the count reaches the total.
		 */
		private void fillNullCells() {
			int cellSize = cells.size();
			if (cellSize == 0)
				return;
			int size = colInfo.getUsedTotal();
			if (size == cellSize) {
				return;
			}

			int prevColIdx = 0;
			for (int i = 0; i < cellSize; i++) {
				CellWrapper cell = (CellWrapper) cells.get(i);

				// 应该放置的列索引
				int curColIdx = getCellGridX(cell);

				if (curColIdx != prevColIdx) {
					int needColNumber = colInfo.getUsedColumnSize(prevColIdx,
							curColIdx);
					if (needColNumber > 0) {
						// 缺省的Cell加入空单元格
						for (int k = 0; k < needColNumber; k++) {
							CellWrapper temp = createNullCell();
							cells.insertElementAt(temp, i);
						}
						cellSize += needColNumber;
						// 已补齐所有列
						if (cellSize == size) {
							return;
						}
						i += needColNumber;
					}
				}
				// 产生新列索引
				int span = getColSpanValue(cell);
				prevColIdx = curColIdx + span;
			}
		}

		/**
		 * Allocates the column counts first if needed, so it works on layouts whose produceInfo
		 * has not run yet.
		 */
		public void setColNm(int k, int cnm) {
			initColumnNumbers();
			colnm[k] = cnm;
		}

		private void initMergedArrays() {
			merged = new MergedInfo[size()];
			isExpandCol = new boolean[size()];
		}

		/**
		 * Allocated once, with at least as many slots as the used column total, each starting at
		 * one column.
		 */
		private void initColumnNumbers() {
			if (colnm == null) {
				int n = Math.max(size(), colInfo.getUsedTotal());
				colnm = new int[n];
				for (int i = 0; i < n; i++) {
					colnm[i] = 1;
				}
			}
		}

		public int getColNumber(int k) {
			return colnm[k];
		}

		public boolean isExpandCol(int k) {
			return isExpandCol[k];
		}

		public boolean columnIsChanged() {
			return columnChanged;
		}

		public void addRowNumber(int rowN) {
			rowNumber += rowN;
		}

		public int getRowNumber() {
			return rowNumber;
		}

		public int size() {
			return cells.size();
		}

		public CellWrapper get(int index) {
			return (CellWrapper) cells.get(index);
		}

		private int mergeCursor = 0;

		/**
		 * Moves the cursor past empty slots, so nextMergeCell, called only after this returns
		 * true, returns a recorded merge.
		 */
		public boolean hasMergeCell() {
			if (isMergeCursorAtEnd()) {
				return false;
			}
			while (!isMergeCursorAtEnd()) {
				if (merged[mergeCursor] != null) {
					return true;
				}
				mergeCursor++;
			}
			return false;
		}

		public MergedInfo nextMergeCell() {
			return merged[mergeCursor++];
		}

		private boolean isMergeCursorAtEnd() {
			return mergeCursor >= merged.length;
		}

		abstract int getRowSpanValue(CellWrapper cell);

		abstract int getColSpanValue(CellWrapper cell);

	}

	/**
	 * Row of a vertical table: cells are ordered by x.
	 */
	class VrowLayout extends rlayout {
		public VrowLayout(TableColInfo colInfo) {
			super(colInfo);
		}

		int getXValue(TableCellWrap cell) {
			return cell.getX();
		}

		int getRowSpanValue(CellWrapper cell) {
			return cell.getRowSpan();
		}

		int getColSpanValue(CellWrapper cell) {
			return cell.getColSpan();
		}

		public boolean isGroupRow() {
			return false;
		}

		public DSGroup getGroup() {
			return null;
		}
	}

	/**
	 * Row of a horizontal table: cells are ordered by y, and getRowCol swaps the needs so that
	 * this layout's rows count table columns and its columns count table rows.
	 */
	class HrowLayout extends rlayout {

		public HrowLayout(TableColInfo colInfo) {
			super(colInfo);
		}

		int getXValue(TableCellWrap cell) {
			return cell.getY();
		}

		int getRowSpanValue(CellWrapper cell) {
			return cell.getRowSpan();
		}

		int getColSpanValue(CellWrapper cell) {
			return cell.getColSpan();
		}

		protected int[] getRowCol(CellWrapper cell) {
			int[] ret1 = super.getRowCol(cell);
			int[] ret = new int[2];
			ret[ExportBase.ROW] = ret1[ExportBase.COL];
			ret[ExportBase.COL] = ret1[ExportBase.ROW];
			return ret;
		}

		public boolean isGroupRow() {
			return false;
		}

		public DSGroup getGroup() {
			return null;
		}

	}

	interface RowLayout {
		boolean isGroupRow();

		DSGroup getGroup();

		void addCell(CellWrapper cell);

		void produceInfo(int rowIndex);

		boolean hasMergeCell();

		MergedInfo nextMergeCell();

		boolean columnIsChanged();

		int size();

		boolean isExpandCol(int i);

		int getColNumber(int i);

		CellWrapper get(int i);

		int getRowNumber();

		void setColNm(int k, int cnm);

		void addRowNumber(int rowN);

	}

	private RowLayout createRowLayout() {
		if (horizontal) {
			return new HrowLayout(colInfo);
		} else {
			return new VrowLayout(colInfo);
		}
	}

	protected abstract int getObjectRowIndex();

	protected abstract int getObjectColIndex();

	/**
	 * 取开始行
	 */
	protected abstract int getBeginRow();

	/**
	 * 是否存在汇总开始区
	 */
	abstract boolean hasSummaryBegin();

	abstract boolean hasSummaryEnd() throws ExpException;

	/**
	 * Row merges are checked against the current row before that row's own merge is queued, and
	 * grown column counts are copied to all layouts as each row is measured. Column merges are
	 * settled only after every row is measured, because they depend on the final widths.
	 */
	protected Object[][] createArray(VisibleRowTable table)
			throws JRStopEngineException, ExpException {
		// init lists
		initial();
		// 表对象起始
		int tableRow = 0, tableCol = 0;
		tableRow = getObjectRowIndex();
		tableCol = getObjectColIndex();

		int beginR = getBeginRow();

		// 合并标记
		rowMerges = new ArrayList();
		colMerges = new ArrayList();

		// 填充行集合
		fillRowLayouts(table);

		// production row struct
		int rowIndex = 0;

		hasSummaryBegin();

		for (int i = 0; i < rowLayouts.size(); i++) {
			RowLayout rlayout = (RowLayout) rowLayouts.get(i);

			// 生成行和列信息
			rlayout.produceInfo(rowIndex++);

			// 处理合并标记
			resolveRowMerges(i);
			// Only the first recorded merge of each row is read; a need of a single row or column
			// needs no tracking.
			if (rlayout.hasMergeCell()) {
				MergedInfo merged = rlayout.nextMergeCell();
				if (merged.needRowNm > 1)
					rowMerges.add(merged);
				if (merged.needColNm > 1)
					colMerges.add(merged);
			}
			// 处理列宽变化
			if (rlayout.columnIsChanged()) {
				for (int k = 0; k < rlayout.size(); k++) {
					if (rlayout.isExpandCol(k)) {
						int cnm = rlayout.getColNumber(k);
						setColumnNumber(cnm, k);
					}
				}
			}
		}

		// 处理剩余的列合并标记
		adjustColumnMerges();

		// 计算实际行和列数并产生数组
		int[] rc = computeTableSize();

		// Sized by computeTableSize; the positions computed below are relative to this array.
		Object[][] ret = new Object[rc[0]][rc[1]];
		// 真正开始填充数据
		// ---------------------------------------------------------------------
		int rowBegin = 0;
		int colBegin = 0;
		for (int i = 0; i < rowLayouts.size(); i++) {
			handleGroup(i);

			RowLayout rlayout = (RowLayout) rowLayouts.get(i);
			// 行
			for (int k = 0; k < rlayout.size(); k++) {
				CellWrapper cell = rlayout.get(k);
				if (cell.isValid()) {
					List children = cell.getChildren();
					if (children != null) {
						// 单元格内
						for (int kk = 0; kk < children.size(); kk++) {
							// 将要添加到ret中的对象
							JRObjectResult obj = (JRObjectResult) children
									.get(kk);
							// 段落
							if (obj.getObjectType() == DSTemplatible.PARAGRAPH) {
								DSParagraph par = (DSParagraph) obj;
								if (par.getChildren().size() == 0)
									continue;
								if (par.getChildren().size() == 1) {
									obj = (JRObjectResult) par.getChildren()
											.get(0);
								} else {
									List/*
										 * <JRObjectResult>
										 */pchild = par.getChildren();
									List porder = new ArrayList(pchild
											.size());
									for (int j = 0; j < pchild.size(); j++) {
										JRObjectResult po = (JRObjectResult) pchild
												.get(j);
									}
								}
							}

							int r = getRowIndex(obj);
							int c = getColumnIndex(obj);
							// Object indexes are 1-based properties made 0-based by getRowIndex
							// and getColumnIndex; anything below 0 is clamped to the cell's first
							// slot.
							if (r < 0)
								r = 0;
							if (c < 0)
								c = 0;
							// 单元格起始位置加上对象内的位置
							int pr = rowBegin + r;
							int pc = colBegin + c;
							// 在整张表中的绝对位置
							int abr = pr + beginR + tableRow;
							int abc = pc + tableCol;
							Object object = registerFormular(obj, abr, abc);
							// 向数组assign
							ret[pr][pc] = object;
						}
					}
					// 移动到下一个单元格的起始位置
					if (horizontal) {
						rowBegin += rlayout.getColNumber(k);
					} else {
						colBegin += rlayout.getColNumber(k);
					}
				}
			}
			// After each row the offset across rows moves by its row count and the in-row offset
			// restarts at 0.
			if (horizontal) {
				rowBegin = 0;
				colBegin += rlayout.getRowNumber();
			} else {
				colBegin = 0;
				rowBegin += rlayout.getRowNumber();
			}
		}

		// 处理分组
		handleGroup(rowLayouts.size());

		hasSummaryEnd();

		return ret;
	}

	protected void initial() {
		rowMerges = new ArrayList();
		colMerges = new ArrayList();
		rowLayouts = new ArrayList();

	}

	/**
	 * 处理分组，在每行填充前调用，填充完毕后以行集合大小再调用一次
	 * 
	 * @param rowLayoutIdx
	 *            将要填充的行索引
	 */
	protected abstract void handleGroup(int rowLayoutIdx);

	protected abstract Object registerFormular(JRObjectResult object, int row,
			int col) throws JRStopEngineException;

	/**
	 * Reads the 1-based "ColumnIndex" property, which must be present and hold an Integer, and
	 * returns it 0-based.
	 */
	protected int getColumnIndex(JRObjectResult object) {
		return ((Integer) object.getPropertyByName(
				"ColumnIndex").getObject()).intValue() - 1;
	}

	protected int getRowIndex(JRObjectResult object) {
		return ((Integer) object.getPropertyByName(
				"RowIndex").getObject()).intValue() - 1;
	}

	/**
	 * 取DSField生成列跨度
	 */
	protected int getFieldColSp(DSField field, boolean isHorizontal) {
		int c;
		if (isHorizontal) {
			c = getRowIndex(field) + 1;
		} else {
			c = getColumnIndex(field) + 1;
		}
		return c;
	}

	/**
	 * The column total is summed over the first layout's cells, so at least one layout must exist;
	 * the row total is the sum of every layout's row count. Horizontal tables swap the two.
	 */
	private int[] computeTableSize() {
		// 列数
		RowLayout rlayout = (RowLayout) rowLayouts.get(0);
		int c = 0;
		for (int i = 0; i < rlayout.size(); i++)
			c += rlayout.getColNumber(i);
		// 行数
		int r = 0;
		for (int k = 0; k < rowLayouts.size(); k++) {
			rlayout = (RowLayout) rowLayouts.get(k);
			r += rlayout.getRowNumber();
		}
		int[] ret = new int[2];
		if (horizontal) {
			ret[0] = c;// 行数=列数
			ret[1] = r;// 列数=行数
		} else {
			ret[0] = r;
			ret[1] = c;
		}
		return ret;
	}

	/**
	 * Works from the last pending column merge backward. When the columns under a merge fall
	 * short, its first column is widened by the difference in every layout, and the scan restarts
	 * because widening can settle other merges. Example: a need of 5 over two columns of 2 and 1
	 * leaves a balance of 2, so the first column becomes 4.
	 */
	private void adjustColumnMerges() {
		for (int k = colMerges.size() - 1; k >= 0; k--) {
			MergedInfo info = (MergedInfo) colMerges.get(k);
			int totalColSpace = getMergedColumnSpace(info);
			int balance = info.needColNm - totalColSpace;
			if (balance > 0) {
				RowLayout rlayout = (RowLayout) rowLayouts.get(info.row);
				setColumnNumber(rlayout.getColNumber(info.col) + balance, info.col);
				// 调整后重新检查
				adjustColumnMerges();
				return;
			} else {
				colMerges.remove(k);
			}
		}
	}

	private int getMergedColumnSpace(MergedInfo info) {
		RowLayout rlayout = (RowLayout) rowLayouts.get(info.row);
		// 当前单元格列占计
		int total = 0;
		for (int kk = 0; kk < info.colSp; kk++) {
			total += rlayout.getColNumber((kk + info.col));
		}
		return total;
	}

	/**
	 * Writes the count into every layout, then drops the column merges that the change has
	 * satisfied.
	 */
	private void setColumnNumber(int cnm, int k) {
		for (int i = 0; i < rowLayouts.size(); i++) {
			RowLayout rlayout = (RowLayout) rowLayouts.get(i);
			rlayout.setColNm(k, cnm);
		}
		removeResolvedColumnMerges(k);
	}

	private void removeResolvedColumnMerges(int updateCol) {
		for (int k = colMerges.size() - 1; k >= 0; k--) {
			MergedInfo info = (MergedInfo) colMerges.get(k);
			// Only merges whose column range touches the changed column are rechecked, with the
			// range end counted as inside.
			if (info.col <= updateCol && updateCol <= (info.col + info.colSp)) {
				int total = getMergedColumnSpace(info);
				if (total >= info.needColNm) {
					colMerges.remove(k);
				}
			}
		}
	}

	/**
	 * A row merge is dropped once the rows from its start through rowIndex give enough grid rows.
	 * If its last spanned row comes first, the shortfall is added to its start row and the check
	 * restarts. Example: start row 2, span 3, need 5, three rows of 1 by row 4: row 2 gets 2 more
	 * rows.
	 */
	private void resolveRowMerges(int rowIndex) {
		// 检查因行跨度而需要合并的单元格
		for (int k = rowMerges.size() - 1; k >= 0; k--) {
			MergedInfo merged = (MergedInfo) rowMerges.get(k);
			// 这里计算了已有的跨度--------------------
			int space = sumRowNumbers(merged.row, rowIndex);
			if (space >= merged.needRowNm) {
				// 已经满足行数
				rowMerges.remove(k);
			} else if ((rowIndex - merged.row + 1) == merged.rowSp) {
				// 已到跨度的最后一行仍不满足，补足所差行数
				RowLayout rlayout = (RowLayout) rowLayouts.get(merged.row);
				rlayout.addRowNumber(merged.needRowNm - space);
				rowMerges.remove(k);
				// 调整后重新检查
				this.resolveRowMerges(rowIndex);
				return;
			}
		}
	}

	/**
	 * 累计起始行至结束行共有的行数
	 */
	private int sumRowNumbers(int begin, int end) {
		int space = 0;
		for (int i = begin; i <= end; i++) {
			space += ((RowLayout) rowLayouts.get(i)).getRowNumber();
		}
		return space;
	}

	/**
	 * The subclass supplies each child's needed rows and columns by object type; the cell needs
	 * the largest of each, never less than 1.
	 */
	protected int[] getRowColSpace(CellWrapper cell) {
		List children = cell.getChildren();
		if (children == null || children.size() == 0) {
			return new int[] { 1, 1 };
		}
		int[] ret = new int[] { 1, 1 };
		for (short i = 0; i < children.size(); i++) {
			// 将要添加到ret中的对象
			JRObjectResult obj = (JRObjectResult) children.get(i);
			int type = obj.getObjectType();
			int c = getColSpan(type, obj);
			int r = getRowSpan(type, obj);

			if (c > ret[COL]) {
				ret[COL] = c;
			}
			if (r > ret[ROW]) {
				ret[ROW] = r;
			}
		}
		return ret;
	}

	abstract int getColSpan(int type, JRObjectResult obj);

	abstract int getRowSpan(int type, JRObjectResult obj);

}
