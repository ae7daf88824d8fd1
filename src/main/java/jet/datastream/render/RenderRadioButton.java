package jet.datastream.render;

public class RenderRadioButton extends Render {
}
