// Stand-in for the UniversalVideoView library's video view (no registry serves it): Android's own VideoView.
package com.example.jsquare.goodmorningvideostatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {
    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
