/*
 * Composes quarter turns and flips into one integer matrix. After every click it shows the attach
 * bitmap transformed by that matrix. Applying records the matrix only when it differs from the
 * identity. The preview bitmap belongs to this tool: each new preview recycles the previous one,
 * and onRemove drops the last.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.calridor.express.LayoutIds;
import com.calridor.express.ViewIds;
import com.calridor.express.operations.RotateOperation;

/**
 * The com.calridor.express.tools.RotateTool: quarter turns and mirroring.
 * The turns and flips add up to one 2x2 matrix of -1, 0 and 1 entries; every click shows the
 * attach bitmap transformed by it, and applying pushes it as one RotateOperation.
 */
public class RotateTool extends BaseImageTool {
    /**
     * x' = a x + b y, y' = c x + d y.
     */
    private int a = 1, b = 0, c = 0, d = 1;
    /**
     * The transformed bitmap now shown, null before the first click and after onRemove.
     */
    private Bitmap preview;

    @Override
    public void setupViews(View menu, Bitmap bitmap) {
        menu.findViewById(ViewIds.rotate_button).setOnClickListener(new RotateClickListener(this));
        menu.findViewById(ViewIds.flip_horizontal).setOnClickListener(new FlipHorizontalClickListener(this));
        menu.findViewById(ViewIds.flip_vertical).setOnClickListener(new FlipVerticalClickListener(this));
    }

    @Override
    protected int getMenuId() {
        return LayoutIds.calridor_rotate_menu;
    }

    /**
     * Turns clockwise by a multiple of 90 degrees.
     */
    void rotateBy(int degrees) {
        // Any multiple of 90 is normalised to 0..3 quarter turns; for example -90 gives ((-1 % 4)
        // + 4) % 4 = 3.
        int turns = ((degrees / 90) % 4 + 4) % 4;
        for (int i = 0; i < turns; i++) {
            // Each turn left-multiplies by the matrix (0 -1, 1 0), so it acts after all earlier
            // steps.
            int na = -c, nb = -d, nc = a, nd = b;
            a = na;
            b = nb;
            c = nc;
            d = nd;
        }
        updatePreview();
    }

    /**
     * Scales the shown image by (sx, sy): (-1, 1) mirrors left to right, (1, -1) top to bottom.
     */
    void flipBy(int sx, int sy) {
        // sx scales the row that gives x' and sy the row that gives y', so the flip also acts
        // after all earlier steps.
        a *= sx;
        b *= sx;
        c *= sy;
        d *= sy;
        updatePreview();
    }

    private void updatePreview() {
        Bitmap old = preview;
        preview = RotateOperation.transform(getBitmap(), a, b, c, d);
        fitImage(preview);
        // The old preview is recycled only when it is neither the new preview nor the attach
        // bitmap.
        if (old != null && old != preview && old != getBitmap())
            old.recycle();
    }

    @Override
    public void prepareApply() {
        // Four turns, or the same flip twice, bring the matrix back to the identity, and then
        // nothing is pushed.
        if (a != 1 || b != 0 || c != 0 || d != 1)
            getOperationStack().push(new RotateOperation(a, b, c, d));
    }

    /**
     * After a cancel the canvas holds the attach bitmap again, whose size may differ from the
     * preview's, so the canvas is refitted to whatever it now shows and a dropped preview is
     * recycled.
     */
    @Override
    protected void onRemove() {
        fitImage(getCanvasImage());
        if (preview != null && preview != getCanvasImage() && preview != getBitmap())
            preview.recycle();
        preview = null;
    }
}
