/*
 * Keeps settings as a map from integer items to strings and mirrors it in the app-private file
 * config.cfg, one "key=value" line per entry. setContext must come first: it stores the context
 * and loads the file, and until then setData and both getData methods throw NullPointerException.
 * If the file cannot be opened, a language default is stored and saved.
 */
package de.velnorio.framework;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Config {

    /**
     * Created when the class loads; getInstance always hands out this one object, so all callers
     * share one map and context.
     */
    private static Config INSTANCE = new Config();
    private Context context = null;

    Map<Integer, String> data = new HashMap<>();

    private Config() {

    }

    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * Only the in-memory map is replaced; config.cfg keeps its lines until the next setData makes
     * save write the new map.
     */
    public void reset() {
        data = new HashMap<>();
    }

    public void setContext(Context context) {
        this.context = context;
        load();
    }

    public Context getContext() {
        return context;
    }

    private void load() {
        String line;

        try {
            FileInputStream fis = context.openFileInput("config.cfg");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            // Clearing first makes a reload replace the map, so items missing from the file are
            // dropped.
            data.clear();
            while ((line = bufferedReader.readLine()) != null) {
                // The key is the text before the first '=' and the value is everything after it,
                // so values may contain '='; "3=a=b" stores 3 -> "a=b". A line without '=' or
                // with a non-numeric key, such as one cut short by an interrupted save, is skipped.
                try {
                    Integer configItem = Integer.valueOf(line.substring(0, line.indexOf("=")));
                    String dataItem = line.substring(line.indexOf("=") + 1);
                    data.put(configItem, dataItem);
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    continue;
                }
            }

            bufferedReader.close();
            isr.close();
        } catch (IOException e) {
            // Reached when config.cfg cannot be opened, such as before the first save: the
            // language item becomes GER on a German-language device and EN otherwise. The key is
            // Language.languageConfigItem as it stands at this moment, so it must be set before
            // setContext.
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                getInstance().setData(Language.languageConfigItem, Language.GER);
            } else {
                getInstance().setData(Language.languageConfigItem, Language.EN);
            }
            getInstance().save();
        }
    }

    /**
     * The file is rebuilt from the whole map in HashMap order, so line order is arbitrary;
     * {0->"1", 3->"a=b"} writes "0=1\n3=a=b\n". Write failures are only printed.
     */
    synchronized void save() {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.cfg", Context.MODE_PRIVATE));
            String str = "";

            for (Map.Entry<Integer, String> entry : data.entrySet()) {
                str += entry.getKey() + "=" + entry.getValue() + "\n";
            }

            outputStreamWriter.write(str);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setData(final int item, final String value) {
        if (context == null) {
            throw new NullPointerException("Application context is not set.");
        }

        // The map changes before the thread starts, so a getData right after this call already
        // sees the new value.
        data.put(item, value);

        // Each call rewrites the whole map on a new thread, so setData returns before the file is
        // written; saves and changes hold this object's lock, so they run one at a time.
        new Thread() {
            public void run() {
                save();
            }
        }.start();
    }

    public void setData(int item, int value) {
        setData(item, String.valueOf(value));
    }

    public String getData(int item) {
        if (context == null) {
            throw new NullPointerException("Application context is not set.");
        }
        if (!data.isEmpty() && (data.get(item) != null)) {
            return data.get(item);
        } else {
            return null;
        }
    }

    /**
     * The boolean only picks this overload. A missing item gives -1, which reads the same as a
     * stored "-1"; stored text that is not a decimal integer makes parseInt throw
     * NumberFormatException.
     */
    public int getData(int item, boolean number) {
        if (context == null) {
            throw new NullPointerException("Application context is not set.");
        }
        if (!data.isEmpty() && (data.get(item) != null)) {
            return Integer.parseInt(data.get(item));
        } else {
            return -1;
        }
    }
}
