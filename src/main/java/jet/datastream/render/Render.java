package jet.datastream.render;

public abstract class Render  {
}
