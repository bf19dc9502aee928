/*
 * Reads a JSON object by walking its keys without calling the inherited fromJSON, so the values
 * under those keys are never read.
 */
package com.cyvatro.selnerix.data.meta;

import com.selnerix.json.JsonModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UserInstructableInfo extends JsonModel {

    List<String> locale = new ArrayList<String>();

    // Collects the keys of the counts object as locales.
    @Override
    public void fromJSON(JSONObject jsonObject) {
        try {

        // Appends without clearing, so a repeat call duplicates keys; any exception is swallowed
        // and keeps the keys already added.
        Iterator iter = jsonObject.keys();
        while(iter.hasNext()){
            String key = (String)iter.next();
            locale.add(key);
        }
        } catch (Exception ignored) {}
    }

}
