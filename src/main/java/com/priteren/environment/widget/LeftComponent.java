package com.priteren.environment.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.blog.www.guideview.Component;
import com.priteren.environment.en.R;

/**
 * Guide layer component; its values from a(), b(), c() and e() are fixed.
 */
public class LeftComponent implements Component {

    @Override
    public View d(LayoutInflater inflater) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layer_guide_left_view, null);
        // An empty listener still makes the view clickable, so taps on it are consumed rather than
        // passed to views beneath.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return linearLayout;
    }

    @Override
    public int a() {
        return 4;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int c() {
        return 10;
    }

    @Override
    public int e(){
        return 16;
    }
}
