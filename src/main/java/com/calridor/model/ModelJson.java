/*
 * Converts blend mode names to blend modes and writes a content pack's metadata into a JSON
 * object. blendModeFromName is a plain string lookup with a NORMAL default. toJson copies pack
 * getters into fixed keys and gathers the tags into an array.
 */
package com.calridor.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Provides methods to write JSON objects for local model objects and to map
 * blend mode names to blend modes.</p>
 */
public class ModelJson {

    /**
     * Indexed by the pack's getCount() in toJson, so that value must lie in 0 to 4. Any other
     * value throws ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    public static final String[] TYPE_NAMES = { "effect", "overlay", "border", "font", "sticker" };

    /**
     * Matching is exact and case-sensitive, so null, an unknown name or "Multiply" all fall
     * through to NORMAL.
     */
    public static com.calridor.processing.BlendMode blendModeFromName(String modeName) {
        com.calridor.processing.BlendMode mode = com.calridor.processing.BlendMode.NORMAL;
        if ("multiply".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.MULTIPLY;
        } else if ("overlay".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.OVERLAY;
        } else if ("add".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.ADD;
        } else if ("lighten".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.LIGHTEN;
        } else if ("screen".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.SCREEN;
        } else if ("layer".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.LAYER;
        } else if ("softlight".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.SOFTLIGHT;
        } else if ("darken".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.DARKEN;
        } else if ("hardlight".equals(modeName)) {
            mode = com.calridor.processing.BlendMode.HARDLIGHT;
        }
        return mode;
    }


    public static void toJson(ContentPack item, JSONObject obj) {
        try {
            obj.put("name", item.getRawName());
            obj.put("id", item.getName());
            obj.put("version", item.getVersion());
            obj.put("type", TYPE_NAMES[item.getCount()]);
            obj.put("created", item.getInstallTime());
            obj.put("updated", item.getUpdateTime());
            // The location key is written only for load stage 0, and then always with the value 0;
            // any other stage leaves the key out.
            if(item.getLoadStage() == 0) {
                obj.put("location", item.getLoadStage());
            }
            
            // Export the pack's tags
            JSONArray tagArray = new JSONArray();
            for(String tag : item.getTags()) {
                tagArray.put(tag);
            }
            // Tags go under the "content" key, and a pack with no tags still gets an empty array.
            obj.put("content", tagArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
