/*
 * Retrofit converter factory for a server that wraps every reply in an envelope with error_code,
 * error_message, data and count. Every response body is read into BaseFiledX first; its raw data
 * is then decoded to the type Retrofit supplies and copied, along with the other fields and the
 * raw text, into a BaseFiled. Parameters annotated with TEntity are turned into a Map<String,
 * String> by a Gson round trip and become either a form body or an "&key=value" query string.
 * Other request bodies go to the standard Gson converter, and other string parameters are left to
 * Retrofit's defaults.
 */
package com.evnotra.lib.bznettools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.FormBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseFileConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory gsonFactory;

    public static BaseFileConverterFactory createDefault() {
        return create(new Gson());
    }

    public static BaseFileConverterFactory create(Gson gson) {
        // Rejects a null Gson at once instead of failing on the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new BaseFileConverterFactory(gson);
    }

    private BaseFileConverterFactory(Gson gson) {
        this.gson = gson;
        // The fallback Gson factory shares the same Gson, so both paths use the same serialization
        // settings.
        this.gsonFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                      Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type, so Retrofit never asks a later factory for
        // response bodies; the type passed in is used for the data field, not for the whole
        // envelope.
        return new BaseFiledResponseConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        for (Annotation annotation : parameterAnnotations) {
            // A TEntity annotation on any parameter chooses a form-encoded body instead of JSON.
            if (annotation instanceof TEntity) {
                return new FormBodyConverter<>();
            }
        }

        return gsonFactory.requestBodyConverter( type, parameterAnnotations, methodAnnotations,  retrofit);
    }

    @Override
    @Nullable
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof TEntity) {
                return new QueryStringConverter<>();
            }
        }
        // null tells Retrofit to try the next factory or its built-in toString conversion.
        return null;
    }

    /**
     * Unwraps the response envelope: its data field is converted to the target type, the other fields are copied.
     */
    private static final class BaseFiledResponseConverter<T> implements Converter {
        private final Gson gson;
        Type responseType;

        @Override
        public Object convert(@NonNull Object value) throws IOException {
            return parseResponse((ResponseBody)value);
        }

        BaseFiledResponseConverter(Gson gson, Type responseType) {
            this.gson = gson;
            this.responseType = responseType;
        }

        public BaseFiled<T> parseResponse(@NonNull ResponseBody body) throws IOException {
            try {
                // The body can be read only once, so the raw text is kept and used both for
                // parsing and for jsonX.
                String jsonStr = body.string();
                BaseFiledX baseFiledX = this.gson.fromJson(jsonStr, BaseFiledX.class);
                // A missing or JSON null data field gives null data without an error.
                T data = gson.fromJson(baseFiledX.data, responseType);
                BaseFiled<T> baseFiled = new BaseFiled<>();
                baseFiled.data = data;
                baseFiled.error_code = baseFiledX.error_code;
                baseFiled.error_message = baseFiledX.error_message;
                baseFiled.count = baseFiledX.count;
                baseFiled.jsonX = jsonStr;
                return baseFiled;
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString() + "\n" + body.toString());
                // The failure is logged and rethrown unchanged, and the finally block closes the
                // body on both success and failure.
                throw e;
            } finally {
                body.close();
            }
        }
    }

    /**
     * Turns the object's fields into an "&key=value" string.
     */
    private static final class QueryStringConverter<T> implements Converter {
        @Override
        public Object convert(@NonNull Object value) throws IOException {
            return toQueryString((T)value);
        }

        public String toQueryString(@NonNull T data) throws IOException{

            String result = "";

            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            // Serializing and then reading back as a map of strings flattens the object; a field
            // id = 5 comes back as "5", and a nested object or array makes parsing fail.
            Map<String, String> params = gson.fromJson(gson.toJson(data), type);

            for (Map.Entry<String, String> kv : params.entrySet()) {
                // Each pair is appended without encoding and with a leading "&", so fields name =
                // "a" and id = 5 give "&name=a&id=5".
                result += "&" + kv.getKey() + "=" + kv.getValue();
            }
            return result;
        }
    }

    /**
     * Builds a request body from the object's fields.
     */
    private static final class FormBodyConverter<T> implements Converter {
        @Override
        public Object convert(@NonNull Object value) throws IOException {
            return toFormBody((T)value);
        }

        public RequestBody toFormBody(@NonNull T data) throws IOException {
            Gson gson = new Gson();
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> params = gson.fromJson(gson.toJson(data), type);
            FormBody.Builder formBody = new FormBody.Builder();
            for (Map.Entry<String, String> kv : params.entrySet()) {
                // FormBody.Builder form-encodes each key and value when the body is built.
                formBody.add(kv.getKey(), kv.getValue());
            }
            return formBody.build();
        }
    }

    /**
     * Keeps data as an untyped JsonElement so it can be decoded afterwards with the type known
     * only at runtime.
     */
    private static class BaseFiledX implements Serializable {
        public int error_code;
        public String error_message;
        public JsonElement data;
        public int count;
    }
}
