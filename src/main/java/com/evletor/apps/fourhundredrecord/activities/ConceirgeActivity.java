/*
 * Shows the concierge screen. It installs the toolbar as the action bar, sets the title, loads the
 * concierge background into the full-screen image with Glide (center-cropped, source data cached
 * on disk) and turns on the up arrow.
 */
package com.evletor.apps.fourhundredrecord.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.R;

public class ConceirgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conceirge);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setTitle("Concierge");

        ImageView backgroundImage = findViewById(R.id.img_main_bg);

        Glide
                .with(getApplicationContext())
                .load(R.drawable.conciergebg)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(backgroundImage);


        // This must follow setSupportActionBar, since getSupportActionBar returns the toolbar
        // installed there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
