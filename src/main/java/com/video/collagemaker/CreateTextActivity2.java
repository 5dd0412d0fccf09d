/*
 * The EditText is the live preview: font taps and colour changes restyle it at once, and done
 * copies its text, typeface and current colour into a new TextView instead of handing the EditText
 * itself over.
 */
package com.video.collagemaker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Writes or edits the text of a text sticker. Extra "text" seeds the field ("" for a new
 * sticker). The fonts of assets "fonts" and the colour wheel style it live; done returns
 * Help.mTextView carrying text, typeface and colour with RESULT_OK.
 */
public class CreateTextActivity2 extends Activity {
    EditText edit_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_text2);
        edit_text = findViewById(R.id.edit_text);
        edit_text.setText(getIntent().getStringExtra("text"));
        // Puts the cursor after any seeded text.
        edit_text.setSelection(edit_text.length());

        LinearLayout fonts = findViewById(R.id.fonts);
        for (String name : Help.setList(this, "fonts")) {
            // Built once per font, so each tap reuses the same Typeface.
            final Typeface typeface = Help.getTypeface(this, "fonts/" + name);
            TextView font = new TextView(this);
            // A fixed sample in the font's own face, so the row previews the faces and not the
            // file names.
            font.setText("Abc");
            font.setTextSize(24);
            font.setPadding(30, 10, 30, 10);
            font.setTypeface(typeface);
            font.setOnClickListener(v -> edit_text.setTypeface(typeface));
            fonts.addView(font);
        }

        ColorPicker picker = findViewById(R.id.picker);
        picker.addSVBar(findViewById(R.id.svbar));
        picker.setShowOldCenterColor(false);
        // Each colour change the picker reports is applied to the field at once.
        picker.setOnColorChangedListener(edit_text::setTextColor);

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.done).setOnClickListener(v -> {
            String text = edit_text.getText().toString();
            // Blank or whitespace-only text is refused and the screen stays open.
            if (text.trim().isEmpty()) {
                Help.Toast(this, "Please Enter Text");
                return;
            }
            TextView textView = new TextView(this);
            textView.setText(text);
            textView.setTypeface(edit_text.getTypeface());
            textView.setTextColor(edit_text.getCurrentTextColor());
            // The caller reads this static after RESULT_OK; the result carries no Intent data.
            Help.mTextView = textView;
            setResult(RESULT_OK);
            finish();
        });
    }
}
