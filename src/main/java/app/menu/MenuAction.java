package app.menu;

/**
 * Actions of the item "more" menus.
 */
public enum MenuAction {
	PLAY, SHUFFLE_ALL, PLAY_NEXT, ADD_TO_QUEUE, SHARE, ADD_TO_PLAY_LIST, ADD_TO_FAVORITES, EXCLUDE, RENAME, DELETE
}
