// Stand-in for the attendance base module's extension factory: implementations of the interface found with java.util.ServiceLoader.
package kd.wtc.wtbs.business.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public class WTCPluginProxyFactory {
    public static <T> WTCPluginProxy<T> create(Class<T> type, String extensionPoint) {
        List<T> plugins = new ArrayList<>();
        ServiceLoader.load(type).forEach(plugins::add);
        return new WTCPluginProxy<>(plugins);
    }

    public static <T> WTCPluginProxy<T> create(Object context, Class<T> type, String extensionPoint, Object param) {
        return create(type, extensionPoint);
    }
}
