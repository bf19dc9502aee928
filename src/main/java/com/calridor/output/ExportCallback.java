/*
 * Reports upload progress to the user with toasts and, on success, stores the returned URL in the
 * controller's immioUrl for later open or copy actions.
 */
package com.calridor.output;

import com.calridor.Strings;
import com.calridor.utilities.UiUtils;

class ExportCallback implements ExportListener {
	final SaveManager controller;

	ExportCallback(SaveManager controller) {
		this.controller = controller;
	}

	@Override
	public void onExportStarted() {
		UiUtils.showToast(this.controller.host.getContext(), this.controller.host.getContext().getString(Strings.export_new_immio_in_process));
	}

	@Override
	public void onExportFinished(String url, String httpResponseString) {
		// A null or empty URL counts as failure, and immioUrl keeps its previous value.
		if ((url == null) || (url.length() == 0)) {
			UiUtils.showToast(this.controller.host.getContext(), this.controller.host.getContext().getString(Strings.export_new_immio_failed));
			return;
		}
		this.controller.immioUrl = url;
		UiUtils.showToast(this.controller.host.getContext(), this.controller.host.getContext().getString(Strings.export_new_immio_success));
	}
}
