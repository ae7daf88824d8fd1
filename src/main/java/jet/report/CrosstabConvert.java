/*
 * Converts a crosstab between two forms. In the tree form, child 0 holds the column header levels,
 * child 1 the row header levels, child 2 the summary fields and child 3 a grid of total cells. In
 * the flat form each field is a direct child tagged with its role, depth and index. Tree-to-flat
 * runs layoutCrosstab first, so the copied fields carry freshly computed positions; flat-to-tree
 * rebuilds the nodes from the tags and sizes the cell grid from the header counts.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;

public class CrosstabConvert
{
	public CrosstabConvert()
	{
	}

	public JetRptCTCrossTab get(JetRptCrosstab cross, JetRptDataSource ds)
	{
		layoutCrosstab(cross);
		JetRptCTCrossTab crosstab = new JetRptCTCrossTab();
		crosstab.setEditable();
		JetRptCrosstab.copyProperties(crosstab, cross);

		cross.boundaryValue.get();
		cross.verticalLayout.get();
		JetRptCrosstabNode parent, node;
		JetRptField field;

		// Each header level node holds a database field at child 0 and a text field at child 1;
		// both are copied with isXheader and depth so the reverse conversion can put them back in
		// the same slots.
		parent = (JetRptCrosstabNode)cross.getChild(0);
		int colsize = parent.getSize();
		int colHeights[] = new int[colsize > 0 ? colsize : 1];
		for (int i = 0; i < colsize; i++)
		{
			node = (JetRptCrosstabNode)parent.getChild(i);
			field = (JetRptField)node.getChild(1);
			JetRptCTHdTextField textDBField = new JetRptCTHdTextField();
			textDBField.setEditable();
			textDBField.copyProperties(textDBField, field);
			textDBField.isXheader.set(true);
			textDBField.depth.set(i);
			crosstab.add(textDBField);

			field = (JetRptField)node.getChild(0);
			JetRptCTHdDBField hdDBField = new JetRptCTHdDBField();
			hdDBField.setEditable();
			hdDBField.copyProperties(hdDBField, field);
			hdDBField.isXheader.set(true);
			hdDBField.depth.set(i);
			crosstab.add(hdDBField);
			colHeights[i] = hdDBField.height.get();
		}

		parent = (JetRptCrosstabNode)cross.getChild(1);
		int rowsize = parent.getSize();
		int rowWidths[] = new int[rowsize > 0 ? rowsize : 1];
		for (int i = 0; i < rowsize; i++)
		{
			node = (JetRptCrosstabNode)parent.getChild(i);
			field = (JetRptField)node.getChild(1);
			JetRptCTHdTextField textDBField = new JetRptCTHdTextField();
			textDBField.setEditable();
			textDBField.copyProperties(textDBField, field);
			textDBField.isXheader.set(false);
			textDBField.depth.set(i);
			crosstab.add(textDBField);

			field = (JetRptField)node.getChild(0);
			JetRptCTHdDBField hdDBField = new JetRptCTHdDBField();
			hdDBField.setEditable();
			hdDBField.copyProperties(hdDBField, field);
			hdDBField.isXheader.set(false);
			hdDBField.depth.set(i);
			crosstab.add(hdDBField);
			rowWidths[i] = hdDBField.width.get();
		}

		parent = (JetRptCrosstabNode)cross.getChild(2);
		int sumsize = parent.getSize();
		for (int i = 0; i < sumsize; i++)
		{
			field = (JetRptField)parent.getChild(i);
			JetRptCTAggInfo aggInfo = new JetRptCTAggInfo();
			aggInfo.setEditable();
			aggInfo.copyProperties(aggInfo, field);
			// The summary's column name moves into the info's field property, and index records
			// its position so the reverse conversion can pair it with the matching cells.
			aggInfo.field.set(((JetRptCrosstabCellField)field).columnName.get());
			aggInfo.index.set(i);
			crosstab.add(aggInfo);
		}

		// Every field of the cell at row k, column x is copied in order, with index, xdepth and
		// ydepth recording where it sat.
		JetRptCrosstabTotal total = (JetRptCrosstabTotal)cross.getChild(3);
		int coltotal = total.colnum.get();
		int rowtotal = total.rownum.get();
		int x, k, size;
		for (x = 0; x < coltotal; x++)
			for (k = 0; k < rowtotal; k++)
			{
				parent = (JetRptCrosstabNode)total.getChild(k, x);
				size = parent.getSize();
				for (int i = 0; i < size; i++)
				{
					field = (JetRptField)parent.getChild(i);
					JetRptCTAggField aggDBField = new JetRptCTAggField();
					aggDBField.setEditable();
					aggDBField.copyProperties(aggDBField, field);
					aggDBField.index.set(i);
					aggDBField.xdepth.set(x);
					aggDBField.ydepth.set(k);
					crosstab.add(aggDBField);
				}
			}

		return crosstab;
	}

	public JetRptCrosstab get(JetRptCTCrossTab crosstab)
	{
		JetRptCrosstab cross = new JetRptCrosstab();
		cross.copyProperties(cross, crosstab);

		@SuppressWarnings("unchecked")
		Vector<JetObject> children = crosstab.getChildren();
		@SuppressWarnings("unchecked")
		Vector<Object> temp = new Vector(), info = new Vector();
		// Children are routed by type: header database fields go to slot 0 and header text fields
		// to slot 1 of the level node at their depth, creating a column or row node when the level
		// is missing; summary infos go into info; everything else goes into temp and is later cast
		// to JetRptCTAggField, so any other kind of child throws ClassCastException.
		for (int i = 0; i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField hdDBField = (JetRptCTHdDBField)obj;
				boolean isXheader = hdDBField.isXheader.get();
				int depth = hdDBField.depth.get();
				JetRptCrosstabNode parent = (JetRptCrosstabNode)cross.getChild(isXheader ? 0 : 1);
				JetRptCrosstabNode node = (JetRptCrosstabNode)parent.getChild(depth);
				if (node == null)
				{
					if (isXheader)
						node = new JetRptCrosstabColumn();
					else
						node = new JetRptCrosstabRow();
					parent.add(node, depth);
				}
				JetRptField field = new JetRptCTHdDBField();
				field.setEditable();
				field.copyProperties(field, hdDBField);
				node.add(field, 0);
				continue;
			}
			if (obj instanceof JetRptCTAggInfo)
			{
				JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)obj;
				int depth = aggInfo.index.get();
				// Vector.add at an index throws when the index exceeds the current size, so
				// summary infos must arrive with indices that never skip ahead, such as 0, 1, 2.
				info.add(depth, aggInfo);
				continue;
			}
			if (obj instanceof JetRptCTHdTextField)
			{
				JetRptCTHdTextField textDBField = (JetRptCTHdTextField)obj;
				boolean isXheader = textDBField.isXheader.get();
				int depth = textDBField.depth.get();
				JetRptCrosstabNode parent = (JetRptCrosstabNode)cross.getChild(isXheader ? 0 : 1);
				JetRptCrosstabNode node = (JetRptCrosstabNode)parent.getChild(depth);
				if (node == null)
				{
					if (isXheader)
						node = new JetRptCrosstabColumn();
					else
						node = new JetRptCrosstabRow();
					parent.add(node, depth);
				}
				JetRptField field = new JetRptCTHdTextField();
				field.setEditable();
				field.copyProperties(field, textDBField);
				node.add(field, 1);
			}
			else
			{
				temp.addElement(obj);
			}
		}

		JetRptCrosstabTotal total = (JetRptCrosstabTotal)cross.getChild(3);
		// The grid has one more column than column header levels and one more row than row header
		// levels; two column levels and one row level give 3 columns and 2 rows.
		int coltotal = ((JetRptCrosstabNode)cross.getChild(0)).getSize() + 1;
		int rowtotal = ((JetRptCrosstabNode)cross.getChild(1)).getSize() + 1;
		total.colnum.set(coltotal);
		total.rownum.set(rowtotal);
		for (int i = 0; i < temp.size(); i++)
		{
			JetRptField field;
			JetRptCrosstabNode parent;
			JetRptCTAggField aggDBField = (JetRptCTAggField)temp.elementAt(i);
			int x = aggDBField.xdepth.get();
			int y = aggDBField.ydepth.get();
			int depth = aggDBField.index.get();
			parent = (JetRptCrosstabNode)total.getChild(y, x);
			if (parent == null)
			{
				parent = new JetRptCrosstabCell();
				total.add(parent, y, x);
			}
			field = new JetRptDBField();
			field.setEditable();
			field.copyProperties(field, aggDBField);
			parent.add(field, depth);
			// Only fields in the cell at the last column and last row also produce summary fields
			// in child 2, taking their column name and aggregation function from the info with the
			// same index.
			if (x != coltotal - 1 || y != rowtotal - 1)
				continue;
			JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)info.get(depth);
			field = new JetRptCrosstabCellField();
			field.setEditable();
			field.copyProperties(field, aggDBField);
			((JetRptCrosstabCellField)field).columnName.set(aggInfo.field.toUnitString());
			((JetRptCrosstabCellField)field).aggFunc.set(aggInfo.aggFunc.get());
			parent = (JetRptCrosstabNode)cross.getChild(2);
			parent.add(field, depth);
		}

		temp.removeAllElements();
		return cross;
	}

	/**
	 * Places the header fields and total cells from their current sizes, the gaps and the
	 * total-placement flags, then sets the crosstab's own size. The cell grid starts at x, which
	 * is the summed row header widths plus two horizontal gaps per row level, and at y, which is
	 * computed the same way from the column header heights.
	 */
	public void layoutCrosstab(JetRptCrosstab cross)
	{
		int x = 0;
		int y = 0;
		int height = 0;
		int width = 0;
		int i;
		int boundaryValue = cross.boundaryValue.get();
		int xGap = cross.hGap.get();
		int yGap = cross.vGap.get();
		boolean vLayout = cross.verticalLayout.get();
		boolean onTop = cross.rowTotalOnTop.get();
		boolean onLeft = cross.columnTotalOnLeft.get();
		JetRptCrosstabNode parent, node;
		JetRptField field;
		parent = (JetRptCrosstabNode)cross.getChild(0);
		int colsize = parent.getSize();
		int colHeights[] = new int[colsize];
		for (i = 0; i < colsize; i++)
		{
			node = (JetRptCrosstabNode)parent.getChild(i);
			field = (JetRptField)node.getChild(0);
			y += colHeights[i] = field.height.get();
		}

		parent = (JetRptCrosstabNode)cross.getChild(1);
		int rowsize = parent.getSize();
		int rowWidths[] = new int[rowsize];
		for (i = 0; i < rowsize; i++)
		{
			node = (JetRptCrosstabNode)parent.getChild(i);
			field = (JetRptField)node.getChild(0);
			x += rowWidths[i] = field.width.get();
		}

		x += rowsize * xGap * 2;
		y += colsize * yGap * 2;
		JetRptCrosstabTotal total = (JetRptCrosstabTotal)cross.getChild(3);
		Vector infos = total.getMaxWH(xGap, yGap, boundaryValue, vLayout);
		CrosstabCellInfo rowInfos[] = (CrosstabCellInfo[])infos.elementAt(1);
		CrosstabCellInfo colInfos[] = (CrosstabCellInfo[])infos.elementAt(0);
		int cellX[];
		int cellY[];
		int coltotal = total.colnum.get();
		int rowtotal = total.rownum.get();
		cellX = new int[coltotal];
		cellY = new int[rowtotal];
		// With column totals on the left, column i starts after columns 0 to i-1; otherwise the
		// columns run in reverse. For x 100 and widths 30, 40, 50, the left case gives 100, 130,
		// 170 and the other case gives 190, 150, 100. Rows follow the same rule using
		// rowTotalOnTop.
		for (i = 0; i < cellX.length; i++)
		{
			cellX[i] = x;
			if (onLeft)
			{
				for (int j = 0; j < i; j++)
					cellX[i] += colInfos[j].maxWidth;

			}
			else
			{
				int j = coltotal;
				while (--j > i)
					cellX[i] += colInfos[j].maxWidth;
			}
		}

		for (i = 0; i < cellY.length; i++)
		{
			cellY[i] = y;
			if (onTop)
			{
				for (int j = 0; j < i; j++)
					cellY[i] += rowInfos[j].maxHeight;

			}
			else
			{
				int j = rowtotal;
				while (--j > i)
					cellY[i] += rowInfos[j].maxHeight;
			}
		}

		for (i = 0; i < rowtotal; i++)
		{
			for (int j = 0; j < coltotal; j++)
			{
				// A cell is expected at every row and column position.
				JetRptCrosstabCell cell = (JetRptCrosstabCell)total.getChild(i, j);
				cell.updateSize(cellX[j], cellY[i], colInfos[j].colWidths, rowInfos[i].rowHeights);
			}

		}

		parent = (JetRptCrosstabNode)cross.getChild(0);
		int dbfieldy = yGap;
		int dbfieldw = 0;
		// txfieldh starts as the whole header band height minus its outer gaps and shrinks by one
		// level each step, so each text field reaches the bottom of the band.
		int txfieldh = y - 2 * yGap;
		for (i = 0; i < colsize; i++)
		{
			node = (JetRptCrosstabNode)parent.getChild(i);
			field = (JetRptField)node.getChild(0);
			field.y.set(dbfieldy);
			// With totals on the left, the database field spans every column after i, starting at
			// cellX[i+1], which requires more grid columns than header levels. Otherwise it spans
			// from the row headers up to cellX[i].
			if (onLeft)
			{
				field.x.set(cellX[i + 1]);
				dbfieldw = 0;
				for (int j = i + 1; j < colInfos.length; j++)
					dbfieldw += colInfos[j].maxWidth;

				field.width.set(dbfieldw - 2 * xGap);
			}
			else
			{
				field.x.set(x + xGap);
				field.width.set(cellX[i] - x - 2 * xGap);
			}
			field = (JetRptField)node.getChild(1);
			field.y.set(dbfieldy);
			field.x.set(cellX[i]);
			field.width.set(colInfos[i].maxWidth - 2 * xGap);
			field.height.set(txfieldh);
			// Level 0 reaches furthest right. That is its text field when totals are on the right,
			// because column 0 is then placed last, and its spanning database field when they are
			// on the left. That edge plus one gap becomes width; with no column levels width stays
			// 0 and the crosstab width is 1.
			if (i == 0)
			{
				if (onLeft)
					field = (JetRptField)node.getChild(0);
				width = field.x.get() + field.width.get() + xGap;
			}
			dbfieldy += colHeights[i] + 2 * yGap;
			txfieldh -= colHeights[i] + 2 * yGap;
		}

		parent = (JetRptCrosstabNode)cross.getChild(1);
		int dbfieldx = xGap;
		int dbfieldh = 0;
		int txfieldw = x - 2 * xGap;
		for (i = 0; i < rowsize; i++)
		{
			node = (JetRptCrosstabNode)parent.getChild(i);
			field = (JetRptField)node.getChild(0);
			field.x.set(dbfieldx);
			// Row fields mirror the column logic on the vertical axis, and level 0 likewise sets
			// height from its lowest bottom edge plus one gap.
			if (onTop)
			{
				field.y.set(cellY[i + 1]);
				dbfieldh = 0;
				for (int j = i + 1; j < rowInfos.length; j++)
					dbfieldh += rowInfos[j].maxHeight;

				field.height.set(dbfieldh - 2 * yGap);
			}
			else
			{
				field.y.set(y + yGap);
				field.height.set(cellY[i] - y - 2 * yGap);
			}
			field = (JetRptField)node.getChild(1);
			field.x.set(dbfieldx);
			field.y.set(cellY[i]);
			field.height.set(rowInfos[i].maxHeight - 2 * yGap);
			field.width.set(txfieldw);
			if (i == 0)
			{
				if (onTop)
					field = (JetRptField)node.getChild(0);
				height = field.y.get() + field.height.get() + yGap;
			}
			dbfieldx += rowWidths[i] + 2 * xGap;
			txfieldw -= rowWidths[i] + 2 * xGap;
		}

		cross.width.set(width + 1);
		cross.height.set(height);
	}
}
