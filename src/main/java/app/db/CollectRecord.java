package app.db;

import java.io.Serializable;

/**
 * One row of the personal-information lists and of the launch/usage records: what was collected
 * (content) and when (time, timestamp), why (purpose), in which scene, how many times (collection)
 * and of which category; key names its history list.
 */
public class CollectRecord implements Serializable {
    public String time;
    public String content;
    public String timestamp;
    public String key;
    public String scene;
    public String purpose;
    public String collection;
    public String category;
}
