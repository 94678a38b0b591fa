// Stand-in for GDT ads (com.qq.e, not served): an ad event (never raised here).
package com.qq.e.comm.adevent;

public class ADEvent {
    private final int type;

    public ADEvent(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ADEvent " + type;
    }
}
