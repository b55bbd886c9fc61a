/*
 * The screen side of ExcludeFoldersPresenter: the folder list and the callback for folders added
 * back.
 */
package presenter;

import java.util.List;

import app.ui2.BaseView;

/**
 * The hidden folders list.
 */
public interface ExcludeFoldersView extends BaseView {
    void showFolders(List folders);

    void onFoldersAdded();
}
