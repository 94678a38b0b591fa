/*
 * Common base for config holders that can reload their data.
 */
package app.billing;

public abstract class ConfigBase {

    public abstract void reload();
}
