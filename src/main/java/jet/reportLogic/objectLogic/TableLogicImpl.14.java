package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Turns the header, footer and group rows of a table into report fields from the display infos,
 * moving each field between detail, common and summary columns as its settings require.
 */
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic
{
	/**
	* 按给定顺序重排汇总列，必要时移除空的汇总列
	* 
	*/
	private void reorderSummaryColumns( JetRptNewTable table,
			List<JetRptTableSummaryColumn> order, boolean removeBlankSC )
	{
		Vector allColumns = table.getTableColumns( );
		Vector allSCs = table.getTableSummaryColumns( );
		// Records the column positions the summary columns hold before any move. These slots are
		// the targets: the i-th entry of order goes to the i-th slot.
		Vector<Integer> orderIndex = new Vector<Integer>( );
		for ( int i = 0; i < allSCs.size( ); i++ )
		{
			orderIndex.add( allColumns.indexOf( allSCs.get( i ) ) );
		}

		// Extra entries in order are ignored. Summary columns past the end of order keep their
		// place.
		for ( int i = 0; i < order.size( ) && i < allSCs.size( ); i++ )
		{
			JetRptTableColumn targetsc = (JetRptTableColumn) allSCs.get( i );

			JetRptTableSummaryColumn sc = order.get( i );

			int srcindex = allColumns.indexOf( sc );

			int targetindex = orderIndex.get( i );
			if ( srcindex != targetindex )
			{
				// Puts the larger index in srcindex so the step handed to moveColumn is always
				// positive. Example: source 2 and target 5 become 5 and 2, a step of 3.
				if ( srcindex < targetindex )
				{
					int t;
					t = srcindex;
					srcindex = targetindex;
					targetindex = t;
				}

				int step = srcindex - targetindex;
				boolean before = true;
				this.moveColumn( table, srcindex, step, before );
				srcindex = targetindex;
				targetindex++;

				// Positions shift after every move, so both lists are read again before the next
				// pass.
				allColumns = table.getTableColumns( );
				allSCs = table.getTableSummaryColumns( );
			}
		}

		if ( removeBlankSC )
		{
			allColumns = table.getTableColumns( );
			allSCs = table.getTableSummaryColumns( );
			// Goes from the last summary column back, so removing one does not shift the positions
			// of those still to be checked.
			for ( int i = allSCs.size( ) - 1; i >= 0; i-- )
			{
				JetRptTableColumn cc = (JetRptTableColumn) allSCs.get( i );
				if ( isColumnWithoutSummary( cc ) )
				{
					this.removeColumn( table,
							allColumns.indexOf( cc ) );
				}
			}
		}
	}

	private TableRelatedData createTableRelatedData( JetUUniverse unv,
			JetRptNewTable table, DataSet oldDataSet, DataSet newDataSet )
	{
		TableRelatedData data = new TableRelatedData( unv );
		data.table = table;
		data.report = ObjectLogicFactory.getBasicComponentLogic( )
				.getIReportOf( table );
		// The new data set becomes the working one. The data set the table uses now is kept in
		// otherDataSet.
		data.dataSet = newDataSet;
		data.otherDataSet = this.getUsedDataSet( table );

		data.fldContext = new LabelTitledObjectContext( );
		return data;
	}

	private void loadSummaryInfo( TableRelatedData data, TableInfo info )
	{
		Vector scs = data.table.getTableSummaryColumns( );

		// The scope gets no query info when there is no data set.
		Scope scope = new Scope( data.report,
				data.universe,
				data.dataSet == null ? null : data.dataSet.getQueryInfo( ) );

		for ( int i = 0; i < scs.size( ); i++ )
		{

			JetRptTableSummaryColumn sc = (JetRptTableSummaryColumn) scs.get( i );
			// Keys are stored upper-cased. Lookups in processRowDisplayInfos upper-case the key as
			// well, so matching ignores case.
			data.SCMap.put( this.getSummaryColumnKey( sc, scope )
					.toUpperCase( ), sc );
		}
		data.sequence = info.getSpecialSetting( );

		// 利用RowInfo找出DetailColumn对应的DBFieldInfo
		Vector v = info.getRowInfo( );
		// If several DetailInfo entries exist, the last one wins.
		for ( Object o : v )
		{
			if ( o instanceof DetailInfo )
			{
				data.detaileFieldInfos = this.getDetailDBFieldInfo( (DetailInfo) o );
			}
		}
	}

	/*********
	 * Header和Footer是个Vector，里面对应着相同个数和顺序的JetRptTableHeader,
	 * JetRptTableFooter
	 */

	private Vector createHeaderFooterObjects( TableRelatedData data,
			TableInfo info )
	{
		JetRptNewTable table = data.table;

		Vector hinfos = info.getHeaderInfos( );
		Vector finfos = info.getFooterInfos( );

		Vector hfs = table.getChildren( );
		Vector ret = new Vector( );
		// j and k count header and footer rows separately. The n-th header child takes the n-th
		// HeaderInfo, and footers work the same way. Rows beyond the infos are left as they are,
		// and extra infos are ignored.
		for ( int i = 0, j = 0, k = 0; i < hfs.size( ); i++ )
		{
			Object o = hfs.elementAt( i );
			if ( o instanceof JetRptTableHeader )
			{
				if ( j < hinfos.size( ) )
				{
					Vector<FieldInfo> displayInfos = ( (HeaderInfo) hinfos.elementAt( j ) ).getDisplayInfos( );
					mergeDistinct( (List) ret, (List) this.processRowDisplayInfos( data,
							(JetRptTableHeader) o,
							displayInfos,
							table.horizontal.get( ) ) );
					j++;
				}
			}
			else if ( o instanceof JetRptTableFooter )
			{
				if ( k < finfos.size( ) )
				{
					Vector<FieldInfo> displayInfos = ( (FooterInfo) finfos.elementAt( k ) ).getDisplayInfos( );
					mergeDistinct( (List) ret, (List) this.processRowDisplayInfos( data,
							(JetRptTableFooter) o,
							displayInfos,
							table.horizontal.get( ) ) );
					k++;
				}
			}
		}
		return ret;
	}

	private Vector createGroupHeaderFooterObjects( TableRelatedData data,
			JetRptTableGroup group, GroupInfo groupInfo )
	{
		Vector hinfos = groupInfo.getHeaderInfos( );
		Vector finfos = groupInfo.getFooterInfos( );

		Vector hfs = group.getChildren( );
		Vector newaddingobjs = new Vector( );
		for ( int i = 0, j = 0, k = 0; i < hfs.size( ); i++ )
		{
			Object o = hfs.elementAt( i );
			if ( o instanceof JetRptTableGroupHeader )
			{
				if ( j < hinfos.size( ) )
				{
					Vector displayInfos = ( (HeaderInfo) hinfos.elementAt( j ) ).getDisplayInfos( );
					newaddingobjs.addAll( this.processRowDisplayInfos( data,
							(JetRptTableGroupHeader) o,
							displayInfos,
							data.table.horizontal.get( ) ) );
					j++;
				}
			}
			else if ( o instanceof JetRptTableGroupFooter )
			{
				if ( k < finfos.size( ) )
				{
					Vector displayInfos = ( (FooterInfo) finfos.elementAt( k ) ).getDisplayInfos( );
					newaddingobjs.addAll( this.processRowDisplayInfos( data,
							(JetRptTableGroupFooter) o,
							displayInfos,
							data.table.horizontal.get( ) ) );
					k++;
				}
			}
		}
		return newaddingobjs;
	}

	private Vector processRowDisplayInfos( TableRelatedData data,
			JetRptTableRowObject row, Vector displayInfos, boolean horizontal )
	{
		// Table type 0 applies the infos to the row directly and creates no new objects, so the
		// caller gets an empty vector.
		if ( data.table.getTableType( ) == 0 )
		{
			this.applyDisplayInfosToRow( data, row, displayInfos );
			return new Vector( );
		}
		Vector newaddingobjs = new Vector( );
		Hashtable fields = this.getFieldsByInstName( row );// 已经存在的对象

		// 获取新的表列 一个是detail一个是common
		Vector<String> nInstNames = this.collectInstNames( displayInfos );// 新对象的名字
		Vector dcs = data.table.getTableDetailColumns( );
		Vector ccs = data.table.getTableCommonColumns( );

		Vector<DisplayFieldInfo> processedfields = new Vector<DisplayFieldInfo>( );
		Vector<DisplayFieldInfo> processDetailfields = new Vector<DisplayFieldInfo>( );
		for ( Object o : displayInfos )
		{
			if ( o instanceof DisplayFieldInfo )
			{
				processDetailfields.add( (DisplayFieldInfo) o );
			}
		}
		boolean basedQuery = data.dataSet == null ? false
				: data.dataSet.getDataResourceType( ) == 0;
		// New summary columns go in front of the first summary column. With none, they go after
		// the last detail column, then after the last common column, and at -1 if the table has
		// none of these.
		int startInsertSCIndex = -1;
		Vector scs = data.table.getTableSummaryColumns( );
		if ( scs.size( ) > 0 )
		{
			startInsertSCIndex = data.table.getColumnIndex( (JetRptTableColumn) scs.get( 0 ) );
		}
		else if ( dcs.size( ) > 0 )
		{
			startInsertSCIndex = data.table.getColumnIndex( (JetRptTableColumn) dcs.get( dcs.size( ) - 1 ) ) + 1;
		}
		else if ( ccs.size( ) > 0 )
		{
			startInsertSCIndex = data.table.getColumnIndex( (JetRptTableColumn) ccs.get( ccs.size( ) - 1 ) ) + 1;
		}
		Hashtable<JetRptTableCell, List<FieldRelatedInfo>> addContents = new Hashtable<JetRptTableCell, List<FieldRelatedInfo>>( );
		boolean addObjs = false;
		List<Integer> removedFromRow = new ArrayList<Integer>( );
		// Every display info is handled once. Ones already in processedfields are skipped.
		for ( int i = displayInfos.size( ) - 1; i >= 0; i-- )
		{
			FieldInfo fInfo = (FieldInfo) displayInfos.get( i );
			if ( processedfields.contains( fInfo ) )
			{
				continue;
			}
			// Text and aggregate infos stay as they are. Their names are only collected so the
			// cleanup at the end keeps them.
			if ( this.getDBFieldType( fInfo ) != 10 )
			{
				// 文本或者聚合
				if ( fInfo.getInstName( ) != null
						&& !fInfo.getInstName( ).isEmpty( ) )
				{
					nInstNames.add( fInfo.getInstName( ) );
				}
				continue;
			}

			DisplayFieldInfo dInfo = (DisplayFieldInfo) displayInfos.get( i );
			String rscname = this.getBinddata( dInfo, data.dataSet );
			JetRptField field = null;
			if ( this.getShowSummaryColumn( dInfo ) == 0 )
			{
				if ( this.getActionStatus( dInfo ) == 1 )
				{
					field = this.getOrCreateRptField( data.fldContext,
							dInfo );
					newaddingobjs.add( field );
					// Infos with the same summary key share one summary column. A missing column
					// is inserted and registered at once, so later infos reuse it.
					String sameSCKey = this.getSameSummaryKey( dInfo,
							basedQuery );
					JetRptTableSummaryColumn tsc = data.SCMap.get( sameSCKey.toUpperCase( ) );
					JetRptField title = null;
					if ( tsc == null )
					{
						tsc = (JetRptTableSummaryColumn) this.insertColumnAndResize( data.table,
								startInsertSCIndex,
								true,
								data.table.getDefaultColumnWidth( ),
								2,
								rscname,
								false,
								false );
						this.addColumnObjects( newaddingobjs, tsc );
						data.SCMap.put( sameSCKey.toUpperCase( ),
								tsc );
						// A title is made only together with a new summary column and goes into
						// row 0 of that column.
						TextFieldInfoImpl titleinfo = this.createTitleInfo( dInfo,
								0,
								0,
								6000,
								1037,
								dInfo.getDisplayName( ),
								2 );
						title = this.getOrCreateRptField( data.fldContext,
								titleinfo );
						newaddingobjs.add( title );

					}
					int refColIndex = data.table.getColumnIndex( tsc );
					JetRptTableCell findcell = this.getTableCell( data.table,
							data.table.getRowIndex( row ),
							refColIndex );
					this.addFieldWithRefColumn( data.table,
							addContents,
							findcell,
							refColIndex,
							field );
					this.moveSummaryColumnToFront( data, tsc );
					if ( title != null )
					{
						findcell = this.getTableCell( data.table, 0, data.table.getColumnIndex( tsc ) );
						this.addFieldWithRefColumn( data.table,
								addContents,
								findcell,
								refColIndex,
								title );
						data.headerFields.add( title );
					}
					addObjs = true;
				}
				else
				{
					field = (JetRptField) data.report.nameToObject( dInfo.getInstName( ) );
					JetRptTableCell fcell = null;
					int refColumnIndex = -1;
					JetRptField title = null;
					int refTitleColumnIndex = -1;
					JetRptTableCell titlecell = null;
					boolean removed = false;
					// The field is no longer in the report because an earlier row already took it
					// out. Its cell, column and title come from data.fieldInfos, and removed stops
					// a second removal and a re-layout of its old row.
					if ( field == null )
					{
						field = this.findFieldByInstName( data.fieldInfos,
								dInfo.getInstName( ) );
						if ( field != null )
						{
							fcell = (JetRptTableCell) ( (FieldRelatedInfo) data.fieldInfos.get( field ) ).parentCell;
							refColumnIndex = ( (FieldRelatedInfo) data.fieldInfos.get( field ) ).refColIndex;
							title = ( (FieldRelatedInfo) data.fieldInfos.get( field ) ).refField;
							if ( title != null )
							{
								refTitleColumnIndex = ( (FieldRelatedInfo) data.fieldInfos.get( title ) ).refColIndex;
								titlecell = (JetRptTableCell) ( (FieldRelatedInfo) data.fieldInfos.get( title ) ).parentCell;
							}
						}
						removed = true;
					}
					else
					{
						fcell = this.findTableCell( field );
						refColumnIndex = this.findColumnRefIndex( data.table,
								fcell,
								field )[0];
						title = (JetRptField) this.findFieldTitle( (JetContainable) fcell, field );
					}
					// With no cell found, col is null and the field is handled as a non-summary
					// field.
					JetRptTableColumn col = fcell == null ? null
							: data.table.getTableColumn( refColumnIndex );
					if ( col instanceof JetRptTableSummaryColumn )
					{
						// 添加到Rows中列
						if ( !row.equals( fcell.getParent( ) ) )
						{
							int refColIndex = data.table.getColumnIndex( col );
							JetRptTableCell findcell = this.getTableCell( data.table,
									data.table.getRowIndex( row ),
									refColIndex );
							if ( !removed )
							{
								// 移除
								this.removeObject( (JetObject) (JetRptDBField) field );
								int rowindex = fcell.getYIndex( );
								// Collects each row that lost a field once, so it is laid out
								// again after the loop.
								if ( !removedFromRow.contains( rowindex ) )
								{
									removedFromRow.add( rowindex );
								}
							}
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
							addObjs = true;
						}
						this.moveSummaryColumnToFront( data,
								(JetRptTableSummaryColumn) col );
					}
					else
					{
						String sameSCKey = this.getSameSummaryKey( dInfo,
								basedQuery );
						JetRptTableSummaryColumn tsc = data.SCMap.get( sameSCKey.toUpperCase( ) );
						if ( tsc == null )
						{
							tsc = (JetRptTableSummaryColumn) this.insertColumnAndResize( data.table,
									startInsertSCIndex,
									true,
									data.table.getDefaultColumnWidth( ),
									2,
									rscname,
									false,
									false );
							this.addColumnObjects( newaddingobjs, tsc );
							data.SCMap.put( sameSCKey.toUpperCase( ),
									tsc );
						}

						int refColIndex = data.table.getColumnIndex( tsc );
						JetRptTableCell findcell = this.getTableCell( data.table,
								data.table.getRowIndex( row ),
								refColIndex );
						// 移除
						this.removeObject( (JetObject) (JetRptDBField) field );
						if ( !removed )
						{
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						this.addFieldWithRefColumn( data.table,
								addContents,
								findcell,
								refColIndex,
								field );
						addObjs = true;
						this.moveSummaryColumnToFront( data, tsc );
						int refTitleColIndex = data.table.getColumnIndex( tsc );
						findcell = this.getTableCell( data.table,
								0,
								refTitleColIndex );
						if ( title == null )
						{
							// A title is made here only when the header cell in row 0 is still
							// empty.
							if ( this.getObjectTemplate( findcell ).size( ) <= 0 )
							{
								TextFieldInfo titleinfo = this.createTitleInfo( dInfo,
										0,
										0,
										6000,
										1037,
										dInfo.getDisplayName( ),
										3 );
								title = this.getOrCreateRptField( data.fldContext,
										titleinfo );
								data.headerFields.add( title );
							}
						}
						else
						{
							this.removeObject( (JetObject) title );
						}
						if ( title != null )
						{
							this.addFieldWithRefColumn( data.table,
									addContents,
									findcell,
									refTitleColIndex,
									title );
						}
					}
				}
			}
			else
			{
				int[] findRefIndex = resolveSummaryRefIndex( data,
						dInfo,
						dcs,
						ccs,
						startInsertSCIndex );
				// An info with no reference is skipped and is not marked as processed.
				if ( findRefIndex == null )
					continue;

				// Without a column, the field is recorded through addFieldToCellInfo at its detail
				// column index instead of being placed in a cell.
				boolean noColumn = findRefIndex[0] == -1;
				JetRptTableColumn findcc = findRefIndex[0] == -1 ? null
						: data.table.getTableColumn( findRefIndex[0] );
				if ( findcc != null
						&& findcc.getTableColumnType( ) == 1 )
				{
					// A common column found here joins ccs, and the summary insertion point moves
					// one to the right to allow for it.
					if ( !ccs.contains( findcc ) )
					{
						ccs.add( findcc );
						startInsertSCIndex++;
					}
					// Each pending column is listed only once. Only the first one adds its column
					// objects to the result.
					if ( !data.pendingCells.contains( findcc ) )
					{
						data.pendingCells.add( findcc );
					}
				}

				if ( this.getActionStatus( dInfo ) == 1 )
				{
					field = this.getOrCreateRptField( data.fldContext,
							dInfo );
					newaddingobjs.add( field );
					if ( noColumn )
					{
						addFieldToCellInfo( data,
								data.table.getRowIndex( row ),
								getDetailColumnIndex( dInfo ),
								field );
					}
					else
					{
						int refColIndex = data.table.getColumnIndex( findcc );
						JetRptTableCell findcell = this.getTableCell( data.table,
								data.table.getRowIndex( row ),
								refColIndex );
						this.addFieldWithRefColumn( data.table,
								addContents,
								findcell,
								-1,
								field );
					}
					addObjs = true;

				}
				else
				{
					field = (JetRptField) data.report.nameToObject( dInfo.getInstName( ) );
					JetRptTableCell fcell = null;
					int refColumnIndex = -1;
					JetRptField title = null;
					int refTitleColumnIndex = -1;
					JetRptTableCell titlecell = null;
					boolean removed = false;
					if ( field == null )
					{
						field = this.findFieldByInstName( data.fieldInfos,
								dInfo.getInstName( ) );
						if ( field != null )
						{
							fcell = (JetRptTableCell) ( (FieldRelatedInfo) data.fieldInfos.get( field ) ).parentCell;
							refColumnIndex = ( (FieldRelatedInfo) data.fieldInfos.get( field ) ).refColIndex;
							title = ( (FieldRelatedInfo) data.fieldInfos.get( field ) ).refField;
							if ( title != null )
							{
								refTitleColumnIndex = ( (FieldRelatedInfo) data.fieldInfos.get( title ) ).refColIndex;
								titlecell = (JetRptTableCell) ( (FieldRelatedInfo) data.fieldInfos.get( title ) ).parentCell;
							}
						}
						removed = true;
					}
					else
					{
						fcell = this.findTableCell( field );
						refColumnIndex = this.findColumnRefIndex( data.table,
								fcell,
								field )[0];
						title = (JetRptField) this.findFieldTitle( (JetContainable) fcell, field );
						titlecell = this.findTableCell( title );
						refTitleColumnIndex = this.findColumnRefIndex( data.table,
								titlecell,
								title )[0];
					}

					JetRptTableColumn col = data.table.getTableColumn( refColumnIndex );
					// Show summary 1 turns a summary field back into a normal one, so it stays in
					// the column it already references.
					if ( this.getShowSummaryColumn( dInfo ) == 1 ) // 由汇总变为普通字段
					{
						findcc = col;
					}
					if ( col instanceof JetRptTableSummaryColumn // 汇总->
																	// refCell当前添加到detail或common列
					)
					{
						// 添加到Rows中列
						JetRptTableCell findcell = findcc == null ? null
								: this.getTableCell( data.table,
										data.table.getRowIndex( row ),
										data.table.getColumnIndex( findcc ) );
						this.removeObject( (JetObject) (JetRptDBField) field );
						if ( !removed )
						{
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						if ( noColumn )
						{
							addFieldToCellInfo( data,
									data.table.getRowIndex( row ),
									getDetailColumnIndex( dInfo ),
									field );
						}
						else if ( findcell.equals( fcell ) )
						{
							this.addFieldWithRefColumn( data.table,
									addContents,
									findcell,
									data.table.getColumnIndex( findcc ),
									field );
						}
						else
						{
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
						}
						addObjs = true;
					}
					else if ( !col.equals( findcc ) ) // 普通->普通 试图跟普通列分离
					{
						// 添加到Rows中列
						JetRptTableCell findcell = findcc == null ? null
								: this.getTableCell( data.table,
										data.table.getRowIndex( row ),
										data.table.getColumnIndex( findcc ) );
						this.removeObject( (JetObject) (JetRptDBField) field );
						if ( !removed )
						{
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						if ( noColumn )
						{
							addFieldToCellInfo( data,
									data.table.getRowIndex( row ),
									getDetailColumnIndex( dInfo ),
									field );
						}
						else
						{
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
						}
						if ( title != null )
						{
							if ( !removed )
								this.removeObject( (JetObject) title );
							if ( noColumn )
							{
								addFieldToCellInfo( data,
										data.table.getRowIndex( row ),
										getDetailColumnIndex( dInfo ),
										title );
							}
							else
							{
								this.addFieldWithRefColumn( data.table,
										addContents,
										findcell,
										-1,
										title );
							}
						}
						addObjs = true;
					}
					else if ( !row.equals( fcell.getParent( ) ) )// 普通->普通
																	// refCell当前添加到detail或common列,试图回到detail列
					{
						// 添加到Rows中列
						JetRptTableCell findcell = this.getTableCell( data.table,
								data.table.getRowIndex( row ),
								refColumnIndex ); // 获取detail列对应的单元格
						// 移除
						if ( !removed )
						{
							this.removeObject( (JetObject) (JetRptDBField) field );
							int rowindex = fcell.getYIndex( );
							if ( !removedFromRow.contains( rowindex ) )
							{
								removedFromRow.add( rowindex );
							}
						}
						if ( noColumn )
						{
							addFieldToCellInfo( data,
									data.table.getRowIndex( row ),
									getDetailColumnIndex( dInfo ),
									field );
						}
						else if ( this.getShowSummaryColumn( dInfo ) == 2
								&& title == null )
						{
							this.addRelatedField( data.table,
									addContents,
									findcell,
									fcell,
									field );
						}
						else
						{
							this.addFieldWithRefColumn( data.table,
									addContents,
									findcell,
									-1,
									field );
						}
						if ( title != null )
						{
							if ( !removed )
							{
								this.removeObject( (JetObject) title );
								int rowindex = fcell.getYIndex( );
								if ( !removedFromRow.contains( rowindex ) )
								{
									removedFromRow.add( rowindex );
								}
							}
							if ( noColumn )
							{
								addFieldToCellInfo( data,
										data.table.getRowIndex( row ),
										getDetailColumnIndex( dInfo ),
										title );
							}
							else
							{
								this.addFieldWithRefColumn( data.table,
										addContents,
										findcell,
										-1,
										title );
							}
						}
						addObjs = true;
					}
				}
			}
			processedfields.add( dInfo );
			processDetailfields.remove( dInfo );
		}
		// Fields collected in addContents are placed only here, after the loop. Cells looked up
		// during the loop still reflect the layout from before placement.
		this.alignFieldsToCells( data.table,
				addContents,
				data.table.horizontal.get( ) ); // 聚合列、公共列处理

		if ( addObjs )
			this.updateRowFields( data, row, data.sequence );
		if ( data.pendingCells.size( ) > 0 )
		{
			JetRptTableColumn cc = (JetRptTableColumn) data.pendingCells.get( 0 );
			this.addColumnObjects( newaddingobjs, cc );
		}

		// Drops row fields whose names are not listed and lays the row out again only if something
		// was dropped. Header fields are passed so the titles made above are kept.
		if ( removeUnlistedFields( data, fields, nInstNames, data.headerFields ) ) // 剩余处理
		{
			this.applyDisplayInfos( data, row, data.sequence ); // Detail列
		}
		if ( removedFromRow.size( ) > 0 )
		{
			// Rows that lost fields to other rows get their detail layout applied again.
			for ( int i : removedFromRow )
			{
				JetRptTableRowObject trow = this.getTableRow( data.table, i );
				this.applyDisplayInfos( data, trow, data.sequence ); // Detail列
			}
		}
		return newaddingobjs;
	}

	/**
	 * Where a field sits: its parent cell, the column it references (-1 for none), its offset in
	 * that column and its title field.
	 */
	private class FieldRelatedInfo
	{
		private JetRptField field;
		private JetRptField refField;
		private JetContainable parentCell;
		private int refColIndex = -1;
		private int offsetX = 0;

		private FieldRelatedInfo( JetContainable _parent, JetRptField _field, int _refColIndex, int _offsetX )
		{
			parentCell = _parent;
			field = _field;
			refColIndex = _refColIndex;
			offsetX = _offsetX;
		}
	}

	private int[] findColumnRefIndex( JetRptNewTable table,
			JetRptTableCell cell, JetObject o )
	{
		// The result is {column index, offset of the object inside that column}. It is {-1, 0}
		// when there is no cell, and the cell's first column with offset 0 for objects that are
		// not templates.
		int ret[] = new int[2];
		ret[0] = -1;
		ret[1] = 0;
		if ( cell == null )
			return ret;
		if ( !( o instanceof JRObjectTemplate ) )
		{
			ret[0] = cell.getXIndex( );
			return ret;
		}

		int startx = 0;
		int endx = 0;
		int objx = ( (JRObjectTemplate) o ).x.getUnit( );
		// Object x counts from the cell's left edge. Column widths are added up one by one until a
		// column spans it. Example: a cell starting at column 3 with widths 100, 200, 150 and an
		// object at x 250 gives {4, 150}, because column 4 covers 100 to 300.
		for ( int i = cell.getXIndex( ); i < cell.getXIndex( )
				+ cell.getColNum( ); i++ )
		{
			int colw = table.getColumWidth( i ).getUnit( );

			endx += colw;
			startx = endx - colw;
			if ( objx >= startx && objx < endx )
			{
				ret[0] = i;
				ret[1] = objx - startx;
				if ( ret[1] < 0 )
					ret[1] = 0;
				return ret;
			}
		}
		// An object lying past the cell's last spanned column falls back to the cell's first
		// column.
		ret[0] = cell.getXIndex( );
		return ret;
	}

}
