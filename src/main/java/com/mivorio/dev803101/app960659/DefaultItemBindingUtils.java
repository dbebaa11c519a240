/*
 * Sets the title at once and hands the thumbnail URL to Picasso, which shows the given placeholder
 * until the image arrives.
 */
package com.mivorio.dev803101.app960659;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Binds the title as text and loads the thumbnail over HTTP with Picasso, cropped to the size
 * that the placeholder gives the view.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bindVideo(VideoGridAdapter.Video video, TextView titleView, ImageView thumbnailView, Drawable placeholder) {
        titleView.setText(video.title);
        // fit() waits for the view's measured size and scales the image to it, and centerCrop()
        // fills that size by cropping the overflow.
        Picasso.with(thumbnailView.getContext()).load(video.thumbnailUrl).placeholder(placeholder).fit().centerCrop()
                .into(thumbnailView);
    }
}
