// Stand-in for the platform's combo item: a value and its caption.
package kd.bos.form.field;

public class ComboItem {
    private final String value;
    private final String caption;

    public ComboItem(String value, String caption) {
        this.value = value;
        this.caption = caption;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value + "=" + caption;
    }
}
