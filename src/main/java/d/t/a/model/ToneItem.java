/*
 * A plain holder for one tone's icon resource id and display name; getIconRes reads back what
 * setIcon stored.
 */
package d.t.a.model;

/**
 * One voice-change tone: its icon and name.
 */
public class ToneItem extends SerializableModel {
    private int icon;
    private String name;

    public int getIconRes() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
