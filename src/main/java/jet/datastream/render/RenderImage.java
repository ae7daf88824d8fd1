package jet.datastream.render;

public class RenderImage extends Render {
}
