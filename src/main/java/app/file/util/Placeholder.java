/*
 * Declares an empty class with no fields or methods.
 */
package app.file.util;

public class Placeholder {
}
