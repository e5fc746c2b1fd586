/*
 * Tracking helper that ties every CommitEvent to one fixed tracking context, so sending an event
 * needs only the event id and the table name.
 */
package app.track2;

import com.heytap.nearx.track.TrackContext;
import com.heytap.nearx.track.event.TrackEvent;

public class TrackHelper {

	public static TrackContext getTrackContext() {
		return TrackContext.get(20246L);
	}

	public static final class CommitEvent extends TrackEvent<CommitEvent> {
		public CommitEvent(String eventId, String tableName) {
			super(eventId, tableName);
		}

		public void send() {
			commit(getTrackContext());
		}
	}
}
