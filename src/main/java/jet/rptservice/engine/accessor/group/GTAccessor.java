package jet.rptservice.engine.accessor.group;

public class GTAccessor {
}
