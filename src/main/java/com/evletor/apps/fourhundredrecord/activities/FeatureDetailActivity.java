/*
 * Shows one feature's details from values passed as intent extras: a collapsing toolbar with the
 * feature title, a backdrop image, a detail title and body, and an optional action button. The
 * button and its label are chosen by comparing the title with string resources for security,
 * management and a food venue, or by the meeting-room flag. The same comparisons in
 * onDetailButtonClick decide the action: place a call, send an email, open a web page or start
 * ScheduleEventActivity. The back key and the close icon both exit with a slide-down transition.
 */
package com.evletor.apps.fourhundredrecord.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.FormatUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import util.log.AppLogger;

import java.util.Calendar;

public class FeatureDetailActivity extends AppCompatActivity {

    /**
     * These are filled from the extras in onCreate. Without extras they keep their defaults: 0,
     * null and false.
     */
    private int backdropResId ;
    private String featureDetail,
            featureTitle ,
            featureDetailTitle;
    private boolean isMeetingRoom ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // getInt returns 0 when the key is absent, and loadBackdrop treats 0 as "no image
            // given".
            backdropResId = extras.getInt("feature_backdrop_res_id");
            featureTitle = extras.getString("feature_title");
            featureDetail = extras.getString("feature_detail");
            featureDetailTitle = extras.getString("feature_detail_title");
            isMeetingRoom = extras.getBoolean("feature_is_meetingroom");
        }

        // This runs after the extras are read, because each of these helpers depends on the fields
        // set above.
        loadBackdrop();
        setCollapsingTitle();
        bindDetails();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The close icon replaces the back arrow. Pressing it still arrives as android.R.id.home
        // in onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_vector_close);
    }

    private void loadBackdrop() {

        // If no resource was passed, use the default resource - bike_bg

        if ( backdropResId == 0) {
            backdropResId = R.drawable.bike_bg;
        }

        final ImageView backdrop = findViewById(R.id.backdrop);
        Glide
                .with(this)
                .load(backdropResId)
                .centerCrop()
                .into(backdrop);
    }

    private void bindDetails() {

        TextView featureDetailsTitle = findViewById(R.id.txt_feature_details_title);
        TextView featureDetails = findViewById(R.id.txt_feature_details);
        View btnContainer = findViewById(R.id.detail_btn_container);
        // The button container and the availability text start hidden, and each matching case
        // below shows them again. Example: a meeting room whose title matches none of the three
        // shows both, and the button keeps its layout text.
        btnContainer.setVisibility(View.GONE);
        Button btnDetail = findViewById(R.id.btn_detail);
        TextView txtAvailability = findViewById(R.id.txt_meeting_availability);
        txtAvailability.setVisibility(View.GONE);

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailButtonClick();
            }
        });


       if (isMeetingRoom){
           btnContainer.setVisibility(View.VISIBLE);
           txtAvailability.setVisibility(View.VISIBLE);
       }

       // equals is called on featureTitle, so the feature_title extra has to be present for these
       // checks.
       if (featureTitle.equals(getString(R.string.card_header_building_security))){
           btnDetail.setText("Call Security");
           btnContainer.setVisibility(View.VISIBLE);
       }

        if (featureTitle.equals(getString(R.string.card_header_building_management))){
            btnDetail.setText("Email Management");
            btnContainer.setVisibility(View.VISIBLE);
        }

        if (featureTitle.equals(getString(R.string.card_header_food_bullion))){
            btnDetail.setText("Bullion Website");
            btnContainer.setVisibility(View.VISIBLE);
        }

        featureDetailsTitle.setText(featureDetailTitle);
        featureDetails.setText(featureDetail);
    }

    private void setCollapsingTitle(){
        ((CollapsingToolbarLayout)findViewById(R.id.toolbar_layout)).setTitle(featureTitle);
    }

    private void onDetailButtonClick(){
        // These checks are not exclusive. A meeting room whose title also matched one of the cases
        // below would start scheduling and also run that case's action.
        if (isMeetingRoom) {
            Intent scheduleEventIntent = new Intent(this, ScheduleEventActivity.class);

            Calendar startCalenday, endCalendar;

            startCalenday = Calendar.getInstance();
            endCalendar = Calendar.getInstance();

            startActivity(scheduleEventIntent);
        }

        if (featureTitle.equals(getString(R.string.card_header_building_security))){
            // Each branch hands a fixed contact value to a FormatUtils helper. The title alone
            // picks which helper runs.
            FormatUtils.callContact( "5555550100" ,this);
        }

        if (featureTitle.equals(getString(R.string.card_header_building_management))){
            FormatUtils.emailContact( "info@tower.example" ,this, new String[] {"services@tower.example", "hello@workspace.example" });
        }

        if (featureTitle.equals(getString(R.string.card_header_food_bullion))){
            FormatUtils.openWebPage("http://restaurant.example" ,this);
        }
    }

    @Override
    public void onBackPressed() {

        AppLogger.debug("FeatureDetailActivity::onBackPressed:: activity onBackPressed called");

        // The transition is applied right after the finish that super.onBackPressed requests.
        super.onBackPressed();
        overridePendingTransitionExit();

    }

    /**
     * Apply the exit transition animation
     */
    protected void overridePendingTransitionExit() {
        AppLogger.debug("FeatureDetailActivity::overridePendingTransitionExit:: overridePendingTransitionExit called");
        // The first argument is the enter animation for the screen shown next (dont_slide). The
        // second is this screen's exit animation (slide_down).
        overridePendingTransition(R.anim.dont_slide, R.anim.slide_down);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.debug("Option Item was selected");
        switch (item.getItemId()) {
            case android.R.id.home:
                AppLogger.debug("Option Home.. Proceed to the main activity");
                onBackPressed();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }
}
