/*
 * Album tag editor that binds four text fields from its layout and, when the base dialog calls
 * initViews, fills them from the first file's album, album artist, genre and year tags.
 */
package com.music.player.simple.ui.tageditor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.music.player.simple.R;

import java.util.List;

public class DialogEditTagAlbum extends BaseTagEditorDialog {

    @BindView(R.id.title)
    EditText albumTitle;

    @BindView(R.id.album_artist)
    EditText albumArtist;

    @BindView(R.id.genre)
    EditText genre;

    @BindView(R.id.year)
    EditText year;

    private void populateFields() {
        // Each getter opens the file again, so the file is read four times to fill this form.
        albumTitle.setText(getAlbum());
        albumArtist.setText(getAlbumArtist());
        genre.setText(getGenre());
        year.setText(getYear());
    }

    @Override
    protected List getFilePaths() {
        return null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        populateFields();
    }

    @Override
    protected int getLayoutResId(Bundle savedInstanceState) {
        return R.layout.dialog_change_tab_album;
    }


}
