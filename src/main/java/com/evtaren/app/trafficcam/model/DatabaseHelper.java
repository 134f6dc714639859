/*
 * Opens the SQLite database through OrmLite and hands out DAOs for the Camera, FavCamera and
 * FavGroup tables. init must be called with a Context before get, because get only returns the
 * static instance that init sets, and it is null until then. Each DAO getter creates its DAO on
 * first use and caches it in a field; close clears those fields, so later calls build fresh ones.
 * On a version change onUpgrade rebuilds the camera table by reusing onCreate, and
 * createTableIfNotExists there leaves existing favourite tables as they are.
 */
package com.evtaren.app.trafficcam.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "queenslandCam.db";

    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_PATH = "/data/data/" + DatabaseHelper.class.getPackage().getName() + "/databases/";
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Set by init; calling init again replaces the earlier helper object.
     */
    public static DatabaseHelper instance;

    /**
     * Filled lazily by the getters below; reading these fields directly gives null before the
     * first getter call or after close.
     */
    public Dao<Camera, String> cameraDao;
    public Dao<FavCamera, Integer> favCameraDao;
    public Dao<FavGroup, String> favGroupDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        instance = new DatabaseHelper(context);
    }

    public static DatabaseHelper get() {
        return instance;
    }

    @Override
    public void close() {
        super.close();

        this.cameraDao = null;
        this.favCameraDao = null;
        this.favGroupDao = null;
    }

    public Dao<Camera, String> getCameraDao() throws SQLException {
        if (cameraDao == null) {
            this.cameraDao = getDao(Camera.class);
        }

        return this.cameraDao;
    }

    public Dao<FavCamera, Integer> getFavCameraDao() throws SQLException {
        if (this.favCameraDao == null) {
            this.favCameraDao = getDao(FavCamera.class);
        }

        return this.favCameraDao;
    }

    public Dao<FavGroup, String> getFavGroupDao() throws SQLException {
        if (this.favGroupDao == null) {
            this.favGroupDao = getDao(FavGroup.class);
        }

        return this.favGroupDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.i(TAG, "onCreate");

        try {
            TableUtils.createTableIfNotExists(connectionSource, Camera.class);
            TableUtils.createTableIfNotExists(connectionSource, FavCamera.class);
            TableUtils.createTableIfNotExists(connectionSource, FavGroup.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            // Wrapped as RuntimeException because this override cannot throw the checked
            // SQLException; the failure reaches whoever opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(TAG, "onUpgrade");

            // Only the camera table is dropped; favourites are kept.
            TableUtils.dropTable(connectionSource, Camera.class, true);

            // The drop above passes true to ignore errors such as a missing table; this call then
            // recreates the camera table.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
