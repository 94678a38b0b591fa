package app.player.model;

/**
 * @ClassName: OptionBuilder
 */
public class OptionBuilder {
    /**
     * Fields are public and the setters return this so calls can be chained; height has no setter
     * and stays 0 unless assigned directly.
     */
    public String message;
    public int width;
    public int height;
    /**
     * Gravity and padding start at 0 when never set.
     */
    public int gravity = 0;
    public int padding = 0;
    public String title;
    /**
     * As a "music" bus event: the action is the constructor's argument; position, duration, index,
     * type and path carry its data.
     */
    public String action;
    public int position;
    public int duration;
    public int index;
    public int type;
    public String path;

    public OptionBuilder(String title) {
        this.title = title;
        this.action = title;
    }

    public OptionBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    public OptionBuilder setWidth(int width) {
        this.width = width;
        return this;
    }
    public OptionBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public OptionBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public OptionBuilder setMessage(String message) {
        this.message = message;
        return this;
    }
}
