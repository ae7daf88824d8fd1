/*
 * Serializes and describes a table-of-contents result object that holds an optional TOCNode tree.
 * readProperties and writeProperties put one marker byte ahead of the tree so both sides agree on
 * whether a tree follows, and propLength counts the same bytes. readTemplate loads the template
 * that getPropertyByName consults; without a template fixed defaults are answered instead.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.ie.RSTReadTool;
import jet.ie.io.PJFDataInput;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

public class DSTOC extends JRVisiableResult
{
  TOCNode node;

  public TOCNode getTOCNode()
  {
    return node;
  }

  public void setTOCNode(TOCNode node)
  {
    this.node = node;
  }

  public void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
  {
    super.readProperties(in, ds);
    byte marker[] = new byte[1];
    // Only a marker of 1 means a tree follows; any other value reads nothing more and leaves node
    // as it was.
    marker[0] = in.readByte();
    if(marker[0] == 1)
    {
      TOCNodeBuilder builder = new TOCNodeBuilder();
      node = builder.input(in);
    }
  }

  public void writeProperties(DataOutput out)
    throws IOException
  {
    super.writeProperties(out);
    byte marker[] = new byte[1];
    // Writes 1 when a tree is present and 0 otherwise, the values readProperties checks for.
    marker[0] = node != null ? (byte)1 : 0;
    out.writeByte(marker[0]);
    if(node != null)
    {
      TOCNode.output(out, node);
    }
  }

  public void readTemplate(PJFDataInput in)
  {
    try
    {
      new RSTReadTool();
      // The template table is keyed by Short; the entry under key 0 is passed to setTemplate,
      // which gets null if that key is absent.
      Hashtable tmpl = RSTReadTool.readTemplate(null, in);
      setTemplate((DSTemplate)tmpl.get(new Short((short)0)));
    }
    catch(JRInterruptedException e)
    {
      if(JRLog.isError(2))
        JRLog.error(2, "get JRInterruptedException ", e);
      // Interruption is logged and rethrown so callers can stop; any other exception is only
      // logged and not rethrown.
      throw e;
    }
    catch(Exception e)
    {
      if(JRLog.isError(2))
        JRLog.error(2, 2407124, e);
    }
  }

  protected int propLength()
  {
    // One byte for the marker plus the tree's own length, so a 40-byte tree adds 41; with no tree
    // only the marker byte counts.
    return super.propLength() + (node == null ? 1 : node.getTotalLength() + 1);
  }

  public Object copyObject()
  {
    return dup(new DSTOC());
  }

  public DSTOC dup(DSTOC obj)
  {
    super.dup(obj);
    if(node != null)
    {
      TOCNode dupNode = new TOCNode();
      // The copy gets a new TOCNode filled from this one rather than sharing the reference; with
      // no tree the copy's node is left as it was.
      obj.node = node.dup(dupNode);
    }
    return obj;
  }

  public Propertiable getPropertyByName(String propertyName)
  {
    // With a template only Background and Invisible are answered here, from the template; every
    // other name goes to the superclass.
    if(template != null)
    {
      if(propertyName.equals("Background"))
      {
        PropertyValue background = new PropertyValue(2);
        background.setObject(getTemplate().getBackground(this));
        return background;
      }
      if(propertyName.equals("Invisible"))
      {
        PropertyValue invisible = new PropertyValue(1);
        invisible.setObject(getTemplate().getInvisible(this));
        return invisible;
      } else
      {
        return super.getPropertyByName(propertyName);
      }
    }
    // Without a template fixed defaults come back for the listed names, and any other name yields
    // null.
    if(propertyName.equals("Background"))
    {
      PropertyValue background = new PropertyValue(2);
      background.setObject(Color.white);
      return background;
    }
    if(propertyName.equals("Foreground"))
    {
      PropertyValue foreground = new PropertyValue(2);
      foreground.setObject(Color.black);
      return foreground;
    }
    if(propertyName.equals("FontFace"))
    {
      PropertyValue fontFace = new PropertyValue(6);
      fontFace.setObject("Default");
      return fontFace;
    }
    if(propertyName.equals("FontSize"))
    {
      PropertyValue fontSize = new PropertyValue(4);
      fontSize.setObject("691");
      return fontSize;
    }
    if(propertyName.equals("StrikeOut"))
    {
      PropertyValue strikeOut = new PropertyValue(1);
      strikeOut.setObject(Boolean.valueOf(false));
      return strikeOut;
    }
    if(propertyName.equals("Underline"))
    {
      PropertyValue underline = new PropertyValue(1);
      underline.setObject(Boolean.valueOf(false));
      return underline;
    }
    if(propertyName.equals("Bold"))
    {
      PropertyValue bold = new PropertyValue(1);
      bold.setObject(Boolean.valueOf(false));
      return bold;
    }
    if(propertyName.equals("Italic"))
    {
      PropertyValue italic = new PropertyValue(1);
      italic.setObject(Boolean.valueOf(false));
      return italic;
    }
    if(propertyName.equals("RootLabel"))
    {
      PropertyValue rootLabel = new PropertyValue(6);
      rootLabel.setObject("Report");
      return rootLabel;
    } else
    {
      return null;
    }
  }
}
