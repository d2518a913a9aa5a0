/*
 * Gets the device's IP-based location and caches the raw JSON body under the "ip_info" preference,
 * handing the parsed IpInfo to the callback. Construction starts the lookup at once. With a cached
 * body, the callback runs on the constructing thread before the constructor returns. Otherwise an
 * AsyncTask fetches the body and calls back from its background thread.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import io.melvatro.sdk.model.IpInfo;
import prefs.store.helper.PrefHelper;

public class IpInfoFetcher {
    private Context context;
    private IpInfoCallback callback;

    /**
     * callback is assigned before getAll runs, because the cached path calls it immediately. A
     * callback that touches views must move to the main thread itself when the result comes from
     * the network.
     */
    public IpInfoFetcher(Context context, IpInfoCallback callback) {
        this.context = context;
        this.callback = callback;
        getAll();
    }

    public void getAll() {
        if (PrefHelper.with(context).read("ip_info", null) == null) {
            // With nothing cached, the body is fetched over HTTP. If the request or parse fails,
            // nothing is cached and the callback is never called, so the next construction tries
            // again.
            new IpInfoTask().execute("http://api.geo-lookup.example/info.php");
        } else {
            // The cached body is parsed again on each construction, and no network request is
            // made.
            IpInfo ipInfo = new Gson().fromJson(PrefHelper.with(context).read("ip_info", null), IpInfo.class);
            callback.onSuccess(ipInfo);
        }

    }

    public interface IpInfoCallback {
        void onSuccess(IpInfo ipInfo);
    }

    private class IpInfoTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoOutput(false);
                // Connect and read each get 5000 ms, so a stalled server makes the task give up
                // after about 5 s in either phase.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.connect();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                String response = "";
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // Each line gets "\n" back, since readLine strips line endings.
                    response += inputLine + "\n";
                }
                in.close();
                httpURLConnection.disconnect();

                // Only a body that parses is cached, so the cache always parses again.
                IpInfo ipInfo = new Gson().fromJson(response, IpInfo.class);
                PrefHelper.with(context).write("ip_info", response);
                callback.onSuccess(ipInfo);
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused, and onPostExecute is not overridden, so all the work,
            // including the callback, happens in doInBackground.
            return null;
        }
    }
}
