package jet.datastream.render;

public class RenderMultipleValuesSelect extends Render {
}
