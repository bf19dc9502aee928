/*
 * Defines a callback that receives a campaign when one is selected.
 */
package com.calridor.framework;

import com.calridor.model.campaign.Campaign;

public interface EffectPackageSelectionListener {
    void onEffectPackageSelected(Campaign campaign);
}
