/*
 * A visible result that owns an ordered list of child results and handles their parent links,
 * serialization, copying, dirty tracking and painting. Children are read from a stream as a count
 * followed by typed entries. They are created through DSPage with the container's locale and time
 * zone, so those must be set before reading. Writing emits an int count and then each child, and
 * propLength mirrors that layout. Painting walks children in reverse: it first fixes the position
 * and height of any child flagged for adjustment, then draws each visible child in its own clipped
 * graphics.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

/**
 * This is a special object, which serves as a container for
 * other objects
 */
public class DSContainer extends JRVisiableResult
    implements DSContainable
{
    /**
     * Children in insertion order. add and remove keep each child's parent pointing at this
     * container.
     */
    Vector children = new Vector( 10 );

    Locale		locale;
    TimeZone	timezone;

    /**
     * add a child to the container.
     */
    public void add( JRObjectResult child )
    {
        // Null children are ignored rather than stored.
        if( child == null )
            return;

        children.addElement( child );

        child.setParent( this );
    }

    /**
     * removes an object from this container.
     */
    public void remove( JRObjectResult child )
    {
        int index = children.indexOf( child );
        // The parent link is cleared only when the child was actually in this container.
        if( index >= 0 )
        {
            children.removeElementAt( index );
            child.setParent( null );
        }
    }

    public void removeAll( )
    {
        // Iterating from the end keeps the remaining indices valid while elements are removed.
        for( int i=children.size( )-1; i>=0; --i )
        {
            JRObjectResult child = (JRObjectResult)children.elementAt( i );
            children.removeElementAt( i );

            child.setParent( null );
        }
    }

    /**
     * @return a vector of its subNodes
     */
    public java.util.Vector getChildren( )
    {
        // The live vector is returned, so changes made through it bypass the parent updates done
        // by add and remove.
        return children;
    }

    /**
     * @return selfRptDC
     */
    public DSTemplatible getSelfRptDC( )
    {
        return getTemplate( );
    }

    /**
     * loads this collection of objects from a dataStream.
     */
    protected void readProperties( DataInput in, DSDataStreamable ds )
            throws IOException, JRStopEngineException
    {
        super.readProperties( in, ds );

        JRObjectResult dsObject = null;

        int iChildrenCount = 0;

        // The cast requires the input to implement VersionControlable; any other DataInput throws
        // ClassCastException here.
        int ver = ((VersionControlable)in).getVersion( );

        // The child count is a short for lower nonzero versions and an int otherwise, with version
        // 0 read like the newest layout.
        if( ver < 262160 && ver != 0 )
            iChildrenCount = (int)in.readShort( );
        else
            iChildrenCount = in.readInt( );

        for( int i = 0; i < iChildrenCount; i++ )
        {
            int objectType;
            if( ver < 131097 && ver != 0)
                objectType = (int)in.readShort( );
            else
                objectType = in.readInt( );

            // types with this bit set are user defined objects
            if( ( objectType & 0x1000 ) == 0 )
            {
                // Built-in types get this container's locale and time zone at creation, so values
                // set after reading do not reach these children.
                dsObject = DSPage.createJRObjectResult( objectType, locale, timezone );
                dsObject.read( in , ds );
            }
            else
                dsObject = DSPage.readUDO( in, ds );

            // add also sets each loaded child's parent to this container.
            add( dsObject );
        }
    }

    /**
     * save all the children to a channel
     */
    protected void writeProperties( DataOutput out )
        throws IOException
    {
        super.writeProperties( out );
        int iSize = children.size( );
        // The count is always written as an int; a size above Short.MAX_VALUE is only reported
        // through a trace message.
        if( iSize > Short.MAX_VALUE &&
            JRLog.isTrace( 5 ) )
            JRLog.trace( 5, 5300028, new Object[]{ this, Integer.valueOf( iSize ) } );
        out.writeInt( iSize );
        for( int i = 0; i < iSize; i++ )
        {
            ((JRObjectResult)children.elementAt( i )).write( out );
        }
    }

    protected int propLength( )
    {
        int length = super.propLength( );
        // Four bytes for the int child count written by writeProperties, then each child's own
        // length.
        length += 4;
        int iSize = children.size( );
        for( int i = 0; i < iSize; i++ )
            length += ((JRObjectResult)children.elementAt( i )).length( );
        return length;
    }

    /**
     * prints all of its subNodes to a stream in a text format
     */
    public void dump( PrintStream stream )
    {
        int iSize = children.size( );
        for( int i = 0; i < iSize; i++ )
            ((JRObjectResult)children.elementAt( i )).dump( stream );
    }

    public void setLocale( Locale locale )
    {
    	this.locale = locale;
    }

    public Locale getLocale( )
    {
    	return this.locale;
    }

    public void setTimeZone( TimeZone timezone )
    {
    	this.timezone = timezone;
    }

    public TimeZone getTimeZone( )
    {
    	return this.timezone;
    }

    /**
     * duplicate object.
     */
    public Object copyObject( )
    {
        return ( dup( new DSContainer( ) ) );
    }

    /**
     * Copies the children, locale and time zone of this container into obj.
     * @return obj
     */
    public DSContainer dup( DSContainer obj )
    {
        super.dup( obj );
        // Each child is deep-copied through copyObject and added with add, so the copies get obj
        // as parent. The locale and time zone below are shared references.
        for( int i = 0; i < children.size( ); i++ )
            obj.add( (JRObjectResult)((JRObjectResult)children.
                                      elementAt( i )).copyObject( ) );

        obj.locale = this.locale;
        obj.timezone = this.timezone;

        return obj;
    }

    public boolean isDirty( )
    {
        boolean ret = false;

        Enumeration e = children.elements( );
        while( e.hasMoreElements( ) )
        {
          // Returns at the first dirty child; an empty container is never dirty.
          if( ((JRObjectResult)e.nextElement( )).isDirty( ) == true )
            return true;
        }

        return ret;
    }

    public void paint( Graphics g )
    {
    	getResolution();

    	// children are painted from the last added one to the first
    	int i = children.size();
    	// Children are visited from the last added to the first.
    	while(--i >= 0)
        {
        	int parentPageHeaderHeightExceptMainRpt = -1;
        	JRObjectResult obj = (JRObjectResult)children.elementAt(i);

        	int totalH = 0;
			int ht = 0;
			boolean mustShrink = true;

			// a reference is laid out from its referenced data and is not shrunk
			JRVisiableResult dsChild;
			if (obj instanceof DSReference)
			{
				mustShrink = false;
				dsChild = (JRVisiableResult)((DSReference)obj).getRefData();
			}
			else
				dsChild = (JRVisiableResult)obj;

			int yy = dsChild.getY();
			long hh = dsChild.getHeight();

			// A child flagged for adjustment is repositioned once; setAd(false) below keeps later
			// paints from shifting it again.
			if (dsChild.isNeedAd() == true)
			{
				// A child with a nonzero start position is placed at the top. A section of an
				// embedded subreport is instead placed at its offset below the subreport start:
				// section Y 300 and subreport start 120 give yy 180.
				if (dsChild.getStartYPos() != 0 )
				{
						yy = 0;
						//if embedded SUBRPT the Y pos will be overwritten below
						int repeatHeight = 0;
						if (obj instanceof DSSection)
						{
							JRObjectResult temp = (JRObjectResult)((DSSection)dsChild).getParent();
							if (temp.getObjectType() == DSTemplatible.SUB_REPORT)
							{
								DSSubReport subRpt = (DSSubReport)temp;
								if (subRpt.getTemplate().getEmbedded(temp))
								{
									int startY = subRpt.getStartYPos();
									int sy = ((DSSection)dsChild).getY();
									repeatHeight = Math.max(0, sy - startY);
								}
							}
						}

						// parentPageHeaderHeightExceptMainRpt stays -1, so totalH equals
						// repeatHeight here.
						totalH = Math.max(parentPageHeaderHeightExceptMainRpt, repeatHeight);
						if (totalH > 0)
							yy = totalH;
						else
							yy = 0;
				}
				else
				{
					yy -= getStartYPos(); //children does not know anything about shift in parent
				}

				// With an offset, the height is capped by the container height. Otherwise it is
				// capped by the space left below yy: container height 500, yy 420 and child height
				// 200 give 80. References keep their full height.
				if (mustShrink && (totalH > 0))
					ht = (int)Math.min(getHeight(), hh);
				else if(mustShrink)
					ht = (int)Math.min(getHeight() - yy, hh);
				else
					ht = (int)hh;

				dsChild.setY( yy );

				dsChild.setHeight( ht );
				dsChild.setAd(false);
			}

            if( obj instanceof JRVisiableResult )
            {
                JRVisiableResult child = (JRVisiableResult)obj;
                boolean b = child.getTemplate().getInvisible(child);

                // Children the template marks invisible are skipped entirely.
                if (!b)
                {
            		Rectangle bound = child.getBounds();

                    // The new graphics is translated to and clipped by the child's bounds, so the
                    // child paints in its own coordinates; dispose in finally frees it even if
                    // paint throws.
                    Graphics g1 = g.create(bound.x, bound.y, bound.width, bound.height);

                    try
                    {
                        child.paint(g1);
                    }
                    finally
                    {
                        g1.dispose();
                    }
                }
            }
        }
    }

	/**
	 * Fixed value; setRoundingMode below ignores its argument.
	 */
	public int getRoundingMode( )
	{
		return 6;
	}

	public void setRoundingMode( int roundingMode )
	{
	}

	/**
	 * Both block indices are fixed at 1.
	 */
	public int getVBlockIdx( )
	{
		return 1;
	}

	public int getHBlockIdx( )
	{
		return 1;
	}
}
