/*
 * Background service that starts an image load for each question handed over in the intent and
 * reports progress to the caller's ResultReceiver. Every load shares one listener: a success
 * raises downloadedCount and sends code 120 with a progress bundle, while a failure or a thrown
 * exception sends 230 with an empty bundle. A cancelled load is restarted for the matching
 * question. retryCurrentDownload reuses the listener and the last question started, so it relies
 * on onHandleIntent having run.
 */
package ir.talbetro.ninjaquiz.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.talbetro.ninjaquiz.model.rest.Question;

import java.util.List;
import java.util.UUID;

import unnamed.ImageLoader;
import unnamed.Logger;

public class ImageDownloader extends IntentService {

    private static String TAG = "ImageDownloader";
    private Question currentDownloadedQuestion;
    private int downloadedCount = 0;
    private ImageLoadingListener imageLoadingListener;
    private boolean retrying;


    public ImageDownloader() {
        super("ImageDownloader");
    }

    public ImageDownloader(String name) {
        super(name);
    }

    @Override protected void onHandleIntent(Intent intent) {
        // The static TAG gets a fresh random suffix each time an intent is handled, so log lines
        // from separate runs can be told apart.
        TAG = "ImageDownloader" + UUID.randomUUID();

        // The extra key must match the sender's spelling exactly; if it is missing the list is
        // null and the loop below throws.
        final List<Question> questions = (List<Question>) intent.getSerializableExtra("questoinList");
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");

        imageLoadingListener = new ImageLoadingListener() {
            @Override public void onLoadingStarted(String imageUri, View view) {

            }

            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Logs the count before raising it, so the first success logs 0 and sends progress
                // 1, the second logs 1 and sends 2.
                Logger.log(TAG, "downloaded " + downloadedCount + " image");
                downloadedCount++;
                Bundle data = new Bundle();
                data.putInt("progress", downloadedCount);
                receiver.send(120, data);
            }

            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.log(TAG, "download failed");
                receiver.send(230, new Bundle());
            }

            // The retry reloads the question whose normal image matches the cancelled uri.
            @Override public void onLoadingCancelled(String imageUri, View view) {
                Logger.log(TAG, "download canceled");
                for (Question cancelled : questions) {
                    if (imageUri.equals(cancelled.getNormalImage())) {
                        ImageLoader.loadUniversalImage(ImageDownloader.this, cancelled.getNormalImage(), imageLoadingListener);
                        break;
                    }
                }
            }
        };

        for (Question question : questions) {
            try {
                // Recorded before each load starts, so after the loop it holds the last question
                // in the list.
                currentDownloadedQuestion = question;
                if (retrying) {
                    ImageLoader.loadUniversalImage(this, question.getNormalImage(), imageLoadingListener);
                } else {
                    ImageLoader.loadUniversalImage(this, question.getNormalImage(), imageLoadingListener);
                }
            } catch (Exception e) {
                receiver.send(230, new Bundle());
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-requests the image of currentDownloadedQuestion through the shared listener, so a success
     * here raises the same downloadedCount and sends the next progress value.
     */
    public void retryCurrentDownload() {
        if (currentDownloadedQuestion != null) {
            if (retrying) {
                ImageLoader.loadUniversalImage(this, currentDownloadedQuestion.getNormalImage(), imageLoadingListener);
            } else {
                ImageLoader.loadUniversalImage(this, currentDownloadedQuestion.getNormalImage(), imageLoadingListener);
            }
        } else {
            Logger.log(TAG, "currentDownloadedQuestion is null");
        }
    }
}
