/*
 * Keeps one open helper for the process, built from the application context so that no screen is
 * held, and hands out its writable database through prepare. getCameraList reads one user's rows
 * in insertion order. saveCameraList replaces that user's rows in one transaction and carries each
 * camera's stream type over by uid.
 */
package com.zendevo.cloudipc.data;

import android.content.ContentValues;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendevo.cloudipc.account.UserRole;
import com.zendevo.cloudipc.model.CameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// The user's saved cameras: the local table tab_camera, one row per camera and user.
public class LiveVideoLauncher extends SQLiteOpenHelper {
    private static final String DB_NAME = "cloudipc.db";
    /**
     * Made once under prepare's lock and then shared; getWritableDatabase returns the same open
     * database on later calls.
     */
    private static LiveVideoLauncher helper;
    private static String currentUser = "";

    private LiveVideoLauncher(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // seqno is AUTOINCREMENT, so the numbers of deleted rows are never handed out again, and
        // streamtype is 0 for rows inserted without it.
        db.execSQL("CREATE TABLE tab_camera (seqno INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, uid TEXT, name TEXT,"
                + " ip TEXT, port INTEGER, mac TEXT, devtype INTEGER, user TEXT, password TEXT, streamtype INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // opens the local database, creating it on the first use
    public static synchronized SQLiteDatabase prepare(Context context) {
        // The synchronized method keeps two threads from each building a helper on the first call.
        if (helper == null) {
            helper = new LiveVideoLauncher(context);
        }
        return helper.getWritableDatabase();
    }

    // the user whose cameras the app now saves and reads
    public static void bindUser(Context context, String username) {
        // Only records the name and opens the database; getCameraList calls this too, so reading a
        // user's list also binds that user.
        currentUser = username;
        prepare(context);
    }

    public static ArrayList<CameraInfo> getCameraList(Context context, String username) {
        bindUser(context, username);
        ArrayList<CameraInfo> list = new ArrayList<CameraInfo>();
        // Filters by the username argument, not by currentUser, and orders by seqno, which is
        // insertion order; a user with no rows gives an empty list.
        Cursor cursor = prepare(context).query("tab_camera", null, "username = ?", new String[] { username },
                null, null, "seqno");
        try {
            while (cursor.moveToNext()) {
                CameraInfo info = new CameraInfo();
                // getColumnIndexOrThrow throws when the table lacks a column, rather than reading
                // at -1.
                info.setSeqNo(cursor.getInt(cursor.getColumnIndexOrThrow("seqno")));
                info.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
                info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                info.setIp(cursor.getString(cursor.getColumnIndexOrThrow("ip")));
                info.setPort(cursor.getInt(cursor.getColumnIndexOrThrow("port")));
                info.setMac(cursor.getString(cursor.getColumnIndexOrThrow("mac")));
                info.setDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("devtype")));
                info.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("user")));
                info.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")));
                info.setStreamType(cursor.getInt(cursor.getColumnIndexOrThrow("streamtype")));
                list.add(info);
            }
        } finally {
            // Closed in finally, so a throwing column lookup does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    // the user's saved cameras become the given ones
    public static void saveCameraList(Context context, String username, List<CameraInfo> cameras) {
        SQLiteDatabase db = prepare(context);
        // the stream type chosen in the live view stays with its camera
        HashMap<String, Integer> streamTypes = new HashMap<String, Integer>();
        // Read before the transaction starts, and this call also rebinds the current user; if the
        // saved rows hold a uid twice, the later row's type wins.
        for (CameraInfo saved : getCameraList(context, username)) {
            streamTypes.put(saved.getUid(), saved.getStreamType());
        }
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction, so a failure leaves the old rows
            // in place rather than a half-written list.
            db.delete("tab_camera", "username = ?", new String[] { username });
            for (CameraInfo info : cameras) {
                ContentValues row = new ContentValues();
                row.put("username", username);
                row.put("uid", info.getUid());
                row.put("name", info.getName());
                row.put("ip", info.getIp());
                row.put("port", info.getPort());
                row.put("mac", info.getMac());
                row.put("devtype", info.getDeviceType());
                row.put("user", info.getUserName());
                row.put("password", info.getPassword());
                // A camera already saved keeps its stored type over what the new object holds: a
                // saved uid A with 1 and a new A with 0 is written as 1, and the new object is set
                // to 1 too. A new uid keeps its own type.
                if (streamTypes.containsKey(info.getUid())) {
                    info.setStreamType(streamTypes.get(info.getUid()));
                }
                row.put("streamtype", info.getStreamType());
                // Each save gives the rows new seqnos and writes them back into the caller's
                // objects; insert answers -1 for a row it could not add, and that value is stored
                // as the seqNo.
                info.setSeqNo((int) db.insert("tab_camera", null, row));
            }
            // Without this mark, endTransaction rolls back every change.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // the live view of a camera starts: the camera takes the role the user has on it
    public static void launch(Activity activity, CameraInfo camera, UserRole role) {
        // Sets the role only on the given object; the table has no role column, so the role is not
        // saved.
        camera.setUserRole(role);
    }
}
