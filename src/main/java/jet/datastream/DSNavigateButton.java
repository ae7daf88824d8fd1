/*
 * A navigation button field whose stored form is exactly the inherited DSField properties; each
 * render comes from createRender, and its text is the string form of the Text property.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.render.Render;

public class DSNavigateButton extends DSField {
    /**
     * getRenderType reads the renderType property, not this field.
     */
    int renderType = -1;

    public Render getRender() {
        return createRender();
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
    }

    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
    }

    protected int propLength() {
        return super.propLength();
    }

    public int getRenderType() {
        return ((Integer) getPropertyByName("renderType").getObject()).intValue();
    }

    /**
     * Paints background, content, then border, so the border is drawn on top. Each call creates a
     * new render.
     */
    public void paint(Graphics g) {
        Render paintRender = getRender();
        paintRender.setPaintCalledByField(false);
        paintRender.paintFieldBackground(g);
        paintRender.paint(g);
        paintRender.paintFieldBorder(g);
    }

    public String toString() {
        return this.getPropertyByName("Text").getObject().toString();
    }

    public String getText() {
        return toString();
    }

    /**
     * Unlike getRender(), this sets the resolution and image observer on the new render before
     * returning it.
     */
    public Render getRender(ImageObserver observer) {
        Render render = createRender();
        render.setResolution(this.getResolution());
        render.setImageObserver(observer);
        return render;
    }
}
