/*
 * Converts one value of type T into a value of type R.
 */
package app.media.callback;

/**
 * 数据改造接口
 */
public interface Transformer<T, R> {
    R apply(T t);
}
