/*
 * Reads and writes java.util.Properties files named by path. loadConfig reads a whole file,
 * saveConfig loads, changes one key and rewrites the file, and save and saveToXml overwrite the
 * file with a given set. Each write replaces the whole file and puts the path in the header
 * comment.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigHandle {

    public ConfigHandle() {

    }

    /**
     * A missing file throws FileNotFoundException to the caller, while an IOException during
     * reading returns null, so callers must handle both.
     */
    public static Properties loadConfig(String file_config) throws FileNotFoundException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file_config);

        if (in == null) {
            System.out.println(" \ufffd\ufffd " + file_config + "\u02a7\ufffd\u0723\ufffd");
            properties = null;
        } else {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                properties = null;
            }
        }
        return properties;
    }

    public boolean saveConfig(String file_config, String configName, String configValue) throws FileNotFoundException {
        boolean hasSaved = true;
        // Loading first keeps every other key in the file; if the load returns null, setProperty
        // throws NullPointerException, which the catch below turns into false.
        Properties property = loadConfig(file_config);

        try {
            property.setProperty(configName, configValue);
            try (FileOutputStream out = new FileOutputStream(file_config)) {
                property.store(out, file_config);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasSaved = false;
        }
        return hasSaved;
    }

    public boolean save(String file_config, Properties property) {
        boolean hasSaved = true;

        // Writes the given set as the whole file; any failure is reported and returns false
        // instead of throwing.
        try (FileOutputStream out = new FileOutputStream(file_config)) {
            property.store(out, file_config);
        } catch (Exception e) {
            Out.printExecption(e);
            hasSaved = false;
        }
        return hasSaved;
    }

    public boolean saveToXml(String file_config, Properties property) {
        boolean hasSaved = true;

        try (FileOutputStream out = new FileOutputStream(file_config)) {
            // Writes XML form, which loadConfig cannot read back because it uses Properties.load
            // and not loadFromXML.
            property.storeToXML(out, file_config);
        } catch (Exception e) {
            e.printStackTrace();
            hasSaved = false;
        }
        return hasSaved;
    }
}
