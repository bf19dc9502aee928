/*
 * Turns a JSON effect description into an ActionSet of image Actions. parseEffect checks the
 * "engine" block, then parseActions walks the "actions" array in order and dispatches each entry
 * on its "type" string to a per-type parser. Each parser reads an optional "target" (default -1)
 * and, for most types, a "param" object, and rescales the values into the ranges the Action
 * constructors take. Shared helpers parse hex colors, int and float arrays, and 256-entry channel
 * tables shifted into red, green or blue bit positions. Levels tables are memoized in a static
 * cache that is shared by every call.
 */
package com.calridor.model;

import android.util.SparseArray;

import com.calridor.actions.Action;
import com.calridor.actions.BlurAction;
import com.calridor.actions.BoxBlurAction;
import com.calridor.actions.BrightnessAction;
import com.calridor.actions.ChannelMap;
import com.calridor.actions.ColorizeAction;
import com.calridor.actions.ContrastAction;
import com.calridor.actions.CopyAction;
import com.calridor.actions.DesaturateAction;
import com.calridor.actions.DuplicateAction;
import com.calridor.actions.FillAction;
import com.calridor.actions.GradientAction;
import com.calridor.actions.InvertAction;
import com.calridor.actions.LookupAction;
import com.calridor.actions.MappingAction;
import com.calridor.actions.MergeAction;
import com.calridor.actions.NoiseAction;
import com.calridor.actions.PixelateAction;
import com.calridor.actions.SaturationAction;
import com.calridor.actions.SharpenAction;
import com.calridor.actions.ThresholdAction;
import com.calridor.actions.VignetteAction;
import com.calridor.actions.WaterdownAction;
import com.calridor.exceptions.ActionException;
import com.calridor.model.effect.ActionSet;
import com.calridor.processing.BlendMode;
import com.calridor.processing.ToneCurve;
import com.calridor.utilities.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser
{
    /**
     * Levels ChannelMaps keyed first by input black (min) and then by input white (max). Each
     * distinct min/max pair builds its lookup tables once, and every later levels action with that
     * pair gets the same ChannelMap instance; this class never removes entries.
     */
    private static SparseArray<SparseArray<ChannelMap>> levelsCache =
            new SparseArray<SparseArray<ChannelMap>>();

    /**
     * Returns null instead of throwing when the JSON is malformed, a required key is missing, or
     * an action has an unknown type, because parseActions reports that as a JSONException, which
     * is caught and logged here. An engine mismatch propagates as ActionException. Runtime errors
     * from the helpers, such as NumberFormatException from a bad color, are not caught.
     */
    public static ActionSet parseEffect(String json) throws ActionException
    {
        ActionSet set = null;
        try
        {
            JSONObject object = new JSONObject(json);
            JSONObject engine = object.getJSONObject("engine");
            String power = engine.getString("power");
            // The power string must be "v6" in any letter case. The version check rejects only
            // versions above 2, so version 1 or 2 passes and 3 fails.
            if (!"v6".equalsIgnoreCase(power))
            {
                throw new ActionException("Action engine power does not match.");
            }
            else if (2 < engine.getInt("version"))
            {
                throw new ActionException("Action engine is older than required.");
            }

            String name = object.getString("name");
            JSONArray actions = object.getJSONArray("actions");

            set = new ActionSet(name, ActionParser.parseActions(actions));
        }
        catch (JSONException ex)
        {
            Logger.error("Parse base effect: " + ex.toString());
        }

        return set;
    }

    private static Action parseMappingAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        JSONObject value = json.getJSONObject("param");

        // Each channel table is shifted into its byte of a packed RGB int (red by 16, green by 8,
        // blue by 0), so a red entry of 200 is stored as 0xC80000.
        int[] red = ActionParser.parseChannel(value.getJSONArray("red"), 16);
        int[] green = ActionParser.parseChannel(value.getJSONArray("green"), 8);
        int[] blue = ActionParser.parseChannel(value.getJSONArray("blue"), 0);

        return new MappingAction(target, new ChannelMap(red, green, blue));
    }


    private static Action parseDuplicateAction(JSONObject json)
    {
        int target = json.optInt("target", -1);
        return new DuplicateAction(target);
    }

    private static Action parseMergeAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        JSONObject params = json.getJSONObject("param");
        BlendMode blend = ModelJson.blendModeFromName(params.optString("blend"));
        // Opacity is a percentage (default 100) converted to a 0–255 alpha with truncation: 100
        // gives 255 and 50 gives 127.
        int alpha = params.optInt("opacity", 100);
        alpha = (int) (255.0f * alpha * 0.01f);
        int maskId = params.optInt("mask", -1);

        return new MergeAction(target, blend, alpha, maskId);
    }

    private static Action parseContrastAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        // The percentage amount becomes a fraction: 50 gives 0.5 and -30 gives -0.3.
        float amount = json.getJSONObject("param").getInt("amount") * 0.01f;

        return new ContrastAction(target, amount);
    }

    private static Action parseInvertAction(JSONObject json)
    {
        int target = json.optInt("target", -1);
        return new InvertAction(target);
    }

    private static Action parseDesaturateAction(JSONObject json)
    {
        int target = json.optInt("target", -1);
        return new DesaturateAction(target);
    }

    private static Action parseSaturationAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        JSONObject params = json.getJSONObject("param");
        // Saturation is a multiplier around 1.0: amount 0 keeps 1.0, 50 gives 1.5 and -100 gives
        // 0.0.
        float sat = 1.0f + params.getInt("amount") * 0.01f;

        return new SaturationAction(target, sat);
    }

    private static Action parseBlurAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        JSONObject param = json.getJSONObject("param");
        int amount = param.getInt("amount");
        int quality = param.getInt("quality");

        return new BlurAction(target, amount, quality);
    }

    private static Action parseBoxBlurAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        int amount = json.getJSONObject("param").getInt("amount");

        return new BoxBlurAction(target, amount);
    }

    private static Action parseGradientAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        JSONObject param = json.getJSONObject("param");
        JSONArray colors = param.getJSONArray("colors");

        // Colors and alphas are paired by index, so "alphas" needs at least as many entries as
        // "colors". A shorter array throws ArrayIndexOutOfBoundsException, which parseEffect does
        // not catch, and extra alphas are ignored.
        int len = colors.length();
        int colorValues[] = new int[len];
        for (int i = 0; i < len; i++)
        {
            colorValues[i] = ActionParser.parseHexColor(colors.getString(i));
        }

        float alphas[] = ActionParser.parseFloatArray(param.getJSONArray("alphas"));
        for (int i = 0; i < len; i++)
        {
            // The cast happens before the shift, so an alpha of 0.5 becomes 127 and lands in the
            // top byte as 0x7F000000, ORed over the RGB value from the hex string.
            colorValues[i] = (int) (alphas[i] * 0xFF) << 24 | colorValues[i];
        }

        JSONArray ratiosValues = param.getJSONArray("ratios");
        float[] ratios = new float[ratiosValues.length()];
        for (int i = 0; i < ratios.length; i++)
        {
            // Ratios arrive as 0–255 stop positions and are scaled to 0.0–1.0; for example, 128
            // becomes about 0.502.
            ratios[i] = ratiosValues.getInt(i) * (1.0f / 0xFF);
        }
        String typeName = param.getString("type");
        // Only "linear" selects type 0; "radial" and any unrecognized name both select type 1.
        int type;
        if ("linear".equals(typeName))
        {
            type = 0;
        }
        else if ("radial".equals(typeName))
        {
            type = 1;
        }
        else
        {
            type = 1;
        }

        int degree = param.optInt("rotation", 0);

        return new GradientAction(target, type, degree, colorValues, ratios);
    }

    private static Action parseThresholdAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        int value = json.getJSONObject("param").getInt("value");

        return new ThresholdAction(target, value);
    }

    private static Action parseColorizeAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        int hue = json.getJSONObject("param").getInt("hue");

        return new ColorizeAction(target, hue);
    }

    private static Action parseBrightnessAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        int amount = json.getJSONObject("param").getInt("amount");

        // The percentage is scaled to an 8-bit channel offset: 100 gives 255.0 and -40 gives
        // -102.0.
        return new BrightnessAction(target, amount * 2.55f);
    }

    private static Action parseNoiseAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        int amount = json.getJSONObject("param").getInt("amount");

        return new NoiseAction(target, amount);
    }

    private static Action parseLookupAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        JSONObject uniParams = json.getJSONObject("param");
        int[] data = ActionParser.parseIntArray(uniParams.getJSONArray("data"));

        return new LookupAction(target, data);
    }

    private static Action parseWaterdownAction(JSONObject json)
    {
        int target = json.optInt("target", -1);

        return new WaterdownAction(target);
    }

    private static Action parseLevelsAction(JSONObject json) throws JSONException
    {

        int target = json.optInt("target", -1);
        JSONObject params = json.getJSONObject("param");
        int min = params.getInt("min");
        int max = params.getInt("max");

        ChannelMap levelsChannel = null;
        // Two-level lookup: a missing min yields no pool, and a missing max in an existing pool
        // yields null. Both cases fall through to a fresh build.
        SparseArray<ChannelMap> pool = ActionParser.levelsCache.get(min);
        if (null != pool)
        {
            levelsChannel = pool.get(max);
        }
        if (null == levelsChannel)
        {
            ToneCurve levels = new ToneCurve();
            levels.setInputBlack(min);
            levels.setInputWhite(max);

            // The arguments 16, 8 and 0 are the same per-channel values parseMappingAction uses
            // for red, green and blue, so the computed tables go into an ordinary MappingAction.
            levelsChannel = new ChannelMap(
                    levels.buildLookupTable(16), levels.buildLookupTable(8),
                    levels.buildLookupTable(0));

            // The pool is created and registered only on the first use of this min. The new map is
            // then stored under max, so the next identical request hits the cache.
            if (null == pool)
            {
                pool = new SparseArray<ChannelMap>();
                ActionParser.levelsCache.put(min, pool);
            }

            pool.put(max, levelsChannel);
        }

        return new MappingAction(target, levelsChannel);
    }

    private static Action parseVignetteAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);

        JSONObject params = json.getJSONObject("param");
        String color = params.getString("color");
        // The "size" parameter is passed as the vignette's intensity argument, and the color is
        // forced opaque by parseArgbColor.
        int intensity = params.getInt("size");

        return new VignetteAction(target, ActionParser.parseArgbColor(color), intensity);
    }

    private static Action parseCopyAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);

        JSONObject params = json.getJSONObject("param");

        // All geometry is read as doubles. Only scale is optional, defaulting to 100.0; every
        // other key must be present, or a JSONException aborts the whole effect.
        return new CopyAction(target, params.getDouble("x"), params.getDouble("y"),
                params.getDouble("width"), params.getDouble("height"),
                params.optDouble("scale", 100.0), params.getDouble("tx"),
                params.getDouble("ty"));
    }

    private static Action parseFillAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);

        JSONObject params = json.getJSONObject("param");

        return new FillAction(target, params.getDouble("x"), params.getDouble("y"),
                params.getDouble("width"), params.getDouble("height"),
                ActionParser.parseArgbColor(params.getString("color")));
    }


    private static Action parsePixelateAction(JSONObject json) throws JSONException
    {
        int target = json.optInt("target", -1);
        int size = json.getJSONObject("param").getInt("size");

        return new PixelateAction(target, size);
    }


    private static Action parseSharpenAction(JSONObject json)
    {
        int target = json.optInt("target", -1);

        return new SharpenAction(target);
    }

    /**
     * Produces one Action per JSON entry at the same index, so the array order is the order of the
     * actions. An unknown type aborts the whole list with a JSONException instead of skipping the
     * entry, so one unsupported action makes parseEffect return null.
     */
    private static Action[] parseActions(JSONArray json) throws JSONException
    {


        int length = json.length();
        Action[] actions = new Action[length];

        for (int i = 0; i < length; i++)
        {
            JSONObject action = json.getJSONObject(i);
            String type = action.getString("type");
            if (type.equals("duplicate"))
            {
                actions[i] = ActionParser.parseDuplicateAction(action);
            }
            else if (type.equals("merge"))
            {
                actions[i] = ActionParser.parseMergeAction(action);
            }
            else if (type.equals("mapping"))
            {
                actions[i] = ActionParser.parseMappingAction(action);
            }
            else if (type.equals("blur"))
            {
                actions[i] = ActionParser.parseBlurAction(action);
            }
            else if (type.equals("colorize"))
            {
                actions[i] = ActionParser.parseColorizeAction(action);
            }
            else if (type.equals("brightness"))
            {
                actions[i] = ActionParser.parseBrightnessAction(action);
            }
            else if (type.equals("lookup"))
            {
                actions[i] = ActionParser.parseLookupAction(action);
            }
            else if (type.equals("saturation"))
            {
                actions[i] = ActionParser.parseSaturationAction(action);
            }
            else if (type.equals("desaturate"))
            {
                actions[i] = ActionParser.parseDesaturateAction(action);
            }
            else if (type.equals("contrast"))
            {
                actions[i] = ActionParser.parseContrastAction(action);
            }
            else if (type.equals("noise"))
            {
                actions[i] = ActionParser.parseNoiseAction(action);
            }
            else if (type.equals("threshold"))
            {
                actions[i] = ActionParser.parseThresholdAction(action);
            }
            else if (type.equals("boxblur"))
            {
                actions[i] = ActionParser.parseBoxBlurAction(action);
            }
            else if (type.equals("waterdown"))
            {
                actions[i] = ActionParser.parseWaterdownAction(action);
            }
            else if (type.equals("invert"))
            {
                actions[i] = ActionParser.parseInvertAction(action);
            }
            else if (type.equals("gradient"))
            {
                actions[i] = ActionParser.parseGradientAction(action);
            }
            else if (type.equals("levels"))
            {
                actions[i] = ActionParser.parseLevelsAction(action);
            }
            else if (type.equals("vignette"))
            {
                actions[i] = ActionParser.parseVignetteAction(action);
            }
            else if (type.equals("copy"))
            {
                actions[i] = ActionParser.parseCopyAction(action);
            }
            else if (type.equals("fill"))
            {
                actions[i] = ActionParser.parseFillAction(action);
            }
            else if (type.equals("pixelate"))
            {
                actions[i] = ActionParser.parsePixelateAction(action);
            }
            else if (type.equals("sharpen"))
            {
                actions[i] = ActionParser.parseSharpenAction(action);
            }
            else
            {
                throw new JSONException("Unknown action type.");
            }
        }

        return actions;
    }

    private static float[] parseFloatArray(JSONArray jsonArray) throws JSONException
    {
        float ret[] = new float[jsonArray.length()];

        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = (float) jsonArray.getDouble(i);
        }

        return ret;
    }

    /**
     * Shifts the first 256 entries in place and returns the same array. An array shorter than 256
     * throws ArrayIndexOutOfBoundsException, and entries past index 255 stay unshifted.
     */
    private static int[] shiftChannel(int[] channel_data, int shift)
    {
        for (int i = 0; i < 256; i++)
        {
            channel_data[i] = channel_data[i] << shift;
        }

        return channel_data;
    }

    private static int[] parseChannel(JSONArray channel, int shift) throws JSONException
    {
        // A null array yields null instead of a table.
        if (channel != null)
        {
            return ActionParser.shiftChannel(ActionParser.parseIntArray(channel), shift);
        }
        else
        {
            return null;
        }
    }

    private static int parseArgbColor(String color)
    {
        // ORing 0xFF000000 forces full opacity, whatever alpha digits the string held.
        return 0xFF000000 | ActionParser.parseHexColor(color);
    }

    private static int[] parseIntArray(JSONArray array) throws JSONException
    {
        int length = array.length();
        int[] indices = new int[length];
        for (int i = 0; i < length; i++)
        {
            indices[i] = array.getInt(i);
        }

        return indices;
    }

    private static int parseHexColor(String hex)
    {
        // Drops the first two characters, such as a "0x" prefix, and parses the rest as base 16,
        // so "0xFF8800" gives 0xFF8800. Values above 0x7FFFFFFF, such as eight digits starting
        // with 8–F, make Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(hex.substring(2), 16);
    }
}
