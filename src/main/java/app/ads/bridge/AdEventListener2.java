/*
 * Forwards ad SDK callbacks for app-open, interstitial and rewarded ads to sink.target.send,
 * naming each event after its callback and passing the placement id as the payload. Two callbacks
 * build a map payload instead: log is reported as onError with placement_id and reason keys, and
 * onRewardedAdClosed adds an is_rewarded flag. Every send passes null as its third argument.
 */
package app.ads.bridge;

import com.adivery.sdk.AdiveryListener;

import java.util.HashMap;
import java.util.Map;

public final class AdEventListener2 extends AdiveryListener {
    /**
     * The listener keeps no state of its own; each callback reads sink.target when it fires rather
     * than caching it.
     */
    public final AdEventSink sink;

    public AdEventListener2(AdEventSink sink) {
        this.sink = sink;
    }

    @Override
    public final void log(String adId, String info) {
        // The SDK's log callback is sent under the onError event name, with both strings in a map
        // so the receiver gets them as named keys.
        Map<String, String> data = new HashMap<>();
        data.put("placement_id", adId);
        data.put("reason", info);
        sink.target.send("onError", data, null);
    }

    @Override
    public final void onAppOpenAdClicked(String adId) {
        sink.target.send("onAppOpenAdClicked", adId, null);
    }

    @Override
    public final void onAppOpenAdClosed(String adId) {
        sink.target.send("onAppOpenAdClosed", adId, null);
    }

    @Override
    public final void onAppOpenAdLoaded(String adId) {
        sink.target.send("onAppOpenAdLoaded", adId, null);
    }

    @Override
    public final void onAppOpenAdShown(String adId) {
        sink.target.send("onAppOpenAdShown", adId, null);
    }

    @Override
    public final void onInterstitialAdClicked(String adId) {
        sink.target.send("onInterstitialAdClicked", adId, null);
    }

    @Override
    public final void onInterstitialAdClosed(String adId) {
        sink.target.send("onInterstitialAdClosed", adId, null);
    }

    @Override
    public final void onInterstitialAdLoaded(String adId) {
        sink.target.send("onInterstitialAdLoaded", adId, null);
    }

    @Override
    public final void onInterstitialAdShown(String adId) {
        sink.target.send("onInterstitialAdShown", adId, null);
    }

    @Override
    public final void onRewardedAdClicked(String adId) {
        sink.target.send("onRewardedAdClicked", adId, null);
    }

    @Override
    public final void onRewardedAdClosed(String adId, boolean isRewarded) {
        // The values have mixed types (a String and a Boolean), hence Map<String, Object>; a close
        // with isRewarded false still emits, with is_rewarded set to false.
        Map<String, Object> data = new HashMap<>();
        data.put("placement_id", adId);
        data.put("is_rewarded", isRewarded);
        sink.target.send("onRewardedAdClosed", data, null);
    }

    @Override
    public final void onRewardedAdLoaded(String adId) {
        sink.target.send("onRewardedAdLoaded", adId, null);
    }

    @Override
    public final void onRewardedAdShown(String adId) {
        sink.target.send("onRewardedAdShown", adId, null);
    }
}
