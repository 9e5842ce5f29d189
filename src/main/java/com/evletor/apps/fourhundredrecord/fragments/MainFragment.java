/*
 * Fragment for the app hub screen that inflates its layout, looks up an image view and a video
 * view, and on every resume registers itself with the hosting MainActivity and picks which of the
 * two views shows the background. The image path loads a drawable through Glide. The video path
 * wires prepare and completion listeners, and the prepare listener stores the MediaPlayer in a
 * shared field. releaseMediaPlayer, run from onDestroy, releases that player and clears both
 * references, so it must come after any use of the video view.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.MainActivity;
import com.evletor.apps.fourhundredrecord.R;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class MainFragment extends Fragment {

    private View rootView;
    private ImageView backgroundImage;
    private VideoView videoView;
    /**
     * Package-private. It is set only by the video view's prepare callback, and it is null until
     * playback has been prepared and again after release.
     */
    MediaPlayer mediaPlayer;

    // Enable this to use a small video background in the app hub.
    private boolean useVideoBackground = false;

    public MainFragment() {
        // Required empty public constructor
    }

    private void updateBackgroundView() {

        useVideoBackground = false;

        // Exactly one of the two background views is visible after either branch, because each
        // branch hides the other view before loading its own content.
        if (useVideoBackground) {
            backgroundImage.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            setupVideoBackground();
        }
        else {
            videoView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            loadBackgroundImage();
        }

    }

    private void loadBackgroundImage() {
        // Loading with the application context ties the Glide request to the app rather than to
        // this fragment. DATA caches the source image on disk, and centerCrop fills the view and
        // crops the overflow.
        Glide.with(getActivity().getApplicationContext())
                .load(R.drawable.homebg)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(backgroundImage);
    }

    private void setupVideoBackground() {

        if (getActivity() == null) {
            Timber.e("setupVideoBackgound: ERROR! getActivity is null");
            return;
        }

        try {

            videoView.requestFocus();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Keeping the prepared player lets releaseMediaPlayer free it later, and
                    // looping makes the background restart when it reaches its end.
                    MainFragment.this.mediaPlayer = mediaPlayer;
                    MainFragment.this.mediaPlayer.setLooping(true);
                    Timber.d(" Position == 0, start playing");
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Timber.d("JD: MyvideoView.oncompletelistener called");
                }
            });

        } catch (Exception ex) {
            Timber.e(ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void releaseMediaPlayer() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        videoView = null;
        mediaPlayer = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Timber.d("MainFragment:onCreateView: View is being created");
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        backgroundImage = rootView.findViewById(R.id.img_main_bg);
        videoView = rootView.findViewById(R.id.video_background_main);

        return rootView;
    }

    @Override
    public void onDestroy() {
        Timber.d("MainFragment::onDestroy: onDestroy called. Release all resources and set them to null");
        super.onDestroy();

        releaseMediaPlayer();
    }

    @Override
    public void onPause() {
        Timber.d("MainFragment::onPause: onPause called");
        super.onPause();
    }

    @Override
    public void onResume() {
        Timber.d("MainFragment::onResume: onResume called, set the active fragment enum in MainActivity");
        super.onResume();

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setActiveFragment(this);
        }
        // This runs on each resume, so the background is reloaded every time the fragment returns
        // to the foreground. The views already exist here because onCreateView runs before
        // onResume.
        updateBackgroundView();
    }

    @Override
    public void onStop() {
        Timber.d("MainFragment::onStop: onStop called");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("MainFragment:onViewCreated: View has been created");
        super.onViewCreated(view, savedInstanceState);
    }
}
