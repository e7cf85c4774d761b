// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (no registry here serves Bukkit): calls each listener's
// @EventHandler methods for the event type they take, lowest priority first, and keeps the declared permissions.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private record Handler(JavaPlugin plugin, Listener listener, Method method) {
	}

	private final PrintStream out;
	private final List<Handler> handlers = new ArrayList<>();
	private final Set<Permission> permissions = new LinkedHashSet<>();

	public PluginManager(PrintStream out) {
		this.out = out;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found here. Bukkit also registers the listener class's own
		// non-public handler methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method().getAnnotation(EventHandler.class).priority()));
	}

	public void unregisterEvents(JavaPlugin plugin) {
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	/**
	 * This returns the event it was given, whereas Bukkit's callEvent returns void.
	 */
	public <T extends Event> T callEvent(T event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (Exception ex) {
					out.println("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin().getName());
					ex.printStackTrace(out);
				}
			}
		}
		return event;
	}

	public void addPermission(Permission permission) {
		permissions.add(permission);
	}

	public Set<Permission> getPermissions() {
		return permissions;
	}
}
