/*
 * Handles the game properties file, whose keys are numeric IDs and whose values are directory
 * names under ConstVar.GAME_DIR. The constructor loads the file into a static field that mkDirs
 * and resetGameItems use, so an instance must be built before those calls. getGameItems and
 * getMaxID reread the file on each call, separate from that field. mkADdir makes an ad directory
 * named from the configured location.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Properties;

public class GameConfig extends ConfigHandle {
    /**
     * Static, so every instance shares it; each new GameConfig reloads and replaces it.
     */
    private static Properties gameItems;

    public static Properties getGameItems() {
        try {
            return loadConfig(ConstVar.GAMECONFIG);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setGameItems(Properties gameItems) {
        GameConfig.gameItems = gameItems;
    }

    public GameConfig() {
        try {
            gameItems = loadConfig(ConstVar.GAMECONFIG);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    public boolean mkDirs() {
        Iterator it = gameItems.keySet().iterator();
        String dir = "";
        boolean isDirExist;
        while (it.hasNext()) {
            // Joins with a backslash and creates only the last level with mkdir, so
            // ConstVar.GAME_DIR must already exist.
            dir = ConstVar.GAME_DIR + '\\' + gameItems.getProperty(it.next().toString());
            isDirExist = new File(dir).isDirectory();
            if (!isDirExist) {
                System.out.println("The game dir" + dir + " create is : " + (new File(dir).mkdir()));
            }
        }
        return true;
    }


    public void resetGameItems(String[] games) {
        for (int i = 0; i < games.length; i++) {
            // Each entry is split at its first '=' and trimmed, so " 12 = Chess " sets "12" to
            // "Chess". An entry without '=' gives -1 here and substring throws.
            int k = games[i].indexOf("=");
            gameItems.setProperty(games[i].substring(0, k).trim(), games[i].substring(k + 1).trim());
        }
        // Writes the whole cached set, replacing the file.
        save(ConstVar.GAMECONFIG, gameItems);
    }

    public void resetGameItems(String games, String spliter) {
        // String.split treats spliter as a regular expression, so "|" must be passed as "\\|".
        String[] game = games.split(spliter);
        resetGameItems(game);
    }

    public static int getMaxID() {
        int maxID = 0, key = 0;
        Properties pro = getGameItems();
        Iterator it = pro.keySet().iterator();
        while (it.hasNext()) {
            // Every key must parse as an int or NumberFormatException is thrown; an empty file
            // returns 0, and a null load throws NullPointerException.
            key = Integer.parseInt(it.next().toString());
            if (key > maxID) {
                maxID = key;
            }
        }
        return maxID;
    }

    public static void mkADdir() {
        String loc = BarserverConfig.getConfigItems().getProperty("location");
        // Refreshes the shared LOCATION from the current configuration. An empty value creates
        // nothing, and "3" creates GAME_DIR/ad3 if it is missing.
        ConstVar.LOCATION = loc == null ? "" : loc;
        System.out.println("+++++++++++++" + "location is: " + loc + " +++++++++++++");
        System.out.println("+++++++++++++" + "LOCATION is: " + ConstVar.LOCATION + " +++++++++++++");
        if (!ConstVar.LOCATION.equalsIgnoreCase("")) {
            String dir = ConstVar.GAME_DIR + File.separator + ConstVar.AdPrefix + ConstVar.LOCATION;
            boolean isDirExist = new File(dir).isDirectory();
            if (!isDirExist) {
                System.out.println("The game dir " + dir + " create is : " + (new File(dir).mkdir()));
            }
        }
    }
}
