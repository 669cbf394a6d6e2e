// Stand-in for the device's media provider (authority "media"): serves MediaStore.Audio.Media rows
// from a music folder's catalogue.tsv and the audio files beside it. Nothing is scanned or decoded.
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * catalogue.tsv: a header line naming the columns (any order) _id, title, artist, album, file,
 * duration (ms), cover (image file name, may be empty) and is_ringtone (0/1, may be left out), then
 * one tab-separated line a song. A row is served while its file exists; an audio file that the
 * catalogue lacks is appended to it on the next query.
 */
public class MediaLibraryProvider extends ContentProvider {
    public static final String CATALOGUE = "catalogue.tsv";
    static final String[] FIELDS = {"_id", "title", "artist", "album", "file", "duration", "cover", "is_ringtone"};
    private static final Pattern AUDIO = Pattern.compile("(?i).+\\.(mp3|m4a|aac|ogg|opus|wav|flac|amr|mid)");
    private static final Uri BASE = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private final File folder;

    public MediaLibraryProvider(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreate() {
        load();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // Only the eight columns created in table exist here, so naming any other audio column in
        // a projection or selection, such as size or is_music, makes SQLite throw, whereas the
        // real media provider serves those columns.
        SQLiteDatabase db = table(load(), true);
        try (Cursor c = builder(uri).query(db, projection, selection, selectionArgs, null, null, sortOrder)) {
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = c.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : type == Cursor.FIELD_TYPE_NULL ? null : c.getString(i);
                }
                result.addRow(row);
            }
            return result;
        } finally {
            db.close();
        }
    }

    /** Stores is_ringtone of the matching rows. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String[]> rows = load();
        List<String> ids = match(rows, uri, selection, selectionArgs);
        // Only is_ringtone is taken from the values and any other column passed is ignored, unlike
        // the real media provider, which writes each column it is given.
        Boolean ringtone = values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE);
        for (String[] row : rows) {
            if (ids.contains(row[0]) && ringtone != null) {
                row[7] = ringtone ? "1" : "0";
            }
        }
        save(rows);
        return ids.size();
    }

    /** Removes the matching rows from the catalogue, whether their files exist or not. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String[]> rows = load();
        List<String> ids = match(rows, uri, selection, selectionArgs);
        rows.removeIf(row -> ids.contains(row[0]));
        save(rows);
        return ids.size();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, whereas the real media provider adds a row and returns
        // its content URI.
        return null;
    }

    /** A song's MIME type (RingtoneManager wants an audio/ one), or the list's for the table. */
    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() < 4) {
            return "vnd.android.cursor.dir/audio";
        }
        try (Cursor c = query(uri, new String[]{"_display_name"}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String ext = c.getString(0).substring(c.getString(0).lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            return ext.equals("mp3") ? "audio/mpeg" : "audio/" + ext;
        }
    }

    private List<String> match(List<String[]> rows, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = table(rows, false);
        List<String> ids = new ArrayList<>();
        try (Cursor c = builder(uri).query(db, new String[]{"_id"}, selection, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return ids;
    }

    /** .../audio/media on any volume, or .../audio/media/<id>. */
    private static SQLiteQueryBuilder builder(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || !path.get(1).equals("audio") || !path.get(2).equals("media") || path.size() > 4) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("audio");
        if (path.size() == 4) {
            qb.appendWhere("_id=" + Long.parseLong(path.get(3)));
        }
        return qb;
    }

    private SQLiteDatabase table(List<String[]> rows, boolean existingOnly) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT COLLATE NOCASE, artist TEXT COLLATE NOCASE, "
                + "album TEXT COLLATE NOCASE, _data TEXT, _display_name TEXT, duration INTEGER, is_ringtone INTEGER)");
        for (String[] row : rows) {
            File file = new File(folder, row[4]);
            if (existingOnly && !file.exists()) {
                continue;
            }
            db.execSQL("INSERT INTO audio VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                    Long.parseLong(row[0]), row[1], row[2], row[3], file.getAbsolutePath(), row[4],
                    Long.parseLong(row[5]), Integer.parseInt(row[7])});
        }
        return db;
    }

    /**
     * Reads the catalogue, appends the folder's uncatalogued audio files to it, and tells the
     * MediaPlayer and MediaMetadataRetriever shadows about every song whose file exists.
     */
    private List<String[]> load() {
        File catalogue = new File(folder, CATALOGUE);
        List<String[]> rows = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        try {
            if (catalogue.exists()) {
                lines = Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<String> header = lines.isEmpty() ? Arrays.asList(FIELDS) : Arrays.asList(lines.get(0).split("\t"));
        long lastId = 0;
        List<String> known = new ArrayList<>();
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            String[] row = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                int at = header.indexOf(FIELDS[i]);
                row[i] = at >= 0 && at < cells.length ? cells[at] : "";
            }
            if (row[7].isEmpty()) {
                row[7] = "0";
            }
            rows.add(row);
            known.add(row[4]);
            lastId = Math.max(lastId, Long.parseLong(row[0]));
        }
        String[] names = folder.list();
        Arrays.sort(names);
        boolean added = false;
        for (String name : names) {
            if (AUDIO.matcher(name).matches() && !known.contains(name)) {
                // Untagged: the title is the file name; the duration guesses 128 kbit/s.
                long duration = Math.max(1000, new File(folder, name).length() / 16);
                rows.add(new String[]{String.valueOf(++lastId), name.substring(0, name.lastIndexOf('.')),
                        "<unknown>", folder.getName(), name, String.valueOf(duration), "", "0"});
                added = true;
            }
        }
        if (added || !catalogue.exists()) {
            save(rows);
        }
        for (String[] row : rows) {
            File file = new File(folder, row[4]);
            if (file.exists()) {
                tell(row, file);
            }
        }
        return rows;
    }

    private void tell(String[] row, File file) {
        Uri uri = Uri.withAppendedPath(BASE, row[0]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), uri),
                new ShadowMediaPlayer.MediaInfo(Integer.parseInt(row[5]), 0));
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, row[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, row[2]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, row[3]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, row[5]);
        EmbeddedPictureShadow.setCover(path, row[6].isEmpty() ? null : new File(folder, row[6]));
    }

    private void save(List<String[]> rows) {
        StringBuilder text = new StringBuilder(String.join("\t", FIELDS)).append('\n');
        for (String[] row : rows) {
            text.append(String.join("\t", row)).append('\n');
        }
        try {
            Files.write(new File(folder, CATALOGUE).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
