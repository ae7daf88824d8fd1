package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;

/**
 * Table-specific logic: which group a panel belongs to, border widths, turning table groups into
 * group columns, and building the TableContents model from a TableInfo.
 */
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic
{
	/**
	 * 功能描述：获取指定panel所属组
	 */
	@Override
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject obj)
	{
		if (obj instanceof JetRptSystemField)
		{
			return getSystemFieldGroup((JetRptSystemField)obj);
		}
		return getParentTableGroup(obj);
	}

	/**
	 * 功能描述：获取指定组件所在的表格组
	 */
	private JetRptTableGroup getParentTableGroup(JetObject obj)
	{
		// Walks up the parents until it reaches a JetRptTableGroup. If the top of the tree is
		// reached first, the result is null.
		if (obj == null) return null;
		JetObject parent = (JetObject)obj.getParent();
		if (parent instanceof JetRptTableGroup)
		{
			return (JetRptTableGroup)parent;
		}
		return getParentTableGroup(parent);
	}

	/**
	 * 功能描述：获取系统字段所属组
	 */
	private JetRptTableGroup getSystemFieldGroup(JetRptSystemField obj)
	{
		// Only system fields of field type 9 can resolve through a group column. Every other
		// system field uses plain container ancestry.
		if (((Integer) obj.fieldType.get()).intValue() != 9)
		{
			return getParentTableGroup((JetObject)obj);
		}
		JetRptNewTable table = getTable(obj);
		if (table == null) return null;
		JetRptTableCell cell = findTableCell((JetObject)obj);
		JetEnumeration range = (JetEnumeration) obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
		// With DataEvaluationSetting 0, a field in a group column belongs to the group bound to
		// that column's level. In every other case it falls back to the nearest enclosing table
		// group.
		if (range.intValue() == 0)
		{
			JetRptTableColumn clm = table.getTableColumn(cell.getXIndex());
			if (clm instanceof JetRptTableGroupColumn)
			{
				return table.getTableGroup(((JetRptTableGroupColumn)clm).getBindGroupLevel());
			}
			return getParentTableGroup((JetObject)obj);
		}
		else
		{
			return getParentTableGroup((JetObject)obj);
		}
	}

	/**
	 * 功能描述：根据方向取得表格边线的宽度
	 */
	@Override
	public int getTableBorderWidth(JetRptNewTable table, int type)
	{
		int enumIntValue = 0;
		int borderWidth = 0;
		// Type 0 is top, 1 bottom, 2 left and 3 right. Any other type gives 0.
		switch (type)
		{
			case 0:
				enumIntValue = table.top.intValue();
				borderWidth = table.topBorderWidth.getUnit();
				break;
			case 1:
				enumIntValue = table.bottom.intValue();
				borderWidth = table.bottomBorderWidth.getUnit();
				break;
			case 2:
				enumIntValue = table.left.intValue();
				borderWidth = table.leftBorderWidth.getUnit();
				break;
			case 3:
				enumIntValue = table.right.intValue();
				borderWidth = table.rightBorderWidth.getUnit();
				break;
			default:
				break;
		}
		// A border whose enum value is 0 reports width 0 even when a width unit is set.
		if (enumIntValue == 0)
		{
			return 0;
		}
		return borderWidth;
	}

	@Override
	public void processGroups(JetUUniverse unv, JetRptNewTable table)
	{
		Vector groups = table.getGroupPanels();
		// Counts the group columns inserted so far. Each one goes in after the existing group
		// columns, so the regular columns shift right. Later inline headers add this count to
		// their refXIndex; for example, with 2 columns added, refXIndex 3 maps to column 5.
		int addingGCNum = 0;
		for (int i = 0; i < groups.size(); i++)
		{
			JetRptTableGroup group = (JetRptTableGroup)groups.elementAt(i);
			int num = processGroupColumn(unv, table, group, addingGCNum);
			addingGCNum += num;
		}
	}

	/**
	 * Returns 1 when a new group column was inserted. Returns 0 when inline headers were
	 * converted, because each of those replaces an existing column and the column count stays the
	 * same.
	 */
	private int processGroupColumn(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, int addintGCNum)
	{
		Vector inlineHeaders = group.getInLineHeaders();
		if (inlineHeaders.size() == 0)
		{//添加组列
			addGroupColumn(unv, table, group);
			return 1;
		}
		//组头变为组列
		Vector cols = table.getTableColumns();
		for (int i = 0; i < inlineHeaders.size(); i++)
		{
			JetRptTableGroupHeader h = (JetRptTableGroupHeader)inlineHeaders.elementAt(i);
			JetRptTableColumn col = table.getTableColumn(h.getRefXIndex() + addintGCNum);
			convertInlineHeaderToColumn(table, col, (JetRptTableGroup)h.getParent(), h, cols);
		}
		return 0;
	}

	private void addGroupColumn(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group)
	{
		JetContainable p = table.getTableGrid().getTableColGroup();
		JetRptTableGroupColumn newCol = new JetRptTableGroupColumn(group);
		setComponentFlag(newCol, "true", false);
		newCol.colWidth.setUnitValue(table.getDefaultColumnWidth());
		// The group column goes after the existing group columns. The column group and the grid
		// both get the same index, so the two stay aligned.
		int index = table.getTableGroupColumns().size();
		ObjectLogicFactory.getBasicComponentLogic().add(p, newCol, index);
		table.getTabular().insertGridColumn(index, true);
		// Cells must be rebuilt before getTableCells can return the new column's cells.
		rebuildCells(table, (IntKeyHashtable) null);
		Vector cells = table.getTableCells(newCol);
		JetRptTableRowObject th = table.getTableHeader();
		// The title field is only created when the table has a table header row.
		if (th != null)
		{
			JetRptTableCell cell = getTableCell(table, table.getRowIndex(th), index);
			JetRptSystemField sf = getGroupName(group);
			String dispName = null;
			if (sf != null)
			{
				dispName = sf.getDisplayName();
			}
			String titleName = resolveDisplayName(unv, getUsedDataSet(table), ((JetColumnName)group.groupBy).getDispName(), group.blColumnName.get(), dispName);
			JetRptField f = simpleComponentLogic.createTextField(9, titleName, 0);
			((JetRptTextField)f).setBelongedTo(sf);
			addField(cell, f);
			cells.add(f);
		}
		refreshCells(table, cells);
		updateTableWidth(table, true);
	}

	private JetRptTableColumn convertInlineHeaderToColumn(JetRptNewTable table, JetRptTableColumn col, JetRptTableGroup gp, JetRptTableGroupHeader header,
											 Vector allCols)
	{
		JetRptTableGroupColumn newCol = new JetRptTableGroupColumn(gp);
		JetContainable p = col.getParent();
		copyColumnProperties(newCol, col);
		// clmIndex is taken while col is still in the list, so newCol lands in col's position. col
		// is removed only after its properties and hide state are copied.
		int clmIndex = allCols.indexOf(col);
		ObjectLogicFactory.getBasicComponentLogic().add(p, newCol, clmIndex);
		newCol.getInvisible().loadFullChangeBy(col.hide.saveFullChangeBy());
		newCol.getInvisible().set(col.hide.get());
		ObjectLogicFactory.getBasicComponentLogic().remove(col);
		header.setInline(false);
		setProperty(header.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.inline)), "false", true);
		setComponentFlag(header, "true", true);
		// Only the header's first cell supplies the Repeat reset and the copied cell properties.
		JetRptTableCell vghCell = null;
		Vector vghcells = header.getTableCells();
		if (vghcells.size() > 0)
		{
			vghCell = (JetRptTableCell)vghcells.elementAt(0);
		}
		if (vghCell != null)
		{
			Vector<JetRptSystemField> systemFields = new Vector<JetRptSystemField>();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(vghCell, JetRptSystemField.class, systemFields);
			for (int i = 0; i < systemFields.size(); i++)
			{
				JetProperty prop = systemFields.elementAt(i).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Repeat));
				if (prop != null)
				{
					prop.setUnitValue("false");
				}
			}
		}
		Vector allrows = table.getAllRows();
		int index = allrows.indexOf(header);
		Tabular tabular = table.getTabular();
		// A grid row is inserted at the header's row index, and cells are rebuilt before the
		// group-column cell is created in that row.
		tabular.insertGridRow(index, true);
		rebuildCells(table, (IntKeyHashtable) null);
		int id = createGroupColumnCell(table, gp, index, newCol);
		JetRptTableCell tcell = table.getTableCell(id);
		Vector cells = table.getTableCells(header);
		// The new group-column cell is kept out of the header's cells before they are refreshed.
		cells.remove(tcell);
		refreshCells(table, cells);
		if (vghCell != null)
		{
			Hashtable tprops = filterCellProperties(vghCell);
			// JoiningMerge is not copied from the header cell, because it is always forced to true
			// just below.
			tprops.remove("JoiningMerge");
			applyCellProperties(tcell, tprops);
		}
		setProperty(tcell.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.JoiningMerge)), "true", false);
		//格子的背景与层次头同步
		if (tcell.backColor.get() == null)
		{
			tcell.backColor.set(header.backColor.get());
			ObjectLogicFactory.getViewLogic().setProperty(tcell, tcell.backColor);
		}
		return newCol;
	}

	private class TableContents
	{
		Vector gpInfos = new Vector();//组信息集合
		Vector detailInfos = new Vector();
		Vector fldInfos = new Vector(); //包含所有显示信息集合
		Vector hInfos = new Vector();
		Vector fInfos = new Vector();
		Vector gNameTitle = new Vector();//组列各列的头
		/**
		 * dcNum is the largest display-field count among level-0 details. scNum counts system
		 * statistic fields, one column per field.
		 */
		int dcNum = 0;
		int ccNum = 0;
		int gcNum = 0;
		int scNum = 0;//系统统计信息列数
		List<DisplayFieldInfo> scFieldInfos = new ArrayList<DisplayFieldInfo>();//所有统计信息字段
		int tableType = 0;
		boolean hideDetail = false;
		boolean showGC = false;
		TableContentsColumnInfos columnContents = null;
	}

	private class SCInfo
	{
		int columnIndex;
		FieldInfo field;
		TextFieldInfo label;

		SCInfo(int columnIndex)
		{
			this.columnIndex = columnIndex;
		}
	}

	/**
	 * 维护各种类型的列
	 */
	private class TableContentsColumnInfos
	{
		Vector columnInfos = new Vector();//实际的列集合
		Vector ccInfos = new Vector();
		Vector dcInfos = new Vector();
		Vector scInfos = new Vector();
		Vector gcInfos = new Vector();

		/**
		 * Type 0 is group columns, 1 detail, 2 statistic and 3 the cc list. The result is the
		 * position in columnInfos. An out-of-range order is returned unchanged, and an unknown
		 * type gives -1.
		 */
		private int getColumnIndex(int order, int type)
		{
			switch (type)
			{
				case 0:
					if (order >= 0 && order < gcInfos.size())
					{
						return columnInfos.indexOf(gcInfos.get(order));
					}
					return order;
				case 1:
					if (order >= 0 && order < dcInfos.size())
					{
						return columnInfos.indexOf(dcInfos.get(order));
					}
					else
					{
						return order;
					}
				case 2:
					if (order >= 0 && order < scInfos.size())
					{
						return columnInfos.indexOf(scInfos.get(order));
					}
					else
					{
						return order;
					}
				case 3:
					if (order >= 0 && order < ccInfos.size())
					{
						return columnInfos.indexOf(ccInfos.get(order));
					}
					else
					{
						return order;
					}
			}
			return -1;
		}

		/**
		 * An order past the end is clamped to the last entry of that list; for example, order 5
		 * with 3 detail columns gives entry 2. A negative order or an empty list gives null. The
		 * default case indexes columnInfos directly, with no clamping.
		 */
		private JetRptTableColumn getTableColumn2(Hashtable<ColumnInfo, JetRptTableColumn> colmap, int order, int type)
		{
			switch (type)
			{
				case 0:
					if (order >= gcInfos.size())
					{
						order = gcInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(gcInfos.get(order));
				case 1:
					if (order >= dcInfos.size())
					{
						order = dcInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(dcInfos.get(order));
				case 2:
					if (order >= scInfos.size())
					{
						order = scInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(scInfos.get(order));
				case 3:
					if (order >= ccInfos.size())
					{
						order = ccInfos.size() - 1;
					}
					if (order < 0)
					{
						return null;
					}
					return colmap.get(ccInfos.get(order));
				default:
					if (order >= 0 && order < columnInfos.size())
					{
						return colmap.get(columnInfos.get(order));
					}
					else
					{
						return null;
					}
			}
		}

		/**
		 * The total holds only when the sizes of the four typed lists add up to the number of
		 * actual columns.
		 */
		private boolean isColumnCountConsistent()
		{
			return columnInfos.size() == gcInfos.size() + dcInfos.size() + ccInfos.size() + scInfos.size();
		}
	}

	private TableContents buildTableContents(TableInfo info)
	{
		TableContents contents = createTableContents(null, info);
		// Header and footer fields are collected at group level 0 before the group titles are
		// added to the header.
		contents.fldInfos.addAll(collectFieldInfos(info.getHeaderInfos(), 0));
		contents.fldInfos.addAll(collectFieldInfos(info.getFooterInfos(), 0));
		// Type 0 places group names in the detail and indexes the titles through the column
		// mapping. Every other type, 4 included, uses group headers.
		if (info.getTableType() != 4)
		{
			if (info.getTableType() == 0)
			{
				contents.tableType = determineListTableType(info, contents);
				setGroupNameContainers(contents, info.isHorizontal());
				contents.gNameTitle = createIndexedGroupTitles(contents, info, contents.gpInfos);
			}
			else
			{
				contents.tableType = determineTableType(info, contents);
				//设置组头、组尾的所在的容器
				createGroupHeaders(contents, info.isHorizontal());
				//创建统一管理的分组标题
				contents.gNameTitle = createGroupTitles(info, contents.gpInfos);
			}
		}
		else
		{
			contents.tableType = determineTableType(info, contents);
			createGroupHeaders(contents, info.isHorizontal());
			contents.gNameTitle = createGroupTitles(info, contents.gpInfos);
		}
		return contents;
	}

	private TableContents createTableContents(TableRelatedData data, TableInfo info)
	{
		// This must run first so that a type-0 table always has a detail to count.
		ensureDetailInfo(info);
		Vector v = info.getChildren();
		TableContents contents = new TableContents();
		int datarowfieldnum = 0;
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (o instanceof DetailInfo)
			{
				contents.detailInfos.add(o);
				if (((DetailInfo)o).getDatalevel() == 0)
				{
					if (((DetailInfo)o).getDisplayInfos().size() > contents.dcNum)
					{
						contents.dcNum = ((DetailInfo)o).getDisplayInfos().size();
					}
				}
				else
				{
					Vector<FieldInfo> flds = ((DetailInfo)o).getDisplayInfos();
					for (int j = 0; j < flds.size(); j++)
					{
						FieldInfo fld = flds.get(j);
						// Only fields of DB field type 10 count as statistic columns. When data is
						// given, a field whose instance has no cell, or whose column is of type 1,
						// is skipped.
						if (getDBFieldType(fld) == 10)
						{
							if (data != null && fld.getInstName() != null)
							{
								Object of = data.report.nameToObject(fld.getInstName());
								JetRptTableCell cell = findTableCell((JetObject)of);
								if (cell == null)
								{
									continue;
								}
								JetRptTableColumn col = data.table.getTableColumn(cell.getXIndex());
								if (col.getTableColumnType() == 1) continue;
							}
							contents.scNum++;//只要含系统统计字段即计为一列
							contents.scFieldInfos.add((DisplayFieldInfo)fld);
						}
					}
				}
			}
			else if (o instanceof GroupInfo)
			{
				collectGroupInfo(data, (GroupInfo)o, contents, 1);
			}
		}
		contents.hInfos.addAll(info.getHeaderInfos());
		contents.fInfos.addAll(info.getFooterInfos());
		// columnContents must be set here, because createIndexedGroupTitles reads it afterwards.
		contents.columnContents = createColumnContents(info);//产生临时按的列顺序信息
		return contents;
	}

	private void ensureDetailInfo(TableInfo info)
	{
		if (info.getTableType() == 0)
		{//若无Detail Info则生成一个
			Vector v = info.getRowInfo();
			DetailInfo detail = null;
			for (int i = 0; i < v.size(); i++)
			{
				Object o = v.get(i);
				if (o instanceof DetailInfo)
				{
					detail = (DetailInfo) o;
					break;
				}
			}
			// With no detail, an empty one is attached to the last group, or to the table when
			// there are no groups.
			if (detail == null)
			{
				detail = new DetailInfo(new Vector(), false, false, false);
				v = info.getGroupInfos();
				if (v.size() > 0)
				{
					GroupInfo ginfo = (GroupInfo) v.get(v.size() - 1);
					ginfo.addChild(detail);
				}
				else
				{
					info.addChild(detail);
				}
			}
			// The datalevel is always 1 for type 0, so its fields go through the statistic-field
			// branch.
			detail.setDatalevel(1);
		}
	}

	/**
	 * Returns an empty vector when the table has no header. A blank display name falls back to the
	 * field name.
	 */
	private Vector createGroupTitles(TableInfo info, Vector gpInfos)
	{
		Vector gNameTilte = new Vector();
		HeaderInfo th = info.getHeaderInfo();
		if (th != null)
		{
			for (int i = 0; i < gpInfos.size(); i++)
			{
				GroupInfo ginfo = (GroupInfo) gpInfos.elementAt(i);
				DisplayFieldInfo gfld = ginfo.getGroupFieldInfo();
				setGroupNameSpecialProps(gfld);
				String dispName = gfld.getDisplayName();
				if (dispName == null || dispName.trim().length() == 0)
				{
					dispName = gfld.getFieldName();
				}
				TextFieldInfoImpl newField = createTitleInfo(gfld, 0, 0, gfld.getWidth(), gfld.getHeight(), dispName, 2);
				setRefClmIndex(newField, i);
				th.addDisplayInfo(newField);
				gNameTilte.add(newField);
			}
		}
		return gNameTilte;
	}

	private Vector createIndexedGroupTitles(TableContents contents, TableInfo info, Vector gpInfos)
	{
		Vector gNameTilte = new Vector();
		HeaderInfo th = info.getHeaderInfo();
		if (th != null)
		{
			for (int i = 0; i < gpInfos.size(); i++)
			{
				GroupInfo ginfo = (GroupInfo) gpInfos.elementAt(i);
				DisplayFieldInfo gfld = ginfo.getGroupFieldInfo();
				setGroupNameSpecialProps(gfld);
				String dispName = gfld.getDisplayName();
				if (dispName == null || dispName.trim().length() == 0)
				{
					dispName = gfld.getFieldName();
				}
				TextFieldInfoImpl newField = createTitleInfo(gfld, 0, 0, gfld.getWidth(), gfld.getHeight(), dispName, 2);
				int index = contents.columnContents.getColumnIndex(i, 0);
				setRefClmIndex(newField, index);
				th.addDisplayInfo(newField);
				gNameTilte.add(newField);
			}
		}
		return gNameTilte;
	}

	private void createGroupHeaders(TableContents contents, boolean isHorizontal)
	{
		Vector v = contents.gpInfos;
		Object gpLoction = null;
		// Groups are processed from last to first, so the last group's header becomes the name
		// location for the combined groups above it.
		for (int i = v.size() - 1; i >= 0; i--)
		{
			GroupInfo ginfo = (GroupInfo)v.elementAt(i);
			if (ginfo.isCreateGroupColumn() && ginfo.isCombineGroupHeader())
			{
				if (contents.hideDetail)
				{
					if (i == v.size() - 1)
					{
						if (ginfo.getHeaderInfos().size() == 0)
						{//底层没有组头，当前组名字要画出来，所以得建一个
							// Without a header on the last group its name would have nowhere to be
							// drawn, so a header is created for it.
							Vector gnames = new Vector();
							gnames.add(ginfo.getGroupFieldInfo());
							HeaderInfo h;
							if (isHorizontal)
							{
								h = new HeaderInfo(gnames, 0, 6000);
							}
							else
							{
								h = new HeaderInfo(gnames, 0, 1037);
							}
							ginfo.addHeaderInfo(h);
						}
						gpLoction = ginfo.getHeaderInfo(0);
						//底层组的组尾作透明处理
						setFooterInfosInvisible(ginfo.getFooterInfos(), true);
					}
					else
					{
						//中间层的组头作透明处理
						setHeaderInfosInvisible(ginfo.getHeaderInfos(), true);
					}
					if (ginfo.doseCreateWithGroupName())
					{
						ginfo.setGroupNameContainer(gpLoction);
					}
				}
				else
				{
					//组头透明处理
					setHeaderInfosInvisible(ginfo.getHeaderInfos(), true);
					if (contents.detailInfos.size() > 0)
					{
						DetailInfo detail = (DetailInfo)contents.detailInfos.elementAt(0);
						if (ginfo.doseCreateWithGroupName())
						{
							ginfo.setGroupNameContainer(detail);
						}
					}
				}
			}
			else
			{//这里只需设定组头所在的container
				// A group without a header gets one that holds its group field. Otherwise its
				// first header holds the name.
				Vector hInfos = ginfo.getHeaderInfos();
				HeaderInfo h = null;
				if (hInfos.size() == 0)
				{
					Vector gnames = new Vector();
					gnames.add(ginfo.getGroupFieldInfo());
					if (isHorizontal)
					{
						h = new HeaderInfo(gnames, 0, 6000);
					}
					else
					{
						h = new HeaderInfo(gnames, 0, 1037);
					}
					ginfo.addHeaderInfo(h);
				}
				else
				{
					h = (HeaderInfo) hInfos.elementAt(0);
				}
				if (ginfo.doseCreateWithGroupName())
				{
					ginfo.setGroupNameContainer(h);
				}
			}
		}
	}

	/**
	 * Every group that creates a name uses the first detail. With no detail, no container is set.
	 */
	private void setGroupNameContainers(TableContents contents, boolean isHorizontal)
	{
		Vector v = contents.gpInfos;
		Object gpLoction = null;
		DetailInfo detail = null;
		if (contents.detailInfos.size() > 0)
		{
			detail = (DetailInfo)contents.detailInfos.elementAt(0);
		}
		if (detail != null)
		{
			for (int i = v.size() - 1; i >= 0; i--)
			{
				GroupInfo ginfo = (GroupInfo)v.elementAt(i);
				if (ginfo.doseCreateWithGroupName())
				{
					ginfo.setGroupNameContainer(detail);
				}
			}
		}
	}

	private void placeGroupNames(TableContents contents)
	{
		Vector v = contents.gpInfos;
		HeaderInfo gpLoction = null;
		for (int i = v.size() - 1; i >= 0; i--)
		{
			GroupInfo ginfo = (GroupInfo)v.elementAt(i);
			if (ginfo.doseCreateWithGroupName())
			{
				DisplayFieldInfo gpname = ginfo.getGroupFieldInfo();
				// The field type is changed to 37 before the field is moved into its container.
				gpname.setFieldType(37);
				moveGroupNameField(ginfo, ginfo.getGroupNameContainer());
			}
		}
	}

	private void moveGroupNameField(GroupInfo gpInfo, Object toParent)
	{
		DisplayFieldInfo gpname = gpInfo.getGroupFieldInfo();
		gpname.setProperty("LogicColumn", "2");
		Object p = gpname.getParent();
		// The field is removed only from a header or footer parent. If toParent is null, the field
		// is left detached.
		if (p != null)
		{
			if (p instanceof HeaderInfo)
			{
				((HeaderInfo)p).removeDisplayInfo(gpname);
			}
			else if (p instanceof FooterInfo)
			{
				((FooterInfo)p).removeDisplayInfo(gpname);
			}
		}
		if (gpInfo.doseCreateWithGroupName() && toParent != null)
		{
			if (toParent instanceof HeaderInfo)
			{
				((HeaderInfo)toParent).addDisplayInfo(0, gpname);
			}
			else if (toParent instanceof FooterInfo)
			{
				((FooterInfo)toParent).addDisplayInfo(0, gpname);
			}
			else if (toParent instanceof DetailInfo)
			{
				((DetailInfo)toParent).addDisplayInfo(0, gpname);
			}
		}
	}

	/**
	 * A gplevel of -1 leaves each field's level unchanged. Parents that are not a header, footer
	 * or detail are skipped.
	 */
	private Vector<FieldInfo> collectFieldInfos(Vector parents, int gplevel)
	{
		Vector<FieldInfo> ret = new Vector<FieldInfo>();
		Vector<FieldInfo> finfos = null;
		for (Object parent : parents)
		{
			if (parent instanceof HeaderInfo)
			{
				finfos = ((HeaderInfo)parent).getDisplayInfos();
			}
			else if (parent instanceof FooterInfo)
			{
				finfos = ((FooterInfo)parent).getDisplayInfos();
			}
			else if (parent instanceof DetailInfo)
			{
				finfos = ((DetailInfo)parent).getDisplayInfos();
			}
			else
			{
				continue;
			}
			if (finfos != null)
			{
				for (FieldInfo f : finfos)
				{
					if (gplevel != -1)
					{
						setGroupPanelLevel(f, gplevel);
					}
					ret.add(f);
				}
			}
		}
		return ret;
	}
}
