/*
 * Base viewer container that turns a data-stream container into AWT child components. setProperty
 * reads the background or fill pattern, the resolution and the start Y offset. createChildren then
 * builds one component per data child through createComponent, which places each child relative to
 * this container's start position and clips its height to the container. The export info decides
 * which data objects get a component at all, and the resolution converts report units to pixels,
 * so setProperty must run before createChildren.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import jet.connect.Record;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPolyLine;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ViewerExportingInfo;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportContainer extends TContainer implements JReportObjectRender,JReportContainerable
{
    private static final long serialVersionUID = 1L;
	/**
	 * Start Y offset of this container in pixels, subtracted from child tops so that children sit
	 * relative to it.
	 */
	protected int startY = 0;
	protected int resolution;
	private double zoomX = 1, zoomY = 1;
	private FillPatternProperties fillProperties;
	protected boolean isLCView;
	protected ExportingInfo info=new ViewerExportingInfo();
	protected ExportAuxInfo auxinfo=null;
	public void setProperty(PropertySetable dsPropSet)
	{
		// Sections, table rows and bodies keep a fill pattern; every other container uses a plain
		// background color, and its eraser is turned on only when a color is set.
		if ( (dsPropSet instanceof DSSection) || (dsPropSet instanceof DSTableRow) || (dsPropSet instanceof DSBody) )
		{
			fillProperties = FillPatternAdapter.ConvertProperties((JRObjectResult)dsPropSet);
		}
		else
		{
			Object o = getColorPropertyByName((JRObjectResult)dsPropSet, "Background");
			if(o != null)
			{
				setBackground((Color)o);
				setEraser(true);

			}
			else
				setEraser(false);
		}
		resolution = ((JRObjectResult)dsPropSet).getResolution();
		this.startY = Unit.convertUnitToPixel(((DSContainer)dsPropSet).getStartYPos(), this.resolution);
	}
	
	public void setProperty(PropertySetable result, Record record)
	{

	}


	public void createChildren(DSContainer dsContainer)
	{
		// Existing components are removed first, so a second call rebuilds the children instead of
		// duplicating them.
		removeAll();

		List children = (List)dsContainer.getChildren();
		int size = children.size();
		// Children are added in reverse, so the first data child gets the highest index; AWT
		// paints higher indices first, so later data children draw over earlier ones.
		for(int i = size-1; i >= 0; i--)
		{
			JRObjectResult dsChild = (JRObjectResult) children.get(i);
			JRObjectRender obj=null;
			try
			{
				obj = createComponent(dsChild);
			}
			catch(JRInterruptedException e){
				if(JRLog.isError(2))
					JRLog.error(2,"JRInterruptedException", e);

				// An interruption is logged and rethrown to abort the whole build; any other
				// failure is reported and only that child is skipped.
				throw e;
			}
			catch(Exception e)
			{
				ViewerTools.writeErrorMessage(2401503, e);
			}

			if(obj!= null)
				add((Component)obj);
		}
	}

	protected Color getColorPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getColorPropertyByName(obj, key);
	}

	protected boolean getBooleanPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getBooleanPropertyByName(obj, key);
	}

	protected int getIntPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getIntPropertyByName(obj, key);
	}

	protected Image getImagePropertyByName(JRObjectResult obj, String key)
	{
		ImageResource imageResource = CCUtil.getImagePropertyByName(obj, key);
		if(imageResource == null) return null;
		return imageResource.getImage();
	}

	protected String getStringPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getStringPropertyByName(obj, key);
	}

	protected JRObjectRender createComponent(JRObjectResult dsObject)
	{
		boolean mustShrink=true;
		// References are followed to the data they point to, and a referenced object is not
		// height-clipped.
		while(dsObject instanceof DSReference)
		{
			dsObject = ((DSReference)dsObject).getRefData();
			mustShrink=false;
		}
		
			if(!info.isExport(dsObject))
			{
			return null;
		}
		JReportObjectRender obj = JReportViewer.createViewObject(dsObject);
		if(obj != null)
		{
			// Polylines only get their properties and resolution, and they return before any
			// bounds are set.
			if(dsObject instanceof DSPolyLine){
				((JReportAreaLine)obj).setProperty((DSPolyLine)dsObject);
				((JReportAreaLine)obj).setResolution(resolution);
				return obj;
			}
			
			JRVisiableResult dsObj = (JRVisiableResult)dsObject;

			if (dsObj.getObjectType() == DSTemplatible.AREA_DBFIELD
					|| dsObj.getObjectType() == DSTemplatible.AREA_LABEL
					|| dsObj.getObjectType() == DSTemplatible.MAP_TEXTFIELD
					)
			{
				((JReportField)obj).setZoom(zoomX, zoomY);
			}
		
			obj.setExportInfo(info);
			if (dsObject instanceof DSField && ((DSField)dsObject).getHTMLParsedObject()!=null)
			{
				obj.setProperty(((DSField)dsObject).getHTMLParsedObject());
			}
			else obj.setProperty(dsObj);
			Rectangle rect = dsObj.getBounds();

			int totalH=0;
			// objects with their own start position are placed relative to the parent's start position
			if (dsObj.getStartYPos()!=0)
			{
				int repeatHeight= 0;
				// For a section or subreport inside a section, inside an embedded subreport, or
				// inside a parent whose type has the 0x200 bit, the offset is the child's y minus
				// the parent's start, never below 0. For example, y 300 with a parent start of 100
				// gives 200 units, converted to pixels.
				if (dsObj instanceof DSSection || dsObj instanceof DSSubReport)
				{
					JRObjectResult temp=(JRObjectResult)dsObj.getParent();
					if (temp.getObjectType() == DSTemplatible.SECTION_OBJECT
							|| (temp.getObjectType() == DSTemplatible.SUB_REPORT
							&& CCUtil.getBooleanPropertyByName(dsObj, "Embedded"))
							|| (temp.getObjectType() & 0x200) == 512)
					{
						repeatHeight=Math.max(0, dsObj.getY()-((JRVisiableResult)temp).getStartYPos());
					}
				}				
				totalH=repeatHeight;
				if(totalH>0)
				{
					rect.y=Unit.convertUnitToPixel(totalH, resolution);
				}else
				{
					rect.y=0;
				}
			}
			else
			{
				// Otherwise the top is shifted by this container's start: a child at 100 px in a
				// container starting at 40 px lands at 60.
				rect.y -= startY;
			}
			if(mustShrink && totalH>0)
			{
				// With a positive offset the height is limited to the container's full height;
				// otherwise it is limited to the space left below the top, so a 100 px child at
				// 450 in a 500 px container keeps 50.
				rect.height=Math.min(getBounds().height,rect.height);
			}else if (mustShrink) 
			{
				rect.height=Math.min(getBounds().height -rect.y,rect.height);
			}
			if(obj instanceof JReportParagraph)
				((JReportParagraph)obj).setActualSize(rect);
			else if(obj instanceof JReportParagraphText)
				((Component)obj).setBounds(rect);
			else if(obj instanceof JReportChartHeatMapGroupRect)
			{
				// Heat-map group cells get one extra pixel of width and height.
				rect.width++;
				rect.height++;
				((Component)obj).setBounds(rect);
			}else if(!(obj instanceof JReportChartPlatform))
					((Component)obj).setBounds(rect);

			// Nested containers build their own children, except areas and table objects; a field
			// with parsed HTML builds its children from that parsed content.
			if (dsObj instanceof DSContainer && !(dsObj instanceof DSArea) && !(obj instanceof JReportTableObject))
				((JReportContainerable)obj).createChildren((DSContainer)dsObj);
			else if (dsObj instanceof DSField){
				DSField fld=(DSField)dsObj;
				if (fld.getHTMLParsedObject()!=null){
					((JReportContainerable)obj).createChildren((DSContainer)fld.getHTMLParsedObject());
				}
			}
				
			// Chart platforms receive their bounds only after their children exist.
			if(obj instanceof JReportChartPlatform){
				((Component)obj).setBounds(rect);
			}

			if(obj instanceof JReportTableObject)
			{
				((JReportTableObject)obj).createChildren((DSTableObject)dsObj);
			}
		}
		else
		{   if(!(dsObject instanceof DSGroup))
			if(JRLog.isTrace(5))
				JRLog.trace(5, 2401518, dsObject);
		}
		return obj;
	}



	public FillPatternProperties getFillProp()
	{
		return fillProperties;
	}

	@Override
	public void getAuxinfo() {
	}

	@Override
	public void setauxinfo(ExportAuxInfo info) {
		auxinfo=info;
	}

	@Override
	public void setExportInfo(ExportingInfo info) {
		this.info=info;
	}

	@Override
	public void setLcView(boolean lcview) {
		isLCView=lcview;
	}
	
}
