package com.dranero.sspsdk.ads.adbean;

import android.view.View;

/**
 * Click and show handling for a native ad that has no own SSP item behind it.
 */
public interface IAdActionEvent {

    void adClick(View view);

    void adShow();
}
