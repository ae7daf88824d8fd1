package jet.datastream.render;

public class RenderTextField extends Render {
}
