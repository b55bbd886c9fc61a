package events;

/**
 * App-wide EventBus message: a type plus the key of what changed (playlist id, album, artist or
 * other name, file path).
 */
public class AppEvent {
	private final EventType type;
	private long playlistId;
	private String albumName;
	private String artistName;
	private String name;
	private String path;
	private Object data;

	public AppEvent(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return type;
	}

	public EventType getEventType() {
		return type;
	}

	public long getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(long playlistId) {
		this.playlistId = playlistId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	// The deleted item itself; null when the poster names it by key only.
	public Object getData() {
		return data;
	}
}
