/*
 * Stores the dashboard's header list and featured news object with Java object serialization in
 * two files under the app's private files directory, and reads them back. The public save methods
 * go through save and the loaders through load; both are static synchronized, so they share one
 * lock and a save and a load never interleave. A failed write only prints its stack trace. A
 * missing file or any read failure gives null, which the header loader turns into an empty list.
 */
package lk.bhasha.puvathlk.utill;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.puvathlk.model.Header;
import lk.bhasha.puvathlk.model.NewsObject;

/**
 * Keeps the last dashboard rows and featured posts in the app's files, so the dashboard can start
 * offline. A missing or unreadable file loads as no data.
 */
public class Deserializer {
    private static final String HEADERS_FILE = "headers.ser";
    private static final String FEATURED_FILE = "featured.ser";

    public static void saveHeadrToFile(Context context, List<Header> headers) {
        // Copying into an ArrayList means the object written is always a serializable ArrayList,
        // whatever List type the caller passes. A null list throws NullPointerException here,
        // before save runs.
        save(context, HEADERS_FILE, new ArrayList<>(headers));
    }

    public static void saveFeathuredToFile(Context context, NewsObject featured) {
        save(context, FEATURED_FILE, featured);
    }

    /**
     * An empty list when nothing was saved.
     */
    @SuppressWarnings("unchecked")
    public static List<Header> loadHeadersFromFile(Context context) {
        // Unchecked cast: the element type is not verified, so the file must only ever be written
        // by saveHeadrToFile.
        List<Header> headers = (List<Header>) load(context, HEADERS_FILE);
        return headers != null ? headers : new ArrayList<Header>();
    }

    /**
     * Null when nothing was saved.
     */
    public static NewsObject loadFreathuredFromFile(Context context) {
        return (NewsObject) load(context, FEATURED_FILE);
    }

    private static synchronized void save(Context context, String name, Object data) {
        // FileOutputStream truncates any earlier file, so each save replaces the previous
        // snapshot. Try-with-resources closes the stream even when writeObject throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)))) {
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static synchronized Object load(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        // A file that was never saved returns null quietly, with no stack trace.
        if (!file.exists()) {
            return null;
        }
        // Any failure here also returns null, including a corrupt file or one written by an
        // incompatible class version.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
