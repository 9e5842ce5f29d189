package com.evletor.apps.fourhundredrecord.fragments;

import android.content.Context;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.MainActivity;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.adapters.MeetingRoomsRecyclerViewAdapter;
import com.evletor.apps.fourhundredrecord.helpers.AnimationHelper;
import com.evletor.apps.fourhundredrecord.helpers.FormatUtils;
import com.evletor.apps.fourhundredrecord.helpers.RobinApiHelper;
import com.garnorex.sdk.model.Space;

import timber.log.Timber;

import java.util.List;

/**
 * This fragment handles all the functionality and interactions from the Amenities screen
 */

public class AmenitiesFragment extends Fragment {

    //region statics

    public static boolean popInDefault = true;
    //endregion

    private RobinApiHelper robinApiHelper;

    //region member variables
    View meetingRoomButton;
    /**
     * These buttons are filled in onCreateView and are null until then.
     */
    View fitnessButton;
    View carWashButton;
    View bikeButton;
    View spinnersButton;
    /**
     * CardSlot chooses which view slides, while AmenitiesCard records which card is current; the
     * two sets of constants are kept in step by name.
     */
    public enum CardSlot {
        amenities_nav_card,
        amenities_meeting_room_card,
        amenities_feature_detail_card
    }

    public enum AmenitiesCard {
        amenities_nav_card,
        amenities_meeting_room_card,
        amenities_feature_detail_card
    }
    CardView navCard;
    CardView meetingRoomCard;
    CardView featureDetailCard;
    ImageView mainBg;
    //endregion

    //region private member variables

    private RecyclerView meetingRoomsRecycler;

    private MeetingRoomsRecyclerViewAdapter.MeetingRoomClickListener spaceClickListener;

    /**
     * Becomes true only after the pop-out animation ends and the nav card is hidden.
     */
    boolean cardPoppedOut;

    private View rootView;

    // Detail card view items
    private ImageView featureBg;
    private TextView featureDetailsText;
    private Button detailButton;
    private View detailButtonContainer;
    private Button detailButton2;
    private View detailButtonContainer2;

    /**
     * Starts on the nav card, which matches the layout's initial state; only slideCard changes it.
     */
    private AmenitiesCard currentCard = AmenitiesCard.amenities_nav_card;

    //endregion

    //region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflate the Amenities screen, set classvars, setup the recyclerview, set up an event handler for when a {@code RecyclerView
     * } item is selected and other event handlers for UI widgets
     *
     * @param inflater  {@code LayoutInflater} used to inflate the view
     * @param container the parent view the fragment layout is inflated into
     * @return the view to use to render this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_amenities, container, false);

        mainBg = rootView.findViewById(R.id.img_main_bg);
        Glide.with(this)
                .load(R.drawable.amenities)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(mainBg);

        navCard = rootView.findViewById(R.id.card_nav);
        meetingRoomCard = rootView.findViewById(R.id.card_meetingrooms);
        featureDetailCard = rootView.findViewById(R.id.card_feature_detail);

        meetingRoomButton = rootView.findViewById(R.id.button_meeting_rooms);
        fitnessButton = rootView.findViewById(R.id.button_fitness);
        carWashButton = rootView.findViewById(R.id.button_car_wash);
        bikeButton = rootView.findViewById(R.id.button_rental_bikes);
        spinnersButton = rootView.findViewById(R.id.button_record_spinners);

        meetingRoomsRecycler = rootView.findViewById(R.id.meetingrooms_recycler);

        featureBg = rootView.findViewById(R.id.img_feature_bg);
        featureDetailsText = rootView.findViewById(R.id.txt_feature_details);
        detailButton = rootView.findViewById(R.id.btn_detail);
        detailButtonContainer = rootView.findViewById(R.id.detail_btn_container);
        detailButton2 = rootView.findViewById(R.id.btn_detail_2);
        detailButtonContainer2 = rootView.findViewById(R.id.detail_btn_container_2);

        // Listeners and the recycler setup depend on the findViewById lookups above, so they have
        // to come after them.
        bindClickListeners();

        setUpRecyclerView(rootView.getContext());

        return rootView;
    }

    @Override
    public void onDetach() {
        Timber.d("AmenitiesFragment::onDetach: onDetach called, fragment detaching from activity, release resources");
        super.onDetach();
        // Dropping the listener on detach stops clicks delivered later from reaching a fragment
        // that has no activity.
        spaceClickListener = null;
    }

    @Override
    public void onPause() {
        Timber.d("AmenitiesFragment::onPause: onPause called");
        super.onPause();
    }

    @Override
    public void onResume() {
        Timber.d("AmenitiesFragment::onResume: onResume called, set the active fragment enum in MainActivity");
        super.onResume();

        ((MainActivity) getActivity()).setActiveFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("AmenitiesFragment::onViewCreated:: amenities fragment onViewCreated called, perform popCardInorOut(IN)");
        super.onViewCreated(view, savedInstanceState);
        // Runs once the views exist, since the animation needs navCard.
        popCardInOrOut(popInDefault);
    }

    //endregion

    //region methods

    /**
     * Sets up the layout manager and recyclerview adapter for the {@code RecyclerView} of meeting room items
     *
     * @param context the context of the inflated root view
     */
    private void setUpRecyclerView(Context context) {
        Timber.d("Setting up the recyclerview");
        meetingRoomsRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Fixed size lets the recycler skip relayout when the adapter changes; it assumes items do
        // not resize the list.
        meetingRoomsRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls together with its parent container.
        meetingRoomsRecycler.setNestedScrollingEnabled(false);

        //update the recycler to reflect the new choices
        loadSpaces();
    }

    /**
     * Read from outside, for example so back navigation can tell which card is showing.
     */
    public AmenitiesCard getCurrentCard() {
        return currentCard;
    }

    /**
     * Fills the feature detail card with a background image, a text and up to two optional buttons,
     * then slides the detail card in
     *
     * @param featureDetailText the text shown on the detail card
     * @param resId             the drawable resource id of the background image
     */
    private void showFeatureDetail(String featureDetailText, int resId, View.OnClickListener button1Listener, String button1Text, View.OnClickListener button2Listener, String button2Text) {
        // Load the background photo
        Glide.with(this)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(featureBg);

        // Set the text for the feature detail
        featureDetailsText.setText(featureDetailText);

        // Determine if we need to show and then set up the buttons
        boolean hasButton1 = button1Listener != null;
        // A button is shown only when it has a listener; its text can be null, in which case the
        // label from the layout stays.
        boolean hasButton2 = button2Listener != null;

        detailButtonContainer.setVisibility(hasButton1 ? View.VISIBLE : View.GONE);
        if (hasButton1) {
            if(!TextUtils.isEmpty(button1Text)) {
                detailButton.setText(button1Text);
            }
            detailButton.setOnClickListener(button1Listener);
        }

        detailButtonContainer2.setVisibility(hasButton2 ? View.VISIBLE : View.GONE);
        if (hasButton2) {
            if(!TextUtils.isEmpty(button2Text)) {
                detailButton2.setText(button2Text);
            }
            detailButton2.setOnClickListener(button2Listener);
        }

        // Slide in the detail card
        slideCard(0, AmenitiesCard.amenities_feature_detail_card, CardSlot.amenities_nav_card, CardSlot.amenities_feature_detail_card);
    }

    /**
     * Loads the spaces for the location through {@code RobinApiHelper} and shows them in the meeting rooms list.
     */
    private void loadSpaces() {
        Timber.d("AmenitiesFragment:loadSpaces: loadSpaces called");

        spaceClickListener = new MeetingRoomsRecyclerViewAdapter.MeetingRoomClickListener() {
            @Override
            public void onRoomSelected(Space space) {
                Timber.d("AmenitiesFragment:onMeetingRoomClicked: a meeting room item has been selected from the recycler adapter. Handle the interaction from Amenities fragment");

                // Capacity can be null and then counts as 0, so the bundle always gets a number
                // string such as "0".
                int spaceCapacity = space.getCapacity() != null ? space.getCapacity() : 0;
                Bundle b = new Bundle();
                b.putString("meeting_room_title", space.getName());
                b.putString("meeting_room_detail", getString(R.string.details_meeting_rooms));
                b.putString("meeting_room_detail_title", Integer.toString(spaceCapacity));
                b.putString("meeting_room_image_url", space.getImage());
                b.putInt("space_id", space.getId());
                // 9 is the activity type handed to MainActivity.launchActivity for the meeting room
                // screen.
                launchActivity(9, b);
            }
        };

        robinApiHelper = new RobinApiHelper(new RobinApiHelper.SpacesForLocationListener() {
            @Override
            public void onSpacesLoaded(List<Space> spaceList) {
                Timber.d("AmenitiesFragment:loadSpaces:onGetSpacesForLocationsSuccess: onGetSpacesForLocationsSuccess received. Load the adapter");
                // A new adapter is built for every successful load and replaces the previous one.
                MeetingRoomsRecyclerViewAdapter meetingRoomsRecyclerViewAdapter = new MeetingRoomsRecyclerViewAdapter(spaceList, spaceClickListener);
                meetingRoomsRecycler.setAdapter(meetingRoomsRecyclerViewAdapter);
            }

            @Override
            public void onError(String error) {
                // On error the recycler keeps whatever adapter it already had, or none on the
                // first load.
                Timber.e("AmenitiesFragment:loadSpaces:onGetSpacesForLocationsFailure: ERROR onGetSpacesForLocationsFailure received. error = %s", error);
            }
        });
        robinApiHelper.getSpacesForLocation();
    }

    /**
     * Bind the on click listeners for each button onthe amenities screen using Java 8 lambdas
     * to add the click listeners
     */
    private void bindClickListeners() {
        meetingRoomButton.setOnClickListener(view -> {
            Timber.d("AmenitiesFragment:onClick: mBtnMeetingRoom clicked, animate the cards to slide");
            slideCard(0, AmenitiesCard.amenities_meeting_room_card, CardSlot.amenities_nav_card, CardSlot.amenities_meeting_room_card);
        });

        fitnessButton.setOnClickListener(view -> {
            showFeatureDetail(getString(R.string.details_fitness_center), R.drawable.fitness_bg,
                    null, null,
                    null, null);
        });

        carWashButton.setOnClickListener(view -> {
            View.OnClickListener button1Listener = view1 -> {
                // The activity is checked because the click can arrive after the fragment has
                // detached.
                if(getActivity() != null) {
                    FormatUtils.openWebPage("http://getspiffy.com", getActivity());
                }
            };

            View.OnClickListener button2Listener = view12 -> {
                if(getActivity() != null) {
                    FormatUtils.openAppStorePage(getActivity(), "com.gauged2.GetSpiffy");
                }
            };

            showFeatureDetail(getString(R.string.details_carwash), R.drawable.spiffy,
                    button1Listener, "Spiffy Website",
                    button2Listener, "Spiffy App");
        });

        bikeButton.setOnClickListener(view -> {
            showFeatureDetail(getString(R.string.details_bike), R.drawable.bike_bg,
                    null, null,
                    null, null);
        });

        spinnersButton.setOnClickListener(view -> {
            // This button closes the menu before switching screens, so the transportation fragment
            // opens with no menu over it.
            View.OnClickListener callCarListenerOnClick = view13 -> {
                Timber.d("AmenitiesFragment::callCarListenerOnClick:: callCar BUtton clicked, collapse the menu, and load the transport fragment");
                if(getActivity() != null) {
                    ((MainActivity)getActivity()).animateMenu(false);
                    ((MainActivity)getActivity()).launchFragment(MainActivity.ActiveScreen.transportation_fragment);
                }
            };

            showFeatureDetail(getString(R.string.details_record_spinners), R.drawable.map,
                    callCarListenerOnClick, "Call Car",
                    null, null);
        });
    }

    /**
     * Pops the amenities nav main card in if {@param popIn} is set, otherwise pops the card out and hides it
     * once the animation has ended
     *
     * @param popIn {@code boolean} to determine how the animations load and what occurs during them
     */
    public void popCardInOrOut(boolean popIn) {
        Timber.d("AmenitiesFragment::popCardInorOut:: popCardInorOut called. PopIn = %b", popIn);

        // The pop-in animation is chosen only when popIn equals popInDefault; if the default is
        // changed, the flag and the animation stop matching.
        int popAnimationResource = popIn == popInDefault ? R.anim.card_pop_in : R.anim.card_pop_out;

        if (popIn) {
            // Pop-in leaves the card visible, so no end listener is needed.
            AnimationHelper.startViewAnimation(getActivity(), navCard, popAnimationResource);
        } else {
            Animation popOutAnimation = AnimationUtils.loadAnimation(getActivity(), popAnimationResource);
            popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // The card is hidden only after the animation finishes; hiding it earlier would
                // cut the animation short.
                public void onAnimationEnd(Animation animation) {
                    Timber.d("AmenitiesFragment::popCardOut:onAnimationEnd: PopOutCard animation has ended, recall onBackPressed");
                    cardPoppedOut = true;
                    navCard.setVisibility(View.GONE);
                }
            });
            navCard.startAnimation(popOutAnimation);
        }
    }

    /**
     * Launch an activity using the {@code MainActivity}
     *
     * @param activityType identifies the {@code Activity} that {@code MainActivity} starts
     * @param extras the bundle passed by the fragment
     */
    private void launchActivity(int activityType, Bundle extras) {
        Timber.d("AmenitiesFragment::LaunchActivityFromMain: Launching an activity using the MainAct");
        if (getActivity() == null) {
            Timber.e("AmenitiesFragment::LaunchActivityFromMain: ERROR! getActivity is null, exit");
            return;
        }

        ((MainActivity) getActivity()).launchActivity(activityType, extras);
    }

    /**
     * Slides the card in {@param slideOutCardSlot} out and the card in {@param slideInCardSlot} in.
     * A direction of 0 slides to the left, 1 slides to the right; any other value does nothing.
     * Saves {@param newCard} as the current card
     *
     * @param newCard the card that becomes the current card
     */
    public void slideCard(int direction, AmenitiesCard newCard, CardSlot slideOutCardSlot, CardSlot slideInCardSlot) {
        Timber.d("AmenitiesFragment:slideCard: slideCard called, determine cards then animate");
        Timber.d("AmenitiesFragment:slideCard: newCard = %s, outGoingView = %s, incomingView = %s", newCard.toString(), slideOutCardSlot.toString(), slideInCardSlot.toString());
        // Animation helpers need a context, so the slide is skipped while detached.
        if (getActivity() == null) {
            Timber.e("AmenitiesFragment:slideCard: ERROR! getActivity is null");
            return;
        }

        // Defaults for when a switch case is not reached; every current enum value is covered.
        FrameLayout outGoingView = navCard;
        FrameLayout incomingView = meetingRoomCard;

        switch (slideOutCardSlot) {
            case amenities_nav_card:
                outGoingView = navCard;
                break;
            case amenities_meeting_room_card:
                outGoingView = meetingRoomCard;
                break;
            case amenities_feature_detail_card:
                outGoingView = featureDetailCard;
                break;
        }

        switch (slideInCardSlot) {
            case amenities_nav_card:
                incomingView = navCard;
                break;
            case amenities_meeting_room_card:
                incomingView = meetingRoomCard;
                break;
            case amenities_feature_detail_card:
                incomingView = featureDetailCard;
                break;
        }

        // Visibility is switched right after the animation starts, so the outgoing view becomes
        // GONE at once.
        if (direction == 1) {
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), outGoingView, R.anim.slide_to_right);
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), incomingView, R.anim.slide_from_left);
            outGoingView.setVisibility(View.GONE);
            incomingView.setVisibility(View.VISIBLE);
            currentCard = newCard;
        } else if (direction == 0) {
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), outGoingView, R.anim.slide_to_left);
            AnimationHelper.startViewAnimation(getActivity().getApplicationContext(), incomingView, R.anim.slide_from_right);
            incomingView.setVisibility(View.VISIBLE);
            outGoingView.setVisibility(View.GONE);
            // currentCard changes only when direction is 0 or 1.
            currentCard = newCard;
        }
    }

    //endregion
}
