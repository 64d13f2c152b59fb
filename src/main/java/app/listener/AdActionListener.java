/*
 * Callbacks reporting an ad's load, click and close, each given its bean.
 */
package app.listener;

import app.data.model.AdBean;

/**
 * 广告行为监听
 */

public interface AdActionListener {
    void onAdLoaded(AdBean adBeanIn);

    void onAdClicked(AdBean adBeanIn);

    void onAdClosed(AdBean adBeanIn);

}
