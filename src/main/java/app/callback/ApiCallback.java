package app.callback;

/**
 * Result of a request (ApiRequest, uploads) or of a dialog: onSuccess with the answer, onError
 * with the reason. onFail and the two-argument onError end in onError.
 */
public abstract class ApiCallback {

    public abstract void onSuccess(String result);

    public abstract void onError(String error);

    public void onFail(String error) {
        onError(error);
    }

    public void onError(String code, String error) {
        onError(error);
    }
}
