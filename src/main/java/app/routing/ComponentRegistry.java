/*
 * Keeps two concurrent maps keyed by string, one for providers and one for remote-caller
 * registries, so several threads can read and write them without outside locking.
 */
package app.routing;

import app.model.BeanRegistry;

import com.oplus.epona.ProviderRegistry;

import java.util.concurrent.ConcurrentHashMap;

public class ComponentRegistry implements ProviderRegistry {
    public final ConcurrentHashMap<String, com.oplus.epona.b> providers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, BeanRegistry> remoteCallers = new ConcurrentHashMap<>();

    public ComponentRegistry() {
        // This map is created but never kept.
        new ConcurrentHashMap<>();
    }
}
