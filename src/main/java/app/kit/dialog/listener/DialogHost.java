package app.kit.dialog.listener;

/**
 * Marks a screen that hosts the app's dialogs (the loading dialog and the menus it shows).
 */
public interface DialogHost {
}
