/*
 * Builds the channel database from a raw SQL resource the first time it is opened, then loads
 * every channelinfo row into the static list s, which other code reads. Call openDatabase before
 * anything reads s, and closeDatabase when done; until the first open, s is empty.
 */
package radio.sun;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * 频道数据库：首次使用时由 res/raw/channelmenu 建立 channelmenu.db
 */
public class DBManager {
	public static final String DB_PATH = "/data/data/radio.sun";
	private static final String DB_NAME = "channelmenu.db";
	public static ArrayList<URL> s = new ArrayList<URL>();

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
		// Creates the database directory up front, because opening the file below needs its parent
		// to exist.
		new File(DB_PATH).mkdirs();
	}

	public void openDatabase() {
		File file = new File(DB_PATH, DB_NAME);
		// Must be checked before openOrCreateDatabase, which creates the file and would make every
		// open look like an old one.
		boolean isNew = !file.exists();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (isNew) {
			createTables();
		}
		ArrayList<URL> channels = new ArrayList<URL>();
		Cursor cur = database.rawQuery("SELECT * FROM channelinfo", null);
		while (cur.moveToNext()) {
			channels.add(new URL(cur.getString(cur.getColumnIndex("channelname")),
					new String(cur.getBlob(cur.getColumnIndex("channeldescription")),
							Charset.forName("utf-8")),
					cur.getString(cur.getColumnIndex("channelurl128")),
					cur.getString(cur.getColumnIndex("channelurl64")),
					cur.getString(cur.getColumnIndex("channelurl32"))));
		}
		cur.close();
		// The list is built aside and swapped in whole, so readers of s see either the old list or
		// the complete new one.
		s = channels;
	}

	private void createTables() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.channelmenu), "utf-8"));
			database.beginTransaction();
			String line;
			while ((line = reader.readLine()) != null) {
				// Each non-blank line is run as one statement, so the resource must hold one
				// complete SQL statement per line.
				if (line.trim().length() > 0) {
					database.execSQL(line);
				}
			}
			// Reached only if every line ran; on an IOException, endTransaction rolls all of it
			// back.
			database.setTransactionSuccessful();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
