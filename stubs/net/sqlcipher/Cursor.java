// Stands in for SQLCipher's net.sqlcipher.Cursor. SQLCipher is served, but its native library
// cannot load on the JVM, so this package hands every call on to android.database.sqlite (which
// Robolectric runs) and stores the database unencrypted.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
