package jet.rptservice.engine.infocenter;

/**
 * The cube a data container is viewed through: the catalog cube (data source and name) whose
 * data the container shows.
 */
public class CubeViewInfo {
    /**
     * Both are set once in the constructor, so viewing another cube needs a new instance.
     */
    private final String dataSourceName, cubeName;

    public CubeViewInfo(String dataSourceName, String cubeName) {
        this.dataSourceName = dataSourceName;
        this.cubeName = cubeName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getCubeName() {
        return cubeName;
    }
}
