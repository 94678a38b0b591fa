/*
 * Mutable key-value pair sent as an RxBus event; CoinManager posts the key coins with the balance
 * as its value.
 */
package app.billing;

/**
 * 事件数据（键值对）
 */
public class EventData {
    private String key;
    private String value;

    public EventData(String key, String value) {
        this.value = value;
        this.key = key;
    }


    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
