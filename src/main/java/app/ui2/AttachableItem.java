/*
 * Tracks one owning BaseView: attach stores it, detach clears it to null.
 */
package app.ui2;

public abstract class AttachableItem {
	private BaseView owner;

	public void attach(BaseView w) {
		owner = w;
	}

	public void detach() {
		owner = null;
	}

	public BaseView getOwner() {
		return owner;
	}

	public boolean isAttached() {
		return owner != null;
	}

}
