/*
 * Shows a building-services screen with a navigation card of three features and a detail card that
 * takes its place when a feature is picked. onCreateView loads the background, binds every view
 * field and only then wires the click listeners, because those listeners capture the fields. A
 * feature click hands its text, image and optional action to showFeature, which fills the detail
 * card and calls slideCard to swap the cards and record the visible one in currentCard.
 * popCardInorOut pops the navigation card in when the view is created or out on request, and
 * onResume registers the fragment with the hosting MainActivity.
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

public class BuildingServicesFragment extends Fragment {
    /**
     * Static, so every instance shares it; popCardInorOut compares its argument with this flag to
     * pick the animation, so with the default true, passing true pops the card in and false pops
     * it out.
     */
    public static boolean defaultPopIn = true;
    /**
     * Returns the card last recorded by slideCard; it stays at the navigation card until a slide
     * with direction 0 or 1 runs while attached.
     */
    public BuildingServicesCardState getCurrentCard() {
        return currentCard;
    }

    /**
     * Assigned only inside slideCard, after that method has started its animations.
     */
    private BuildingServicesCardState currentCard = BuildingServicesCardState.building_services_nav_card;

    /**
     * Selects which view slideCard animates: each constant maps to navCard or featureDetailCard in
     * its switches.
     */
    public enum BuildingServicesCardSlot {
        building_services_nav_card,
        building_services_feature_detail_card
    }

    /**
     * Holds the same names as the slot enum, but this is the type slideCard stores in currentCard,
     * so the recorded state is kept apart from the views being moved.
     */
    public enum BuildingServicesCardState {
        building_services_nav_card,
        building_services_feature_detail_card
    }

    private View rootView;

    ImageView backgroundImage;

    View securityButton;
    View managementButton;
    View parkingButton;
    View manualButton;
    View manualButtonContainer;
    CardView navCard;
    /**
     * Set to true only by the pop-out animation's end listener, at the moment navCard is hidden.
     */
    boolean cardHidden;
    CardView featureDetailCard;
    private ImageView featureImage;
    private TextView featureText;
    /**
     * One shared button for every feature: showFeature changes its text and listener in place
     * instead of creating a new one.
     */
    private Button detailButton;
    private View detailButtonContainer;

    public BuildingServicesFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after onCreateView has bound the button and container fields, since the
     * setOnClickListener calls dereference them at once and the lambdas use them on each click.
     */
    private void setupClickListeners(){
        // Opens the tenant manual through FormatUtils; the button sits inside
        // manualButtonContainer, which only the management feature makes visible.
        View.OnClickListener manualLis = view -> FormatUtils.openWebPage("http://building.example/wp-content/uploads/2018/07/tenant-manual.pdf", getActivity());
        manualButton.setOnClickListener(manualLis);


        // Built once here and handed to showFeature, which attaches it to the shared detail
        // button; the null check skips the call when the fragment is no longer attached to an
        // activity.
        View.OnClickListener callSecurityListener = (view) -> {
            Timber.d("BuildingServicesFragment::callSecurityListener:: callSecurity BUtton clicked");
            if(getActivity() != null) {
                FormatUtils.callContact("5555550123", getActivity());
            }
        };

        // The first value goes in as the mailto address and the array as the CC list.
        View.OnClickListener emailManagementListener = (view) -> {
            Timber.d("BuildingServicesFragment::emailManagementListener:: emailManagement BUtton clicked");
            if(getActivity() != null) {
            String emailAddress = "info@building.example";
            String[] ccEmailList = {"buildingservices@building.example", "info@manager.example"};
                FormatUtils.emailContact(emailAddress, getActivity(), ccEmailList);
            }
        };

        // Security hides the manual container first, because the container otherwise keeps
        // whatever visibility the last feature gave it.
        securityButton.setOnClickListener((view) -> {
            manualButtonContainer.setVisibility(View.GONE);
            showFeature(getString(R.string.card_header_building_security), getString(R.string.details_security), R.drawable.security, true, callSecurityListener, "Call Security");
        });


        // Management is the only feature that shows the manual button, next to an email action on
        // the detail button.
        managementButton.setOnClickListener((view) -> {
            manualButtonContainer.setVisibility(View.VISIBLE);
            showFeature(getString(R.string.card_header_building_management), getString(R.string.details_management), R.drawable.building_management, true, emailManagementListener, "Email Management");
        });

        // Parking passes hasButton false, so showFeature hides the detail button container and
        // never reads the null listener or text.
        parkingButton.setOnClickListener((view) -> {
            manualButtonContainer.setVisibility(View.GONE);
            showFeature(getString(R.string.card_header_building_parking), getString(R.string.details_parking), R.drawable.building_management, false, null, null);
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_building_services, container, false);

        backgroundImage = rootView.findViewById(R.id.img_main_bg);
        // Loads the background through Glide with the DATA cache strategy before the card views are
        // bound.
        Glide.with(this)
                .load(R.drawable.building_services)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(backgroundImage);

        // Every field used later by setupClickListeners, showFeature, slideCard and popCardInorOut
        // is assigned from here down, so those methods assume this method has already run.
        navCard = rootView.findViewById(R.id.card_nav);
        featureDetailCard = rootView.findViewById(R.id.card_feature_detail);
        featureImage = rootView.findViewById(R.id.img_feature_bg);
        featureText = rootView.findViewById(R.id.txt_feature_details);
        detailButton = rootView.findViewById(R.id.btn_detail);
        manualButton = rootView.findViewById(R.id.btn_manual);
        manualButtonContainer = rootView.findViewById(R.id.manual_btn_container);
        detailButtonContainer = rootView.findViewById(R.id.detail_btn_container);
        securityButton = rootView.findViewById(R.id.button_security_desk);
        managementButton = rootView.findViewById(R.id.button_management);
        parkingButton = rootView.findViewById(R.id.button_parking);

        setupClickListeners();

        return rootView;
    }

    @Override
    public void onPause() {
        Timber.d("BuildingServicesFragment::onPause: onPause called");
        super.onPause();
    }

    /**
     * The cast requires the host to be MainActivity; any other activity makes it throw
     * ClassCastException.
     */
    @Override
    public void onResume() {
        Timber.d("BuildingServicesFragment::onResume: onResume called, set the active fragment enum in MainActivity");
        super.onResume();
        ((MainActivity)getActivity()).setActiveFragment(this);
    }


    /**
     * Pops the navigation card in as soon as the view exists; with defaultPopIn at its default
     * true this plays card_pop_in.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Timber.d("BuildingServicesFragment::onViewCreated:: amenities fragment onViewCreated called, perform popCardInorOut(IN)");
        super.onViewCreated(view, savedInstanceState);
        popCardInorOut(defaultPopIn);
    }

    /**
     * The animation resource is chosen by comparing popIn with defaultPopIn, the code path by
     * popIn alone; with defaultPopIn true, true plays card_pop_in through AnimationHelper and
     * false plays card_pop_out with an end listener.
     */
    public void popCardInorOut(final boolean popIn){
        Timber.d("BuildingServicesFragment::popCardInorOut:: popCardInorOut called. PopIn = %b", popIn);
        int animId;
        if(popIn == defaultPopIn) {
            animId = R.anim.card_pop_in;
        } else {
            animId = R.anim.card_pop_out;
        }
        if(popIn) {
            AnimationHelper.startViewAnimation(getActivity(), navCard, animId);
        } else {
            // The pop-out path loads the animation itself rather than using AnimationHelper so it
            // can attach a listener; navCard becomes GONE only when the animation ends, so the
            // card stays drawn for the whole animation.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    Timber.d("BuildingServicesFragment::popCardOut:onAnimationEnd: PopOutCard animation has ended, recall onBackPressed");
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

        // Container visibility follows hasButton on every call, but the button's text and listener
        // change only for non-empty text and a non-null listener; otherwise they keep the previous
        // feature's values. Example: security then parking leaves the call listener attached while
        // its container is hidden.
        detailButtonContainer.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        if(hasButton) {
            if(!TextUtils.isEmpty(buttonText)) {
                detailButton.setText(buttonText);
            }
            if(listener != null) {
                detailButton.setOnClickListener(listener);
            }
        }

        // Direction 0 slides the navigation card out to the left and the detail card in from the
        // right, then records the detail card as current.
        slideCard(0, BuildingServicesFragment.BuildingServicesCardState.building_services_feature_detail_card, BuildingServicesFragment.BuildingServicesCardSlot.building_services_nav_card, BuildingServicesFragment.BuildingServicesCardSlot.building_services_feature_detail_card);
    }

    /**
     * Maps the two slot arguments to views, starts the paired slide animations, flips visibility
     * and records newCard; direction 0 slides leftward, 1 rightward, and any other value changes
     * nothing, not even currentCard.
     */
    public void slideCard(int slideDirection, BuildingServicesCardState newCard, BuildingServicesCardSlot outGoingCard, BuildingServicesCardSlot incomingCard) {
        Timber.d("AmenitiesFragment:slideCard: slideCard called, determine cards then animate");
        Timber.d("AmenitiesFragment:slideCard: newCard = %s, outGoingView = %s, incomingView = %s", newCard.toString(), outGoingCard.toString(), incomingCard.toString());

        // Returns before touching any view when detached, because each animation call needs the
        // activity's application context; currentCard keeps its old value in that case.
        if(getActivity() == null) {
            Timber.e("AmenitiesFragment:slideCard: ERROR! getActivity is null");
            return;
        }

        // These starting values only matter if a switch matches no case; with two constants per
        // enum and a case for each, the switches always decide both views.
        FrameLayout outGoingView = navCard;
        FrameLayout incomingView = featureDetailCard;

        switch (outGoingCard){
            case building_services_nav_card:
                outGoingView = navCard;
                break;
            case building_services_feature_detail_card:
                outGoingView = featureDetailCard;
                break;
            default:
                break;
        }

        switch (incomingCard) {
            case building_services_nav_card:
                incomingView = navCard;
                break;
            case building_services_feature_detail_card:
                incomingView = featureDetailCard;
                break;
            default:
                break;
        }

        // Both branches start the animations before changing visibility; direction 0 shows the
        // incoming card before hiding the outgoing one, direction 1 hides first and then shows.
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
