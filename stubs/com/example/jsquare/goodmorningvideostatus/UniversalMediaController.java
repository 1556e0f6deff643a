// Stand-in for the UniversalVideoView library's controller (no registry serves it): Android's own MediaController.
package com.example.jsquare.goodmorningvideostatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class UniversalMediaController extends MediaController {
    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
