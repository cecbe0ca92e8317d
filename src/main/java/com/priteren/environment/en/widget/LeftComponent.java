/*
 * Supplies the guide library with a left-hand guide layer view and constant placement values,
 * which the library interprets.
 */
package com.priteren.environment.en.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;
import com.priteren.environment.en.R;

/**
 * Guide layer component; its anchor, offsets and fit position are fixed.
 */
public class LeftComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from XML are not applied.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layer_guide_left_view, null);
        // An empty listener still makes the layout clickable, so taps on it are consumed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return linearLayout;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }

    @Override
    public int getFitPosition(){
        return 16;
    }
}
