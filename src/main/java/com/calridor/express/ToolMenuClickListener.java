/*
 * Maps the clicked main-menu button's view id to a tool key, asks the activity to create that tool
 * and activates it. Clicks are ignored while a tool is already open.
 */
package com.calridor.express;

import android.view.View;

import com.calridor.express.tools.BaseTool;

/**
 * The com.calridor.express.ToolMenuClickListener: a main menu button opens the
 * tool registered under its key.
 */
class ToolMenuClickListener implements View.OnClickListener {
	final ExpressActivity activity;

	ToolMenuClickListener(ExpressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tools work on the shown bitmap, so nothing opens before the image has loaded.
		if (activity.currentTool != null || activity.imageView.getImage() == null)
			return;

		String key;
		int id = v.getId();
		// Any other view id has no tool, so the click is ignored.
		if (id == ViewIds.crop_tool)
			key = "crop";
		else if (id == ViewIds.rotate_tool)
			key = "rotate";
		else if (id == ViewIds.text_tool)
			key = "text";
		else if (id == ViewIds.doodle_tool)
			key = "doodle";
		else
			return;

		BaseTool tool = activity.createToolByKey(key);
		// createToolByKey can give null, and then nothing is activated.
		if (tool != null)
			activity.activateTool(tool);
	}
}
