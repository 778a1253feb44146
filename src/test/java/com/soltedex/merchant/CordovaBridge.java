/*
 * These are test helpers. One fetches a live plugin from the web view of a launched activity. The
 * other records every result a plugin sends, so a test can call execute directly and read the
 * answers back afterwards.
 */
package com.soltedex.merchant;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;

/** Reaches a plugin as the started app registers it, and stands for the script caller. */
public class CordovaBridge {
    public static CordovaPlugin plugin(MainActivity activity, String service) {
        // The web view is found by id 100. Before consent there is none, and this call then fails
        // with a NullPointerException.
        SystemWebView webView = activity.findViewById(100);
        return webView.getCordovaWebView().getPluginManager().getPlugin(service);
    }

    public static class Callback extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Callback() {
            // No web view is given, which works because the override below keeps results in the
            // list and never sends them on.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        public PluginResult last() {
            // Throws IndexOutOfBoundsException while nothing has been sent.
            return results.get(results.size() - 1);
        }
    }
}
