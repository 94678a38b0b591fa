// Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry serves: marks an Activity
// that keeps the system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
