/*
 * A table column result that keeps the data stream fields it shows, either added directly or found
 * lazily by name. Its reference names are one string split by DELIM. When no names string is set,
 * it comes from the "Reference" property, and that string is what gets serialized. On the first
 * request for fields with none held, the names are matched against the QualifyName property of
 * every field the parent DSTable exposes. Painting fills the background and may draw a right edge.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * A column result that holds the data stream fields it references.
 */
public class DSColumn extends JRVisiableResult
{

	/**
	 * Fields this column shows. getDSFields treats an empty vector as not yet resolved and fills
	 * it from the parent table.
	 */
	Vector			dsfields	= new Vector();

    /**
     * Reference names joined by DELIM. Null until read from a stream or taken from the "Reference"
     * property on first use.
     */
    String	        names;

	public static final String DELIM = "\07";


    /**
     * Returns the current resolution
     */
    public int getResolution()
    {
    	// Inside a DSTable the table's resolution is used; otherwise the global unit resolution
    	// applies.
    	Containable parent = getParent();
    	if (parent instanceof DSTable)
    		return ((DSTable)parent).getResolution();

    	return Unit.getResolution();
    }
    
	public void addDSField( Vector fields )
	{
		// A null vector is ignored and elements that are not DSField are skipped, so each field
		// goes through the duplicate check of the single-field overload.
		if( fields != null )
		{
			Enumeration e = fields.elements();
			while( e.hasMoreElements() )
			{
				Object o = e.nextElement();
				if( o instanceof DSField )
					addDSField( (DSField)o );
			}
		}
	}

	public void addDSField( DSField field )
	{
		// Duplicates are detected with equals, so adding the same field twice leaves one entry.
		if( !dsfields.contains( field ) )
			dsfields.addElement( field );
	}

	public void setDSFields( Vector v )
	{
		this.dsfields = v;
	}

	public Vector getDSFields( )
	{
		// Resolution runs only while the vector is empty, so if no name matches any field the
		// lookup repeats on every call.
		if( dsfields.size( ) == 0 )
			resolveDSFields( );

		return dsfields;
	}

    /**
     * duplicate object.
     */
    public Object copyObject( )
    {
        return ( dup( new DSColumn( ) ) );
    }

    /**
     * Copies the properties of this column into obj.
     */
    public DSColumn dup( DSColumn obj )
    {
        super.dup( obj );

        obj.names	= this.names;

        // The vector is cloned so the copy can add or remove fields on its own, but the DSField
        // elements themselves are shared.
        obj.dsfields= (Vector)this.dsfields.clone( );

        return obj;
    }

    /**
     * Reads the properties from a channel.
     * @param in a data stream to read from.
     * @param ds the dataStream to use while loading this object.
     */
    protected void readProperties( DataInput in , DSDataStreamable ds)
            throws IOException, JRStopEngineException
    {
        super.readProperties( in, ds );

        if( in instanceof VersionControlable )
        {
            int ver = ((VersionControlable)in).getVersion( );
            // Streams with a lower nonzero version carry no names string; names then stays null
            // and is filled from the "Reference" property later.
            if( ver >= 131083 || ver == 0 )
                names = in.readUTF( );
        }
    }

    /**
     * save an object to channel
     * @param out    a data stream to write to.
     */
    protected void writeProperties( DataOutput out )
        throws IOException
    {
        super.writeProperties( out );

        // Names are filled before writing so a column loaded without them still writes a string
        // that readProperties can read back.
        if( names == null )
        {
            Propertiable p = getPropertyByName( "Reference" );
            names = p.toString( );
        }

        out.writeUTF( names );
    }

    /**
     * @return length of properties
     */
    protected int propLength( )
    {
        int length = super.propLength( );

        if( names == null )
        {
            Propertiable p = getPropertyByName( "Reference" );
            names = p.toString( );
        }

        // Two bytes for the writeUTF length prefix plus the encoded length, matching what
        // writeProperties emits.
        length += 2 + UTFLength( names );

        return length;
    }

	public Vector getNames( )
	{
		Vector ret = new Vector( );

		if( names == null )
		{
            Propertiable p = getPropertyByName( "Reference" );
            names = p.toString( );
		}

		// StringTokenizer drops empty tokens, so consecutive delimiters yield no blank names.
		StringTokenizer st = new StringTokenizer( names, DELIM );
		while( st.hasMoreTokens( ) )
		{
			String s = st.nextToken( );
			ret.addElement( s );
		}

		return ret;
	}

	private void resolveDSFields( )
	{
		Containable parent =  getParent( );
		if( parent instanceof DSTable )
		{
			Vector fields = ((DSTable)parent).getAllDSFields( );
			if( names == null )
			{
				Propertiable p = getPropertyByName( "Reference" );
				names = p.toString( );
			}
			StringTokenizer st = new StringTokenizer( names, DELIM );
			try
			{
				// The loop ends when nextToken throws NoSuchElementException after the last token;
				// that exception is only logged when trace level 2 is on.
				while( true )
				{
					String s = st.nextToken( );
					addMatchingFields( s, fields );
				}
			}
			catch( NoSuchElementException e )
			{
				if (JRLog.isTrace(2))
					JRLog.error(2, e);
			}
		}
	}

	private void addMatchingFields( String name, Vector fields )
	{
		int size = fields.size( );
		// Every field whose QualifyName equals the name is appended, without the duplicate check
		// used by addDSField.
		for( int i=0; i<size; ++i )
		{
			DSField field = (DSField)fields.elementAt( i );
			Propertiable p = field.getPropertyByName( "QualifyName" );
			if( p != null && p.toString( ).equals( name ) )
			{
				dsfields.addElement( field );
			}
		}
	}

 	public void paint( Graphics g )
	{
		boolean border = getTemplate().getShowBorder(this);
		Color backColor = getTemplate().getBackground(this);

		int width = getBounds().width;
        int height = getBounds().height;

        if (backColor != null)
        {
        	g.setColor(backColor);
        	g.fillRect(0, 0, width, height);
        }

 		// Only the right edge is drawn: for width 100 the line sits at x 99, from y 0 to height -
 		// 1.
 		if (border)
 		{
        	width--;
        	g.setColor(Color.black);
            g.drawLine( width, 0, width, height - 1);
        }
    }
}
