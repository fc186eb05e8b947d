/*
 * Access to the Events table: fetch events up to a time, insert one, and delete by name and time.
 */
package app.events;

import java.util.List;

public interface EventDao {
    List<Event> getEventsBefore(long timestampBefore);

    void insert(Event event);

    void deleteByNameAndTime(String eventName, long eventTime);
}
