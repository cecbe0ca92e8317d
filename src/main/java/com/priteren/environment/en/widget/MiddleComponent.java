/*
 * Supplies the guide library with a middle guide layer view and constant placement values, which
 * the library interprets.
 */
package com.priteren.environment.en.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;
import com.priteren.environment.en.R;

/**
 * Same as LeftComponent except for the layout inflated and the fit position.
 */
public class MiddleComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {

        // With a null parent, the root's layout_ attributes from XML are not applied.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layer_guide_middle_view, null);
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
        return 32;
    }
}
