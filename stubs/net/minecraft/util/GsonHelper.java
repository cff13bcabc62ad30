// Stand-in for Minecraft's GsonHelper: JSON text read into Gson's tree.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
