package jet.udo;

public interface TextGeneratable {
}
