/*
 * Custom CoordinatorLayout that inflates a menu with a collapsed bar and an expanded panel and
 * switches between them. Both constructors run initView, which wires taps on the collapsed bar to
 * expand the menu and the directory button to collapse it. expandMenu returns early if initView
 * has not yet found both views.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evletor.apps.fourhundredrecord.R;

import timber.log.Timber;

public class PersistentMenu extends CoordinatorLayout {

    /**
     * This holds the layout itself, because inflating with this as root attaches the content and
     * returns the root.
     */
    private View contentView;

    private View expandedMenu;
    private View collapsedMenu;

    public PersistentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        Timber.d("PersistentMenu::PersistentMenu(context, attrs):: Ctor with context & attributes called");
        initView(context);
    }

    public PersistentMenu(Context context) {
        super(context);

        Timber.d("PersistentMenu::PersistentMenu(context):: Ctor with context called");
        initView(context);
    }

    public View initView(Context context) {

        Timber.d("PersistentMenu::init:: initialization called");
        contentView = LayoutInflater.from(context).inflate(R.layout.custom_persistent_menu, this);

        final Button btnAmenities = contentView.findViewById(R.id.button_dashboard_amenities);
        final Button btnDirectory = contentView.findViewById(R.id.button_dashboard_directory);

        expandedMenu = contentView.findViewById(R.id.menu_expanded);

        collapsedMenu = contentView.findViewById(R.id.menu_collapsed);

        // Tapping the collapsed bar expands the menu, and the directory button below collapses it
        // again.
        collapsedMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("PersistentMenu::init:: mMenuCollapsed clicked, expand the menu");
                expandMenu(true);
            }
        });


        btnAmenities.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("PersistentMenu::init:: mBtnAmenities clicked, collapse the menu");
            }
        });

        btnDirectory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("PersistentMenu::init:: mBtnDirectory clicked, collapse the menu");
                expandMenu(false);
            }
        });

        return contentView;
    }

    /**
     *
     * @param expand
     *
     * Exapnds or collapses the Persistent Menu on request.
     * Calls a custom animation if the android os is 13 or above or set the visibility
     * to instantly show the correct view on older OS's.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void expandMenu(final boolean expand) {

        Timber.d("PersistentMenu::expandMenu:: expandMenu called");

        // Guards against a call before initView has found both views, which would otherwise throw
        // on the visibility calls.
        if (collapsedMenu == null || expandedMenu == null) {
            Timber.d("PersistentMenu::expandMenu:: Error mMenuCollapsed or mMenuExpanded is null, exit");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

            // The system short animation duration in milliseconds, shared by both fades so they
            // run together.
            int mShortAnimationDuration = this.getResources().getInteger(android.R.integer.config_shortAnimTime);

            collapsedMenu.setVisibility(expand?View.GONE:View.VISIBLE);
            // Fading alpha to 0 or 1 matters because alpha persists. After a collapse the expanded
            // panel stays at alpha 0, so the next expand must animate it back to 1 or it stays
            // invisible.
            collapsedMenu.animate()
                    .setDuration(mShortAnimationDuration)
                    .alpha(expand?0f:1f)
                    .setListener(new AnimatorListenerAdapter() {
                        // The end listener reapplies the final visibility. setListener replaces
                        // any earlier listener on this view's animator, so a quick second toggle
                        // decides the end state.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            collapsedMenu.setVisibility(expand?View.GONE:View.VISIBLE);
                        }
                    });

            expandedMenu.setVisibility(expand ? View.VISIBLE : View.GONE);
            expandedMenu.animate()
                    .setDuration(mShortAnimationDuration)
                    .alpha(expand?1f:0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            expandedMenu.setVisibility(expand?View.VISIBLE:View.GONE);
                        }
                    });
        }
        else {
            // The android os is less than 3.2 so we just toggle visibility.
            expandedMenu.setVisibility(expand?View.VISIBLE:View.GONE);
            collapsedMenu.setVisibility(expand?View.GONE:View.VISIBLE);
        }
    }
}
