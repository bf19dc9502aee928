/*
 * Shows a text box with an OK button below its right edge and a remaining-weight counter below its
 * left edge, all sized from Dimens, so Dimens.loadDimensions must have run first. A
 * MaxLengthFilter caps typed text at INPUT_LIMIT weighted units, and each change updates the
 * counter and is forwarded to the TextEditListener. Editing ends through the OK button, the
 * keyboard's Done action, or a touch the children don't consume, and each of these calls
 * onEditDone.
 */
package com.calridor.express.overlay;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridor.express.Colors;
import com.calridor.express.Drawables;
import com.calridor.express.ViewIds;
import com.calridor.express.dimens.Dimens;

public class LimitedTextEditor extends RelativeLayout implements TextWatcher, TextView.OnEditorActionListener {
    private TextView okButton;
    private EditText editText;
    private TextView counterView;
    /**
     * Package-private so OkClickListener can read it at click time; it stays null until
     * setOnTextEditListener runs, and every callback checks for null.
     */
    TextEditListener listener;
    /**
     * Counted in weightedLength units, not characters: 340 chars inside \x00-\xff, or 170 outside
     * it.
     */
    static final int INPUT_LIMIT = 340;

    public LimitedTextEditor(Context context) {
        this(context, null);
    }

    public LimitedTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildViews(context);
    }

    private void buildViews(Context context) {
        editText = new EditText(context);
        editText.setId(ViewIds.edit_box);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.editBoxFontSize);
        editText.setBackgroundResource(Drawables.text_editor_bg);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Force text to start from upper-left
        editText.setGravity(Gravity.TOP);
        // Force text color to be white
        editText.setTextColor(Color.WHITE);
        // This replaces any default filters, and it trims or rejects each insertion that would
        // push the weight past INPUT_LIMIT.
        InputFilter[] inputFilters = { new MaxLengthFilter(this, INPUT_LIMIT) };
        editText.setFilters(inputFilters);
        LayoutParams editLayoutParams = new LayoutParams(Dimens.editBoxWidth, Dimens.editBoxHeight);
        editLayoutParams.addRule(CENTER_HORIZONTAL);
        // Pushes the box down by one normal tile height, which computeTileLayout may already have
        // shrunk to fit the screen width.
        editLayoutParams.topMargin = Math.round(Dimens.normalTileHeight);
        addView(editText, editLayoutParams);

        okButton = new TextView(context);
        okButton.setText(android.R.string.ok);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.editBoxFontSize);
        okButton.setTextColor(getResources().getColor(Colors.label_normal_color));
        okButton.setBackgroundResource(Drawables.text_editor_btn_bg);
        okButton.setGravity(Gravity.CENTER);
        okButton.setOnClickListener(new OkClickListener(this));
        LayoutParams okButtonLayoutParams = new LayoutParams(Dimens.tabletApplyCancelWidth, Dimens.tabletApplyCancelHeight);
        okButtonLayoutParams.topMargin = okButtonLayoutParams.rightMargin = Dimens.menuViewMargin;
        okButtonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.edit_box);
        // These rules rely on the edit_box id set on the box above: the button sits below the box,
        // flush with its right edge, and inset by menuViewMargin.
        okButtonLayoutParams.addRule(RelativeLayout.BELOW, ViewIds.edit_box);
        addView(okButton, okButtonLayoutParams);

        counterView = new TextView(context);
        // Starts at the full limit because the box starts empty; onTextChanged recomputes it after
        // every edit.
        counterView.setText(Integer.toString(INPUT_LIMIT));
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.editBoxFontSize);
        counterView.setTextColor(getResources().getColor(Colors.label_normal_color));
        okButton.setGravity(Gravity.CENTER);
        LayoutParams counterViewLayoutParams = new LayoutParams(Dimens.tabletApplyCancelWidth, Dimens.tabletApplyCancelHeight);
        counterViewLayoutParams.topMargin = counterViewLayoutParams.leftMargin = Dimens.menuViewMargin;
        counterViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, ViewIds.edit_box);
        counterViewLayoutParams.addRule(RelativeLayout.BELOW, ViewIds.edit_box);
        addView(counterView, counterViewLayoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Child views get touches first, so this runs for touches they leave unconsumed, such as
        // taps outside the box; returning true claims the rest of the gesture.
        if (listener != null) {
            listener.onEditDone();
        }
        return true;
    }

    public String getInputText() {
        return editText != null ? editText.getText().toString() : "";
    }

    public void setInputText(String text) {
        // Clearing and then appending sends the new text through the length filter as an insertion
        // into an empty box, and the listener and counter see both changes.
        editText.setText("");
        editText.append(text);
    }

    public void showKeyboard() {
        editText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void setOnTextEditListener(TextEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
        // Example: "ab" plus one char outside \x00-\xff weighs 4, so the counter shows 336.
        int counter = INPUT_LIMIT - weightedLength(s.toString());
        counterView.setText(Integer.toString(counter));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action, or Done with no listener, returns false so the system handles it as
        // usual.
        if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
            listener.onEditDone();
            return true;
        } else {
            return false;
        }
    }

    static int weightedLength(String s) {
        // Removing every char outside \x00-\xff leaves the chars that weigh 1, and the count of
        // removed chars is doubled. For "ab" plus one such char: (3 - 2) * 2 + 2 = 4.
        return (s.length() - s.replaceAll("[^\\x00-\\xff]", "").length()) * 2 + s.replaceAll("[^\\x00-\\xff]", "").length();
    }
}
