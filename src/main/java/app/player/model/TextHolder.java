/*
 * Carries one public, mutable text string, set at construction.
 */
package app.player.model;

/**
 * @ClassName: TextHolder
 */
public class TextHolder {
    public String text;
    public TextHolder(String text){
        this.text=text;
    }
}
