/*
 * Runs one handshake request off the main thread and reports the result to a single registered
 * listener. startHandshake reads the MDN and IMEI from DeviceUtils and passes them, with the
 * handshake API path, to fetchXML, which stores them in fields and starts an AsyncTask. The task's
 * background step calls getXml, which builds the request URL from those fields and fetches the
 * body with getXmlFromUrl. The post-execute step then sorts the body into success or failure and
 * calls the listener.
 */
package com.app.wallpro.engine.handshake;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.app.wallpro.engine.listener.HandshakeListener;
import com.app.wallpro.engine.utils.DeviceUtils;
import com.app.wallpro.engine.utils.HostUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HandshakeManager {
    private static final String TAG = "HandshakeManager";
    private HandshakeListener mListener = null;

    String API;
    String deviceMDN;
    String deviceImei;
    String accessToken;
    String RESOLUTION;

    XMLDownloaderAsync downloaderAsync = null;

    private static HandshakeManager instance;

    /**
     * Creates the shared instance on first use and returns the same one afterwards.
     */
    public static HandshakeManager getInstance() {
        if(instance == null) {
            instance = new HandshakeManager();
        }

        return instance;
    }

    public void addHandshakeListener(HandshakeListener listener) {
        // Replaces any earlier listener, so only the last one set is notified.
        mListener = listener;
    }

    public void startHandshake() {
        fetchXML(HostUtils.HANDSHAKE_API, DeviceUtils.getInstance().getDeviceMdn(), DeviceUtils.getInstance().getImei());
    }

    public void fetchXML(String _api, String _deviceMDN, String _deviceImei) {
        // Set before execute because the background step reads these fields rather than its
        // arguments; the task receives a single null argument.
        this.API = _api;
        this.deviceMDN = _deviceMDN;
        this.deviceImei = _deviceImei;


        downloaderAsync = new XMLDownloaderAsync();
        downloaderAsync.execute((String) null);
    }

    private class XMLDownloaderAsync extends AsyncTask<String, Integer, String> {
        public XMLDownloaderAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Extract xml data from url.
         */
        @Override
        protected String doInBackground(String... url) {
            String xmlInString = null;
            try {
                // Any exception from getXml ends as a null result, which onPostExecute reports as
                // a failure.
                xmlInString = getXml();
            } catch(Exception e) {
                e.printStackTrace();
            }

            return xmlInString;
        }

        @Override
        protected void onPostExecute(String storedXml) {
            super.onPostExecute(storedXml);
            // Runs on the main thread. Null is a failure, and a body longer than 55 characters
            // also counts as failure, so 56 characters gives false; in the last branch the body is
            // non-null, so the flag is always true.
            if(storedXml == null) {
                if(mListener != null) {
                    mListener.onHandshakeComplete(false, storedXml);
                }
            } else if(storedXml.length() > 55) {
                if(mListener != null) {
                    mListener.onHandshakeComplete(false, storedXml);
                }
            } else {
                if(mListener != null) {
                    mListener.onHandshakeComplete((storedXml != null) ? true : false, storedXml);
                }
            }
        }
    }

    private String getXml() throws Exception {
        Log.i(TAG, "Loading Picture");

        String xmlUrl = "";
        if(TextUtils.isEmpty(this.deviceMDN)) {
            // An empty or null MDN is replaced by a fixed default so that path segment is never
            // empty.
            this.deviceMDN = "0000000000";
        }
        xmlUrl = "https://api.example:8080/zenrinor/" + this.API + this.deviceMDN + "/" + this.deviceImei;

        System.out.println("Handshake API: " + this.API);

        try {
            // A null body from getXmlFromUrl is returned as is; only an IOException falls through
            // to the generic Exception below.
            return getXmlFromUrl(xmlUrl);
        } catch(IOException e) {

        }

        throw new Exception();
    }

    private String getXmlFromUrl(String URL) throws IOException {
        String xml = null;

        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(URL);

            // Any failure while sending or reading returns null instead of throwing, and the
            // finally block still shuts down the client's connections.
            HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            xml = EntityUtils.toString(httpEntity);
            System.out.println("Access token received");

        } catch(Exception e) {
            System.out.println("Access token Exception: " + e);
            return null;
        } finally {
            defaultHttpClient.getConnectionManager().shutdown();
        }

        return xml;
    }
}
