package jet.datastream.render;

public class RenderCheckBox extends Render {
}
