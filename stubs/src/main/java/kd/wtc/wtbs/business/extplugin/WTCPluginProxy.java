// Stand-in for the attendance base module's extension proxy: calls back each implementation found.
package kd.wtc.wtbs.business.extplugin;

import java.util.List;
import java.util.function.Consumer;

public class WTCPluginProxy<T> {
    private final List<T> plugins;

    WTCPluginProxy(List<T> plugins) {
        this.plugins = plugins;
    }

    public boolean hasPlugin() {
        return !plugins.isEmpty();
    }

    public void invokeReplace(Consumer<T> callback) {
        plugins.forEach(callback);
    }
}
