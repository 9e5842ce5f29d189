/*
 * Shows a building directory: a card holding a list of businesses grouped by floor, over a
 * background image. onCreateView binds the views, starts a background Parse query and gives the
 * list its layout manager. When the query returns, the callback groups the sorted results by floor
 * into floorDirectory and hands that map to a DirectoryRecyclerViewAdapter. popCardInorOut pops
 * the card in when the view is created or out on request, and onResume registers the fragment with
 * the hosting MainActivity.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.MainActivity;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.adapters.DirectoryRecyclerViewAdapter;
import com.evletor.apps.fourhundredrecord.model.DirectoryItem;
import com.evletor.apps.fourhundredrecord.helpers.AnimationHelper;
import com.google.android.material.snackbar.Snackbar;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

public class DirectoryFragment extends Fragment {
    /**
     * Static flag shared across instances; popCardInorOut pops in when its argument equals this
     * value, so with the default true, passing false pops the card out.
     */
    public static boolean defaultPopIn = true;

    private View rootView;
    ImageView backgroundImage;
    CardView navCard;
    /**
     * Becomes true only in the pop-out end listener, when navCard is set to GONE.
     */
    boolean cardHidden;
    private RecyclerView directoryList;
    private SearchView searchView;
    /**
     * Maps each floor number to that floor's entries; LinkedHashMap keeps insertion order, so
     * floors reach the adapter in the ascending order the query returns them.
     */
    LinkedHashMap<Integer, List<DirectoryItem>> floorDirectory = new LinkedHashMap<>();

    public DirectoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_directory, container, false);

        backgroundImage = rootView.findViewById(R.id.img_main_bg);
        Glide.with(this)
                .load(R.drawable.directory)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(backgroundImage);

        navCard = rootView.findViewById(R.id.card_nav);

        directoryList = rootView.findViewById(R.id.directory_recycler);

        searchView = rootView.findViewById(R.id.search);
        searchView.setVisibility(View.GONE);

        // queryDirectory only starts a background fetch and returns, so the list stays empty until
        // the callback attaches the adapter.
        queryDirectory();
        noOp();
        setupRecyclerView();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onPause() {
        Timber.d("DirectoryFragment::onPause: onPause called");
        super.onPause();
    }

    /**
     * The cast means the hosting activity must be MainActivity, otherwise ClassCastException is
     * thrown here.
     */
    @Override
    public void onResume() {
        Timber.d("DirectoryFragment::onResume: onResume called, set the active fragment enum in MainActivity");
        super.onResume();
        ((MainActivity)getActivity()).setActiveFragment(this);
    }

    /**
     * Pops the card in once the view exists; with defaultPopIn left at true this plays
     * card_pop_in.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Timber.d("DirectoryFragment::onViewCreated:: Directory fragment onViewCreated called, perform popCardInorOut(IN)");
        super.onViewCreated(view, savedInstanceState);
        popCardInorOut(defaultPopIn);
    }



    /**
     * A LinearLayoutManager built with only a context lays items out vertically; setHasFixedSize
     * tells RecyclerView that adapter changes do not change the list's own size.
     */
    private void setupRecyclerView() {
        Context context = rootView.getContext();
        directoryList.setLayoutManager(new LinearLayoutManager(context));
        directoryList.setHasFixedSize(true);
    }


    /**
     * Sorts by floor, then suite, then business name; the grouping in the callback depends on the
     * floor order, since it starts a new list only when the floor rises.
     */
    private void queryDirectory() {

        Timber.d("DirectoryFragment::queryDirectory: queryDirectory called");
        ParseQuery<DirectoryItem> query = DirectoryItem.getQuery();
        query.orderByAscending("floor");
        query.addAscendingOrder("suite");
        query.addAscendingOrder("businessName");

        query.findInBackground(new FindCallback<DirectoryItem>() {
            @Override
            public void done(List<DirectoryItem> directoryItems, ParseException e) {
                Timber.d("DirectoryFragment::queryDirectory:done: Query completed, parse it");
                if(getActivity() == null) {
                    //bail, we don't have an activity
                } else {
                    // On success with a null or empty result nothing is set, so the list gets no
                    // adapter and the user sees no message.
                    if (e == null) {
                        // success
                        if(directoryItems != null && !directoryItems.isEmpty()) {
                            Timber.d("DirectoryFragment::queryDirectory:done: Query success, we have some items");
                            // pos == 0 opens the first list whatever its floor; after that a
                            // higher floor starts a new list and an equal floor appends. Trace:
                            // floors 1, 1, 2 give {1: [a, b], 2: [c]}, and because each put stores
                            // the same list object again, later appends are already in the map.
                            int pos = 0;
                            int lastfloor = 0;
                            List<DirectoryItem> items = new ArrayList<>();
                            for (DirectoryItem directoryEntry : directoryItems) {
                                //add items to one list per floor.
                                int floor = directoryEntry.getFloor();
                                if(pos == 0) {
                                    //first pass starts the first floor's list
                                    items = new ArrayList<>();
                                    items.add(directoryEntry);
                                } else if (floor > lastfloor) {
                                    items = new ArrayList<>();
                                    items.add(directoryEntry);
                                } else {
                                    items.add(directoryEntry);
                                }
                                floorDirectory.put(floor, items);
                                pos++;
                                lastfloor = floor;
                            }

                            // Logs each floor's size and entries; it reads the map and changes
                            // nothing.
                            for (int floor : floorDirectory.keySet()) {
                                Timber.d("DirectoryFragment::queryDirectory:done: floorDirectoryMap floor = %d, itemsSize = %d", floor, floorDirectory.get(floor).size());
                                for(DirectoryItem item : floorDirectory.get(floor)) {
                                    Timber.d("DirectoryFragment::queryDirectory:done: Suite = %s, Name = %s", item.getSuite(), item.getBusinessName());
                                }
                            }
                            // The adapter is given the map field itself, with the per-floor lists
                            // built above.
                            directoryList.setAdapter(new DirectoryRecyclerViewAdapter(floorDirectory));
                        }
                    } else {
                        // error
                        Snackbar.make(rootView, "Uh oh! Something went wrong getting the directory. Please try again.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        // Runs when the query fails; the code and message come from the
                        // ParseException.
                        Timber.e("DirectoryFragment::queryDirectory:done: an ERROR occurred. error message = %s, error code = %d", e.getLocalizedMessage(), e.getCode());
                    }
                }
            }
        });
    }

    private void noOp(){

    }


    /**
     * The animation resource depends on whether popIn equals defaultPopIn, the path on popIn
     * alone; with defaultPopIn true, true plays card_pop_in via AnimationHelper and false plays
     * card_pop_out with an end listener.
     */
    public void popCardInorOut(final boolean popIn){
        Timber.d("DirectoryFragment::popCardInorOut:: popCardInorOut called. PopIn = %b", popIn);
        int animId;
        if(popIn == defaultPopIn) {
            animId = R.anim.card_pop_in;
        } else {
            animId = R.anim.card_pop_out;
        }
        if(popIn) {
            AnimationHelper.startViewAnimation(getActivity(), navCard, animId);
        } else {
            // Loaded here instead of through AnimationHelper so an end listener can hide navCard
            // only after the pop-out finishes, keeping the card drawn while it animates.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    Timber.d("DirectoryFragment::popCardOut:onAnimationEnd: PopOutCard animation has ended, recall onBackPressed");
                    cardHidden = true;
                    navCard.setVisibility(View.GONE);
                }
            });
            navCard.startAnimation(animation);
        }
    }
}
