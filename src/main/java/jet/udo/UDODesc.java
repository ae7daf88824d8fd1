package jet.udo;

/**
 * The classes of a user defined object: its result creator, result and render.
 */
public class UDODesc {
    private final String name, creator, result, render;

    /**
     * Stored as given. creator, result and render are the fully qualified names of classes, as
     * registered in UDOManager.
     */
    public UDODesc(String name, String creator, String result, String render) {
        this.name = name;
        this.creator = creator;
        this.result = result;
        this.render = render;
    }

    public String getName() {
        return name;
    }

    public String getJRObjectResultCreator() {
        return creator;
    }

    public String getResultObject() {
        return result;
    }

    public String getRenderObject() {
        return render;
    }
}
