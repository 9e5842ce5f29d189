/*
 * Shows a food and drink screen where a navigation card with two venue buttons gives way to a
 * detail card for the chosen venue. onCreateView loads the background, binds the card views and
 * only then wires the listeners, which depend on those fields. Each venue click passes its text,
 * image and optional action to showFeature, which fills the detail card and calls slideCard to
 * swap the cards and record the visible one in currentCard. popCardInorOut pops the navigation
 * card in when the view is created or out on request, and onResume registers the fragment with
 * MainActivity.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.MainActivity;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.AnimationHelper;
import com.evletor.apps.fourhundredrecord.helpers.FormatUtils;

import timber.log.Timber;

public class FoodDrinkFragment extends Fragment {
    /**
     * Static and shared by all instances; popCardInorOut plays the pop-in animation when its
     * argument equals this value, so with the default true, false pops out.
     */
    public static boolean defaultPopIn = true;
    /**
     * Reports the card slideCard last recorded; it starts at the navigation card and changes only
     * when a slide with direction 0 or 1 runs while attached.
     */
    public FoodDrinkCardState getCurrentCard() {
        return currentCard;
    }

    private FoodDrinkCardState currentCard = FoodDrinkCardState.food_drink_nav_card;

    /**
     * Picks the view slideCard animates; each constant maps to navCard or featureDetailCard.
     */
    public enum FoodDrinkCardSlot {
        food_drink_nav_card,
        food_drink_feature_detail_card
    }

    /**
     * Same names as the slot enum, but this is what slideCard records in currentCard rather than
     * what it animates.
     */
    public enum FoodDrinkCardState {
        food_drink_nav_card,
        food_drink_feature_detail_card
    }

    private View rootView;

    ImageView backgroundImage;

    View btgButton;
    View bullionButton;
    CardView navCard;
    /**
     * Set to true only by the pop-out end listener, when navCard is hidden.
     */
    boolean cardHidden;
    CardView featureDetailCard;
    private ImageView featureImage;
    private TextView featureText;
    /**
     * A single button reused for both venues; showFeature swaps its text and listener rather than
     * creating a new one.
     */
    private Button detailButton;
    private View detailButtonContainer;

    public FoodDrinkFragment() {
        // Required empty public constructor
    }

    /**
     * Requires the fields bound in onCreateView, because the setOnClickListener calls dereference
     * them immediately.
     */
    private void setupClickListeners(){

        // Handed to showFeature for bullionButton and attached to the shared detail button; the
        // null check skips opening the page when the fragment has no activity.
        View.OnClickListener goToWebsiteListener = (view) -> {
            Timber.d("FoodDrinkFragment::goToWebsiteListener:: goToWebsite BUtton clicked");
            if(getActivity() != null) {
                String websiteLink = "https://www.exploretock.com/bullion";
                FormatUtils.openWebPage(websiteLink, getActivity());
            }
        };

        // Passes hasButton false, so showFeature hides the detail button container and ignores the
        // null listener and text.
        btgButton.setOnClickListener((view) -> {
            showFeature(getString(R.string.card_header_food_btg), getString(R.string.details_btg), R.drawable.btg_bg, false, null, null);
        });


        // The only venue with an action: the detail button shows "Reservations" and opens the
        // venue's web page.
        bullionButton.setOnClickListener((view) -> {
            showFeature(getString(R.string.card_header_food_bullion), getString(R.string.details_bullion), R.drawable.bullion_bg, true, goToWebsiteListener, "Reservations");
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_food_drink, container, false);

        backgroundImage = rootView.findViewById(R.id.img_main_bg);
        Glide.with(this)
                .load(R.drawable.food)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(backgroundImage);

        // Every field that setupClickListeners, showFeature, slideCard and popCardInorOut use is
        // assigned from here on, so they assume this method has run.
        navCard = rootView.findViewById(R.id.card_nav);
        featureDetailCard = rootView.findViewById(R.id.card_feature_detail);
        featureImage = rootView.findViewById(R.id.img_feature_bg);
        featureText = rootView.findViewById(R.id.txt_feature_details);
        detailButton = rootView.findViewById(R.id.btn_detail);
        detailButtonContainer = rootView.findViewById(R.id.detail_btn_container);
        btgButton = rootView.findViewById(R.id.button_btg);
        bullionButton = rootView.findViewById(R.id.button_bullion);

        setupClickListeners();

        return rootView;
    }

    @Override
    public void onPause() {
        Timber.d("FoodDrinkFragment::onPause: onPause called");
        super.onPause();
    }

    /**
     * The cast requires the host activity to be MainActivity or it throws ClassCastException.
     */
    @Override
    public void onResume() {
        Timber.d("FoodDrinkFragment::onResume: onResume called, set the active fragment enum in MainActivity");
        super.onResume();
        ((MainActivity)getActivity()).setActiveFragment(this);
    }


    /**
     * Pops the navigation card in once the view exists; with defaultPopIn at true this plays
     * card_pop_in.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Timber.d("FoodDrinkFragment::onViewCreated:: amenities fragment onViewCreated called, perform popCardInorOut(IN)");
        super.onViewCreated(view, savedInstanceState);
        popCardInorOut(defaultPopIn);
    }

    /**
     * Chooses the animation by comparing popIn with defaultPopIn and the path by popIn alone; with
     * defaultPopIn true, true plays card_pop_in and false plays card_pop_out with an end listener.
     */
    public void popCardInorOut(final boolean popIn){
        Timber.d("FoodDrinkFragment::popCardInorOut:: popCardInorOut called. PopIn = %b", popIn);
        int animId;
        if(popIn == defaultPopIn) {
            animId = R.anim.card_pop_in;
        } else {
            animId = R.anim.card_pop_out;
        }
        if(popIn) {
            AnimationHelper.startViewAnimation(getActivity(), navCard, animId);
        } else {
            // Loaded directly so a listener can hide navCard only after the pop-out ends, keeping
            // the card on screen while it animates.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    Timber.d("FoodDrinkFragment::popCardOut:onAnimationEnd: PopOutCard animation has ended, recall onBackPressed");
                    cardHidden = true;
                    navCard.setVisibility(View.GONE);
                }
            });
            navCard.startAnimation(animation);
        }
    }

    private void showFeature(String headerText, String contentText, @DrawableRes int imageRes, boolean hasButton, final View.OnClickListener listener, String buttonText) {
        Glide.with(this)
                .load(imageRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(featureImage);

        featureText.setText(contentText);

        // Container visibility tracks hasButton on every call, yet the button's text and listener
        // change only for non-empty text and a non-null listener. Example: bullionButton then
        // btgButton leaves the website listener attached to the now hidden button.
        detailButtonContainer.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        if(hasButton) {
            if(!TextUtils.isEmpty(buttonText)) {
                detailButton.setText(buttonText);
            }
            if(listener != null) {
                detailButton.setOnClickListener(listener);
            }
        }

        // Direction 0 moves the navigation card out to the left and brings the detail card in from
        // the right, then records the detail card.
        slideCard(0, FoodDrinkFragment.FoodDrinkCardState.food_drink_feature_detail_card, FoodDrinkFragment.FoodDrinkCardSlot.food_drink_nav_card, FoodDrinkFragment.FoodDrinkCardSlot.food_drink_feature_detail_card);
    }

    /**
     * Resolves both slots to views, starts the slide animations, flips visibility and stores
     * newCard; direction 0 slides leftward, 1 rightward, and any other value leaves views and
     * currentCard unchanged.
     */
    public void slideCard(int slideDirection, FoodDrinkFragment.FoodDrinkCardState newCard, FoodDrinkFragment.FoodDrinkCardSlot outGoingCard, FoodDrinkFragment.FoodDrinkCardSlot incomingCard) {
        Timber.d("AmenitiesFragment:slideCard: slideCard called, determine cards then animate");
        Timber.d("AmenitiesFragment:slideCard: newCard = %s, outGoingView = %s, incomingView = %s", newCard.toString(), outGoingCard.toString(), incomingCard.toString());

        // Returns before touching any view when detached, because the animations need the
        // activity's application context; currentCard is left as it was.
        if(getActivity() == null) {
            Timber.e("AmenitiesFragment:slideCard: ERROR! getActivity is null");
            return;
        }

        // Used only if a switch matches no case; each enum has two constants with a case apiece,
        // so the switches always set both views.
        FrameLayout outGoingView = navCard;
        FrameLayout incomingView = featureDetailCard;

        switch (outGoingCard){
            case food_drink_nav_card:
                outGoingView = navCard;
                break;
            case food_drink_feature_detail_card:
                outGoingView = featureDetailCard;
                break;
            default:
                break;
        }

        switch (incomingCard) {
            case food_drink_nav_card:
                incomingView = navCard;
                break;
            case food_drink_feature_detail_card:
                incomingView = featureDetailCard;
                break;
            default:
                break;
        }

        // Animations start before visibility changes; direction 0 shows the incoming card before
        // hiding the outgoing one, direction 1 hides first.
        if (slideDirection == 0) {
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), outGoingView, R.anim.slide_to_left);
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), incomingView, R.anim.slide_from_right);
            incomingView.setVisibility(View.VISIBLE);
            outGoingView.setVisibility(View.GONE);
            currentCard = newCard;
        } else if (slideDirection == 1) {
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), outGoingView, R.anim.slide_to_right);
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), incomingView, R.anim.slide_from_left);
            outGoingView.setVisibility(View.GONE);
            incomingView.setVisibility(View.VISIBLE);
            currentCard = newCard;
        }
    }
}
