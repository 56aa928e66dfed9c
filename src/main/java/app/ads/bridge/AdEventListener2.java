package app.ads.bridge;

import com.adivery.sdk.AdiveryListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards each Adivery callback to sink.target under the callback's name, with null as the third
 * argument. Most events carry the bare ad id string, but the error and rewarded-close events send
 * a map, so receivers must accept both.
 */
public final class AdEventListener2 extends AdiveryListener {
    public final AdEventSink sink;

    public AdEventListener2(AdEventSink sink) {
        this.sink = sink;
    }

    /**
     * The SDK's log callback is reported as "onError", with the id under placement_id and the text
     * under reason.
     */
    @Override
    public final void log(String adId, String info) {
        Map<String, String> data = new HashMap<>();
        data.put("placement_id", adId);
        data.put("reason", info);
        sink.target.send("onError", data, null);
    }

    @Override
    public final void onAppOpenAdClicked(String ad_id) {
        sink.target.send("onAppOpenAdClicked", ad_id, null);
    }

    @Override
    public final void onAppOpenAdClosed(String ad_id) {
        sink.target.send("onAppOpenAdClosed", ad_id, null);
    }

    @Override
    public final void onAppOpenAdLoaded(String ad_id) {
        sink.target.send("onAppOpenAdLoaded", ad_id, null);
    }

    @Override
    public final void onAppOpenAdShown(String ad_id) {
        sink.target.send("onAppOpenAdShown", ad_id, null);
    }

    @Override
    public final void onInterstitialAdClicked(String ad_id) {
        sink.target.send("onInterstitialAdClicked", ad_id, null);
    }

    @Override
    public final void onInterstitialAdClosed(String ad_id) {
        sink.target.send("onInterstitialAdClosed", ad_id, null);
    }

    @Override
    public final void onInterstitialAdLoaded(String ad_id) {
        sink.target.send("onInterstitialAdLoaded", ad_id, null);
    }

    @Override
    public final void onInterstitialAdShown(String ad_id) {
        sink.target.send("onInterstitialAdShown", ad_id, null);
    }

    @Override
    public final void onRewardedAdClicked(String ad_id) {
        sink.target.send("onRewardedAdClicked", ad_id, null);
    }

    /**
     * The boolean is sent as is_rewarded next to placement_id, so this payload is a map.
     */
    @Override
    public final void onRewardedAdClosed(String ad_id, boolean is_rewarded) {
        Map<String, Object> data = new HashMap<>();
        data.put("placement_id", ad_id);
        data.put("is_rewarded", is_rewarded);
        sink.target.send("onRewardedAdClosed", data, null);
    }

    @Override
    public final void onRewardedAdLoaded(String ad_id) {
        sink.target.send("onRewardedAdLoaded", ad_id, null);
    }

    @Override
    public final void onRewardedAdShown(String ad_id) {
        sink.target.send("onRewardedAdShown", ad_id, null);
    }
}
