package jet.dataengine.api.query;

public interface JQuery  {
}
