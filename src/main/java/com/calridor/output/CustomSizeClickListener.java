/*
 * Click handler for the custom button in the size dialog: it launches the custom-size activity
 * through SaveManager, then dismisses dialog 5.
 */
package com.calridor.output;

import android.view.View;

class CustomSizeClickListener implements View.OnClickListener {
        final SaveManager saveManager;

        CustomSizeClickListener(SaveManager saveManager) {

            this.saveManager = saveManager;
        }

        @Override
        public void onClick(View view) {

            this.saveManager.openCustomSizeActivity();
            this.saveManager.host.dismissDialog(5);
        }
    }
