/*
 * Gives the guide library a component whose layout is inflated from a layer resource, plus fixed
 * placement values: anchor, fit position and x and y offsets.
 */
package com.priteren.environment.en.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priteren.environment.en.R;

import com.blog.www.guideview.Component;

public class RightComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(R.layout.layer_guide_right_view, null);
        // An empty listener still makes the view clickable, so taps on the guide layer go no
        // further than this view.
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        return viewGroup;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
