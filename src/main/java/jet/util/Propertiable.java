package jet.util;

/**
 * A property of an object: its value and what it is changed by (another object, a business
 * logic column, a formula, or a name set for the run).
 */
public interface Propertiable {
    public int getPropType();

    public void set(String value);

    public Object getObject();

    public void setObject(Object o);

    public Object getNormalObject();

    public boolean isCurrentAutoValue();

    public void setAsAutoValue(boolean b);

    public boolean isChangeByOther();

    public void setChangeByObject(Object o);

    public boolean isChangeByBL();

    public String getChangeByBL();

    public void setChangeByBL(String bl);

    /** Takes a value object's text as the name changed by. */
    default void setChangeByBL(Object bl) {
        // A null object passes on null rather than the text "null".
        setChangeByBL(bl == null ? null : bl.toString());
    }

    public boolean isChagneByFmtt();

    public String getChangeByFmtt();

    public void setChangeByFmtt(String f);

    default void setChangeByFmtt(Object f) {
        // As with setChangeByBL, a null object passes on null, not the text "null".
        setChangeByFmtt(f == null ? null : f.toString());
    }

    /** The name the property is changed by, whichever kind of change-by is set. */
    public Object getUnifiedObject();

    public boolean isSetRuntimeChgBy();

    public Object getRuntimeChangeBy();

    public void setRuntimeChangeBy(String s);

    /**
     * The full change-by as one text, kept in the form loadFullChangeBy takes.
     */
    public String saveFullChangeBy();

    public void loadFullChangeBy(String s);
}
