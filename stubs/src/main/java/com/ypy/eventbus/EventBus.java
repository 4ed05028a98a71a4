// Stand-in for com.ypy.eventbus.EventBus (a fork of greenrobot EventBus 2.x, not served by any registry).
// It hands everything on to its own instance of the served de.greenrobot EventBus 2.4.0, which has the
// same model: subscribers declare onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync.
package com.ypy.eventbus;

public class EventBus {

    private static volatile EventBus defaultInstance;

    /** This bus is separate from de.greenrobot's default bus, as the fork keeps its own. */
    private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
