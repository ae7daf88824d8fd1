// Small replacement of an outside SQL and connection toolkit that can't be had: a column of a table in a query model.
package toolkit.db;

public class PsqlColumn {
    public String name;
    public String mappingName;
    public String qualifier;
    public String owner;
    public int type;
    public int precision;
    public int scale;
    public int nullable;

    public PsqlColumn() {
    }

    public PsqlColumn(String name, String mappingName, int type, int precision, int scale, int nullable) {
        this.name = name;
        this.mappingName = mappingName;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }

    public String toString() {
        return name;
    }
}
