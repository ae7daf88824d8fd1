package jet.datastream.render;

public class RenderText extends Render {
}
