/*
 * Checks image effects read back from a Parcel, plus one EffectsManager reset, under Robolectric
 * with native graphics. Each effect is written into a Parcel by hand. apply rewinds the parcel,
 * rebuilds the effect through Processor.CREATOR and runs it on a flat-coloured 40x30 bitmap, and
 * the tests compare single pixels with hand-computed colours. merged builds a duplicate-then-merge
 * action list as JSON text, carried by a Document. The light test writes a red PNG to the cache
 * directory and screens it over grey.
 */
package com.calridor.model.effect;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;

import com.calridor.framework.EffectsManager;
import com.calridor.model.Processor;
import com.calridor.model.generator.GeneratorUri;
import com.calridor.model.generator.StringGenerator;
import com.calridor.processing.BlendMode;
import com.calridor.processing.ScaleMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
    /**
     * The Robolectric application: the context each effect runs with, and the owner of the cache
     * directory the light PNG goes into.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /** An effect document, parcelled with its effect as a pack's text generator is. */
    public static class Document implements StringGenerator {
        /**
         * The whole effect description. It is the only thing writeToParcel stores, and loadText
         * returns it unchanged.
         */
        final String text;

        Document(String text) {
            this.text = text;
        }

        /**
         * Reads back the single string that writeToParcel writes; the two must keep the same order
         * and count of values.
         */
        public static final Creator<Document> CREATOR = new Creator<Document>() {
            @Override
            public Document createFromParcel(Parcel in) {
                return new Document(in.readString());
            }

            @Override
            public Document[] newArray(int size) {
                return new Document[size];
            }
        };

        @Override
        public String loadText(Context context) {
            return text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
        }
    }

    /** The effect read back from the parcel, applied to a 40x30 image of the colour. */
    Bitmap apply(Parcel parcel, int color) {
        // Writing leaves the read position at the end of the data, so it is rewound before
        // Processor.CREATOR reads it; the result is cast to Effect, and anything else fails the
        // cast.
        parcel.setDataPosition(0);
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        return ((Effect) Processor.CREATOR.createFromParcel(parcel)).applyEffect(app, image);
    }

    /** A copy of the image merged back onto it with the blend. */
    int merged(String blend) {
        Parcel parcel = Parcel.obtain();
        // Parcel layout used here: a leading 0, the generator's class name, then the generator
        // itself. The light parcel below starts with 1 and adds blend and scale ordinals after the
        // generator.
        parcel.writeInt(0);
        parcel.writeString(Document.class.getName());
        parcel.writeParcelable(new Document("{\"engine\":{\"power\":\"v6\",\"version\":2},\"name\":\"" + blend
                + "\",\"actions\":[{\"type\":\"duplicate\"},{\"type\":\"merge\",\"param\":{\"blend\":\"" + blend + "\"}}]}"), 0);
        // The image is one flat colour and the blend acts per pixel, so the centre pixel stands
        // for the whole result.
        return apply(parcel, Color.rgb(200, 100, 50)).getPixel(20, 15);
    }

    @Test
    public void effectsManagerKeepsEachGroupsNoneItemThroughAnImageReset() {
        EffectsManager manager = EffectsManager.getInstance();
        // Even with a null image, the reset must leave the first item of stack 0 with the thumb
        // text None.
        manager.onImageReset(null);
        assertEquals("None", manager.getEffectStack(0).getItem(0).getThumb().toString());
    }

    /**
     * Multiply of (200, 100, 50) with itself, using integer division: 40000/255 = 156, 10000/255 =
     * 39, 2500/255 = 9.
     */
    @Test
    public void blendsAndLightOverlayChangeThePixels() throws Exception {
        // multiply: c * c / 255; overlay: 2 * c * c / 255 at 127 and below, screen above
        assertEquals(Color.rgb(156, 39, 9), merged("multiply"));
        // Overlay: red 200 is above 127, so it becomes 255 - 2*55*55/255 = 255 - 23 = 232; green
        // gives 2*100*100/255 = 78 and blue gives 2*50*50/255 = 19.
        assertEquals(Color.rgb(232, 78, 19), merged("overlay"));

        // a red 20x15 light with no transforms, screened over the whole grey image
        File red = new File(app.getCacheDir(), "light.png");
        // The light is half the image's width and height, so only STRETCH scaling makes it reach
        // both the top-left and bottom-right corners checked below.
        Bitmap light = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
        light.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(red)) {
            light.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Parcel parcel = Parcel.obtain();
        // With a leading 1, the parcel goes on with the generator class name, a GeneratorUri
        // pointing at the PNG file, then the blend ordinal and the scale ordinal, in that order.
        parcel.writeInt(1);
        parcel.writeString(GeneratorUri.class.getName());
        parcel.writeParcelable(new GeneratorUri(Uri.fromFile(red)), 0);
        parcel.writeInt(BlendMode.SCREEN.ordinal());
        parcel.writeInt(ScaleMode.STRETCH.ordinal());
        Bitmap lit = apply(parcel, Color.GRAY);
        // Color.GRAY is 0x88 (136) in each channel. Screen gives red 255 - 0*119/255 = 255, and
        // green and blue 255 - 255*119/255 = 136 = 0x88.
        assertEquals(Color.rgb(255, 0x88, 0x88), lit.getPixel(0, 0));
        assertEquals(Color.rgb(255, 0x88, 0x88), lit.getPixel(39, 29));
    }
}
