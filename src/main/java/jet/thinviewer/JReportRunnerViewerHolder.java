/*
 * Hosts one JReportViewer on a paint board and forwards page navigation to it. addViewer lazily
 * creates a pad container, swaps out any previous viewer along with its resize listener, and adds
 * the new one; the listener keeps the pad the same size as the viewer. The navigation methods call
 * straight through to the current viewer, so addViewer must have run first. clearMem releases the
 * viewer and the pad.
 */
package jet.thinviewer;

import guitools.UIResource;
import guitools.toolkit.TContainer;
import guitools.toolkit.TPaintBoard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import jet.JRStopEngineException;

public class JReportRunnerViewerHolder extends TPaintBoard
{
  JReportViewer viewer = null;
  TContainer tcPad = null;

  /**
   * Each time the viewer is resized, the pad is resized to match.
   */
  private ComponentAdapter resizeListener = new ComponentAdapter() {
    public void componentResized(ComponentEvent e) {
      JReportRunnerViewerHolder.this.tcPad.setSize(e.getComponent().getSize());
    }
  };

  public JReportRunnerViewerHolder()
  {
    setBackground(Color.lightGray);
  }

  public JReportRunnerViewerHolder(String name) {
    this();
  }

  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
  }

  public void addViewer(JReportViewer viewer) {
    // Updates are locked while components are swapped and unlocked at the end.
    lockUpdate();
    if (this.tcPad == null) {
      this.tcPad = new TContainer() {
        // The pad clears only its clip area with its background before painting its children.
        public void paint(Graphics g) {
          Rectangle rectClip = g.getClipBounds();
          g.setColor(getBackground());
          g.fillRect(rectClip.x, rectClip.y, rectClip.width, rectClip.height);
          super.paint(g);
        }
      };
      this.tcPad.setBackground(UIResource.getColor("Window Background"));
      // This initial size holds until the first viewer resize event.
      this.tcPad.setSize(10000, 10000);
      add("Center", this.tcPad);
    }

    // The old viewer's listener is removed so that viewer no longer resizes the pad.
    if (this.viewer != null) {
      this.viewer.removeComponentListener(this.resizeListener);
      this.tcPad.remove(this.viewer);
    }

    this.viewer = viewer;

    this.viewer.addComponentListener(this.resizeListener);

    this.tcPad.add("Center", viewer);
    viewer.requestFocus();
    unlockUpdate();
  }

  public JReportViewer getViewer() {
    return this.viewer;
  }

  public void scrolls(int x, int y) {
    super.scrolls(x, y);
  }

  public String firstPage() throws JRStopEngineException {
    return this.viewer.firstPage();
  }

  public String prevPage() throws JRStopEngineException {
    return this.viewer.prevPage();
  }

  public String nextPage() throws JRStopEngineException {
    return this.viewer.nextPage();
  }

  public String lastPage() throws JRStopEngineException {
    return this.viewer.lastPage();
  }

  public int toPage(int pageNum)
    throws JRStopEngineException
  {
    return this.viewer.toPage(pageNum);
  }

  /**
   * back and forward map to the viewer's undo and redo.
   */
  public void back() throws JRStopEngineException {
    this.viewer.undo();
  }

  public void forward() throws JRStopEngineException {
    this.viewer.redo();
  }

  public boolean reportEnd() {
    return this.viewer.reportEnd();
  }

  public int getCurrentPageNumber() {
    return this.viewer.getCurrentPageNumber();
  }

  public int getTotalPageNumber() {
    return this.viewer.getTotalPageNumber();
  }

  public void reload() {
    this.viewer.reload();
  }

  public void clearMem() {
    if (this.viewer != null) {
      this.viewer.removeComponentListener(this.resizeListener);
      this.viewer.clearMem();
      this.viewer = null;
    }
    // tcPad is null after this, so a later addViewer creates a new pad.
    this.tcPad = null;
    this.resizeListener = null;
    try {
      // finalize is called directly, and any Throwable from it is ignored.
      finalize();
    }
    catch (Throwable t)
    {
    }
  }
}
