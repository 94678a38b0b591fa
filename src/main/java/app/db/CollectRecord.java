package app.db;

/**
 * One row of the personal-information lists: what was collected (content), why (objective), in
 * which scene, when, how many times (collectNum) and of which type; key names its history list.
 */
public class CollectRecord {
    public String time;
    public String content;
    public String objective;
    public String scene;
    public String type;
    public String collectNum;
    public String key;
}
