/*
 * Shows training videos in a two-column grid. When the view is created, it attaches an empty
 * VideosAdapter and then requests the video list for the device's language from the api, wrapped
 * in RetryWithTokenFunc. On the main thread it removes two videos matched by exact URL and hands
 * the rest to the adapter. The request subscription goes through addSub, and a failure only logs a
 * debug line and leaves the adapter without content.
 */
package com.nordator.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordator.android.R;
import com.nordator.android.adapter.VideosAdapter;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.VideoResponse;
import com.nordator.android.rx.RetryWithTokenFunc;
import com.nordator.android.util.Log2;

import java.util.Iterator;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Videos extends NordatorNavFragment {

    RecyclerView grid;
    VideosAdapter adapter;
    @Inject AnalyticsManager analyticsManager;
    @Inject NordatorApiService api;
    @Inject HeaderAndKeyManager keyManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videos, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        grid = (RecyclerView) view.findViewById(R.id.recycler);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter receives the analytics manager; it is attached empty and filled later by
        // setContent.
        adapter = new VideosAdapter(analyticsManager);
        grid.setAdapter(adapter);
        // The language code from the default locale is upper-cased before being sent, so en
        // becomes EN.
        String language = Locale.getDefault().getLanguage();
        addSub(api.getVideos("application/json; version=2", language.toUpperCase()).retryWhen(new RetryWithTokenFunc(api, keyManager))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VideoResponse>() {
                    @Override
                    public void call(VideoResponse videoResponse) {
                        // Drop the "Connecting to Apple" videos from the list
                        for (Iterator<VideoResponse.VideoItem> iterator = videoResponse.listIterator(); iterator.hasNext(); ) {
                            VideoResponse.VideoItem item = iterator.next();
                            // Matching is exact string equality, so any change in host, case or
                            // encoding lets the video through.
                            if (item.getVideoUrl().equals("http://storage.videohost.example/training/videos/dv6/Connecting%20to%20Apple.mp4")
                                    || item.getVideoUrl().equals(
                                    "http://storage.videohost.example/training/videos/dv6/Connecting%20to%20Apple_FR.mp4")) {
                                // Removal goes through the iterator so the list can be changed
                                // while it is being walked.
                                iterator.remove();
                            }
                        }
                        adapter.setContent(videoResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log2.d("error");
                    }
                }));

    }

    @Override public int getTitleRes() {
        return R.string.nav_videos;
    }
}
