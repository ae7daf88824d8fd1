/*
 * Builds the export layout of one table row. Each exportable cell from RowContainerImp gets a
 * RectCellImp holding ContentCellImp entries that say where each report object is drawn, how much
 * of it shows and how far its content is shifted. produceCells is the entry point, and rects exist
 * only after it runs. With expansion on, collectExpandInfo measures how far objects and their
 * single-line text cross the cell edges, and expandLeft and expandRight borrow width from adjacent
 * empty cells by removing borders. findLeftSpace and a rightward search limit text overflow to
 * free room. Coordinates are cell-local, with the cell's left and top edges at 0.
 */
package jet.export.relayout.table.imp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Tool;
import jet.export.util.ExportingInfo;

/**
 * 导出排版信息
 */
class RowLayoutImp extends RowContainerImp implements RowLayout
{
	/**
	 * 保存矩形框信息
	 */
	private List<RectCellImp> rectCells = new ArrayList<RectCellImp>();
	/**
	 * Decides which children are exported and supplies the left and right paddings used when
	 * measuring how far text overflows.
	 */
	private Tool tools;
	/**
	 * Answers whether a field is a text field and hands out the renders whose line positions and
	 * right overflow drive the expansion.
	 */
	private ExportingInfo exportingInfo;
	/**
	 * 当前的矩形框，也是向矩形框中添加单元格时所对应的矩形框
	 */
	private RectCellImp currentRect;

	/**
	 *
	 * @param exportingInfo ExportingInfo 导出的信息
	 * @param tools Tool 导出所用到的工具
	 * @param colLayout ColumnInfoContainer 列布局信息
	 */
	public RowLayoutImp(ExportingInfo exportingInfo, Tool tools, ColumnInfoContainer colLayout)
	{
		super(colLayout);
		this.exportingInfo = exportingInfo;
		/* 工具包 */
		this.tools = tools;
	}

	/**
	 * 生成对应的单元格信息
	 * @param isExpand boolean 是否需要处理扩展
	 * @throws IOException
	 */
	@Override
	public void produceCells(boolean isExpand) throws IOException
	{
		// Each call appends to rectCells (and, with expansion, to nullCells) without resetting
		// them; removeEmptyRects then runs after either path.
		if (isExpand)
		{
			/* 需要，生成所有单元格并处理扩展的单元格 */
			buildExpandedRects();
		}
		else
		{
			/* 不需要处理扩展，只生成所有单元的矩形测量信息 */
			buildPlainRects();
		}
		/* 删除无效的单元格矩形信息 */
		removeEmptyRects();
	}

	/**
	 * 获得保存填充区域信息的大小
	 * @return int 获得填充区域矩形框的大小
	 */
	@Override
	public int size()
	{
		// Counts produced rects, not cells; the cell count comes from countChildren, and
		// getRectCell accepts indexes 0 to size() - 1.
		return rectCells.size();
	}

	/**
	 * Reaches the superclass's cell count, which size() in this class hides by returning the rect
	 * count instead.
	 */
	private int countChildren() throws IOException{
		return super.size();
	}

	/**
	 * 生成所有的不需要处理扩展的单元格
	 * @throws IOException
	 */
	private void buildPlainRects() throws IOException{
		// Without expansion, each valid exportable cell yields one rect and each child is clipped
		// to the cell box; no width is borrowed from neighbours.
		int size = countChildren();
		for (int i = 0; i < size; ++i){
			CellWrapper cell = this.getCell(i);
			if (cell.isValid() && !cell.canNotExport()){
				// The cell box spans 0..width by 0..height in cell-local coordinates, the same
				// space as the children's X and Y.
				int cl = 0;
				int cr = cl + cell.getWidth();
				int ct = 0;
				int cb = ct + cell.getHeight();
				/* 所有有效的应该导出的单元格都可以产生一个矩形框 */
				RectCellImp rectCell = cell.createRectInfo();
				this.rectCells.add(rectCell);
				List children = cell.getChildren();
				for (int k = 0; k < children.size(); k++){
					JRObjectResult obj = (JRObjectResult) children.get(k);
					if (obj instanceof JRVisiableResult){
						JRVisiableResult vob = (JRVisiableResult) obj;
						int type = obj.getObjectType();
						// Children whose object type has bit 0x100 set are treated as DSField; for
						// non-text fields the render is fetched from exportingInfo here before
						// measuring.
						if ((type & 0x100) == 256){
							DSField fld = (DSField) obj;
							if (!this.exportingInfo.isTextField(fld))
								this.exportingInfo.getRender(fld);
						}
						int ol = vob.getX();
						int ot = vob.getY();
						int or = ol + vob.getWidth();
						int ob = ot + vob.getHeight();
						// Keeps a child only if its box strictly overlaps the cell box; merely
						// touching an edge is not enough.
						if (ol < cr && or > cl && ot < cb && ob > ct){
							/* 这个结果对象有内容存在于这个单元格中 */
							int contX = ol;
							int contY = ot;
							int x, y;
							int showW = vob.getWidth();
							int showH = vob.getHeight();
							// Example: cell width 100, child x -20 and width 150 give ol -20 and
							// or 130; showW becomes 150 - 20 - 30 = 100, drawing starts at x 0 and
							// contX stays -20, the part cut off on the left. A child starting
							// inside keeps its x and gets contX 0.
							if (ol < 0){
								/* 此结果对象横坐标从左越过单元格的左边框 */
								x = 0;
								/* 此结果对象在单元格里面，有效显示宽度发生了变化 */
								showW += ol;
							}
							else{
								contX = 0;
								x = ol;
							}
							if (or > cr){
								/* 此结果对象从右越过单元格的右边框 */
								showW -= or - cr;
							}
							// The vertical clip mirrors the horizontal one: a negative top is
							// drawn from 0 with contY holding the cut amount, and anything past
							// the bottom is subtracted from showH.
							if (ot < 0){
								y = 0;
								showH += ot;
							}
							else{
								contY = 0;
								y = ot;
							}
							if (ob > cb){
								showH -= ob - cb;
							}
							ContentCellImp contCell = new ContentCellImp(x, y, contX, contY, showW, showH, obj);
							contCell.setIsExpand(false);
							rectCell.addCell(contCell);
						}
					}
				}
			}
		}
	}

	/**
	 * Empty, valid, exportable cells found by buildExpandedRects; their rects are added only after
	 * the loop over all cells ends.
	 */
	private List<CellWrapper> nullCells = new ArrayList<CellWrapper>();

	/**
	 * 生成所有需要处理扩展的单元格
	 * @throws IOException
	 */
	private void buildExpandedRects() throws IOException
	{
		// With expansion, valid cells are handled in index order: empty cells are deferred, merged
		// cells only clip their objects, and other cells may grow into empty neighbours on either
		// side.
		int size = countChildren();
		for (int i = 0; i < size; ++i)
		{
			CellWrapper cell = this.getCell(i);
			if (cell.isValid())
			{
				// An empty cell that cannot be exported gets no rect at all, and an invalid cell
				// is skipped entirely.
				if (cell.isNull())
				{
					if (!cell.canNotExport())
					{
						/* 空单元格里面没有任何内容，先保存下来 */
						this.nullCells.add(cell);
					}
				}
				else
				{
					/* 获得此单元格内的全部信息 */
					ExpandInfo exp = collectExpandInfo(cell);
					/* 此单元格对应的矩形框 */
					this.currentRect = cell.createRectInfo();
					if (exp.isMerged){
						/* 合并格，是特殊的一种单元格。
						删除那些和此单元格不相关的对象 */
						exp.removeLeftObj(0);
						exp.removeRightObj(cell.getWidth());
						int ch = cell.getHeight();
						for (int k = 0; k < exp.size(); k++){
							ExpandObj expObj = exp.get(k);
							JRVisiableResult vob = expObj.getDSObj();
							int showW = vob.getWidth();
							if (expObj.getLeftExp() > 0){
								showW -= expObj.getLeftExp();
							}
							if (expObj.getRightExp() > 0){
								showW -= expObj.getRightExp();
							}
							// Objects starting at or below the cell height are skipped; for the
							// rest showH is cut at the bottom, e.g. y 20, height 50, cell height
							// 60 gives dif 10 and showH 40. These content cells keep the object's
							// own x and y with zero content offsets and are not flagged as
							// expanded.
							int oby = vob.getY();
							if (oby < ch){
								oby += vob.getHeight();
								int dif = oby - ch;
								int showH;
								if (dif > 0){
									showH = vob.getHeight() - dif;
								}
								else{
									showH = vob.getHeight();
								}
								/* 单元格中的内容矩形对象 */
								ContentCellImp contentCell = new ContentCellImp(vob.getX(), vob.getY(), 0, 0, showW, showH, vob);
								/* 把新的单元格放入此矩形框中 */
								this.currentRect.addCell(contentCell);
							}
						}
					}
					else{/* 非合并格 */
						// exp.left and exp.right are the largest overflows including text
						// overflow, so one call per side covers the widest object; the returned
						// width may be smaller if fewer empty neighbours exist.
						int expandLW = 0;
						int expandRW = 0;
						/* 向左扩展空间 */
						if (exp.left > 0){
							expandLW = expandLeft(i, exp.left);
						}
						/* 向右扩展空间 */
						if (exp.right > 0){
							expandRW = expandRight(i, exp.right);
						}
						/* 删除超越扩展边界的对象 */
						exp.removeLeftObj( -expandLW);
						exp.removeRightObj(expandRW + cell.getWidth());
						for (int k = 0; k < exp.size(); k++)
						{
							ExpandObj expObj = exp.get(k);
							JRVisiableResult vob = expObj.getDSObj();
							/* 很可能含有单元格扩展的矩形 */
							ContentCellImp contentCell = null;
							/* 是否含有扩展了的单元格 */
							boolean isExpandCell = false;
							/* 要显示的宽度 */
							int showW = vob.getWidth();
							/* 要显示的起始位置 */
							int beginX, beginY;
							/* 表格内容的相对水平起始位置 */
							int contX;
							/* 表格内容的相对垂直起始位置 */
							int contY = 0;
							/* 要显示的高度 */
							int showH = vob.getHeight();
							// A non-negative leftExp means the object starts at or before the
							// cell's left edge, since leftExp is 0 minus its x.
							if (expObj.getLeftExp() >= 0)
							{
								if (expandLW > 0)
								{
									/* 单元格含有扩展了的空间 */
									isExpandCell = true;
									/* 如果左边的扩展大于被扩展的单元格的左边空间大时 */
									if (expObj.getLeftExp() > expandLW)
									{
										/* 扩展空间不能填充完成内容对象，
										有效显示宽度逐渐减小 */
										showW -= expObj.getLeftExp() - expandLW;
										/* 从扩展后的左边界开始显示 */
										beginX = 0 - expandLW;
										/* 剪去超出扩展空间的那一部分内容 */
										contX = expandLW - expObj.getLeftExp();
									}
									else
									{
										/* 扩展空间可填充完成内容对象，但是剩余的空间不一定能
										完全填满带内容的空间 */
										int dt = 0;
										// When the object fits, leftover borrowed room shows text
										// overflowing leftwards: leftExp 10, text overflow 15,
										// expandLW 30 give dt 15, beginX -25, contX 15; with text
										// overflow 25 only 20 remains, so dt is 20.
										int contExp = expObj.getLeftContentExp();
										if (contExp > 0)
										{
											if (contExp + expObj.getLeftExp() < expandLW)
											{
												dt = contExp;
											}
											else
											{
												dt = expandLW - expObj.getLeftExp();
											}
										}
										beginX = -dt - expObj.getLeftExp();
										contX = dt;
										showW += dt;
									}
								}
								else
								{
									/* 单元格没有扩展空间 */
									beginX = 0;
									// With no borrowed width the object is cut at the left edge:
									// leftExp 10 gives beginX 0, showW reduced by 10 and contX
									// -10.
									showW -= expObj.getLeftExp();
									contX = -expObj.getLeftExp();
								}
							}
							else
							{
								/* 控件没有从左边越界，从原始位置开始；
								若内容越过控件左边，则查看左边的空白空间，必要时向左扩展 */
								beginX = vob.getX();
								contX = 0;
								// An object inside the cell whose text runs past its left side
								// looks for free room to its left; findLeftSpace may also zero the
								// text overflows of overlapping neighbours.
								int contExp = expObj.getLeftContentExp();
								if (contExp > 0)
								{
									/* 需要检查 */
									SpaceInfo spInfo = exp.findLeftSpace(expObj, k);
									int sp = spInfo.space;
									// When an object bounds the space on the left, only the gap to
									// it, at most the overflow, is used and no expansion is
									// attempted.
									if (spInfo.hasObject)
									{
										/* 内容前方存在有对象 */
										if (sp > contExp)
										{
											sp = contExp;
										}
										beginX -= sp;
										contX = sp;
										showW += sp;
									}
									else
									{
										/* 前方没有对象，如果可能，可以向左边扩展 */
										if (sp >= contExp)
										{
											/* 原有空间足够大 */
											beginX = sp - contExp;
											contX = contExp;
										}
										else
										{
											/* 空间不足，需要向左边扩展。
											剩下还需要向左边扩展的宽度 */
											int needContSp = contExp - sp;
											// Example: content overflow 20 with free room 5 needs
											// 15 more; if only 10 can be borrowed, canNotDrawing
											// is 5, contX 15, beginX moves left by 15 and showW
											// grows by 15. A second expandLeft call rescans from
											// this cell and the larger width is kept.
											if (needContSp > expandLW)
											{
												int needSp = expandLeft(i, needContSp);
												if (needSp > expandLW)
												{
													expandLW = needSp;
												}
											}
											if (expandLW > 0)
											{
												isExpandCell = true;
											}
											/* 有效显示内容的宽度 */
											int canNotDrawing;
											if (needContSp <= expandLW)
												canNotDrawing = 0;
											else
												canNotDrawing = needContSp - expandLW;
											contX = contExp - canNotDrawing;
											beginX -= contX;
										}
										showW += contX;
									}
								}
							}
							/* 向右扩展 */
							if (expObj.getRightExp() > 0)
							{
								// The object crosses the right edge by rightExp; borrowed width
								// first covers that, and only the rest shows text overflow, e.g.
								// rightExp 10, text overflow 30, expandRW 25 add 15 to showW.
								if (expandRW > 0)
								{
									/* 可向右扩展 */
									isExpandCell = true;
									if (expandRW < expObj.getRightExp())
									{
										/* 此处还不够扩展 */
										showW -= expObj.getRightExp() - expandRW;
									}
									else
									{
										/* 此扩展就能容纳完原数据 */
										if (expObj.getRightContentExp() > 0)
										{
											int rContExp = expObj.getRightContentExp();
											if (rContExp + expObj.getRightExp() > expandRW)
											{
												/* 加起来也不够用 */
												showW += expandRW - expObj.getRightExp();
											}
											else
											{
												/* 够用了 */
												showW += rContExp;
											}
										}
									}
								}
								else
								{
									/* 右边有单元格不能扩展 */
									showW -= expObj.getRightExp();
								}
							}
							else
							{
								/* 不扩展空间，评估实际所需要的空间 */
								int rContExp = expObj.getRightContentExp();
								// An object inside the cell whose text overflows right looks for
								// the nearest object to its right that overlaps it vertically; the
								// gap to it, capped at the overflow, is how much text may show.
								if (rContExp > 0)
								{
									/* 还需要一部分空间 */
									List nearObj = exp.getRightNearObj(expObj.getRightX());
									int sp = 0;
									if (nearObj != null)
									{
										boolean end = false;
										int objY0 = expObj.getY();
										int objY1 = expObj.getDSObj().getHeight() + objY0;
										// Groups are visited by increasing left coordinate; a
										// group with no vertical overlap is passed by searching
										// again from its x + 1. Overlap counts only when the other
										// object's top or bottom falls within this object's span.
										while (nearObj != null)
										{
											int searX = 0;
											for (int kk = 0; kk < nearObj.size(); kk++)
											{
												ExpandObj tempExpObj = (ExpandObj) nearObj.get(kk);
												int y0 = tempExpObj.getY();
												int y1 = y0 + tempExpObj.getDSObj().getHeight();
												if ( (y0 >= objY0 && y0 <= objY1) || (y1 >= objY0 && y1 <= objY1))
												{
													end = true;
													sp = tempExpObj.getX() - expObj.getRightX();
													break;
												}
											}
											if (end)
											{
												if (sp > rContExp)
												{
													sp = rContExp;
												}
												break;
											}
											else
											{
												ExpandObj tempExpObj = (ExpandObj) nearObj.get(0);
												int tempSp = tempExpObj.getX() - expObj.getRightX();
												// If the next group is already at least the overflow
												// away, nearObj becomes null, which sends control to
												// the cell-edge branch below where sp is recomputed
												// from the cell width.
												if (tempSp >= rContExp)
												{
													sp = rContExp;
													nearObj = null;
												}
												else
												{
													searX = tempExpObj.getX() + 1;
													nearObj = exp.getRightNearObj(searX);
												}
											}
										}
									}
									// No blocking object: room runs to the cell's right edge and
									// any shortfall is borrowed from empty cells to the right.
									// Example: width 100, right x 90, overflow 25 give sp 10 and
									// need 15; with expandRW 20 showW grows by 10 + 15.
									if (nearObj == null)
									{
										sp = cell.getWidth() - expObj.getRightX();
										if (sp < rContExp)
										{
											/* 右边填满 */
											showW += sp;
											/* 需要向右扩展的宽度 */
											int needContSp = rContExp - sp;
											if (needContSp > expandRW)
											{
												/* 继续向右扩展 */
												int needSp = expandRight(i, needContSp);
												if (needSp > expandRW)
												{
													expandRW = needSp;
												}
											}
											if (expandRW > 0)
											{
												isExpandCell = true;
											}
											if (needContSp <= expandRW)
											{
												/* 够用了 */
												showW += needContSp;
											}
											else
											{
												showW += expandRW;
											}
										}
										else
										{
											showW += rContExp;
										}
									}
									else
									{
										showW += sp;
									}
								}
							}
							/* Y坐标 */
							if (expObj.getY() < 0)
							{
								/* 内容显示内容相对的起始偏移 */
								beginY = 0;
								/* 剪去此内容前面的一部分 */
								contY = expObj.getY();
							}
							else
							{
								beginY = expObj.getY();
								contY = 0;
							}
							// showH becomes the overlap of the shown span with 0..cell height: y
							// -10, height 50, cell height 30 give 0 to 30, so showH 30, beginY 0
							// and contY -10.
							int tempY0 = expObj.getY() > 0 ? expObj.getY() : 0;
							int tempY1 = cell.getHeight() > expObj.getY() + showH ?
								(expObj.getY() + showH) : cell.getHeight();
							showH = tempY1 - tempY0;
							/* 一个扩展了的内容 */
							contentCell = new ContentCellImp(beginX, beginY, contX, contY, showW, showH, vob);
							/* 该内容对象是否存在于扩展了的宽度中 */
							contentCell.setIsExpand(isExpandCell);
							/* 把新的单元格放入此矩形框中 */
							this.currentRect.addCell(contentCell);
						}
					}
					/* 把这个新测量过的单元格放到矩形框信息集合中 */
					this.rectCells.add(this.currentRect);
				}
			}
		}
		// Each empty cell's rect is inserted at index 0, so these rects precede all content rects
		// and appear in reverse of their discovery order.
		for (int i = 0; i < this.nullCells.size(); i++){
			this.currentRect = this.nullCells.get(i).createRectInfo();
			this.rectCells.add(0, this.currentRect);
		}
	}

	/**
	 * 把无效的单元格对应的矩形框删除
	 */
	private void removeEmptyRects()
	{
		// Runs from the end so that removing an entry does not shift those not yet visited; rects
		// without a table cell are dropped.
		for (int index = this.rectCells.size() - 1; index >= 0; index--)
		{
			RectCellImp temp = this.rectCells.get(index);
			if (temp.getDSTableCell() == null)
			{
				this.rectCells.remove(index);
			}
		}
	}

	/**
	 * 向左扩展
	 * @param index int　当前单元格索引位置
	 * @param needWidth int 需要扩展的宽度
	 * @return int 扩展的宽度
	 * @throws IOException
	 */
	private int expandLeft(int index, int needWidth) throws IOException
	{
		// Walks left from the cell before index, absorbing each neighbour while it is unmerged,
		// valid and empty; stops at the first other cell or once needWidth is reached, so the
		// result may exceed needWidth, fall short or be 0.
		int expandLW = 0;
		for (int k = index - 1; k >= 0; k--)
		{
			CellWrapper tempCell = this.getCell(k);
			if (tempCell.isMerged() || !tempCell.isValid() || !tempCell.isNull())
			{
				break;
			}
			expandLW += tempCell.getWidth();
			// Absorbing a cell removes the border between it and the cell to its right; for the
			// first neighbour this also clears currentRect's left border, so currentRect must
			// belong to the cell at index.
			tempCell.setNoRightBorder();
			int aboveIndex = k + 1;
			if (aboveIndex == index)
			{
				this.currentRect.setNoLeftBorder();
			}
			this.getCell(aboveIndex).setNoLeftBorder();
			// Example: two empty neighbours of width 40 with needWidth 50 are both absorbed and 80
			// is returned.
			if (expandLW >= needWidth)
			{
				break;
			}
		}
		return expandLW;
	}

	/**
	 * 向右扩展
	 * @param index int 当前单元格索引位置
	 * @param needSpace int 需要扩展的宽度
	 * @return int 扩展的大小
	 * @throws IOException
	 */
	private int expandRight(int index, int needSpace) throws IOException
	{
		// Mirrors expandLeft towards higher indexes, bounded by the cell count, removing the
		// border between each absorbed cell and the one to its left.
		int expandRW = 0;
		int size = countChildren();
		for (int k = index + 1; k < size; k++)
		{
			CellWrapper tempCell = this.getCell(k);
			if (tempCell.isMerged() || !tempCell.isValid() ||
				!tempCell.isNull())
			{
				break;
			}
			expandRW += tempCell.getWidth();
			tempCell.setNoLeftBorder();
			int prevIndex = k - 1;
			if (prevIndex == index)
			{
				this.currentRect.setNoRightBorder();
			}
			this.getCell(prevIndex).setNoRightBorder();
			if (expandRW >= needSpace)
			{
				break;
			}
		}
		return expandRW;
	}
	/**
	 * 在此单元格的边界内，收集单元格内含有的所有区域报表控件对象，用来判断是否越界
	 * 如果有，此单元格所属行的行高需要相应的变化。
	 * @param cell CellWrapper 单元格的包装类
	 * @return ExpandInfo
	 */
	private ExpandInfo collectExpandInfo(CellWrapper cell)
	{
		// Collects every exportable child that overlaps the cell vertically, recording how far it
		// crosses each side and, for single-line text, how far its text runs past the object.
		ExpandInfo ret = new ExpandInfo();
		/* 此单元格是否是合并过的 */
		ret.setIsMerged(cell.isMerged());
		/* 此单元格含有的所有内容对象 */
		List children = cell.getChildren();
		JRObjectResult obj = null;
		int size = children.size();
		/* 单元格的边界 */
		int cl = 0;
		int ct = 0;
		int cr = cell.getWidth();
		int cb = cell.getHeight();
		for (int i = 0; i < size; ++i)
		{
			obj = (JRObjectResult) children.get(i);
			// For fields this stays true only when they are text fields; together with the type
			// bit it selects text fields for the text overflow measurement below.
			boolean getRender = true;
			/* 获得一个能够导出的控件 */
			if (this.tools.isExport(obj))
			{
				/* 内容对象 */
				JRVisiableResult vob = (JRVisiableResult) obj;
				/* 控件类型 */
				int type = obj.getObjectType();
				if ((type & 0x100) == 256)
				{
					DSField fld = (DSField) vob;
					if (!this.exportingInfo.isTextField( (DSField) vob))
					{
						/* 不是TextField的DSField都可能会有越界 */
						this.exportingInfo.getRender(fld);
						getRender = false;
					}
				}
				/* 控件的矩形坐标 */
				int ol = vob.getX();
				int ot = vob.getY();
				int or = ol + vob.getWidth();
				int ob = ot + vob.getHeight();
				if (ot < cb && ob > ct)
				{
					/* 此控件有可能有越界现象，也可能在单元格内部 */
					int leftExp, rightExp;
					// leftExp is positive when the object starts left of the cell (x -20 gives 20)
					// and rightExp when it ends past the right edge; negative values are the
					// distance kept inside.
					leftExp = cl - ol;
					rightExp = or - cr;
					ExpandObj expObj;
					/* 此单元格是被合并成过的。这时只关心区域报表控件是否落在了内部 */
					if (cell.isMerged())
					{
						// In a merged cell only objects overlapping horizontally are kept, and no
						// text overflow is measured.
						if (ol < cr && or > cl)
						{
							expObj = new ExpandObj(ol, ot, vob);
						}
						else
						{
							/* 不管 */
							continue;
						}
					}
					else
					{
						expObj = new ExpandObj(ol, ot, vob);
						if (getRender && (type & 0x100) == 256)
						{
							DSField fld = (DSField) vob;
							Render render = this.exportingInfo.getRender(fld);
							if (render instanceof RenderText)
							{
								// Only renders with exactly one line are measured; multi-line text
								// or a null line array leaves both text overflows at 0.
								int[][] lines = ( (RenderText) render).getEveryLinePos();
								/* 只需要处理单行的情况 */
								if (lines != null && lines.length == 1)
								{
									/* 这里需要考虑控件的左边的填充内容。 */
									int leftPad = tools.getLeftPadding(fld);
									// Left text overflow is how far the single line starts before
									// the left padding; right overflow is the render's right
									// overflow plus the right padding, stored only when positive.
									if (lines[0][0] < leftPad)
									{
										/* 内容中是有一部分越过了控件的左边 */
										expObj.setLeftContentExp(leftPad - lines[0][0]);
									}
									/* 这是实际的超出右边的宽度 */
									int rcontExp = render.getRightOverflow();
									/* 这里需要考虑控件右边的填充内容大小 */
									int rightPad = tools.getRightPadding(fld);
									/* 总的右边需要的宽度，是超出的宽度和填充宽度的共同宽度 */
									rcontExp += rightPad;
									if (rcontExp > 0)
									{
										/* 有超出的现象 */
										expObj.setRightContentExp(rcontExp);
									}
								}
							}
						}
					}
					/* 左边超出的部分 */
					expObj.setLeftExp(leftExp);
					/* 右边超出的部分 */
					expObj.setRightExp(rightExp);
					ret.addObj(expObj);
				}
			}
		}
		return ret;
	}

	/**
	 * 获得一个矩形框的信息
	 * @param index int 矩形框索引
	 * @return RectCell 矩形框
	 */
	@Override
	public RectCellImp getRectCell(int index)
	{
		return this.rectCells.get(index);
	}

	/**
	 * 获得这一行离页顶的y坐标
	 * @return int 坐标数
	 */
	@Override
	public int getY()
	{
		return this.rowy;
	}

	/**
	 * 这一行的宽度
	 * @return int 宽度数
	 */
	@Override
	public int getWidth()
	{
		return this.roww;
	}

	/**
	 * After clear both lists are null, so size, getRectCell and produceCells can no longer be used
	 * on this row.
	 */
	@Override
	public void clear()
	{
		super.clear();
		if (this.rectCells != null)
		{
			this.rectCells.clear();
			this.rectCells = null;
		}
		this.nullCells = null;
	}

	class ContentCellImp implements ContentCell
	{
		/**
		 * 要显示的单元格的左顶起始位置
		 */
		private int posX;
		private int posY;
		/**
		 * 原内容显示相对此单元格的起始偏移，假设内容的左边界始终在
		 * 控件左边处时，此方法对所有非扩展的空单元没有意义，只针对被扩展的和非空单元有意义。
		 */
		private int contentX;
		private int contentY;

		/**
		 * 要显示的宽度
		 */
		private int showWidth;
		/**
		 * 要显示的高度
		 */
		private int showHeight;

		/**
		 * 内容对象
		 */
		private JRObjectResult simpleObject;

		/**
		 * 此内容对象是否被扩展过
		 */
		private boolean expand;
		/**
		 * 父矩形框（单元格）
		 */
		private RectCell parent;
		/**
		 * x and y are where drawing starts in cell coordinates, negative when it begins in
		 * borrowed width; contentx and contenty shift the content within that area, negative when
		 * part is cut off; showW and showH are the visible size.
		 */
		ContentCellImp(int x, int y, int contentx, int contenty, int showW, int showH, JRObjectResult obj)
		{
			this.posX = x;
			this.posY = y;
			this.contentX = contentx;
			this.contentY = contenty;
			this.showWidth = showW;
			this.showHeight = showH;
			this.simpleObject = obj;
		}

		@Override
		public int getContentX()
		{
			return this.contentX;
		}

		@Override
		public JRObjectResult getSimpleObject()
		{
			return this.simpleObject;
		}

		@Override
		public int getX()
		{
			return this.posX;
		}

		@Override
		public int getY()
		{
			return this.posY;
		}

		@Override
		public int getWidth()
		{
			return this.showWidth;
		}

		@Override
		public int getHeight()
		{
			return this.showHeight;
		}

		@Override
		public int getContentY()
		{
			return this.contentY;
		}

		@Override
		public boolean isExpand()
		{
			return this.expand;
		}

		void setIsExpand(boolean isExpand)
		{
			this.expand = isExpand;
		}

		@Override
		public RectCell getParent()
		{
			return this.parent;
		}

		@Override
		public void setParent(RectCell parent)
		{
			this.parent = parent;
		}
	}

	/**
	 * 控件的扩展信息
	 */
	class ExpandObj
	{
		/**
		 * How far the object crosses the cell's left and right edges, positive outside and
		 * negative when inside.
		 */
		private int leftExp = 0;
		private int rightExp = 0;
		/**
		 * 在控件左边边界之外的内容宽度
		 */
		private int leftContentExp = 0;
		/**
		 * 在控件右边之外的内容宽度
		 */
		private int rightContentExp = 0;

		private JRVisiableResult dsObj;
		private int objX;
		private int objY;
		ExpandObj(int x, int y, JRVisiableResult obj)
		{
			this.objX = x;
			this.objY = y;
			dsObj = obj;
		}

		int getX()
		{
			return this.objX;
		}

		/**
		 * Right edge, used as the key in rightMap and as the start of the rightward free-space
		 * search.
		 */
		int getRightX()
		{
			return this.objX + this.dsObj.getWidth();
		}

		int getY()
		{
			return this.objY;
		}

		void setLeftExp(int left)
		{
			this.leftExp = left;
		}

		void setRightExp(int right)
		{
			this.rightExp = right;
		}

		void setLeftContentExp(int leftContent)
		{
			this.leftContentExp = leftContent;
		}

		void setRightContentExp(int rightContent)
		{

			this.rightContentExp = rightContent;
		}

		int getLeftExp()
		{
			return this.leftExp;
		}

		int getRightExp()
		{
			return this.rightExp;
		}

		int getLeftContentExp()
		{
			return this.leftContentExp;
		}

		int getRightContentExp(){
			return this.rightContentExp;
		}

		JRVisiableResult getDSObj(){
			return this.dsObj;
		}

	}

	/**
	 * 单元格所含有内容的扩展信息，
	 * 在起始点传入一个单元格所包含的控件集合
	 */
	class ExpandInfo
	{
		/**
		 * Largest left and right overflows over all added objects, text overflow included; these
		 * are the widths the cell asks its neighbours for.
		 */
		int left = 0;
		int right = 0;
		private List<ExpandObj> objects = new ArrayList<ExpandObj>();
		/**
		 * Distinct left and right coordinates in ascending order, each mapped through leftMap or
		 * rightMap to the objects sharing it; the near-object searches and removals rely on this
		 * order.
		 */
		private Vector<Integer> leftKeys = new Vector<Integer>();
		private Vector<Integer> rightKeys = new Vector<Integer>();
		private Hashtable<Integer, List<ExpandObj>> leftMap = new Hashtable<Integer, List<ExpandObj>>();
		private Hashtable<Integer, List<ExpandObj>> rightMap = new Hashtable<Integer, List<ExpandObj>>();
		/**
		 * 此单元格是否是合并格
		 */
		boolean isMerged;
		/**
		 * Text overflow is added only when the object already reaches that edge: leftExp 10 with
		 * text overflow 5 gives 15, while an object 20 inside with text overflow 30 stays at -20
		 * and leaves left unchanged.
		 */
		void addObj(ExpandObj obj)
		{
			int lexp = obj.getLeftExp();
			int rexp = obj.getRightExp();
			/* 左边越界扩展大小 */
			if (lexp >= 0)
			{
				lexp += obj.getLeftContentExp();
			}
			if (lexp > this.left)
			{
				this.left = lexp;
			}
			/* 算出右边的扩展宽度 */
			if (rexp >= 0)
			{
				rexp += obj.getRightContentExp();
			}
			if (rexp > this.right)
			{
				this.right = rexp;
			}
			/* 得到控件的左边坐标 */
			Integer leftkey = obj.getX();
			// Insertion sort: the key goes before the first larger key, keeping leftKeys ascending
			// without duplicates; rightKeys below is kept the same way.
			if (!this.leftKeys.contains(leftkey))
			{
				int i;
				for (i = 0; i < this.leftKeys.size(); i++)
				{
					Integer temp = this.leftKeys.get(i);
					if (leftkey.intValue() < temp.intValue())
					{
						break;
					}
				}
				this.leftKeys.insertElementAt(leftkey, i);
			}
			/* 右边坐标 */
			Integer rightkey = obj.getRightX();
			if (!this.rightKeys.contains(rightkey))
			{
				int i;
				for (i = 0; i < this.rightKeys.size(); i++)
				{
					Integer temp = this.rightKeys.get(i);
					if (rightkey.intValue() < temp.intValue())
					{
						break;
					}
				}
				this.rightKeys.insertElementAt(rightkey, i);
			}
			List<ExpandObj> tempObj = this.leftMap.get(leftkey);
			if (tempObj == null)
			{
				tempObj = new ArrayList<ExpandObj>();
				this.leftMap.put(leftkey, tempObj);
			}
			tempObj.add(obj);
			tempObj = this.rightMap.get(rightkey);
			if (tempObj == null)
			{
				tempObj = new ArrayList<ExpandObj>();
				this.rightMap.put(rightkey, tempObj);
			}
			tempObj.add(obj);
			this.objects.add(obj);
		}

		/**
		 * 查找扩展内容的左边空白空间
		 * @param expObj ExpandObj 扩展
		 * @param index int
		 * @return SpaceInfo
		 */
		SpaceInfo findLeftSpace(ExpandObj expObj, int index)
		{
			// Returns the free width left of the object: it starts at its x (the gap to the cell
			// edge) and shrinks to the gap to level objects further left, and for those with right
			// text overflow by that overflow too.
			JRVisiableResult vob = expObj.getDSObj();
			/* 找到最近的离此控件的空白空间大小 ，但可能扩展后无法容纳此控件 */
			int sp = vob.getX();
			/* 这是此控件的左上和右下坐标 */
			int fl = vob.getX();
			int ft = vob.getY();
			int fr = fl + vob.getWidth();
			int fb = ft + vob.getHeight();
			/* 判断在高度方面是否有控件在此控件前方，可能存在一条直线穿过两个控件的边界，
			为此，这里我们规定容差范围 */
			int constant = 120;
			/* 这种控件可能也有右边界扩张的控件 */
			ArrayList<ExpandObj> needChecks = new ArrayList<ExpandObj>();
			/* 是否和此Ｙ方向有交集 */
			boolean hasCross = false;
			for (int i = 0; i < this.objects.size(); i++)
			{
				if (i != index)
				{
					ExpandObj tempObj = this.objects.get(i);
					vob = tempObj.getDSObj();
					int l = vob.getX();
					int r = l + vob.getWidth();
					int t = vob.getY();
					int b = t + vob.getHeight();
					/* 检查两个控件的上坐标差 */
					int dt1 = Math.abs(t - ft);
					/* 和下坐标差 */
					int dt2 = Math.abs(fb - b);
					// Two objects count as level when both tops and both bottoms are within 120 of
					// each other, or when one's top or bottom falls inside the other's span at
					// least 120 past its top or before its bottom.
					if ((dt1 <= constant && dt2 <= constant) ||
						(t >= ft + constant && t <= fb) ||
						(b <= fb - constant && b >= ft) ||
						(ft >= t + constant && ft <= b) ||
						(fb <= b - constant && fb >= t))
					{
						/* 在Y方向上都有交集 */
						if (l < fl)
						{
							/* 有可能就在此控件前方，右坐标在原位置的右边 */
							if (r >= fl)
							{
								/* 这种情况下左边是绝对没有空位的，左边控件的右侧内容已经占据了空白空间 */
								hasCross = true;
								// A level object reaching this object's left edge leaves no room;
								// its right text overflow and this object's left text overflow are
								// both cleared, so the two are drawn overlapping.
								sp = 0;
								/* 按照叠加的样式处理 */
								tempObj.setRightContentExp(0);
								expObj.setLeftContentExp(0);
							}
							else
							{
								needChecks.add(tempObj);
							}
						}
					}
				}
			}
			// Left candidates are first measured by their box, the nearest gap lowering sp; those
			// without right text overflow are then dropped, and the rest lower sp further by the
			// gap left after their overflow, clamped at 0.
			if (!hasCross)
			{
				/* 上面没有阻挡 */
				for (int i = 0; i < needChecks.size(); i++)
				{
					ExpandObj tempObj = needChecks.get(i);
					vob = tempObj.getDSObj();
					int l = vob.getX();
					int r = l + vob.getWidth();
					int dt = fl - r;
					if (dt < sp)
					{
						sp = dt;
						hasCross = true;
					}
					if (tempObj.getRightContentExp() <= 0)
					{
						needChecks.remove(i);
						i--;
					}
				}
				if (needChecks.size() > 0)
				{
					for (int i = 0; i < needChecks.size(); i++)
					{
						ExpandObj tempObj = needChecks.get(i);
						vob = tempObj.getDSObj();
						int l = vob.getX();
						int r = l + vob.getWidth();
						r += tempObj.getRightContentExp();
						int dt = fl - r;
						if (dt < 0)
						{
							dt = 0;
						}
						if (dt >= sp)
						{
							/* 没可能有更大的空间 */
							needChecks.remove(i);
							i--;
						}
						else
						{
							/* 有空白 */
							sp = dt;
						}
					}
				}
			}
			SpaceInfo ret = new SpaceInfo();
			needChecks = null;
			ret.space = sp;
			ret.hasObject = hasCross;
			return ret;
		}

		void setIsMerged(boolean merged)
		{
			this.isMerged = merged;
		}

		int size()
		{
			return this.objects.size();
		}

		ExpandObj get(int index)
		{
			return this.objects.get(index);
		}

		/**
		 * 删除右坐标小于某个值的内容对象
		 * @param leftKey int 小于的值
		 */
		void removeLeftObj(int leftKey)
		{
			// Drops every object whose right edge is less than leftKey, one group sharing a right
			// coordinate at a time.
			for (int i = this.rightKeys.size() - 1; i >= 0; i--)
			{
				Integer temp = this.rightKeys.get(i);
				if (temp.intValue() < leftKey)
				{
					this.rightKeys.remove(i);
					List tempObjs = this.rightMap.remove(temp);
					for (int k = 0; k < tempObjs.size(); k++)
					{
						this.objects.remove(tempObjs.get(k));
					}
				}
			}
		}

		/**
		 * 删除左坐标大于某个值的对象
		 * @param rightKey int 大于的值
		 */
		void removeRightObj(int rightKey)
		{
			// Drops every object whose left edge is greater than rightKey, one group sharing a
			// left coordinate at a time.
			for (int i = this.leftKeys.size() - 1; i >= 0; i--)
			{
				Integer temp = this.leftKeys.get(i);
				if (temp.intValue() > rightKey)
				{
					this.leftKeys.remove(i);
					List tempObjs = this.leftMap.remove(temp);
					for (int k = 0; k < tempObjs.size(); k++)
					{
						this.objects.remove(tempObjs.get(k));
					}
				}
			}
		}

		/**
		 * 获得控件右坐标小于等于某个值并且最靠近的控件列表
		 * @param value int 比较值
		 * @return List 控件列表
		 */
		List getLeftNearObj(int value)
		{
			// Scans right keys from largest down and returns the group with the greatest right
			// edge at most value, or null when none qualifies.
			for (int i = this.rightKeys.size() - 1; i >= 0; i--)
			{
				Integer temp = this.rightKeys.get(i);
				if (temp.intValue() <= value)
				{
					return this.rightMap.get(temp);
				}
			}
			return null;
		}

		/**
		 * 获得控件的左坐标大于等于rightX最近的控件
		 * @param rightX int 比较的值
		 * @return List 控件列表
		 */
		List getRightNearObj(int rightX)
		{
			// Returns the group with the smallest left edge at or beyond rightX, so an object
			// starting exactly at rightX counts as adjacent; null when none.
			for (int i = 0; i < this.leftKeys.size(); i++)
			{
				Integer temp = this.leftKeys.get(i);
				if (temp.intValue() >= rightX)
				{
					return this.leftMap.get(temp);
				}
			}
			return null;
		}
	}

	/**
	 * 在一个方向上的空位距离信息和类型信息
	 */
	class SpaceInfo
	{
		/**
		 * 空余宽度,0表示已经没有空间了。
		 */
		int space;
		/**
		 * 此空间的左边或者右边有控件
		 */
		boolean hasObject = false;
	}

}
