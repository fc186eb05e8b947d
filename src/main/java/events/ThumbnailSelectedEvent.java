package events;

/**
 * EventBus event posted when the user picks another photo thumbnail in the snap photo viewer. It
 * carries no data; subscribers read the new selection from the viewer.
 */
public class ThumbnailSelectedEvent {
}
