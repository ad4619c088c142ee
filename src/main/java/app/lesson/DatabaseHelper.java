/*
 * Installs a prebuilt SQLite file by copying it from the app's assets into the databases
 * directory, then reads two of its tables into JSON arrays. The constructor checks for the file
 * and copies it before any connection is opened, and onCreate builds no tables of its own.
 * getFormations and getContents each open a readable connection, store it in the database field,
 * turn every row into a JSONObject and close that connection before returning. close() closes
 * whichever connection was stored last, then the helper itself.
 */
package app.lesson;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Used only as the helper's version. onUpgrade does nothing, so raising this leaves an
     * installed file unchanged, and the asset is copied only when no file exists.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "french_db.db";
    private static final String ASSETS_NAME = "french_db.db";

    public Context context;
    public SQLiteDatabase database;
    
    /**
     * Counters for the asset copy: the number of reads and the bytes written. The constructor
     * resets both before each copy.
     */
    public int byteCount = 0, chunkCount = 0;
    
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Copy the bundled database from the assets when it is not installed yet
        if (!this.databaseExists()) {
            this.chunkCount = 0;
            this.byteCount = 0;
            try {
                this.copyDatabaseFromAssets();
            } catch (IOException ie) {
                // A failed copy can leave a partial file. Deleting it makes the next construction
                // copy again instead of opening a truncated database.
                File f1 = new File(this.context.getDatabasePath(this.DATABASE_NAME).getPath());
                if (f1.exists()) {
                    f1.delete();
                }
                
                ie.printStackTrace();
                // Rethrown as unchecked, so creating the helper fails rather than returning one
                // without a usable file.
                throw new RuntimeException("Error copying database (see stack-trace above)");
            }
        }
    }   
    
    @Override
    public void onCreate(SQLiteDatabase db) {}
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
    	
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) {
       super.onOpen(db);
    }
    
    @Override
    public void onConfigure(SQLiteDatabase db) {   
        super.onConfigure(db); 
    }
    
    /**
     * Returns whether the database file is present. When it is absent, this also creates the
     * parent databases directory, which copyDatabaseFromAssets relies on because FileOutputStream
     * does not create directories.
     */
    public final boolean databaseExists() {
        boolean myResult = true;
        
        File f1 = new File(context.getDatabasePath(this.DATABASE_NAME).getPath());
        
        if (f1.exists()) {
            myResult = true;
        } else {
            File path = f1.getParentFile();
            if (!path.exists()) {
                path.mkdirs();
            }
            
            myResult = false;
        }
        
        return myResult;
    }
    
    /**
     * Streams the asset into the database path in reads of up to 1024 bytes, overwriting any file
     * there. With full reads, a 2500-byte asset gives chunkCount 3 (1024, 1024, 452) and byteCount
     * 2500.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        InputStream dbInput = null;
        OutputStream dbOutput = null;
        int length;
        byte[] buffer = new byte[1024];
        
        dbInput = context.getAssets().open(ASSETS_NAME);
        
        dbOutput = new FileOutputStream(new File(this.context.getDatabasePath(DATABASE_NAME).toString()));
        
        while ((length = dbInput.read(buffer)) > 0) {
            this.chunkCount++;
            dbOutput.write(buffer, 0, length);
            this.byteCount += length;
        }
        
        dbOutput.flush();
        dbOutput.close();
        dbInput.close();
    }
    
    /**
     * Returns every formation row ordered by classement ascending. The img blob becomes Base64
     * text with DEFAULT flags, which add line breaks, and FormationsFragment decodes it with the
     * same flags. An empty table gives an empty array.
     */
    public JSONArray getFormations(){
        String query;
        JSONObject record;
        this.database = this.getReadableDatabase();
        JSONArray records = new JSONArray();
        
        query = "SELECT id, title_original, title_traduct, classement, img " +
                "FROM formations ORDER BY classement ASC";
        
        Cursor cursor = this.database.rawQuery(query, null);
        // moveToFirst comes before the count check so the do-while starts on the first row. With
        // zero rows the loop is skipped.
        cursor.moveToFirst();
        
        if (cursor.getCount() > 0) {
            do {
                record = new JSONObject();
                try {
                    record.put("id", cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    record.put("title_original", cursor.getString(cursor.getColumnIndexOrThrow("title_original")));
                    record.put("title_traduct", cursor.getString(cursor.getColumnIndexOrThrow("title_traduct")));
                    record.put("classement", cursor.getInt(cursor.getColumnIndexOrThrow("classement")));
                    record.put("img", Base64.encodeToString(cursor.getBlob(cursor.getColumnIndexOrThrow("img")),Base64.DEFAULT));
                    records.put(record);
                    
                } catch (JSONException e){
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        // The connection is closed on every call, so each call opens a new one.
        this.database.close();
        
        return records;
    }
     
    @Override
    public synchronized void close() {
        if (this.database != null) {
            this.database.close();
        }
        
        super.close();
    }
    
    /**
     * Returns the contents rows of one formation in id order. The id is bound as a ? argument
     * rather than written into the SQL. A formation with no rows gives an empty array.
     */
    public JSONArray getContents(int id_formation){
        String query;
        JSONObject record;
        this.database = this.getReadableDatabase();
        
        JSONArray records = new JSONArray();
        
        query = "SELECT id, title_original, title_traduct, text_original, text_traduct, audio, id_formations  " +
                "FROM contents WHERE id_formations = ? ORDER BY id ASC";
        
        String[] args = {String.valueOf(id_formation)};
        
        Cursor cursor = this.database.rawQuery(query, args);
        cursor.moveToFirst();
        
        if (cursor.getCount() > 0) {
            do {
                record = new JSONObject();
                try {
                    record.put("id", cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    record.put("title_original", cursor.getString(cursor.getColumnIndexOrThrow("title_original")));
                    record.put("title_traduct", cursor.getString(cursor.getColumnIndexOrThrow("title_traduct")));
                    record.put("text_original", cursor.getString(cursor.getColumnIndexOrThrow("text_original")));
                    record.put("text_traduct", cursor.getString(cursor.getColumnIndexOrThrow("text_traduct")));
                    record.put("audio", cursor.getInt(cursor.getColumnIndexOrThrow("audio")));
                    record.put("id_formations",cursor.getInt(cursor.getColumnIndexOrThrow("id_formations")));
                    records.put(record);
                    
                } catch (JSONException e){
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        this.database.close();
        
        return records;
    }
    
}
