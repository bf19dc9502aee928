package com.calridor.express.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridor.express.LayoutIds;
import com.calridor.express.ViewIds;
import com.calridor.express.operations.TextOperation;
import com.calridor.express.overlay.ColorPickerView;
import com.calridor.express.overlay.LimitedTextEditor;
import com.calridor.express.overlay.TextEditListener;
import com.calridor.express.overlay.TextOverlay;
import com.calridor.express.overlay.TransformListener;
import com.calridor.express.dimens.Dimens;
import com.calridor.model.font.Font;
import com.calridor.widget.ValueListener;

/**
 * The UI Controller for the Text UI.
 */
public class TextTool extends SimpleImageTool implements TransformListener, TextEditListener,
        ValueListener {
    private TextView textButton, colorButton;
    private LimitedTextEditor textEditor;
    ColorPickerView colorPanel;
    private TextOverlay textRenderer;
    /**
     * Holds a TextToolState value. drawOverlay skips the renderer while it is TEXT_EDITING, and
     * onTouch lets the overlay take touches only when it is NOT_EDITING.
     */
    private int editState = 0;
    /**
     * Rebuilt on every prepareApply from the current text and paint.
     */
    private StaticLayout textLayout;
    /**
     * Used for the drawn layout and also stored in the TextOperation, so both line the text up the
     * same way.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    @Override
    public void setupViews(View view, Bitmap bitmap) {
        // Applying later draws on copyBitmap, which is the bitmap kept at attach, not on the
        // canvas image cleared here.
        imageCanvas.clearImage();

        // Add Color Picker to tool
        colorButton = (TextView) view.findViewById(ViewIds.color_item);
        // Create the color panel
        initColorPicker();
        colorPanel.setSelectedColor(Color.WHITE);

        // Hook up menu button
        colorButton.setOnClickListener(new ColorPanelToggleListener(this));
        colorPanel.setOnValueChangedListener(this);

        colorPanel.setSelectedColor(Color.WHITE);

        editState = 0;
        textSize = 20;
        // Add Text Renderer to tool.
        textRenderer = new TextOverlay(getContext(), getDrawingRectF());

        // Text is not rendered until the user enters some text via the text
        // editor.
        textRenderer.setEnabled(false);
        // The tool receives the overlay's rotate, scale and translate callbacks. Each callback
        // redraws only the bounds it reports.
        textRenderer.setListener(this);

        // Create the text editor.
        initTextEditor();

        // Menu will already be attached, so find the edit button and attach a
        // click listener.
        textButton = (TextView) view.findViewById(ViewIds.text_item);
        // The text button always opens the editor; it never toggles it closed.
        textButton.setOnClickListener(new TextEditClickListener(this));
        // Enable the text edit control.
        setTextEditing(true);

        // Refresh to invalidate the initial overlay.
        refreshOverlay();
    }

    /**
     * Moves the text overlay along with the image matrix.
     * 
     * @param matrix
     */
    @Override
    public void onMatrixChanged(Matrix matrix) {
        // The overlay is moved to the new drawing rect so it stays over the same part of the
        // image.
        super.onMatrixChanged(matrix);
        textRenderer.transformBounds(getDrawingRectF(), matrix);
        refreshOverlay();
    }

    /**
     * Shows or hides the input box.
     * 
     * @param isEditing
     */
    protected void setTextEditing(boolean isEditing) {
        textButton.setSelected(isEditing);
        if (isEditing) {
            // Configure the text editor.
            textEditor.setInputText(textRenderer.getText());
            // The text is filled in before the listener is attached, so any change callback from
            // filling it in does not reach this tool.
            textEditor.setOnTextEditListener(this);
            editState = TextToolState.TEXT_EDITING;
            // Hide the live text box.
            textRenderer.setEnabled(false);
            // Show the text editor.
            textEditor.setVisibility(View.VISIBLE);
            // Open the keyboard.
            textEditor.showKeyboard();
            // Move the text editor above the preview.
            textEditor.bringToFront();
        } else {
            // The listener is detached first, so hiding the editor sends no further text changes.
            textEditor.setOnTextEditListener(null);
            editState = TextToolState.NOT_EDITING;
            // Get the keyboard and dismiss it.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the editor's window token, with no hide flags.
            imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
            // After the editor hides, the renderer is enabled only for non-empty text. Null or
            // empty input keeps it hidden.
            textEditor.setVisibility(View.GONE);
            // Activate the text display once some text was entered.
            if (textEditor.getInputText() != null && !textEditor.getInputText().equals(""))
                textRenderer.setEnabled(true);
        }
        // Invalidate the entire screen to coincide with view changes.
        refreshCanvas();
    }

    protected void showColorPanel(boolean visible) {
        // Hiding through this method always resets the edit state to NOT_EDITING.
        setColorPanelState(visible, true);
    }

    /**
     * Show/hide the color panel.
     * 
     * @param visible
     * @param shouldCleanup Whether the edit state is reset when hiding.
     */
    protected void setColorPanelState(boolean visible, boolean shouldCleanup) {
        if (visible)
        {
            colorPanel.setVisibility(View.VISIBLE);
            colorPanel.bringToFront();
            // Marks the color item as the selected menu entry. Hiding passes 0 instead of a view
            // ID.
            selectMenuItem(ViewIds.color_item);
        }
        else
        {
            colorPanel.setVisibility(View.GONE);

            colorButton.setSelected(false);

            // Return the state to the default.
            if (shouldCleanup)
                editState = TextToolState.NOT_EDITING;
            // Refresh to make sure the text renderer is ready to go.
            refreshCanvas();

            selectMenuItem(0);
        }
    }

    /**
     * Draws the text renderer unless the text editor is active.
     */
    @Override
    public void drawOverlay(Canvas canvas, boolean isMoving) {
        if (editState != TextToolState.TEXT_EDITING)
            textRenderer.draw(canvas);
    }

    /**
     * Takes the preview text and draws it onto a copy of the image.
     */
    @Override
    public void prepareApply() {
        // Hide the keyboard.
        dismissInput();

        // The rotation is in degrees and is applied about the center of the laid-out text below.
        float angle = textRenderer.getDisplayRotation();
        // and the position of the center point
        float[] relativeCentrePoint = textRenderer.getAnchor();

        // The value from nearestSnapAngle is used as the text scale. It multiplies both the font
        // size and the bitmap width.
        float scale = textRenderer.getScale();
        // Draw the text directly onto a bitmap.
        Bitmap textLayer = copyBitmap();
        // Sizes come from the full bitmap copy, not the screen, so the anchor and font size scale
        // with the real image.
        int bWidth = textLayer.getWidth(), bHeight = textLayer.getHeight();

        // Configure the styles for the paint object.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        float textSize = Dimens.textDefaultFontSize;
        // The font size is relative to the bitmap width. Example: textSize 0.05, scale 1 and a
        // 1000-pixel-wide bitmap give 50-pixel text.
        paint.setTextSize(textSize * scale * bWidth);
        paint.setColor(colorPanel.getSelectedColor());

        // Text to draw.
        String text = textRenderer.getText();

        // Create a static layout which can be drawn onto the canvas to show
        // multiline text.
        int width = TextOperation.measureTextWidth(text, paint);
        // The width comes from TextOperation.measureTextWidth using this same paint. A spacing
        // multiplier of 1.0 and an extra of 0 keep the default line spacing.
        textLayout = new StaticLayout(text, paint, width, alignment, 1.0f, 0.0f, true);

        // Now render it onto the image.
        RectF laidoutBounds = new RectF(0, 0, textLayout.getWidth(), textLayout.getHeight());
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(textLayer);
        // These steps place the layout center on the anchor point. Example: anchor (0.5, 0.25) on
        // an 800x600 bitmap with a 200x40 layout puts the center at (400, 150) and the unrotated
        // top-left at (300, 130).
        matrix.preRotate(angle, laidoutBounds.centerX(), laidoutBounds.centerY());
        matrix.postTranslate(relativeCentrePoint[0] * bWidth, relativeCentrePoint[1] * bHeight);
        matrix.postTranslate(-(laidoutBounds.width() * 0.5f), -(laidoutBounds.height() * 0.5f));
        canvas.setMatrix(matrix);
        textLayout.draw(canvas);
        // applyChanges copies this replaced canvas image to the framework image after prepareApply
        // returns.
        replaceImage(textLayer);

        // The operation keeps the text, the first font, the alignment, the color, the base size,
        // the scale, the anchor as fractions of the bitmap size, and the angle.
        TextOperation textOperation = new TextOperation(text, Font.getInstance().getFont(0), alignment,
                paint.getColor(), textSize, scale, relativeCentrePoint[0], relativeCentrePoint[1],
                angle);
        // The operation is pushed only after the text has been drawn into the canvas image.
        getOperationStack().push(textOperation);
    }

    @Override
    protected int getMenuId() {
        return LayoutIds.calridor_text_menu;
    }

    /**
     * Live and settled color changes are handled the same way: the text is recolored and only its
     * touch bounds are redrawn.
     */
    @Override
    public void onValueChanged(float value) {
        // Update the current selected color.
        textRenderer.setTextColor(colorPanel.getSelectedColor());
        invalidateRegion(textRenderer.getTouchBounds());
    }

    @Override
    public void onValueSettled(float value) {
        // Update the current selected color.
        textRenderer.setTextColor(colorPanel.getSelectedColor());
        invalidateRegion(textRenderer.getTouchBounds());
    }

    @Override
    protected void onRemove() {
        // The keyboard is dismissed before the editor view is removed.
        dismissInput();

        // Close down all supporting UI.
        removeTextEditor();
        removeColorPicker();
    }

    /**
     * Always consumes the touch event.
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // The overlay gets touches only when not editing. Every path returns true, so the event is
        // always reported as consumed.
        if (editState == TextToolState.NOT_EDITING
                && textRenderer.onTouchEvent(event)) {
            // The touch was taken by the text overlay.
        }
        else
        {
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                break;
            }
        }
        return true;

    }

    /**
     * Rotate, scale and translate each redraw only the bounds the overlay reports.
     */
    @Override
    public void onRotate(float degrees, RectF drawnBounds) {
        invalidateRegion(drawnBounds);
    }

    @Override
    public void onScale(float scale, RectF drawnBounds) {
        invalidateRegion(drawnBounds);
    }

    @Override
    public void onTranslate(float dx, float dy, RectF drawnBounds) {
        invalidateRegion(drawnBounds);
    }

    @Override
    public void onContentRectChanged(RectF newRect) {
        // Invalidate the new area so that the overlay is updated.
        invalidateRegion(newRect);
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Typed text goes straight to the renderer, which stays disabled until editing ends.
        textRenderer.setText(sequence.toString());
        invalidateRegion(textRenderer.getTouchBounds());
    }

    @Override
    public void onEditDone() {
        // Finishing an edit hides the editor and the keyboard, and shows the renderer if text was
        // entered.
        setTextEditing(false);
    }

    @Override
    protected void onHide() {
        // Hiding the tool also hides the color panel and resets the edit state to NOT_EDITING.
        super.onHide();
        // Shut down the menu.
        showColorPanel(false);
    }

    /**
     * Edit states of the text tool.
     */
    public interface TextToolState {
        /**
         * 0 is also the initial value of editState.
         */
        int NOT_EDITING = 0;
        int TEXT_EDITING = 2;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    protected void onEnter() {

    }

    protected void initColorPicker() {
        colorPanel = new ColorPickerView(getContext());
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The panel sits directly above the tool menus, matches their width, and keeps
        // menuViewMargin below it.
        viewParams.addRule(RelativeLayout.ABOVE, ViewIds.tool_menus);
        viewParams.addRule(RelativeLayout.ALIGN_LEFT, ViewIds.tool_menus);
        viewParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.tool_menus);
        viewParams.bottomMargin = Dimens.menuViewMargin;
        getOverlayLayout().addView(colorPanel, viewParams);
        // The panel starts hidden; showColorPanel(true) shows it and brings it to the front.
        colorPanel.setVisibility(View.GONE);
    }

    protected void removeColorPicker() {
        // The panel is removed only while it is attached. A second call finds no child and does
        // nothing.
        if (getOverlayLayout().indexOfChild(colorPanel) != -1) {
            getOverlayLayout().removeView(colorPanel);
            colorPanel = null;
        }
    }

    protected void initTextEditor() {
        // Instantiate and configure the text box.
        textEditor = new LimitedTextEditor(getContext());
        // Translucent black background with alpha 0xaa, so the image stays visible behind the
        // editor.
        textEditor.setBackgroundColor(0xaa000000);

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // The editor fills the whole overlay layout.
        getOverlayLayout().addView(textEditor, viewParams);
        // Hide the text editor
        textEditor.setVisibility(View.GONE);
    }

    protected void removeTextEditor() {
        // Does nothing once the editor has been removed, because textEditor is then null.
        if (textEditor != null) {
            textEditor.setOnTextEditListener(this);
            textEditor.setVisibility(View.GONE);

            if (getOverlayLayout().indexOfChild(textEditor) != -1) {
                getOverlayLayout().removeView(textEditor);
            }
            textEditor = null;
        }

    }

}
