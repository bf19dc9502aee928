/*
 * Reads the help image array and the text array, then gives both and the indicator TextView to
 * HelpPagerAdapter. That adapter drives the pages and the bullet indicator.
 */
package com.selnerix.android;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyvatro.selnerix.R;

/**
 * Pages through the help images and texts, with a bullet indicator below them.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        TypedArray images = getResources().obtainTypedArray(R.array.help_images);
        CharSequence[] texts = getResources().getTextArray(R.array.help_texts);
        TextView indicator = (TextView) findViewById(R.id.help_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Pairing images with texts by page is left to the adapter; the two arrays are passed as
        // read.
        pager.setAdapter(new HelpPagerAdapter(this, images, texts, indicator));
    }
}
