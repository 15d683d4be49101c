package module.net.server;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts responses declared as a plain Object (Kotlin Any) to the body's text, so a reply with
 * an empty body, such as an object-storage PUT, gives "" instead of a null that RxJava would
 * reject. Other response types are left to the next factories.
 */
public class EmptyConverterFactory extends Converter.Factory {

    public static EmptyConverterFactory create() {
        return new EmptyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != Object.class) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    return body.string();
                } finally {
                    body.close();
                }
            }
        };
    }
}
