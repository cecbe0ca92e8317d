package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of {@link HttpClient}. mType is the type argument of the anonymous subclass: for
 * String the raw body is delivered, otherwise Gson parses the body into it.
 */
public abstract class HttpCallback<T> {

    public Type mType;

    public HttpCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onRequestBefore();

    public abstract void onSuccess(HttpResponse response, T t);

    public abstract void onError(HttpResponse response, int code, Exception e);

    public abstract void onFailure(HttpRequest request, Exception e);
}
