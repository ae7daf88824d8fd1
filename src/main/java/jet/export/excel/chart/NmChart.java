/*
 * Collects the charts of report pages for Excel export in two passes. register walks a page's
 * sections, report bodies, subreports and tables, resolving references and skipping objects that
 * are not exported. For each chart it builds an ExcelChartWriter and stores either the writer's
 * ChartInfo or, when the writer reports an error, its fallback image, under a key from getKey.
 * Later, addChart regenerates the same key for each placed chart and queues an XlsChart holding
 * the stored data plus its sheet and location, which getCurPageChartInfo hands out and clears. The
 * group, field, scene and dynamic-chart methods are empty here and are protected or public, so
 * subclasses can override them.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.Chart;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

/**
 * This class provides methods to handle chart.
 */
public class NmChart implements Chart
{
	/**
	 * The page number currently being registered.
	 */
	private int curPageNum;

	/**
	 * How often each chart key has been requested on the current page.
	 */
	private Hashtable keyCounts = new Hashtable();

	/**
	 * This table stores the chart of current page which the client can not extract data
	 */
	protected Hashtable<String, Image> notSupportChart = new Hashtable<String, Image>();

	/**
	 * This table stores the chart of current page which the client can extract data
	 */
	protected Hashtable<String, ChartInfo> supportChart = new Hashtable<String, ChartInfo>();

	/**
	 * The communicator used to communicate with datastream.
	 */
	protected Communicator commu;

	/**
	 * This field is used to store the group structure
	 */
	protected GroupStructure curGroup;

	/**
	 * This field is used to store the null group structure
	 */
	protected GroupStructure nullGroup;
	/**
	 * Level passed to JRLog.error when addChart asks for a chart that was never stored.
	 */
	protected static int logError = 2;
	protected static boolean isError = JRLog.isError(logError);
	 // true if a registered container has to be split on export
	 private boolean split = false;

    /**
     * Decides which objects are exported and which containers split, and is handed to every
     * ExcelChartWriter built here.
     */
    protected ExcelCache excelCache;
    /**
     * Passed to every ExcelChartWriter; it stays null until setChartFactory is called.
     */
    private ChartFactory chartFactory;

    public NmChart(ExcelCache excelCache)
    {
        this.excelCache = excelCache;
    }

    /**
	 * A communicator is used to communicate with datastream.
	 * @param comm  a communicator
	 */
	public void setCommunicator(Communicator comm)
	{
		commu = comm;
	}

	/**
	 * Get a <code>ChartInfo</code> or a <code>Image</code> of the chart.
	 * If it is a chart which client can extract data, then get a <code>ChartInfo</code>;
	 * else get a <code>Image</code>.
	 * @param chart  DSChartPlatform
	 * @param pageNum  page number
	 * @return the result can be a <code>ChartInfo</code> or a <code>Image</code>
	 */
	public Object getChartInfo( DSChartPlatform chart, int pageNum )
	{
        // getKey advances the per-page occurrence counter, so this lookup uses up one occurrence
        // number just as addChart does.
        String key = getKey( chart, pageNum );
        // An error image takes precedence over a ChartInfo; null is returned when neither table
        // holds the key.
        if( notSupportChart.containsKey( key ))
            return notSupportChart.get( key );
        else
            return supportChart.get( key );
	}

    /**
     * when this method be called, it means that will to handle current page
     */
    public void readyWrite()
    {
        // Restarting the counters makes the key sequence repeat: the first request for a chart
        // position gets suffix _0 again, the second _1, matching the keys stored during register.
        keyCounts.clear();
    }

    /**
	 * This method is used to handle current page.
	 * @param page  DSPage
	 * @param pageNum  page number
	 * @throws DocumentException
	 */
	public void register( DSPage page, int pageNum ) throws DocumentException
	{
		this.curPageNum = pageNum;

		// Only sections and report bodies at the top of the page are walked; other top-level
		// objects are ignored.
		for( int i = 0; i < page.size(); i++ )
		{
			JRObjectResult o = resolveReference( page.getObject( i ) );
			if(isExportable(o))
			{
				int type = o.getObjectType();
				// process a section object
				if( o instanceof DSSection )
					processChildren( (DSContainer)(DSSection)o, -1 );
				else if( type == DSTemplatible.REPORT_BODY )
				{
					DSBody body = (DSBody)o;
					processChildren( body, body.getDataStream().getSubIndex() );
				}
			}
		}
	}

	// process children in a section
	private void processChildren( DSContainer container, int subIndex ) throws DocumentException
	{
		List children = childList( container.getChildren() );
		int size = children.size();
		for( int i = 0; i < size; i++ )
		{
			JRObjectResult o = resolveReference( (JRObjectResult)children.get( i ) );
			if(isExportable(o))
			{
				int type = o.getObjectType();

				// dispatch an object to its process method
				dispatchObject( o, type, subIndex );
			}
		}
	}

    private List childList(List list)
    {
    	return list;
   	}

	// process object in a row
	private void dispatchObject( JRObjectResult object, int type, int subIndex ) throws DocumentException
	{
		// Objects that are not containers are ignored here; fields and charts are handled by the
		// row and section walkers instead.
		if( object instanceof DSContainer )
		{
			switch( type )
			{
			// Any other container is walked recursively; if the cache reports it as split, beSplit
			// returns true from then on for this instance.
			default:
				processChildren( (DSContainer)object, subIndex );
                if( excelCache.isSplit((DSContainer)object))
                    split = true;
				break;
			// A chart met directly inside a container is stored as in processChart, but any
			// dynamic info goes to addToNeedHandleTable instead of a group.
			case DSTemplatible.CHARTPLATFORM:
                DSChartPlatform chart = (DSChartPlatform)object;
                String key = getKey( chart, this.curPageNum );
                ExcelChartWriter chartW = new ExcelChartWriter(this.chartFactory, excelCache);
                chartW.createChartInfo(chart);
                if(chartW.isError())
                {
                    notSupportChart.put(key, chartW.getErrorImage());
                    break;
                }
                int tempIndex = chart.getTemplateIndex();
                DynamicChartInfo dyInfo = getDyInfo( chart, subIndex, tempIndex );
                supportChart.put(key, chartW.getChartInfo());
                if( dyInfo != null )
                    addToNeedHandleTable( key, chartW.getChartInfo(), dyInfo, getChartData( chart ) );
				break;
			case DSTemplatible.CROSS_TAB:
				handleCrossTab((DSCrossTab)object);
				break;
			case DSTemplatible.SECTION_OBJECT:
				processSubReport( (DSSubReport)object );
                if (excelCache.isSplit(object))
                    split = true;
                break;
			case DSTemplatible.NEW_TABLE:
				processTableObject( (DSTableObject)object );
				break;
			case DSTemplatible.TEXTOBJECT:
			// Text objects and maps contribute nothing to chart collection.
			case DSTemplatible.MAP:
			case DSTemplatible.G_MAP:
				break;
			}
		}
	}

    /**
     * Empty here, so charts found through dispatchObject are stored but get no further handling
     * unless a subclass overrides this.
     */
    protected void addToNeedHandleTable( String key, ChartInfo chartInfo, DynamicChartInfo dyInfo, ChartDataInfo chartData )
    {
        
    }

    private void handleCrossTab( DSCrossTab tab )
    {

    }

	/**
	 * Builds templateIndex*x*y*page and appends a per-page occurrence number, so charts from one
	 * template at one position still get distinct keys: template 3 at (10, 20) on page 2 gives
	 * 3*10*20*2_0 the first time and 3*10*20*2_1 the second.
	 */
	protected String getKey( DSChartPlatform chart, int pgN )
	{
		String key = chart.getTemplateIndex() + "*" + chart.getX() + "*" + chart.getY() + "*" + pgN;
		if(keyCounts.get( key ) != null)
		{
			// The stored count is the suffix last handed out, so the next request takes that count
			// plus one.
			int indx = ((Integer)keyCounts.get( key )).intValue() + 1;
			keyCounts.put( key, indx );
			key = key + '_' + indx;
		}
		else
		{
			keyCounts.put( key, 0 );
			key = key + '_' + 0;
		}
		return key;
	}

	/**
	 * Returns null here, so no chart gets dynamic handling unless a subclass overrides this.
	 */
	protected DynamicChartInfo getDyInfo( DSChartPlatform chart, int subIndex, int tempIndex )
	{
		return null;
	}

	/**
	 * Returns null here; only consulted when getDyInfo returns non-null.
	 */
	protected ChartDataInfo getChartData( DSChartPlatform chart )
	{
		return null;
	}
    //process subObject in a row
	private void processTableObject( DSTableObject dstable ) throws DocumentException
	{
        int subIndex = dstable.getSubIdx();
		List children = dstable.getChildren();
		// A table without children returns before any scene handling is done.
		if( children.size() == 0 ){
			return;
		}
        //handle scene changing
        handleTableScene(dstable);
        VisibleRowTable table = VisibleRowTable.getInstance(dstable, excelCache, (byte) 1);
		while (table.hasMoreChild())
		{
            LogicObj logicObj = table.nextChild();
            // Entries of type 1 are group markers that open or close a group around the rows that
            // follow; all other entries are rows.
            if (logicObj.getType() == 1)
            {
                DSGroup group = ((LogicGroup) logicObj).getGroup();
                // With the default isGpBegin and isGpEnd both accepting TOCGRP, a group marker
                // always takes the begin branch; popGroups is reached only when a subclass tells
                // the two apart.
                if (isGpBegin(group.getObjectType(), group))
                {
                    putToGroups(group);
                }
                else if (isGpEnd(group.getObjectType(), group))
                {
                    popGroups();
                }
            } 
            else
            {
            	LogicRow row = (LogicRow) logicObj;
            	int type = row.getDSObjectType();
	            switch( type )
	            {
                // Detail rows add fields to the current group but never attach charts; header and
                // footer rows go to nullGroup, and every other row type to curGroup with charts
                // attached.
                case DSTemplatible.TABLE_DETAIL:
                    processRowNoChart(row, subIndex);
                    break;
                case DSTemplatible.TABLE_HEADER:
                case DSTemplatible.TABLE_FOOTER:
                    processRowNullGroup(row, subIndex);
                    break;
                default:
                    processRow(row, subIndex);
                    break;
	            }
        	}
        }

    }

    private void processRow(LogicRow row, int subIndex) throws DocumentException
    {
        processRowCells( row, curGroup, true, subIndex );
    }

    private void processRowNoChart(LogicRow row, int subIndex) throws DocumentException
    {
        processRowCells( row, curGroup, false, subIndex );
    }

    private void processRowNullGroup(LogicRow row, int subIndex) throws DocumentException
    {
    	processRowCells(row, nullGroup, true, subIndex);
    }

    /**
     * For each cell object that is exported: fields with no parsed HTML are added to the given
     * group, charts go to processChart, and anything else is dispatched, where only containers are
     * handled.
     */
    private void processRowCells(LogicRow row, GroupStructure info, boolean addChart, int subIndex) throws DocumentException
    {
    	TableCellWrap cell;
        JRObjectResult obj;
        List list;
		while (row.hasMoreChild())
		{
            cell = row.nextChild();
            list = cell.getChildren();
            for (int k = 0; k < list.size(); k++) {
                obj = (JRObjectResult) list.get(k);
                if (isExportable(obj)) {
                    int type = obj.getObjectType();
                    if (obj instanceof DSField) {
                        DSField field = (DSField) obj;
                        if (field.getHTMLParsedObject() == null){
                            addToCurGroup(field, info, subIndex);
                        }

                    } else if (type == DSTemplatible.CHARTPLATFORM) {
                        processChart((DSChartPlatform) obj, addChart, info, subIndex);
                    } else {
                        dispatchObject(obj, type, subIndex);
                    }
                }
            }
		}
    }

    private void processTableRow(DSTableRow row, int subIndex) throws DocumentException
    {
    	processTableRowCells(row, curGroup, true, subIndex);
    }

    private void processTableRowNoChart(DSTableRow row, int subIndex) throws DocumentException
    {
    	processTableRowCells( row, curGroup, false, subIndex );
    }

    private void processTableRowNullGroup( DSTableRow row, int subIndex ) throws DocumentException
    {
    	processTableRowCells( row, nullGroup, true, subIndex );
    }

    /**
     * Same per-object rules as processRowCells, but reads a DSTableRow's cell list and also skips
     * cells that are not exported.
     */
    private void processTableRowCells( DSTableRow row, GroupStructure info, boolean addChart, int subIndex ) throws DocumentException
    {
		List children = row.getChildren();
		if( children.size() == 0 )
			return;
		for( int i = 0; i < children.size(); i++ )
		{
			DSTableCell cell = (DSTableCell)children.get( i );
			if(isExportable(cell))
			{
				List list = cell.getChildren();
				for( int k = 0; k < list.size(); k++ )
				{
					JRObjectResult obj = (JRObjectResult)list.get( k );
					if(isExportable(obj))
					{
						int type = obj.getObjectType();
						if( obj instanceof DSField )
						{
							DSField field = (DSField)obj;
							if( field.getHTMLParsedObject() == null )
								addToCurGroup( (DSField)obj, info, subIndex );
						}
						else if( type == DSTemplatible.CHARTPLATFORM )
							processChart( (DSChartPlatform)obj, addChart, info, subIndex );
						else
							dispatchObject( obj, type, subIndex );
					}
				}
			}
		}
    }

    // process subReport in page
	private void processSubReport( DSSubReport subReport ) throws DocumentException
	{
		// Children are resolved and page footers regrouped before the walk; a subreport with no
		// children returns at once.
		JRObjectResult[] objs = reorderPageFooters( subReport.getChildren() );
		int obSize = 0;
		if(objs != null)
			obSize = objs.length;
		if( obSize == 0 ){
			return;
		}
		int subIndex = subReport.getSubIdx();
		for( int i = 0; i < obSize; i++ )
		{
			// The scene methods run again for every child, each time with column part index 1.
			handleSubReportScene(subReport);
			JRObjectResult obj = objs[i];
			int type = obj.getObjectType();
			// Group markers push or pop the current group and are not processed as sections.
			if( isGroupType( type ) )
			{
				if( isGpBegin( type, obj ) )
					putToGroups( (DSGroup)obj );
				else if( isGpEnd( type, obj ) )
				{
					popGroups();
				}
			}
			else if( isExportable(obj) && obj instanceof DSSection )
			{
				switch( type )
				{
				// Detail panels add fields but no charts to the group; headers, footers, page
				// headers and page footers go to nullGroup; other sections go to curGroup with
				// charts.
				case DSTemplatible.DETAIL_PANEL:
					processSectionNoChart( (DSSection)obj, subIndex );
					break;
				case DSTemplatible.SECTION_HEADER:
				case DSTemplatible.SECTION_FOOTER:
				case DSTemplatible.SECTION_PAGEHADER:
				case DSTemplatible.SECTION_PAGEFOOTER:
					processSectionNullGroup( (DSSection)obj, subIndex );
					break;
				default:
					processSection( (DSSection)obj, subIndex );
					break;
				}
			}
		}
	}

    // process all field,chart in a section
	private void processSectionChildren( DSSection section, GroupStructure info, boolean addChart, int subIndex ) throws DocumentException
	{
		// Fields and charts are visited before nested objects, so they are added to the group
		// before anything a nested container might add.
		List children = orderChildren( section.getChildren() );
		for( int i = 0; i < children.size(); i++ )
		{
			// Children were already resolved by orderChildren; resolving again returns them
			// unchanged, since the loop stops at non-references and at chart references.
			JRObjectResult obj = resolveReference( (JRObjectResult)children.get( i ) );
			if(isExportable(obj))
			{
				int type = obj.getObjectType();
                if (obj instanceof DSField) {
                    DSField field = (DSField) obj;
                    if(field.getHTMLParsedObject() == null)
                        addToCurGroup((DSField)obj, info, subIndex);
                }
				else if( type == DSTemplatible.CHARTPLATFORM )
					processChart( (DSChartPlatform)obj, addChart, info, subIndex );
				else
					dispatchObject( obj, type, subIndex );
			}
		}
	}

	// fields and charts first, then the other objects
	private List orderChildren( List children )
	{
		// Order within each kind is kept: children [subreport, field F, chart C, table] come back
		// as [F, C, subreport, table].
		List ret = new Vector( children.size() );
		List containers = new Vector();
		for( int i = 0; i < children.size(); i++ )
		{
			JRObjectResult obj = resolveReference( (JRObjectResult)children.get( i ) );
			int type = obj.getObjectType();
            if (obj instanceof DSField || type == DSTemplatible.CHARTPLATFORM) {
                ret.add(obj);
            } else {
                containers.add(obj);
            }
		}
		ret.addAll( containers );
		return ret;
	}

	// process a chart
	private void processChart( DSChartPlatform chart, boolean addChart, GroupStructure info, int subIndex ) throws DocumentException
	{
		// The key uses the page number stored by the latest register call.
		String key = getKey( chart, this.curPageNum );
		ExcelChartWriter chartW = createChartWriter(chart);

        if(chartW.isError()){
            notSupportChart.put(key, chartW.getErrorImage());
            return;
        }
        supportChart.put(key, chartW.getChartInfo());
        // Dynamic info is attached to the group only when addChart is true, so charts in detail
        // rows and panels are stored but never grouped.
        if( addChart )
        {
            DynamicChartInfo dyInfo = getDyInfo( chart, subIndex, chart.getTemplateIndex() );
            if( dyInfo != null )
                addToCurGroup( key, chartW.getChartInfo(), dyInfo, info, getChartData( chart ) );
        }
    }

    private void processSectionNullGroup(DSSection section, int subIndex) throws DocumentException
	{
    	processSectionChildren(section, nullGroup, true, subIndex);
	}

    protected void addToCurGroup(String key, ChartInfo chartInfo, DynamicChartInfo dyInfo, GroupStructure group, ChartDataInfo chartDataInfo){

    }

	/**
	 * The writer is built with the current factory and cache, and its chart info or error image is
	 * produced before it is returned.
	 */
	private ExcelChartWriter createChartWriter(DSChartPlatform chart) throws DocumentException
    {
        ExcelChartWriter ret = new ExcelChartWriter(this.chartFactory, excelCache);
        ret.createChartInfo(chart);
        return ret;
    }
    protected void addToCurGroup(DSField field, GroupStructure group, int subIndex)
    {

    }

	private void processSectionNoChart( DSSection section, int subIndex ) throws DocumentException
	{
		processSectionChildren( section, curGroup, false, subIndex );
	}

	private void processSection( DSSection section, int subIndex ) throws DocumentException
	{
		processSectionChildren( section, curGroup, true, subIndex );
	}

    /**
     * Empty here; called when a group marker is read as a group end.
     */
    protected void popGroups()
    {
    	
    }

    /**
     * Empty here; called when a group marker is read as a group start.
     */
    protected void putToGroups(DSGroup group)
    {
    	
    }

	// moves the page footer sections to the position of the first one, in reverse order
	private JRObjectResult[] reorderPageFooters( List children )
	{
		// Returns null for an empty list, which processSubReport treats as no children.
		int objectSize = children.size();
		if(objectSize == 0)
			return null;
		JRObjectResult[] objects = new JRObjectResult[objectSize];
		boolean notRe = false;
		if(notRe)
		{
			for(int i = 0; i < objectSize; i++)
			{
				JRObjectResult o = resolveReference( (JRObjectResult)children.get( i ) );
				objects[i] = o;
			}
			return objects;
		}
		Vector<JRObjectResult> pageFooters = new Vector<JRObjectResult>();
		// Slot of the first page footer; it stays -1 when there is none, and then the loop below
		// does not run.
		int bPFIndex = -1;
		for( int i = 0; i < objectSize; i++ )
		{
			JRObjectResult o = resolveReference( (JRObjectResult)children.get( i ) );
			int type = o.getObjectType();
			if( type == DSTemplatible.SECTION_PAGEFOOTER )
			{
				if( bPFIndex == -1 )
					bPFIndex = i;
				pageFooters.add( o );
			}
			else
				objects[i] = o;
		}
		// Footers are written back from the first footer's slot, last one first: [A, PF1, PF2, B]
		// becomes [A, PF2, PF1, B].
		for(int i = pageFooters.size() - 1; i >= 0; i-- )
		{
			objects[bPFIndex] = pageFooters.get( i );
			bPFIndex++;
		}
		return objects;
	}
    private void handleSubReportScene(DSSubReport subrpt){
        DSTemplatible key = getSubReportTemplate( subrpt );
        // the part index of a subreport is not used, 1 is set as default
        int colPartIndex = 1;
        // The scene method runs before the column part index is set.
        handleSceneOb( key );
        setCurrentColPartIndex( colPartIndex );
    }

    private void handleTableScene( DSTableObject table )
    {
        DSTemplatible key = getTableTemplate( table );
        // Part numbers are shifted by one, so part 0 is reported as column part index 1.
        int colPartIndex = table.getPartNumber() + 1;
        handleSceneOb( key );
        setCurrentColPartIndex( colPartIndex );
    }

    /**
     * Called when a subreport or table is reached, with its column part index.
     * @param colPartIndex the column part index
     */
    protected void setCurrentColPartIndex( int colPartIndex )
    {

    }

    /**
     * init something in scene and finish some pre-processing work in scene Object key
     * @param key the template of the scene object
     */
	protected void handleSceneOb(DSTemplatible key)
    {

    }

    /**
     * get the template of the subreport
     * @return the template of the subreport
     */
	private DSTemplatible getSubReportTemplate(DSSubReport subrpt)
    {
        return subrpt.getTemplate();
    }

    /**
     * get the template of the table
     * @return the template of the table
     */
	private DSTemplatible getTableTemplate(DSTableObject table)
    {
        return table.getTemplate();
    }

    /**
     * tells whether the page has a dynamic chart
     * @return true if there is a dynamic chart in the page, else false
     */
	public boolean hasDynamicChart()
    {
		// Always false here.
		return false;
    }

    /**
     * tells whether a chart is bound to the given object
     * @return true if the bind chart is the part of detail section in the table, else false
     */
    public boolean hasChartBindTo( JRObjectResult object )
    {
		// Always false here.
		return false;
    }

    // follows references until a non-reference or a reference to a chart is reached
    private JRObjectResult resolveReference(JRObjectResult object)
	{
        // Chains of references are followed one level at a time; a reference whose target is a
        // chart is returned as the reference itself, not the chart.
        JRObjectResult ret = object;
        int type = ret.getObjectType();
        while( type == DSTemplatible.REFERENCE && !(((DSReference)ret).getRefData() instanceof DSChartPlatform))
        {
        	ret = ((DSReference)ret).getRefData();
            type = ret.getObjectType();
        }
        return ret;
    }

	private final boolean isExportable(JRObjectResult object)
	{
    	// The cache decides first; shapes, lines, boxes, pictures, media fields, maps and
    	// interactive controls are then excluded even when the cache would export them.
    	boolean isExport = excelCache.isExport(object);
		if(isExport)
		{
			switch(object.getObjectType())
    		{
			case DSTemplatible.ARCSHAPE:
			case DSTemplatible.OVALSHAPE:
			case DSTemplatible.ROUNDBOXSHAPE:
			case DSTemplatible.LINE:
			case DSTemplatible.BOX:
			case DSTemplatible.MAP:
			case DSTemplatible.PICTURE:
			case DSTemplatible.MEDIAFIELD:
			case DSTemplatible.FILTER_CONTROL:
			case DSTemplatible.NAVIGATE_BUTTON:
			case DSTemplatible.SLIDER:
			case DSTemplatible.PARAMETER_FORM:
			case DSTemplatible.NAVIGATE_CONTROL:
			case DSTemplatible.G_MAP:
				isExport = false;
				break;
			default:
				break;
    		}
		}
		return isExport;
	}

    protected boolean isGpBegin(int type, JRObjectResult o)
    {
        // Begin and end both accept exactly the TOCGRP type, so a caller that tests begin first
        // never reaches its end branch unless a subclass overrides one of them.
        return isGroupType(type);
    }
    private boolean isGroupType(int type)
    {
        return ( type == DSTemplatible.TOCGRP );
    }
	protected boolean isGpEnd(int type, JRObjectResult o)
    {
        return isGroupType(type);
    }

    /**
     * Holds one chart's bindings for dynamic handling; column names are stored upper-cased, and
     * isDetail stays true until a Y summary list is set.
     */
    class DynamicChartInfo
    {
        String seriesCols;
        String catCols;
        String bindObj;
        boolean isDetail = true;
        String[] y1;
        String[] y2;
        List y1Sum;
        List y2Sum;
        DSTemplatible chartTemplatible;
        private boolean categorySpecified;
        private boolean seriesSpecified;

        @Override
        public String toString()
        {
            String ret = "Ser(" + seriesCols + ")Cat(" + catCols + ")bind(" + bindObj + ")isDetail(" + isDetail + ")templatible(" + chartTemplatible + ")";
            return ret;
        }

        public boolean needDynamic()
        {
            return true;
        }

        public boolean hasCatSpFun(){
            return categorySpecified;
        }
        public boolean hasSerSpFun(){
            return seriesSpecified;
        }

        public void setChartTemplatible(DSTemplatible temp)
        {
            chartTemplatible = temp;
        }

        public void setBindKey(String bind)
        {
            bindObj = bind;
        }

        /**
         * setSeriesName("region", "sum") stores "REGION SUM" and sets seriesSpecified; a null or
         * empty spec leaves the flag as it was.
         */
        public void setSeriesName(String series, String spec)
        {
            if (series != null){
                seriesCols = series.toUpperCase();
            }else{
                seriesCols = null;
            }
            if (spec != null && spec.length() != 0){
                seriesCols += " " + spec.toUpperCase();
                seriesSpecified = true;
            }
        }

        /**
         * Works like setSeriesName but fills catCols and categorySpecified.
         */
        public void setCategory(String category, String spec)
        {
            if (category != null){
                catCols = category.toUpperCase();
            } else {
                catCols = null;
            }
            if (spec != null && spec.length() != 0){
                catCols += " " + spec.toUpperCase();
                categorySpecified = true;
            }
        }

        /**
         * Setting either summary list marks the chart as not a detail chart.
         */
        public void setY1(List y1Series)
        {
            isDetail = false;
            y1Sum = y1Series;
        }

        public void setY2(List y2Series)
        {
            isDetail = false;
            y2Sum = y2Series;
        }

        public void setY1SeriesValue(String[] first)
        {
            y1 = first;
        }

        public void setY2SeriesValue(String[] second)
        {
            y2 = second;
        }
    }

    public void addField(DSField field, String sheetName, int row, int col, DSTemplatible container, int subIndex)
    {

    }

    public void handleGroup( DSGroup group, DSSubReport parent )
    {

    }

    public void handleGroup( DSGroup group, DSTableObject parent )
    {

    }

    /**
     * Regenerates the key with getKey, so for one chart position the calls must follow readyWrite
     * and come in the same order as during register. An image entry wins over a ChartInfo; a key
     * found in neither table is logged and nothing is queued.
     */
    public void addChart(DSChartPlatform chartPlatform, LocInfo localInfo, short sheetNum, String sheetName, int pageNumber, int subIndex)
    {
        String chartKey = getKey(chartPlatform, pageNumber);
        if (notSupportChart.containsKey(chartKey))
            addToReadyWriter(new XlsChart(sheetNum, notSupportChart.get(chartKey), localInfo));
        else if(supportChart.containsKey(chartKey))
            addToReadyWriter(new XlsChart(sheetNum, supportChart.get(chartKey), localInfo));
        else
            JRLog.error(logError, "This is chart(" + chartPlatform + ") is missing");
    }

    /**
     * Null entries are ignored, and the queue is created on first use.
     */
    protected void addToReadyWriter(ExcelChartInfo excelChartInfo){
        if(excelChartInfo != null){
            if(readyWriter == null)
                readyWriter = new ArrayList<ExcelChartInfo>();
            readyWriter.add(excelChartInfo);
        }
    }

    /**
     * Returns a copy of the queued charts and drops the queue, so a second call returns null until
     * addChart queues more.
     */
    public List<ExcelChartInfo> getCurPageChartInfo(){
        if(readyWriter != null){
            List<ExcelChartInfo> list = new ArrayList<ExcelChartInfo>(readyWriter.size());
            for(int i = 0; i < readyWriter.size(); i++){
                list.add(readyWriter.get(i));
            }
            readyWriter = null;
            return list;
        }
        return null;
    }
    
    public List<ExcelChartInfo> getAllChartInfo()
    {
    	// Delegates to getCurPageChartInfo, so it also empties the queue.
    	return getCurPageChartInfo();
    }
    
    /**
     * Pairs a sheet number and location with either a ChartInfo or an image; isImage tells which
     * constructor was used, and the other value stays null.
     */
    private class XlsChart implements ExcelChartInfo{
        private short sheetNum;
        private ChartInfo chartInfo;
        private boolean imageFlag = false;
        private Image image;
        private LocInfo locInfo;

        /**
         * Created from a ChartInfo, or from an Image, which makes it an image chart.
         */
        XlsChart(short sheetN, ChartInfo chartInfo, LocInfo local){
            sheetNum = sheetN;
            locInfo = local;
            this.chartInfo = chartInfo;
        }

        XlsChart(short sheetN, Image imag, LocInfo local){
            sheetNum = sheetN;
            locInfo = local;
            image = imag;
            imageFlag = true;
        }

        @Override
        public short getSheetNum() {
            return sheetNum;
        }

        @Override
        public boolean isImage() {
            return imageFlag;
        }

        @Override
        public ChartInfo getChartInfo() {
            return chartInfo;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public LocInfo getLocInfo() {
            return locInfo;
        }
    }

    protected List<ExcelChartInfo> readyWriter;
    public boolean beSplit()
    {
    	// Once any container or subreport has been reported split, this stays true for the life of
    	// the instance.
    	return split;
    }

    public void setChartFactory(ChartFactory factory)
    {
        this.chartFactory = factory;
    }
}
