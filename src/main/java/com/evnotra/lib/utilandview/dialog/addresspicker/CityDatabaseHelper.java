/*
 * Gives read-only access to a city database that ships as a raw resource, copying it into the
 * app's database directory the first time it is opened. openDatabase must run before the query
 * methods; until a database is open they return empty lists instead of querying. getProvinces
 * returns every province name in cursor order, and getCities returns the names of the cities whose
 * ProID matches the given id.
 */
package com.evnotra.lib.utilandview.dialog.addresspicker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.evnotra.lib.utilandview.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CityDatabaseHelper {
    private Context context;
    private SQLiteDatabase database;

    public CityDatabaseHelper(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        // The copy runs only when no file exists at this path, so a file already there is opened
        // without being compared to the resource.
        File cityFile = context.getDatabasePath("city4.db");
        if (!cityFile.exists()) {
            try {
                copyDatabaseFile(cityFile);
            } catch (IOException e) {
                // A failed copy is logged and the partial file removed. The exists check below then
                // decides whether anything is opened.
                e.printStackTrace();
                cityFile.delete();
            }
        }
        if (cityFile.exists()) {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath("city4.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    private void copyDatabaseFile(File databaseFile) throws IOException {
        BufferedInputStream is = new BufferedInputStream(context.getResources().openRawResource(R.raw.address));
        BufferedOutputStream os = null;
        try {
            // mkdirs and createNewFile make sure the path exists before the output stream opens
            // it.
            databaseFile.getParentFile().mkdirs();
            databaseFile.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(databaseFile));
            byte[] buf = new byte[4096];
            int len;
            // The data is copied in 4096-byte chunks until read returns -1 at the end of the
            // stream, and only len bytes of each chunk are written, so a short last read adds no
            // stale bytes.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } finally {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try {
                if (os != null) {
                    os.close();
                }
            } finally {
                is.close();
            }
        }
    }

    @NonNull
    public ArrayList<String> getProvinces() {
        ArrayList<String> provinces = new ArrayList<>();
        if (database != null) {
            Cursor provinceCursor = database.rawQuery("select * from T_Province", null);
            while (provinceCursor.moveToNext()) {
                // Columns are looked up by name: ProName here and CityName in getCities.
                String provinceName = provinceCursor.getString(provinceCursor.getColumnIndex("ProName"));
                provinces.add(provinceName);
            }
            provinceCursor.close();
        }
        return provinces;
    }

    @NonNull
    public ArrayList<String> getCities(int provinceId) {
        ArrayList<String> cities = new ArrayList<>();
        if (database != null) {
            // The id is bound as a text argument, so 5 is passed as "5" to the ProID comparison.
            Cursor cityCursor = database.rawQuery("select * from T_City where ProID=?", new String[]{provinceId + ""});
            while (cityCursor.moveToNext()) {
                String cityName = cityCursor.getString(cityCursor.getColumnIndex("CityName"));
                cities.add(cityName);
            }
            cityCursor.close();
        }
        return cities;
    }
}
