/*
 * Reads and writes favourite cameras and their groups through the shared DatabaseHelper, so
 * DatabaseHelper.init must have run first. Database errors are caught and logged, and the method
 * returns a fallback such as an empty list, 0, null or a default flag instead of throwing. Adding
 * a favourite can first create its group, then appends the camera at the end of the group's order.
 * Renaming and reordering each run several statements inside callBatchTasks through static helpers
 * that the lambdas call.
 */
package com.evtaren.app.trafficcam.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavCameraManager {

    public static final String TAG = "FavCameraManager";

    /**
     * Set firstInGroup only when the group row is still missing. If creating the group throws, the
     * catch also skips the camera insert.
     */
    public void addFavouriteCam(String camId, String group, boolean firstInGroup) {
        FavGroup favGroup = new FavGroup(group);
        try {
            if (firstInGroup) {
                Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
                favGroupDao.create(favGroup);
            }

            FavCamera row = new FavCamera(camId, group);
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            // The count is taken before the insert, so it is the next free position: with 3
            // cameras already in the group, the new one gets order 3.
            row.order = (int) getFavCamCountInGroup(new FavGroup(group));
            // A second insert of the same camId and group breaks the unique index fav; the error
            // is logged, not thrown.
            favCamDao.create(row);

        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Deletes one row by its generated id; an unknown id deletes nothing.
     */
    public void deleteFavouriteCam(int _id) {
        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            favCamDao.deleteById(_id);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteCam(String camId, FavGroup favGroup) {
        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();

            DeleteBuilder<FavCamera, Integer> deleteBuilder = favCamDao.deleteBuilder();
            // Matches the camId and group pair; the unique index allows at most one such row.
            deleteBuilder
                    .where()
                    .eq(FavCamera.COL_CAM_ID, camId)
                    .and()
                    .eq(FavCamera.COL_GROUP, favGroup);

            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteGroup(FavGroup favGroup) {
        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();

            DeleteBuilder<FavCamera, Integer> deleteBuilder = favCamDao.deleteBuilder();
            // Removes the group's camera rows before the group row itself, so no FavCamera is left
            // pointing at a deleted group.
            deleteBuilder
                    .where()
                    .eq(FavCamera.COL_GROUP, favGroup);
            deleteBuilder.delete();

            Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            favGroupDao.delete(favGroup);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public List<FavGroup> getAllFavGroups() {
        try {
            Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            QueryBuilder<FavGroup, String> queryBuilder = favGroupDao.queryBuilder();
            queryBuilder.orderBy(FavGroup.COL_NAME, true);//ascending

            return queryBuilder.query();
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "error", e);
        }

        return Collections.emptyList();
    }

    public Camera getCamera(String camId) {
        Camera camera = null;
        try {
            Dao<Camera, String> cameraDao = DatabaseHelper.get().getCameraDao();
            // queryForId gives null when no camera has that id, and a caught error also leaves
            // null.
            camera = cameraDao.queryForId(camId);
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "error", e);
        }

        return camera;
    }

    public long getFavCamCountInGroup(FavGroup favGroup) {
        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            QueryBuilder<FavCamera, Integer> queryBuilder = favCamDao.queryBuilder();
            queryBuilder.orderBy(FavCamera.COL_ORDER, true);
            Where<FavCamera, Integer> where = queryBuilder.where();
            where.eq(FavCamera.COL_GROUP, favGroup);

            return where.countOf();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }

        return 0L;
    }

    // Table: FAVCAMERA
    public List<FavCamera> getFavCamsByCamId(String camId) {
        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            QueryBuilder<FavCamera, Integer> queryBuilder = favCamDao.queryBuilder();
            // Sorted by the group column, so getFavGroupByCamId returns its groups in the same
            // order.
            queryBuilder.orderBy(FavCamera.COL_GROUP, true);
            return queryBuilder.where().eq(FavCamera.COL_CAM_ID, camId).query();
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "error", e);
        }

        return Collections.emptyList();
    }

    public List<FavCamera> getFavCamsInGroup(FavGroup favGroup) {
        // A null group returns an empty list before the database is touched.
        if (favGroup == null) return Collections.emptyList();

        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            QueryBuilder<FavCamera, Integer> queryBuilder = favCamDao.queryBuilder();
            queryBuilder.orderBy(FavCamera.COL_ORDER, true);//ascending
            return queryBuilder.where().eq(FavCamera.COL_GROUP, favGroup).query();
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "error", e);
        }

        return Collections.emptyList();
    }

    public List<FavGroup> getFavGroupByCamId(String camId) {
        List<FavCamera> favCams = getFavCamsByCamId(camId);
        List<FavGroup> favGroups = new ArrayList<>();
        for (FavCamera favCam : favCams) {
            favGroups.add(favCam.group);
        }

        return favGroups;
    }

    public boolean groupExists(FavGroup favGroup) {
        // Starts true, so a database error reports the group as existing; only a successful count
        // of 0 gives false.
        boolean result = true;
        try {
            Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            QueryBuilder<FavGroup, String> queryBuilder = favGroupDao.queryBuilder();
            Where<FavGroup, String> where = queryBuilder.where();
            where.eq(FavGroup.COL_NAME, favGroup);
            long count = where.countOf();

            if (count <= 0) {//never exists.
                result = false;
            }
        } catch (SQLException e) {
            Log.e(TAG, "error.", e);
        }

        return result;
    }

    public boolean hasFav() {
        // Starts false, so a database error reports that there are no favourites.
        boolean result = false;
        try {
            Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();
            long count = favCamDao.countOf();
            if (count > 0) result = true;
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "error", e);
        }

        return result;
    }

    public boolean isCamInFav(String camId) {
        List<FavCamera> favCams = getFavCamsByCamId(camId);
        return favCams.size() > 0;
    }

    public void renameFavGroup(final FavGroup oldGroup, final String newName) {
        try {
            final Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            final Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();

            final FavGroup newGroup = new FavGroup(newName);
            // The three steps in renameGroupTask run as one batch, and the string it returns is
            // discarded.
            favCamDao.callBatchTasks(() -> renameGroupTask(favGroupDao, newGroup, favCamDao, oldGroup));
        } catch (Exception e) {
            Log.e(TAG, "error updating to database.", e);
        }
    }

    /**
     * Order matters: the new group row must exist before camera rows are pointed at it, and the
     * old group row is deleted only after the update has moved every camera away from it.
     */
    public static String renameGroupTask(Dao<FavGroup, String> favGroupDao, FavGroup newGroup, Dao<FavCamera, Integer> favCamDao, FavGroup oldGroup) throws SQLException {
        favGroupDao.create(newGroup);

        UpdateBuilder<FavCamera, Integer> updateBuilder = favCamDao.updateBuilder();
        updateBuilder.updateColumnValue(FavCamera.COL_GROUP, newGroup);
        updateBuilder
                .where()
                .eq(FavCamera.COL_GROUP, oldGroup);
        updateBuilder.update();

        favGroupDao.delete(oldGroup);

        // The empty string only satisfies the Callable return type.
        return "";
    }

    public void updateFavCamsInGroup(final FavGroup favGroup, final List<FavCamera> favCams) {
        try {
            final Dao<FavCamera, Integer> favCamDao = DatabaseHelper.get().getFavCameraDao();

            // An exception from any step inside the batch is caught here and logged.
            favCamDao.callBatchTasks(() -> replaceFavCamsInGroup(favCamDao, favGroup, favCams));
        } catch (Exception e) {
            Log.e(TAG, "error updating to database.", e);
        }
    }

    /**
     * Replaces the group's contents: it deletes every FavCamera in the group, then inserts favCams
     * in list order with order numbered from 0, so three items get 0, 1 and 2. Each item should
     * already carry its group, and each insert assigns a new generated id.
     */
    public static String replaceFavCamsInGroup(Dao<FavCamera, Integer> favCamDao, FavGroup favGroup, List<FavCamera> favCams) throws SQLException {
        DeleteBuilder<FavCamera, Integer> deleteBuilder = favCamDao.deleteBuilder();
        deleteBuilder
                .where()
                .eq(FavCamera.COL_GROUP, favGroup.name);
        deleteBuilder.delete();

        int sort = 0;
        for (FavCamera favCam : favCams) {
            favCam.order = sort;
            favCamDao.create(favCam);
            sort++;
        }

        return "";
    }

}
