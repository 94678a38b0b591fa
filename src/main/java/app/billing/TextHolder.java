/*
 * Mutable holder for one string, so code can pass around changeable text.
 */
package app.billing;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
