// Stand-in for Banner 1.4.x (com.youth.banner:banner, not served on Maven Central):
// called with the position of the banner page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
