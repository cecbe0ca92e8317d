package unnamed;

import com.google.gson.Gson;

/**
 * JSON to model objects with Gson.
 */
public class JsonUtil {

    public static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
