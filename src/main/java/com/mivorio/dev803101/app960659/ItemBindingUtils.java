package com.mivorio.dev803101.app960659;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Puts a video into a cell's views.
 */
public interface ItemBindingUtils {

    /** Shows the video's title, and its thumbnail once loaded, with the placeholder until then. */
    void bindVideo(VideoGridAdapter.Video video, TextView titleView, ImageView thumbnailView, Drawable placeholder);
}
