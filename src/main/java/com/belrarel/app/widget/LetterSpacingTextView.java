package com.belrarel.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;

import com.qianlai.miaotao.R;

/**
 * Spreads characters apart by putting a no-break space between each pair and scaling each inserted
 * space horizontally. getText returns the text without the spaces, so callers never see the
 * inserted characters. The spacing value sets the scale factor.
 */
public class LetterSpacingTextView extends AppCompatTextView {
    private float spacing = 0F;
    /**
     * Holds the text as given, without spaces; the displayed text is rebuilt from it on every
     * change.
     */
    private CharSequence text = "";

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public float getSpacing() {
        return spacing;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
        // Text is read from the attributes again because this field's initializer runs after the
        // superclass constructor and resets any text stored during that constructor's setText
        // call.
        text = attributes.getString(R.styleable.LetterSpacingTextView_android_text);
        float spacing = attributes.getFloat(R.styleable.LetterSpacingTextView_spacing, 0F);
        setSpacing(spacing);
        attributes.recycle();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    private void applySpacing() {
        // With no text attribute, getString returns null and the spacing step is skipped.
        if(this.text == null) return;
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < this.text.length()){
            builder.append(this.text.charAt(i));
            i++;
            if(i < this.text.length()) builder.append("\u00a0");
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if(builder.toString().length() > 1) {
            // Inserted spaces sit at odd indices. For example, "abc" becomes "a b c" with spaces
            // at 1 and 3; spacing 0 scales them to 0.1 width, and spacing 9 to full width.
            for (int j = 1; j < builder.toString().length(); j+=2) {
                finalText.setSpan(new ScaleXSpan((spacing+1)/10), j, j+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }
}
