/*
 * An IOException carrying only a message, so IOException handlers catch it too.
 */
package app.net.error;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException(String errorMessage) {
        super(errorMessage);
    }
}
