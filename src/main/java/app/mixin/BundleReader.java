package app.mixin;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/** 从 {@link Bundle} 读取参数 */
public
interface BundleReader {

    /**
     * May return null. Every getter below then yields its default, or null for object types.
     */
    @Nullable Bundle getArguments();

    /**
     * 获取布尔类型参数
     *
     * @param key 参数名
     * @return the argument value if present, false otherwise.
     */
    default boolean getBooleanArg(String key) { return getBoolean(key, false); }

    default boolean getBoolean(String key, boolean defaultValue) {
        Bundle bundle = getArguments();
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    /**
     * 获取浮点类型参数
     *
     * @param key 参数名
     * @return the argument value if present, 0.0f otherwise.
     */
    default float getFloatArg(String key) { return getFloat(key, 0); }

    /**
     * The default is an int widened to float, so only whole-number defaults are possible, e.g. 1
     * becomes 1.0f.
     */
    default float getFloat(String key, int defaultValue) {
        Bundle bundle = getArguments();
        return bundle == null ? defaultValue : bundle.getFloat(key, defaultValue);
    }

    /**
     * 获取双精度浮点类型参数
     *
     * @param key 参数名
     * @return the argument value if present, 0.0 otherwise.
     */
    default double getDoubleArg(String key) { return getDouble(key, 0); }

    /**
     * The default is an int widened to double, so fractional defaults cannot be passed.
     */
    default double getDouble(String key, int defaultValue) {
        Bundle bundle = getArguments();
        return bundle == null ? defaultValue : bundle.getDouble(key, defaultValue);
    }

    /**
     * 获取整型类型参数
     *
     * @param key 参数名
     * @return the argument value if present, 0 otherwise.
     */
    default int getIntArg(String key) { return getInt(key, 0); }

    default int getInt(String key, int defaultValue) {
        Bundle bundle = getArguments();
        return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
    }

    /**
     * 获取长整型类型参数
     *
     * @param key 参数名
     * @return the argument value if present, 0 otherwise.
     */
    default long getLongArg(String key) { return getLong(key, 0); }

    /**
     * The default is an int, so defaults outside the int range cannot be expressed.
     */
    default long getLong(String key, int defaultValue) {
        Bundle bundle = getArguments();
        return bundle == null ? defaultValue : bundle.getLong(key, defaultValue);
    }

    /**
     * 获取字符串参数
     *
     * @param key 参数名
     * @return the argument value if present, null otherwise.
     */
    default String getString(String key) {
        Bundle bundle = getArguments();
        // Returns null both when there is no bundle and when the key is absent.
        return bundle == null ? null : bundle.getString(key);
    }

    /**
     * 获取整型动态数组参数
     *
     * @param key 参数名
     * @return the argument value if present, null otherwise.
     */
    default ArrayList<Integer> getIntegerList(String key) {
        Bundle bundle = getArguments();
        return bundle == null ? null : bundle.getIntegerArrayList(key);
    }

    /**
     * 获取单个序列化参数
     *
     * @param key 参数名
     * @param <S>  对象泛型
     * @return the argument value if present, null otherwise.
     */
    default @Nullable <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getArguments();
        // Unchecked cast: a value of another type fails with ClassCastException at the caller's
        // assignment, not here.
        return bundle == null ? null : (S) bundle.getSerializable(key);
    }

    /**
     * 获取单个Parcelable参数
     *
     * @param key {@link String}
     * @param <P>  对象泛型
     * @return the argument value if present, null otherwise.
     */
    @Nullable
    default <P extends Parcelable> P getParcelable(String key) {
        Bundle bundle = getArguments();
        // The target type is inferred from the caller, with no check against the stored value.
        return bundle == null ? null : bundle.getParcelable(key);
    }

    /**
     * Returns null when the bundle or the key is missing, never an empty list.
     */
    default ArrayList<String> getStringList(String key) {
        Bundle bundle = getArguments();
        return bundle == null ? null : bundle.getStringArrayList(key);
    }
}
