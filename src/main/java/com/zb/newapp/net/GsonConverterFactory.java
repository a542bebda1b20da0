/*
 * Retrofit converter factory that turns request objects into UTF-8 JSON bodies and response bodies
 * into objects through one Gson instance. For each parameter or return type, Retrofit asks the
 * factory, which looks up the Gson TypeAdapter for that type and wraps it in a request or response
 * converter. Both converters use lenient JSON reading and writing, so input that strict JSON would
 * reject can still be parsed.
 */
package com.zb.newapp.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Fails fast at creation so a missing Gson is not discovered later during a call.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] annotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // The adapter is resolved once per declared type here, and the returned converter reuses
        // it for every call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(gson, adapter);
    }

    public class RequestBodyConverter<T> implements Converter<T, RequestBody> {
        /**
         * Every request body is sent as application/json with UTF-8 charset.
         */
        private final MediaType jsonMediaType =
                MediaType.parse("application/json; charset=UTF-8");
        private final Charset utf8Charset = Charset.forName("UTF-8");

        private final Gson gson;
        private final TypeAdapter<T> adapter;

        RequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // The JSON text is encoded as UTF-8 into an in-memory okio buffer instead of being
            // built as a String first.
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
            // Using gson.newJsonWriter applies the Gson instance's own writer settings to the
            // output.
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            jsonWriter.setLenient(true);
            adapter.write(jsonWriter, value);
            // Closing flushes the characters held by the OutputStreamWriter into the buffer;
            // reading the buffer before this could give an incomplete body.
            jsonWriter.close();
            return RequestBody.create(jsonMediaType, buffer.readByteString());
        }
    }

    public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            // Lenient mode accepts non-standard JSON such as unquoted names or single-quoted
            // strings.
            jsonReader.setLenient(true);
            try {
                return adapter.read(jsonReader);
            } finally {
                // The response body is closed whether parsing succeeds or throws, releasing the
                // underlying connection.
                value.close();
            }
        }
    }
}
