package jet;

/**
 * Ids of the products the engine runs in.
 */
public interface JRProductConstants {
    /**
     * Product id of the server; ReportEnv.productid is 0 when running alone.
     */
    int PRODUCTIDFORSERVER = 2;
}
