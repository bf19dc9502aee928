/*
 * Fixed table of five ProcessorCreator instances looked up by index: 0 action effects, 1 lights, 2
 * borders, 3 fonts and 4 stickers. An index outside 0–4 throws ArrayIndexOutOfBoundsException.
 */
package com.calridor.model;

import com.calridor.model.effect.ActionEffectFactory;
import com.calridor.model.effect.BorderFactory;
import com.calridor.model.effect.LightFactory;
import com.calridor.model.font.FontCreator;
import com.calridor.model.sticker.StickerCreator;

public class ProcessorCreators {
    private static ProcessorCreator[] creators = new ProcessorCreator[]{
            new ActionEffectFactory(),
            new LightFactory(),
            new BorderFactory(),
            new FontCreator(),
            new StickerCreator()
    };

    public static ProcessorCreator getCreator(int i) {
        return creators[i];
    }
}
