/*
 * Keeps the loaded videos in one list. setVideos replaces or extends that list, and RecyclerView
 * reads it through getItemCount and onBindViewHolder. Each bind hands the title and thumbnail
 * views to the activity's ItemBindingUtils along with a fresh copy of the shared placeholder. It
 * also sets a click listener that opens that row's video.
 */
package com.mivorio.dev803101.app960659;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a video feed: each a thumbnail of the given aspect ratio ("16:9") with the video's
 * title below it. A tap opens the video's watch address.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.ViewHolder> {

    public static class Video {
        public final String title;
        public final String videoId;
        public final String thumbnailUrl;

        public Video(String title, String videoId, String thumbnailUrl) {
            this.title = title;
            this.videoId = videoId;
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
        }
    }

    private final YouTubeActivityBase activity;
    private final List<Video> videos = new ArrayList<>();
    /** Shown until a thumbnail loads; its size gives the thumbnail's aspect ratio. */
    private final ShapeDrawable placeholder = new ShapeDrawable();

    public VideoGridAdapter(YouTubeActivityBase activity, String aspectRatio) {
        this.activity = activity;
        // aspectRatio must be two integers joined by a colon. "16:9" gives a placeholder 16 wide
        // and 9 high, and any other form throws here.
        String[] sides = aspectRatio.split(":");
        placeholder.setIntrinsicWidth(Integer.parseInt(sides[0]));
        placeholder.setIntrinsicHeight(Integer.parseInt(sides[1]));
        placeholder.getPaint().setColor(0xFFD6D6D6);
    }

    /** Appends the videos, or shows them in place of those shown. */
    public void setVideos(List<Video> page, boolean append) {
        if (!append) {
            videos.clear();
        }
        // With append false the old items are cleared first, so a first page replaces the list;
        // notifyDataSetChanged then rebinds every cell.
        videos.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.video_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Video video = videos.get(position);
        activity.getItemBindingUtils().bindVideo(video, holder.title, holder.thumbnail,
                placeholder.getConstantState().newDrawable());
        // The listener is set on every bind, so a recycled holder opens the video that is now at
        // its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + video.videoId)));
            }
        });
    }
}
