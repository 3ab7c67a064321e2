/*
 * Downloads a resource through Downloader and blocks the calling thread until the listener reports
 * back, then turns a successful result into the chain's response. It never calls proceed(), so it
 * always ends the chain.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.download.DownloadListener;
import com.galdetix.fasth5.internal.download.Downloader;
import com.galdetix.fasth5.internal.log.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class NetworkInterceptor implements Interceptor2 {
    /**
     * Written by the success callback and read only after the latch opens.
     */
    private WebResourceResponse response;

    @Override
    public WebResourceResponse intercept(InterceptChain chain) {

        // Holds a single count, so either listener callback releases the wait below.
        final CountDownLatch latch = new CountDownLatch(1);
        Downloader.getInstance().download(chain.getPath(), chain.getUrl(), new DownloadListener() {
            @Override
            public void onSuccessFailure() {
                latch.countDown();
            }

            @Override
            public void onSuccess(WebSource webSource) {
                response = webSource.toWebResourceResponse();
                latch.countDown();
            }
        }, true, true);
        try {
            // If the wait is interrupted, the stack trace is printed and the check below runs on
            // whatever response has been set so far.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // Only a response with a non-null data stream is returned. An IOException from
            // available() is logged with the url and gives null.
            if(response != null && response.getData() != null && response.getData().available() >= 0){
                return response;
            }
        } catch (IOException e) {
            Logger.error(chain.getUrl()+"");
        }

        return null;
    }
}
