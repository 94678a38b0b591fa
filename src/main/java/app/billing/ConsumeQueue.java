/*
 * Minimal FIFO over an untyped LinkedList, used as the request queue in CoinManager.
 */
package app.billing;

import java.util.LinkedList;

/**
 * 缓存消费信息队列
 */
public class ConsumeQueue {

    private LinkedList items;

    public ConsumeQueue() {
        super();
        this.items = new LinkedList();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public int size() {
        return this.items.size();
    }

    /**
     * getFirst throws NoSuchElementException on an empty list, so check isEmpty first.
     */
    public Object peek() {
        return this.items.getFirst();
    }

    /**
     * 清空
     */
    public void clear() {
        items.clear();
    }

    /**
     * 移除第一个
     */
    public Object poll() {
        // An empty poll returns a message string instead of null, so check isEmpty before casting
        // the result.
        if (!this.items.isEmpty()) {
            return this.items.removeFirst();
        } else {
            return "队列为空";
        }
    }

    public void offer(Object e) {
        this.items.addLast(e);
    }


}
