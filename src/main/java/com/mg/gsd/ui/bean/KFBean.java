package com.mg.gsd.ui.bean;

/**
 * One item of the user data handed to customer service as JSON: key and value, and for a shown
 * item its place (index) and label.
 */
public class KFBean {
    private final String key;
    private final String value;
    private Integer index;
    private String label;

    public KFBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KFBean(int index, String key, String label, String value) {
        this(key, value);
        this.index = index;
        this.label = label;
    }
}
