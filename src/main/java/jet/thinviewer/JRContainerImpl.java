/*
 * Builds AWT components for the children of a report data container and adds them to a wrapped AWT
 * container. createChildren walks the child list and hands each child to createComponent.
 * createComponent resolves a reference, makes a render object, places it by the child's bounds
 * minus startY and clips its height to the peer. A child that is itself a container gets its own
 * children built the same way. Each result goes to SpecialAWT.addSpecial when the peer supports
 * it, otherwise to plain add.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.SpecialAWT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JRContainerImpl implements JReportContainerable 
{
	/**
	 * Pixel offset subtracted from each child's y; it starts at 0 and nothing in this class
	 * changes it.
	 */
	int startY = 0;
	Container peer;
	
	public JRContainerImpl( Container pr )
	{
		peer = pr;
	}
	
	public void createChildren( DSContainer dsContainer ) 
	{
		Vector	children = dsContainer.getChildren();
		int size = children.size();
		
		// Iterating from the end makes the last list entry the first component added to the peer.
		for(int i = size - 1; i >= 0; i-- )
		{
			JRObjectResult  dsChild = (JRObjectResult)children.elementAt(i);
			JRObjectRender obj = createComponent( dsChild );
			if ( obj != null )
			{
				if ( peer instanceof SpecialAWT )
				{
					((SpecialAWT)peer).addSpecial( ((Component)obj) );
				}
				else
				{
					peer.add( (Component)obj );
				}
			}
		}
	}	
	
	
	
	protected JRObjectRender createComponent( JRObjectResult dsChild )
	{
		JRObjectRender obj;
		Rectangle r;
		boolean mustShrink = true;
		
		// Only one level of reference is resolved here, and a referenced object is not
		// height-clipped.
		if ( dsChild instanceof DSReference )
		{
			mustShrink = false;
			dsChild = ((DSReference)dsChild).getRefData();
		}
		obj = JReportViewer.createViewObject( dsChild );
		
		if ( obj != null )
		{
			obj.setProperty( dsChild );
			r = ((JRVisiableResult)dsChild).getBounds();

			// A child with a nonzero start Y is pinned to the top of the peer; otherwise it shifts
			// up by startY, e.g. bounds y 120 with startY 100 gives y 20.
			if( ((JRVisiableResult)dsChild).getStartYPos() != 0 )
				r.y = 0;
			else
				r.y -= startY;
			if ( mustShrink )
			{
					// Keeps the child inside the peer: peer height 300, r.y 250 and height 80 give
					// a height of 50.
					r.height = Math.min(peer.getBounds().height - r.y, r.height);	
			}
			((Component)obj).setBounds( r );
			
			if ( dsChild instanceof DSContainer )
			{
				((JReportContainerable)obj).createChildren((DSContainer)dsChild);
			}
		}
		else
		{
			// Groups that yield no render object are expected; anything else is logged as an
			// error.
			if ( !(dsChild instanceof DSGroup) )
			{
				if(JRLog.isError(2))
				JRLog.error( 2, 2401518, dsChild );
			}
		}
		return obj;
	}
}
