/*
 * Gives access to one DAO per table, all sharing the database connection. The constructor copies
 * each registered config from the master, gives the copy an identity scope of the requested type,
 * builds the DAO on it and registers it by entity class. Each session therefore caches separately,
 * and clear empties all seven scopes at once.
 */
package com.music.player.simple.data.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one database.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Kept so the identity scopes can be cleared later; each is this session's own copy.
     */
    private final DaoConfig songDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig joinSongWithPlayListDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig playedPositionDaoConfig;
    private final DaoConfig audioBookDaoConfig;

    private final SongDao songDao;
    private final FolderDao folderDao;
    private final PlaylistDao playlistDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final HistoryDao historyDao;
    private final PlayedPositionDao playedPositionDao;
    private final AudioBookDao audioBookDao;

    /**
     * The map must hold a config for all seven DAO classes, or config fails for the missing one.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        songDaoConfig = config(daoConfigMap, SongDao.class, type);
        folderDaoConfig = config(daoConfigMap, FolderDao.class, type);
        playlistDaoConfig = config(daoConfigMap, PlaylistDao.class, type);
        joinSongWithPlayListDaoConfig = config(daoConfigMap, JoinSongWithPlayListDao.class, type);
        historyDaoConfig = config(daoConfigMap, HistoryDao.class, type);
        playedPositionDaoConfig = config(daoConfigMap, PlayedPositionDao.class, type);
        audioBookDaoConfig = config(daoConfigMap, AudioBookDao.class, type);

        songDao = new SongDao(songDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        playedPositionDao = new PlayedPositionDao(playedPositionDaoConfig, this);
        audioBookDao = new AudioBookDao(audioBookDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete find
        // the right DAO.
        registerDao(Song.class, songDao);
        registerDao(Folder.class, folderDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(History.class, historyDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(AudioBook.class, audioBookDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps this session's cache apart from other sessions built from the same master
        // config; an unregistered class gets null from the map and fails here with a
        // NullPointerException.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.None no cache is kept; with Session, loaded entities are reused
        // by key.
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /** Clears the identity scopes, so that the next reads come from the database. */
    public void clear() {
        // A newly added table needs its config cleared here too, or its cached objects would
        // outlive a clear.
        songDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        playlistDaoConfig.clearIdentityScope();
        joinSongWithPlayListDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        playedPositionDaoConfig.clearIdentityScope();
        audioBookDaoConfig.clearIdentityScope();
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public AudioBookDao getAudioBookDao() {
        return audioBookDao;
    }
}
