/*
 * Hands every request and response converter lookup straight to Gson's own factory with a default
 * Gson. Reading and writing therefore follow plain Gson rules: unknown JSON fields are skipped,
 * and missing ones keep Java defaults.
 */
package app.network;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads the backend's JSON answers into the result models (Gson).
 */
public class ResponseConverterFactory extends Converter.Factory {
    private final GsonConverterFactory gson;

    /**
     * Private, so instances come only from createDefault.
     */
    private ResponseConverterFactory(Gson gson) {
        this.gson = GsonConverterFactory.create(gson);
    }

    public static ResponseConverterFactory createDefault() {
        return new ResponseConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return gson.responseBodyConverter(type, annotations, retrofit);
    }

    /**
     * Retrofit converts RequestBody parameters, such as ApiService's bodies, itself before asking
     * any factory, so this path only serves other body types.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
