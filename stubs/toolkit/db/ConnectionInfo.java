// Small replacement of an outside SQL and connection toolkit that can't be had: the settings of a JDBC connection.
package toolkit.db;

public class ConnectionInfo {
    private final String name, description, url, uid, password, driver;
    private final int qualifiedNamePattern, extraNamePattern;
    private final String extraNameChar, quoteNameChar;
    private final int encodingPattern;
    private final String dateFormat, timeFormat, timestampFormat;
    private final boolean uptoDateSupportInfo;
    private final int transactionIsolation, readOnly;

    public ConnectionInfo(String name, String description, String url, String uid, String password, String driver,
            int qualifiedNamePattern, int extraNamePattern, String extraNameChar, String quoteNameChar,
            int encodingPattern, String dateFormat, String timeFormat, String timestampFormat,
            boolean uptoDateSupportInfo, int transactionIsolation, int readOnly) {
        this.name = name;
        this.description = description;
        this.url = url;
        this.uid = uid;
        this.password = password;
        this.driver = driver;
        this.qualifiedNamePattern = qualifiedNamePattern;
        this.extraNamePattern = extraNamePattern;
        this.extraNameChar = extraNameChar;
        this.quoteNameChar = quoteNameChar;
        this.encodingPattern = encodingPattern;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.timestampFormat = timestampFormat;
        this.uptoDateSupportInfo = uptoDateSupportInfo;
        this.transactionIsolation = transactionIsolation;
        this.readOnly = readOnly;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
    public String getUid() { return uid; }
    public String getPassword() { return password; }
    public String getDriver() { return driver; }
    public int getQualifiedNamePattern() { return qualifiedNamePattern; }
    public int getExtraNamePattern() { return extraNamePattern; }
    public String getExtraNameChar() { return extraNameChar; }
    public String getQuoteNameChar() { return quoteNameChar; }
    public int getEncodingPattern() { return encodingPattern; }
    public String getDateFormat() { return dateFormat; }
    public String getTimeFormat() { return timeFormat; }
    public String getTimestampFormat() { return timestampFormat; }
    public boolean isUptoDateSupportInfo() { return uptoDateSupportInfo; }
    public int getTransactionIsolation() { return transactionIsolation; }
    public int getReadOnly() { return readOnly; }
}
