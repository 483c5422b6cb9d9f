package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the measurement and crash-reporting services (page-view measurement, analytics,
 * crash reports), which can't be had: the app's tracker wrappers hand each call here, and it keeps
 * them in order for a run or test to read.
 */
public final class TrackingRecorder {

    public static final class Event {
        public final String service;
        public final String name;
        public final List<Object> values;

        Event(String service, String name, Object[] values) {
            this.service = service;
            this.name = name;
            this.values = Collections.unmodifiableList(Arrays.asList(values));
        }

        @Override
        public String toString() {
            return service + " " + name + " " + values;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private TrackingRecorder() {
    }

    public static void record(String service, String name, Object... values) {
        events.add(new Event(service, name, values));
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clear() {
        events.clear();
    }
}
