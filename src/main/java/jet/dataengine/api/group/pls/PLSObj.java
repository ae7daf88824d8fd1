package jet.dataengine.api.group.pls;

public interface PLSObj  {
}
