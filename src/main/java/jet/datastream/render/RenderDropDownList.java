package jet.datastream.render;

public class RenderDropDownList extends Render {
}
