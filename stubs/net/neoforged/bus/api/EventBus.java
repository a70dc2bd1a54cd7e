// Stand-in for the host (Minecraft/NeoForge): only what the mods call, plain behaviour.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Calls listeners in the order they were added. A listener added without its event class is
 * offered every event; one whose parameter does not fit fails its own cast and is skipped.
 * Once an event is cancelled, later listeners do not see it.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Object> call) {}

    private final List<Listener> listeners = new ArrayList<>();

    static void cancel(Event e, boolean c) { e.canceledFlag(c); }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) listener));
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Object>) (Consumer<?>) listener));
    }

    public <T extends Event> T post(T event) {
        for (Listener l : List.copyOf(listeners)) {
            if (event.canceledFlag()) break;
            if (l.type() != null) {
                if (l.type().isInstance(event)) l.call().accept(event);
                continue;
            }
            try {
                l.call().accept(event);
            } catch (ClassCastException e) {
                // The cast of a lambda that takes another event type fails in its hidden frame,
                // so the first visible frame is this method.
                StackTraceElement[] st = e.getStackTrace();
                if (st.length > 0 && !st[0].getClassName().equals(EventBus.class.getName())
                        && !st[0].getClassName().equals(l.call().getClass().getName())) throw e;
            }
        }
        return event;
    }
}
