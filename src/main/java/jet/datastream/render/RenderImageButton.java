package jet.datastream.render;

public class RenderImageButton extends Render {
}
