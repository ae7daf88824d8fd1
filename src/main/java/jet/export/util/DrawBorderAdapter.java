package jet.export.util;

public class DrawBorderAdapter {
}
