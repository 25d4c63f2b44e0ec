/*
 * Gives the viewer a loading indicator that starts hidden. start and stop only flip the visibility
 * of the view they are handed, which is expected to be the one initialView returned.
 */
package com.ixbedex.YyPro.widget.imagewatcher.helper;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.ixbedex.YyPro.widget.imagewatcher.ImageWatcher;

/** A spinning progress bar in the middle of a picture while it loads. */
public class LoadingUIProvider implements ImageWatcher.LoadingUIProvider {

    @Override
    public View initialView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        // Starts gone, so it takes no space until start is called.
        progressBar.setVisibility(View.GONE);
        return progressBar;
    }

    @Override
    public void start(View loadView) {
        loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop(View loadView) {
        loadView.setVisibility(View.GONE);
    }
}
