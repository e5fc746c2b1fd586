package com.google.android.material.about;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the vendor's About screen (not in Material nor any served library): shows the
 * app's label and a privacy button that calls {@link #gotoPrivacy(View)}, which subclasses
 * override to open their privacy page.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        ApplicationInfo info = getApplicationInfo();
        label.setText(info.loadLabel(getPackageManager()));
        layout.addView(label);
        Button privacy = new Button(this);
        privacy.setText("Privacy");
        privacy.setOnClickListener(this::gotoPrivacy);
        layout.addView(privacy);
        setContentView(layout);
    }

    /** Opens the privacy page; the stand-in itself has none. */
    public void gotoPrivacy(View view) {
    }
}
