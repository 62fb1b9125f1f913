/*
 * Loads a reward video ad on a background executor, downloads its video and preloads its image,
 * then reports the outcome on the UI thread to the listener held by RewardAdController. load fills
 * adInfo, videoPath and imagePath from the first ad that AdConfig returns. show hands this object
 * to RewardAdController, which can read those package-private paths. The paths are set as soon as
 * an ad is picked, before the video is downloaded, so onLoad, not a non-null path, marks the file
 * as ready.
 */
package com.tordetia;

import android.text.TextUtils;

import com.tordetia.download.DownloadListener;
import com.tordetia.download.DownloadManager;
import com.tordetia.download.DownloadTask;
import com.tordetia.download.FileUtils;
import com.tordetia.model.AdData;
import com.tordetia.ads.AdConfig;
import com.tordetia.ads.AdEventTracker;
import com.tordetia.util.ActivityHolder;

import java.io.Serializable;

public class RewardVideo implements Serializable {
    private String videoPath;
    private String imagePath;
    private AdData adInfo;

    String getVideoPath() {
        return videoPath;
    }

    String getImagePath() {
        return imagePath;
    }

    public AdData getAdInfo() {
        return adInfo;
    }

    public void show() {
        RewardAdController.getInstance().show(this);
    }

    public void load() {
        //load ad, download asset file, then send loaded event or error
        AdSdk.getInstance(null).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Only the first ad is used; a null or empty array, missing media or an empty
                // video URL all lead to the error branch.
                AdData[] adDatas = AdConfig.getAds();
                if (adDatas != null && adDatas.length > 0 && adDatas[0].media != null && !TextUtils.isEmpty(adDatas[0].media.getVideoUrl())) {
                    adInfo = adDatas[0];
                    videoPath = FileUtils.getVideoFile(adDatas[0].media.getVideoUrl()).getAbsolutePath();
                    imagePath = FileUtils.getImageFile(adDatas[0].media.getImageUrl()).getAbsolutePath();
                    // The video is enqueued with a listener, while the image is only preloaded
                    // with none, so onLoad does not wait for the image.
                    DownloadManager.getInstance(AdSdk.getInstance(null).getContext()).enqueue(adInfo.media.getVideoUrl(), FileUtils.getVideoFile(adInfo.media.getVideoUrl()), new DownloadListener() {
                        @Override
                        public void onProgress(DownloadTask task, int progress) {

                        }

                        @Override
                        public void onStatusChanged(DownloadTask task, final int status) {
                            // Posts to the current activity's UI thread so the listener runs there
                            // whatever thread the download reports from.
                            ActivityHolder.getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only finished and failed are acted on; other statuses are
                                    // ignored, and the tracking event is sent only on success.
                                    if (status == DownloadTask.STATUS_FINISHED) {
                                        // The listener is read when the callback runs, so one set
                                        // after load started still gets the result.
                                        if (RewardAdController.getInstance().listener != null)
                                            RewardAdController.getInstance().listener.onLoad();

                                        AdEventTracker.track(adInfo.adId, 13);
                                    } else if (status == DownloadTask.STATUS_FAILED) {
                                        if (RewardAdController.getInstance().listener != null)
                                            RewardAdController.getInstance().listener.onError("视频文件下载失败");
                                    }
                                }
                            });
                        }
                    });
                    DownloadManager.getInstance(AdSdk.getInstance(null).getContext()).preload(adInfo.media.getImageUrl(), FileUtils.getImageFile(adInfo.media.getImageUrl()), null);
                } else {
                    // No usable ad was found; this error is also delivered on the UI thread.
                    ActivityHolder.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RewardAdController.getInstance().listener != null)
                                RewardAdController.getInstance().listener.onError("没有广告");
                        }
                    });
                }
            }
        });

    }
}
