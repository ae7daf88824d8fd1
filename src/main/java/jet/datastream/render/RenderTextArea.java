package jet.datastream.render;

public class RenderTextArea extends Render {
}
