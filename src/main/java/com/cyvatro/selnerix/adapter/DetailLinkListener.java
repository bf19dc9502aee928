/*
 * Click handler that opens DetailActivity. It passes the URL of the step held by the GuideStepItem
 * under the extra key urlString and starts it from that item's adapter context.
 */
package com.cyvatro.selnerix.adapter;

import android.content.Intent;
import android.view.View;

import com.cyvatro.selnerix.activity.DetailActivity;

class DetailLinkListener implements View.OnClickListener {

    final GuideStepItem adapter;

    DetailLinkListener(GuideStepItem adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.adapter.context, DetailActivity.class);
        intent.putExtra("urlString", adapter.step.getUrl());
        adapter.adapter.context.startActivity(intent);
    }

}
