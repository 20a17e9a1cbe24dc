/*
 * A VideoView that reads the video's pixel size from its metadata when a URI is set. It then
 * measures itself to the largest size with that aspect ratio that fits the layout constraints.
 * Until a URI is set, both sizes are zero and plain default measuring applies.
 */
package com.obmero.personalstats.helpers;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.IOException;

public class FullScreenVideoView extends VideoView {
    /**
     * Set by setVideoURI and read by onMeasure.
     */
    private int mVideoWidth, mVideoHeight;

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    public void setVideoURI(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        retriever.setDataSource(getContext(), uri);

        // Read before super.setVideoURI so that the next measure pass already knows the video
        // size.
        mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

        mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            retriever.release();
        } catch (IOException e) {
        }

        super.setVideoURI(uri);
    }

    @Override
    protected void onMeasure(int widthMeasSpec, int heightMeasSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasSpec);
        // Example: a 1920x1080 video given 1080x1080 of space has 1920*1080 > 1080*1080, so height
        // becomes 1080*1080/1920 = 607 while width stays 1080.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            if ( mVideoWidth * height  > width * mVideoHeight ) {
                height = width * mVideoHeight / mVideoWidth;
            } else if ( mVideoWidth * height  < width * mVideoHeight ) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
