/*
 * Provides a singleton that talks to the SDK's HTTP backend through a shared list of base URLs.
 * fetchServerList picks a server-list endpoint from what the first base URL contains, appends that
 * URL Base64-encoded, and fetches it. postRequest sends a form to a path on each base URL in turn,
 * retrying before moving on, and remembers which one answered in activeUrlIndex for later calls.
 * Both methods return a JSON object with result false and an error message instead of null when
 * nothing answers.
 */
package com.torrora.android.sdk.network;

import android.util.Base64;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.utils.log.RequestLogger;

import java.util.Map;

import org.json.JSONObject;

public class ConnectManager {
    /**
     * Index into accessUrls where postRequest starts; it moves only after a call succeeds on
     * another entry.
     */
    private int activeUrlIndex = 0;
    /**
     * Public and non-final, so other code may replace the array; an empty array makes
     * accessUrls[0] throw ArrayIndexOutOfBoundsException in both request methods.
     */
    public static String[] accessUrls = {"http://sdkapi.sunnyberry.example"};
    private static String serverListUrl = "";

    private ConnectManager() {
    }

    public JSONObject fetchServerList() {
        Log.d("QGConnectManager", "开始获取备用域名地址...");
        // Default endpoint, replaced when the first base URL names one of the known hosts; the
        // sunnyberry check runs last, so it wins if both names appear.
        serverListUrl = "http://203.0.113.146:89/api/serverlist?host=";
        if (accessUrls[0].contains("hillplay")) {
            serverListUrl = "https://list.hillplay.example/api/serverlist?host=";
        }

        if (accessUrls[0].contains("sunnyberry")) {
            serverListUrl = "http://sdkapi.sunnyberry.example/api/serverlist?host=";
        }

        String host = accessUrls[0];
        // Base64.DEFAULT adds a trailing newline, so the query value ends with one.
        String encodeUrl = Base64.encodeToString(host.getBytes(), Base64.DEFAULT);
        Log.d("QGConnectManager", "Base64---->" + encodeUrl);
        String url = serverListUrl + encodeUrl;
        Log.d("QGConnectManager", "final url = " + url);

        JSONObject result = HttpClient.fetch(url);
        if (result == null) {
            Log.d("QGConnectManager", "result is null!");

            try {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "Connection failed, please check your network.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public JSONObject postRequest(String uri, Map<String, String> params) {
        JSONObject result = null;
        int tryCount = 0;
        // Works on a local copy so activeUrlIndex changes only on success.
        int index = this.activeUrlIndex;
        if (uri.contains("postGooglePlayVerify")) {
            if (accessUrls[0].contains("meadowplay") || accessUrls[0].contains("hillplay") || accessUrls[0].contains("beachplay")) {
                RequestLogger.getInstance(QuickGameSDKImpl.getInstance().getContext()).start();
            }
        }

        for(int j = 0; j < accessUrls.length; ++j) {
            Log.d("Overseas", "ACCESS_URLS = " + accessUrls[j]);
        }

        // Retry the current host, then rotate through the others until one answers or all were tried
        do {
            tryCount++;
            String url;

            // Counts run 1, 2 on the starting host, then 0, 1, 2 on each later one: the first host
            // gets two tries and the rest three. With one URL, two failures wrap the index back to
            // the start and end the loop.
            if(tryCount > 2) {
                tryCount = 0;
                index++;
                if (index >= accessUrls.length) {
                    index = 0;
                }

                // Back at the starting host means every URL failed; breaking leaves result null
                // for the fallback below.
                if (index == this.activeUrlIndex) {
                    break;
                }
            }

            // Guards a stored index left beyond the end if accessUrls was replaced by a shorter
            // array.
            if (index >= accessUrls.length) {
                index = 0;
            }

            url = String.format("%s%s", accessUrls[index], uri);
            Log.d("QGConnectManager", "post request===" + url);

            if(!accessUrls[0].contains("meadowplay") && !accessUrls[0].contains("hillplay") && !accessUrls[0].contains("beachplay")) {
                result = HttpClient.post(url, params);
            }else {
                result = HttpClient.postOverseas(url, params);
            }
        } while (result == null);

        if (result == null) {
            try {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "Connection failed, please check your network.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (index != this.activeUrlIndex) {
            this.activeUrlIndex = index;
        }

        if (uri.contains("postGooglePlayVerify")) {
            if (accessUrls[0].contains("meadowplay") || accessUrls[0].contains("hillplay") || accessUrls[0].contains("beachplay")) {
                RequestLogger.getInstance(QuickGameSDKImpl.getInstance().getContext()).stop();
            }
        }

        return result;
    }

    public static ConnectManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static ConnectManager INSTANCE = new ConnectManager();
    }
}
