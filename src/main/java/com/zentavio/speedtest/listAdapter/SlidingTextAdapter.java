/*
 * Feeds a ViewPager one TextView per string, each inflated from item_sliding_text. The pager keys
 * every page by the object instantiateItem returns; here that object is the view itself, which is
 * why isViewFromObject compares by identity.
 */
package com.zentavio.speedtest.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zentavio.speedtest.R;

import java.util.ArrayList;

/**
 * Pager of feature texts on the splash.
 */
public class SlidingTextAdapter extends PagerAdapter {

    private final ArrayList<String> texts;
    private final LayoutInflater inflater;

    public SlidingTextAdapter(Context context, ArrayList<String> texts) {
        this.texts = texts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_sliding_text, container, false);
        textView.setText(texts.get(position));
        // A PagerAdapter must add the page to the container itself; the pager does not.
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view instantiateItem added, so pages the pager drops do not stay in the
        // container.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
