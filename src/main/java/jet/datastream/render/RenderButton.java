package jet.datastream.render;

public class RenderButton extends Render {
}
