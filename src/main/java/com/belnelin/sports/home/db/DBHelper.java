package com.belnelin.sports.home.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the region database sports.db (table sys_region), which ships in assets and is copied to the
 * app's databases folder on first use by createDataBase.
 */
public class DBHelper extends SQLiteOpenHelper {

	private final Context context;
	private final File dbFile;

	/**
	 * Callers pass the full path /data/data/com.belnelin.sports/databases/sports.db; the file is kept
	 * under that name in the app's own databases folder, which is that path on a device.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		this(context, context.getDatabasePath(new File(name).getName()), factory, version);
	}

	private DBHelper(Context context, File dbFile, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dbFile.getPath(), factory, version);
		this.context = context;
		this.dbFile = dbFile;
	}

	/**
	 * Copies sports.db from assets unless it is already there.
	 */
	public void createDataBase() throws IOException {
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		File tmp = new File(dbFile.getPath() + ".tmp");
		InputStream in = context.getAssets().open(dbFile.getName());
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		if (!tmp.renameTo(dbFile)) {
			throw new IOException("cannot create " + dbFile);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the copied file.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
