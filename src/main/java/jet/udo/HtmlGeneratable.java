package jet.udo;

public interface HtmlGeneratable {
}
