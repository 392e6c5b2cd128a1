/*
 * Resolves a batch of image ids to their URLs in the background and reports them to one listener.
 * resolveUrls starts an AsyncTask whose background step calls resolveAsync. That method posts one
 * request per id to the address built by UrlFormer.formResolverUrl and stores each response body
 * at the id's index. If any request fails, the whole batch yields null and the listener gets an
 * error message instead of partial results.
 */
package com.app.wallpro.engine.handshake;

import android.app.Activity;
import android.os.AsyncTask;

import com.app.wallpro.engine.listener.UrlResolverListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UrlResolver {
    private static UrlResolver instance = null;
    private Activity activity;
    private UrlResolverListener mListener;

    /**
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    public static UrlResolver getInstance() {
        if(UrlResolver.instance == null) {
            UrlResolver.instance = new UrlResolver();
        }
        return UrlResolver.instance;
    }
    
    /**
     * Replaces any earlier listener; when none is set, results are dropped without a callback.
     */
    public void addResolveCompleteListener(UrlResolverListener listener) {
        mListener = listener;
    }
    
    public void resolveUrls(final String[] id) {
        new ResolverAsync().execute(id);
    }

    private class ResolverAsync extends AsyncTask<String, Integer, String[]> {

        public ResolverAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... id) {
            String[] xmlInString = null;
            try {
                xmlInString = resolveAsync(id);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return xmlInString;
        }

        @Override
        protected void onPostExecute(String[] storedXML) {
            super.onPostExecute(storedXML);
            // Runs on the main thread; a null array, from a failed request or a caught exception,
            // becomes the error callback.
            if(mListener != null) {
                if(storedXML == null) {
                    mListener.onResolvingErrorOccured("Unable to resolve the urls");
                } else {
                    mListener.onResolvingCompleted(storedXML);
                }
            }
        }
    }

    private String[] resolveAsync(final String[] ids) {
        // One slot per id in the same order; for ids a and b, slot 0 holds the body for a and slot
        // 1 the body for b.
        String[] resolvedUrl = new String[ids.length];

        String mFormedUrl = null;
        for(int i = 0; i < ids.length; i++) {
            // A new client is made for each id and shut down in the finally block, even when the
            // loop returns early.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                mFormedUrl = UrlFormer.formResolverUrl(ids[i]);
                HttpPost httpPost = new HttpPost(mFormedUrl);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                resolvedUrl[i] = EntityUtils.toString(httpEntity);
                System.out.println("Resolved Url is " + resolvedUrl[i]);
            } catch(Exception e) {
                System.out.println("UrlResolver Exception Exception: " + e);               
                // Stops at the first failure and discards bodies already fetched, so with three
                // ids a failure on the second returns null.
                return null;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return resolvedUrl;
    }
}
