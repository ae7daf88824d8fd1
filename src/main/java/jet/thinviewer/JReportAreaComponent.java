/*
 * Base Swing component for report objects that contain other report objects and hit-test against
 * an arbitrary Shape. setProperty loads the background, resolution and start Y offset.
 * createChildren clears the component and builds one child per data child through createComponent.
 * createComponent resolves references, skips objects the export info reports as exported, sets
 * bounds relative to this component and recurses into containers. Subclasses set shape and type;
 * contains delegates to shape.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.JComponent;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportAreaComponent extends JComponent implements JReportObjectRender, JReportContainerable
{
	/**
	 * Stays null until a subclass assigns it; both contains methods dereference it, so it must be
	 * set before hit testing.
	 */
	Shape	shape = null;
	protected int	startY = 0;
	/**
	 * Dots per inch for unit conversion; 96 until setProperty reads the object's own resolution.
	 */
	protected int	resolution = 96;
	int	type = 0;
	private static final long serialVersionUID = 1L;
	
	public boolean contains( Point point )
	{
		return shape.contains(point);
	}
		
	public boolean contains( int x, int y )
	{
		return shape.contains( x, y );
	}

	public void setProperty( PropertySetable dsPropSet ) 
	{
		Object o;
		
		o = getColorPropertyByName( (JRObjectResult)dsPropSet, "Background" );
		if(o != null)
		{
			setBackground( (Color)o );
		}
		resolution = ((JRObjectResult)dsPropSet).getResolution();
		// The cast requires every property set passed here to be a DSContainer; the start Y is
		// kept in pixels for offsetting children.
		startY = Unit.convertUnitToPixel( ((DSContainer)dsPropSet).getStartYPos(), resolution );
	}

	public void createChildren( DSContainer dsContainer )
	{
		List	children;
		int size;
		
		// Clearing first makes a repeated call rebuild the children instead of adding duplicates.
		removeAll();
		children = dsContainer.getChildren();
		size = children.size();
		for(int i = size - 1; i >= 0; i-- )
		{
			JRObjectResult	dsChild = (JRObjectResult)children.get(i);
			JRObjectRender	obj = null;
			// An interruption is logged and rethrown to abort the whole build; any other exception
			// is written and only that child is skipped.
			try
			{
				 obj = createComponent( dsChild );
			}
			catch (JRInterruptedException e)
			{
				if(JRLog.isError(2))
				JRLog.error( 2, "JRInterruptedException", e );
				throw e; //throw JRInterruptedException
			}
			catch (Exception e1)
			{
				ViewerTools.writeErrorMessage(2401503,e1);
			}

			if ( obj != null )
			{
				add( (Component)obj );
			}
		}		
	}

	protected JRObjectRender createComponent( JRObjectResult dsObject )
	{
		JRObjectRender	obj;
		JRVisiableResult dsObj;
		boolean mustShrink = true;
		
		// Follows a whole chain of references; meeting any reference turns off height clipping.
		while(dsObject instanceof DSReference)
		{
			mustShrink = false;
			dsObject = ((DSReference)dsObject).getRefData();
		}

		// Relies on setExportInfo having been called; objects the export info reports get no
		// component.
		if ( exportInfo.isExport( dsObject ) )
			return null;
			
		obj = JReportViewer.createViewObject( dsObject );
		
		if ( obj != null )
		{	
			
			dsObj = ((JRVisiableResult)dsObject);
			obj.setProperty( dsObj );
			Rectangle rect = dsObj.getBounds();
			int totalH = 0, repeatHeight = 0;
			
			// For a section under a section or embedded subreport, y becomes the section's y minus
			// the parent's start Y, floored at 0, e.g. 500 − 300 = 200 units before pixel
			// conversion; otherwise it is 0.
			if( dsObj .getStartYPos() != 0 )
			{
				// ammend component bound's y offset
				if (dsObj instanceof DSSection)
				{
					JRObjectResult temp = (JRObjectResult)((DSSection)dsObj).getParent();
					if (temp.getObjectType() == DSTemplatible.SECTION_OBJECT || (temp.getObjectType() == DSTemplatible.SUB_REPORT && CCUtil.getBooleanPropertyByName(dsObj, "Embedded"))) 	
						{
							repeatHeight = Math.max( 0,((DSSection)dsObj).getY() - ((DSSubReport)temp).getStartYPos());
						}
				}
				
				totalH = repeatHeight;
				
				if (totalH > 0)
					rect.y = Unit.convertUnitToPixel( totalH ,resolution);
				else
					rect.y = 0;
			}
			else
				rect.y -= startY;

			// With a repeat offset the height is capped at this component's full height; otherwise
			// at the room below rect.y, e.g. height 400, y 350 and child 100 give 50.
			if ( mustShrink && totalH > 0)
				rect.height = Math.min( getBounds().height, rect.height );
			else if ( mustShrink )
				rect.height = Math.min( getBounds().height - rect.y, rect.height );
				
			// Paragraphs take their size through setActualSize; charts are not given bounds until
			// their children exist.
			if (obj instanceof JReportParagraph)
			    ((JReportParagraph) obj).setActualSize(rect);
			else if (obj instanceof JReportParagraphText)
			    ((Component)obj).setBounds( rect );
			else if (!(obj instanceof JReportChartPlatform))
			    ((Component)obj).setBounds( rect );
			if ( dsObj instanceof DSContainer )
				((JReportContainerable) obj).createChildren( (DSContainer) dsObj );

			// charts get their bounds only after their children are created
			if ( obj instanceof JReportChartPlatform )
			{
				((Component)obj).setBounds( rect );
			}
		}
		else
		{
			if ( !(dsObject instanceof DSGroup) )
			{
				if(JRLog.isError(2))
				JRLog.error( 2, 2401518, dsObject );
			}
		}

		return obj;
	}


  
	public void setProperty(PropertySetable result, Record record)
	{
	}

	protected Color getColorPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getColorPropertyByName( obj, key );
	}
	protected boolean getBooleanPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getBooleanPropertyByName( obj, key );
	}
	protected int getIntPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getIntPropertyByName( obj, key );
	}
	protected Image getImagePropertyByName(JRObjectResult obj, String key)
	{
		
		// Yields null when no image resource is found for the key.
		ImageResource imageResource = CCUtil.getImagePropertyByName( obj, key );
		
		if ( imageResource == null )
		    return null;
		
		return imageResource.getImage();
	}
	protected String getStringPropertyByName(JRObjectResult obj, String key)
	{
		return CCUtil.getStringPropertyByName( obj, key );
	}
	
	
	//  auxinfo for export
	protected ExportAuxInfo	auxinfo;
	public void getAuxinfo(){};
	public void setauxinfo(ExportAuxInfo info)
	{
		auxinfo = info;
	};
	protected boolean islcView;
	public void setLcView(boolean f)
	{
		islcView = f;
	}
	/**
	 * Consulted by createComponent for every data object before a component is made.
	 */
	protected ExportingInfo exportInfo;
	public void setExportInfo(ExportingInfo expInfo)
	{
		exportInfo = expInfo;
	}

}
