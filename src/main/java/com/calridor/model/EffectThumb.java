/*
 * Renders every effect thumbnail from one shared, class-wide source image. setSourceBitmap shrinks
 * the image to the static maximum size and swaps it in, recycling the previous one. renderThumb
 * ignores the bitmap it is given and hands the generator a mutable copy of the shared image, so
 * effects never draw into the shared source.
 */
package com.calridor.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.calridor.model.generator.ImageGenerator;
import com.calridor.utilities.BitmapResizer;

import java.io.IOException;

public class EffectThumb extends ThumbLoader
{
    private static Bitmap sourceBitmap;
    private static int maxHeight, maxWidth;


    private static Bitmap fitBitmap(Bitmap source, int width, int height)
    {
        Bitmap bitmap;
        if (null == source)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        else
        {
            int w = source.getWidth();
            int h = source.getHeight();
            if (w > width || h > height)
            {
                // Only the width drives the factor, which has 1.5x headroom and is capped at 1.0.
                // Width 200 and w 1000 give 0.3, while w 250 gives 1.2, which is capped to 1.0.
                float scale = 1.5f * width / w;
                if (scale > 1.0f)
                {
                    scale = 1.0f;
                }
                bitmap = BitmapResizer.scaleBitmap(source, scale, scale, width, height, 0);
            }
            else
            {
                // A source already within bounds is stored as is, so this class then owns it and
                // recycles it on the next replacement.
                bitmap = source;
            }
        }
        return bitmap;
    }

    public static void setSourceBitmap(Bitmap bitmap)
    {
        bitmap = EffectThumb.fitBitmap(bitmap, EffectThumb.maxWidth, EffectThumb.maxHeight);
        EffectThumb.replaceSourceBitmap(bitmap);
    }

    private static synchronized void replaceSourceBitmap(Bitmap bitmap)
    {
        if (null != EffectThumb.sourceBitmap)
        {
            EffectThumb.sourceBitmap.recycle();
        }
        EffectThumb.sourceBitmap = bitmap;
    }

    private static Bitmap copySourceBitmap()
    {
        // Throws NullPointerException if no source bitmap has been set.
        return EffectThumb.sourceBitmap.copy(EffectThumb.sourceBitmap.getConfig(), true);
    }

    public EffectThumb(ImageGenerator builder, String label)
    {
        super(builder, label);
    }

    @Override
    protected Bitmap renderThumb(Context context, Bitmap srcBitmap, int width, int height) throws IOException
    {
        return super.renderThumb(context, EffectThumb.copySourceBitmap(), width, height);
    }
}
