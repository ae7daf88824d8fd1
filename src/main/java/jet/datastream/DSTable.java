/*
 * A table container in the data stream that keeps top and bottom attach indices, serializes them
 * after its superclass properties, takes its display resolution from the enclosing page and draws
 * an optional border. getAllDSFields gathers the DSField children of the DSSection objects under
 * this table's parent and keeps them in a list.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSTable extends DSContainer
{
  int topAttach;
  int bottomAttach;
  Vector fields;

  public DSTable()
  {
    topAttach = -1;
    bottomAttach = -1;
    fields = new Vector();
  }

  public void setTopAttachIndex(int topAttach)
  {
    this.topAttach = topAttach;
  }

  public int getTopAttachIndex()
  {
    return topAttach;
  }

  public void setBottomAttachIndex(int bottomAttach)
  {
    this.bottomAttach = bottomAttach;
  }

  public int getBottomAttachIndex()
  {
    return bottomAttach;
  }

  protected void readProperties(DataInput in, DSDataStreamable ds)
    throws IOException, JRStopEngineException
  {
    super.readProperties(in, ds);
    int top = in.readInt();
    topAttach = top;
    int bottom = in.readInt();
    bottomAttach = bottom;
  }

  protected void writeProperties(DataOutput out)
    throws IOException
  {
    super.writeProperties(out);
    out.writeInt(topAttach);
    out.writeInt(bottomAttach);
  }

  protected int propLength()
  {
    int length = super.propLength();
    // Two ints, topAttach then bottomAttach, add four bytes each, matching the order and size in
    // writeProperties.
    length += 4;
    length += 4;
    return length;
  }

  public final int getResolution()
  {
    DSPage page = null;
    // walk up the parent chain to the enclosing page
    for(Object obj = this; (obj = ((JRObjectResult) (obj)).getParent()) != null;)
      if(obj instanceof DSPage)
      {
        page = (DSPage) obj;
        break;
      }

    // With no DSPage among the ancestors the resolution falls back to the global value from Unit.
    if(page == null)
      return Unit.getResolution();
    else
      return page.dataStream.getCommunicator().getResolution();
  }

  public Object copyObject()
  {
    return dup(new DSTable());
  }

  public DSTable dup(DSTable obj)
  {
    super.dup(obj);
    obj.topAttach = topAttach;
    obj.bottomAttach = bottomAttach;
    return obj;
  }

  Vector getAllDSFields()
  {
    // The list is filled only while empty, so it is built on the first call and reused afterwards;
    // if no fields are found the scan repeats on each call, and dup does not copy the list.
    if(fields.size() == 0)
    {
      Containable page = getParent();
      Vector sections = page.getChildren();
      for(int i = 0; i < sections.size(); i++)
        if(sections.elementAt(i) instanceof DSSection)
        {
          Vector children = ((DSSection)sections.elementAt(i)).getChildren();
          for(int j = 0; j < children.size(); j++)
            if(children.elementAt(j) instanceof DSField)
              fields.addElement(children.elementAt(j));

        }

    }
    return fields;
  }

  public void paint(Graphics g)
  {
    // The border flag is read from the template before painting; the rectangle uses width-1 and
    // height-1 so a 100-pixel-wide table draws its right edge at x 99, inside its bounds.
    boolean border = getTemplate().getShowBorder(this);
    super.paint(g);
    if(border)
    {
      g.setColor(Color.black);
      g.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);
    }
  }
}
