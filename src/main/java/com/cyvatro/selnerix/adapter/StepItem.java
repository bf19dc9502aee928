/*
 * One row of a step list: it builds its view, names its StepType and gives its step.
 */
package com.cyvatro.selnerix.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cyvatro.selnerix.data.Step;

public interface StepItem {

    public View createView(View convertView, ViewGroup parent);

    public StepType getType();

    public Step getStep();
}
