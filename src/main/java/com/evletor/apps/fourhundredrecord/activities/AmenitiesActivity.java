/*
 * Shows the amenities screen with a Glide-loaded background and a navigation card that pops in on
 * every resume and must pop out before the activity closes. Tapping the meeting-rooms button
 * slides the navigation card off to the left while the meeting-rooms card slides in from the
 * right. The back key and the toolbar home button both go through onBackPressed. On the first call
 * it only starts the pop-out animation. The end listener of that animation sets cardPopOutDone,
 * hides the card and calls onBackPressed again, which then finishes the activity with a custom
 * exit transition.
 */
package com.evletor.apps.fourhundredrecord.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.AnimationHelper;
import com.evletor.apps.fourhundredrecord.helpers.PersistentMenu;
import util.log.AppLogger;

public class AmenitiesActivity extends AppCompatActivity {

    ImageView backgroundImage;
    View meetingRoomsButton;
    CardView navCard, meetingRoomsCard;

    /**
     * cardsShownByDefault decides which animation a request maps to: a request equal to it gets
     * card_pop_in, and any other gets card_pop_out. cardPopOutDone stays false until the pop-out
     * animation ends, and it gates the real exit in onBackPressed.
     */
    boolean cardsShownByDefault = true , cardPopInDefault =false, cardPopOutDone = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amenities);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        View coordinatorLayout = findViewById(R.id.amenities_activity_container);
        // This works only after setSupportActionBar above, because getSupportActionBar returns the
        // toolbar installed there.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Amenities");

        backgroundImage = findViewById(R.id.img_main_bg);

        // DATA caches the source image on disk, so the center-crop is applied again on each load
        // for this view's size.
        Glide
                .with(getApplicationContext())
                .load(R.drawable.ameneitiesbg)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(backgroundImage);




        navCard = findViewById(R.id.card_nav);
        meetingRoomsCard = findViewById(R.id.card_meetingrooms);
        meetingRoomsButton = findViewById(R.id.button_meeting_rooms);

        meetingRoomsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.debug("AmenitiesActivity:onClick: mBtnMeetingRoom clicked, animate the cards to slide");

                slideCard();
            }
        });


        // Menu View
        PersistentMenu mPersistentMenuView = findViewById(R.id.pers_menu_amenities);

    }


    /**
     * Both slides start together. The meeting-rooms card is then made visible so it shows during
     * and after its slide-in, while the navigation card keeps its visibility flag and is moved
     * only by its animation.
     */
    public void slideCard() {

        AppLogger.debug("AmenitiesActivity:slideCard: slideCard called, now animate");

        //Second card will come from right to left and on top of first card
        AnimationHelper.startViewAnimation(this, navCard, R.anim.slide_to_left);
        AnimationHelper.startViewAnimation(this, meetingRoomsCard, R.anim.slide_from_right);

        //Make the second card visible
        meetingRoomsCard.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        AppLogger.debug("AmenitiesActivity::onResume:: activity onResume called");
        super.onResume();
    }

    @Override
    protected void onPause() {
        AppLogger.debug("AmenitiesActivity::onPause:: activity onPause called");
        super.onPause();
    }
    @Override
    protected void onStop() {
        AppLogger.debug("AmenitiesActivity::onStop:: activity onStop called");
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        AppLogger.debug("AmenitiesActivity::onPostResume:: activity onPostResume called");
        super.onPostResume();

        // This runs after every resume, including a return from another screen, so the navigation
        // card pops in again each time. With cardsShownByDefault true the request maps to
        // card_pop_in.
        popCardInorOut(cardsShownByDefault);
    }


    /**
     * popCardInorOut: pops the navigation card in, or pops it out and then exits the activity
     * @param popIn true to pop the card in, false to pop it out
     */
    public void popCardInorOut(boolean popIn){

        int animID ;

        AppLogger.debug("AmenitiesActivity::popCardInorOut:: popCardInorOut called. PopIn = %b",popIn);

        //Check which one should we animate based on the requested function call and initial setup
        animID = ( popIn == cardsShownByDefault) ?  R.anim.card_pop_in : R.anim.card_pop_out ;

        // Popping in needs no callback. Popping out must wait for the animation to end before the
        // activity can leave.
        if (popIn) {
            //Navigation card would be shown
            AnimationHelper.startViewAnimation(this,navCard, animID);
        } else {
           Animation animation = AnimationUtils.loadAnimation(getApplicationContext() , animID);

            //Add an animation listener to see animation complete and hence proceed
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                    public void onAnimationStart(Animation animation) {
                    //Do Nothing
                }

                @Override
                    public void onAnimationEnd(Animation animation) {

                    AppLogger.debug("AmenitiesActivity::popCardOut:onAnimationEnd: PopOutCard animation has ended, recall onBackPressed");

                    // The flag is set before onBackPressed is called again, so that call takes the
                    // exit branch instead of starting another pop-out.
                    cardPopOutDone = true;
                    //Hide the navigation card
                    navCard.setVisibility(View.GONE);

                    //Recall onBackPressed to exit activity
                    onBackPressed();
                    }

                @Override
                    public void onAnimationRepeat(Animation animation) {
                    //Do Nothing
                    }
            });
            //card is hidden when the animation finishes and then the activity exits
            navCard.startAnimation(animation);
        }

    }

    @Override
    public void onBackPressed() {

        AppLogger.debug("AmenitiesActivity::onBackPressed:: activity onBackPressed called");

        // On the first press the flag is false, so popCardInorOut(false) plays card_pop_out. Its
        // end listener sets the flag and calls back here, and this second pass finishes the
        // activity.
        if ( cardPopOutDone ) {
            super.onBackPressed();
            // This is called right after super.onBackPressed so the transition applies to the
            // finish just requested.
            overridePendingTransitionExit();
        } else {
            popCardInorOut(cardPopInDefault);
        }

    }

    /**
     * Apply the exit transition animation
     */
    protected void overridePendingTransitionExit() {
        AppLogger.debug("AmenitiesActivity::overridePendingTransitionExit:: overridePendingTransitionExit called");
        overridePendingTransition(R.anim.pop_slide_from_left, R.anim.pop_slide_to_right);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLogger.debug("Option Item was selected");
        switch (item.getItemId()) {
            // The up arrow is routed through onBackPressed, so it also plays the pop-out before
            // leaving.
            case android.R.id.home:
                AppLogger.debug("Option Home.. Proceed to the main activity");
                onBackPressed();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }
}
