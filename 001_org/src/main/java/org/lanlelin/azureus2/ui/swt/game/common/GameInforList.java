/*
 * Loads game records from Access database files through the JDBC-ODBC bridge into four public
 * lists, and offers lookups, updates and deletes on the same tables. The constructor fills the
 * lists in a fixed order: all games (each joined with its priority sort value from
 * GameUpdate.dat), online games (Type 1), local games (Types 2 to 6), then the priority-download
 * list. Most readers first copy EB-Game.dat or EB-Game.bak from ./EBGame/EB-Game into ./resources
 * and read that copy, while GameUpdate.dat is read and changed in place. One instance is created
 * when the class loads and returned by getInstance, but the constructor is public, and every new
 * instance reruns all four reads. Each method opens and closes its own connection, except
 * updateGameInfor and deleteGame, which use the caller's.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class GameInforList {
    
    public ArrayList<GameInforBeen> game; // 存放数据库中的所有游戏
    public ArrayList<GameInforBeen> OnlineGame; // 存放数据库中的所有网络游戏
    public ArrayList<GameInforBeen> lccalGame; // 存放数据库中的所有本地游戏
    /**
     * Rows of the gameDownLoad table in GameUpdate.dat, filled by getGameDownLoadFromDB; each bean
     * holds only a name and its sort value.
     */
    public ArrayList<GameInforBeen> firstDownLoad;
    
    /**
     * Built when the class loads, so every database read has already run before getInstance first
     * returns; failures there are only printed and can leave some lists null.
     */
    private static GameInforList gameInfo = new GameInforList();
    
    public static GameInforList getInstance() {
        return gameInfo;
    }
    
    /**
     * An exception from any step skips the steps after it, so their lists stay null while the
     * lists already loaded are kept.
     */
    public GameInforList() {
        
        try {
            getGameFromDB(); // 初始化所有游戏 
            getOnlineGameFromDB(); // 初始化所有网络游戏 
            getLocalGameFromDB(); // 初始化所有本地游戏
            getGameDownLoadFromDB();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    // 初始化所有网络游戏 (Type == 1)
    public void getOnlineGameFromDB() throws ClassNotFoundException, SQLException {
        // Copies the game file into ./resources before each read, so this method reads that copy
        // rather than the file under ./EBGame.
        ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
        // A new list replaces the old one, so calling this again reloads rather than appends.
        OnlineGame = new ArrayList<GameInforBeen>();
        // Opens the copy with the Access driver over the JDBC-ODBC bridge, with an empty user and
        // password.
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
        String sql = "select * from GameInfo ";
        Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            GameInforBeen been = new GameInforBeen();
            been.setId(rs.getInt("id"));
            been.setGid(rs.getInt("Gid"));
            been.setType(rs.getInt("Type"));
            been.setName(rs.getString("Name"));
            been.setSepll(rs.getString("Spell"));
            been.setServerGameNames(rs.getString("ServerGameName"));
            been.setDirS(rs.getString("DirS"));
            been.setDirC(rs.getString("DirC"));
            been.setDirExe(rs.getString("DirExe"));
            been.setRegFile(rs.getString("RegFile"));
            been.setChanShu(rs.getString("ChanShu"));
            been.setGameIndex(rs.getInt("GameIndex"));
            been.setDelIndex(rs.getInt("DelIndex"));
            been.setFileSum(rs.getLong("FileSum"));
            been.setMark(rs.getBoolean("Mark"));
            been.setFullGame(rs.getBoolean("FullGame"));
            been.setSave(rs.getString("Save"));
            been.setMem(rs.getString("Mem"));
            been.setIco(rs.getBytes("ICO"));
            been.setFileSize(rs.getLong("FileSize"));
            been.setURL(rs.getString("URL"));
            been.setServerPath(rs.getString("ServerPath"));
            been.setVirtualDisk(rs.getString("VirtualDisk"));
            been.setVirtualPath(rs.getString("VirtualPath"));
            // Only Type 1 rows are kept; the whole table is read and filtered here rather than in
            // the SQL.
            if (been.getType() == 1) {
                OnlineGame.add(been);
            }
        }
        rs.close();
        statement.close();
        conn.close();
    }
    
    /**
     * Returns the Name of the row whose ServerGameName equals torrName, or null when no row
     * matches.
     */
    public String getGameName(String torrName) throws ClassNotFoundException, SQLException {
        ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
        String sql = "select * from GameInfo WHERE ServerGameName =?";
        PreparedStatement statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Binding the value as a parameter lets names that contain quotes pass through unchanged.
        statement.setString(1, torrName);
        ResultSet rs = statement.executeQuery();
        String gameName = null;
        // When several rows match, each one overwrites gameName, so the last row read wins.
        while (rs.next()) {
            gameName = rs.getString("Name");
        }
        rs.close();
        statement.close();
        conn.close();
        return gameName;
    }
    
    /**
     * Reads the .bak game file, sorted by Name, into a new list on each call. Only the selected
     * columns are set, so id, Spell, DirS, DirC, ServerGameName, ServerPath, VirtualDisk and
     * VirtualPath keep the bean's defaults.
     */
    public ArrayList<GameInforBeen> getBaseGameInfor() throws ClassNotFoundException, SQLException {
        ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.bak", "./resources/EB-Game.bak");
        ArrayList<GameInforBeen> baseGames = new ArrayList<GameInforBeen>();
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.bak", "", "");
        String sql = "select Type,Name,DirExe,RegFile ,ChanShu ,URL ,GameIndex ,FileSum ,FileSize ,Mem, Mark ,Save , FullGame ,DelIndex ,Gid,ICO from GameInfo  order by Name ";
        Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            GameInforBeen been = new GameInforBeen();
            // Columns are read by position, so each index must match the select list: 1 is Type
            // and 16 is ICO.
            been.setType(rs.getInt(1));
            been.setName(rs.getString(2));
            been.setDirExe(rs.getString(3));
            been.setRegFile(rs.getString(4));
            been.setChanShu(rs.getString(5));
            been.setURL(rs.getString(6));
            been.setGameIndex(rs.getInt(7));
            been.setFileSum(rs.getLong(8));
            been.setFileSize(rs.getLong(9));
            been.setMem(rs.getString(10));
            been.setMark(rs.getBoolean(11));
            been.setSave(rs.getString(12));
            been.setFullGame(rs.getBoolean(13));
            been.setDelIndex(rs.getInt(14));
            been.setGid(rs.getInt(15));
            been.setIco(rs.getBytes(16));
            baseGames.add(been);
        }
        rs.close();
        statement.close();
        conn.close();
        return baseGames;
    }
    
    // 初始化所有本地游戏 (Type 2 到 6)
    public void getLocalGameFromDB() throws ClassNotFoundException, SQLException {
        lccalGame = new ArrayList<GameInforBeen>();
        // Unlike getGameFromDB and getOnlineGameFromDB, this copies EB-Game.dat only when no copy
        // exists yet in ./resources, so an existing copy is read as it is.
        File file = new File("./resources/EB-Game.dat");
        if (!file.exists()) {
            ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
        }
        ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.bak", "./resources/EB-Game.bak");
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
        String sql = "select * from GameInfo ";
        Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            // ServerGameName is not read here, so local beans keep the bean's default for it.
            GameInforBeen been = new GameInforBeen();
            been.setId(rs.getInt("id"));
            been.setGid(rs.getInt("Gid"));
            been.setType(rs.getInt("Type"));
            been.setName(rs.getString("Name"));
            been.setSepll(rs.getString("Spell"));
            been.setDirS(rs.getString("DirS"));
            been.setDirC(rs.getString("DirC"));
            been.setServerPath(rs.getString("ServerPath"));
            been.setDirExe(rs.getString("DirExe"));
            been.setRegFile(rs.getString("RegFile"));
            been.setVirtualPath(rs.getString("VirtualPath"));
            been.setVirtualDisk(rs.getString("VirtualDisk"));
            been.setChanShu(rs.getString("ChanShu"));
            been.setURL(rs.getString("URL"));
            been.setGameIndex(rs.getInt("GameIndex"));
            been.setDelIndex(rs.getInt("DelIndex"));
            been.setFileSum(rs.getLong("FileSum"));
            been.setFileSize(rs.getLong("FileSize"));
            been.setMem(rs.getString("Mem"));
            been.setIco(rs.getBytes("ICO"));
            been.setMark(rs.getBoolean("Mark"));
            been.setSave(rs.getString("Save"));
            been.setFullGame(rs.getBoolean("FullGame"));
            // Types 2 through 6 inclusive count as local; Type 1 goes to OnlineGame in the other
            // reader, and any other type is in neither list.
            if (been.getType() == 2 || been.getType() == 3 || been.getType() == 4 || been.getType() == 5 || been.getType() == 6) {
                lccalGame.add(been);
            }
        }
        rs.close();
        statement.close();
        conn.close();
    }
    
    // 初始化所有游戏
    public void getGameFromDB() throws ClassNotFoundException, SQLException {
        // The list is replaced before any file work, so after a failure below it is empty rather
        // than holding the previous games.
        game = new ArrayList<GameInforBeen>();
        ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
        // Sorting by Name here sets the order of the game list.
        String sql = "select * from GameInfo order by Name ";
        Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = statement.executeQuery(sql);
        
        Connection conn2 = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat", "", "");
        // This result set is scroll-insensitive so that it can be rewound for every game row
        // below.
        Statement statement2 = conn2.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        String sql2 = "select * from gameDownLoad ";
        ResultSet rs2 = statement2.executeQuery(sql2);
        
        Connection conn3 = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/EB-Game.bak", "", "");
        String sql3 = "select * from GameInfo";
        Statement statement3 = conn3.createStatement();
        ResultSet rs3 = statement3.executeQuery(sql3);
        // Every row is kept, whatever its Type, each with its priority sort value attached when
        // one exists.
        while (rs.next()) {
            GameInforBeen been = new GameInforBeen();
            been.setId(rs.getInt("id"));
            been.setGid(rs.getInt("Gid"));
            been.setType(rs.getInt("Type"));
            been.setName(rs.getString("Name"));
            been.setSepll(rs.getString("Spell"));
            been.setDirS(rs.getString("DirS"));
            been.setServerGameNames(rs.getString("ServerGameName"));
            been.setDirC(rs.getString("DirC"));
            been.setDirExe(rs.getString("DirExe"));
            been.setRegFile(rs.getString("RegFile"));
            been.setChanShu(rs.getString("ChanShu"));
            been.setGameIndex(rs.getInt("GameIndex"));
            been.setDelIndex(rs.getInt("DelIndex"));
            been.setFileSum(rs.getLong("FileSum"));
            been.setMark(rs.getBoolean("Mark"));
            been.setFullGame(rs.getBoolean("FullGame"));
            been.setSave(rs.getString("Save"));
            been.setMem(rs.getString("Mem"));
            been.setIco(rs.getBytes("ICO"));
            been.setFileSize(rs.getLong("FileSize"));
            been.setURL(rs.getString("URL"));
            been.setServerPath(rs.getString("ServerPath"));
            been.setVirtualDisk(rs.getString("VirtualDisk"));
            been.setVirtualPath(rs.getString("VirtualPath"));
            // Rewinding makes each game scan the whole download table from the start, so the work
            // grows as games times download rows.
            rs2.beforeFirst();
            while (rs2.next()) {
                // Names match ignoring case, e.g. a game "Abc" takes the sort value of a download
                // row "ABC"; the first match wins, and a game with no match keeps the bean's
                // default. Name must be non-null here, since equalsIgnoreCase is called on it.
                if (been.getName().equalsIgnoreCase(rs2.getString("gameName"))) {
                    been.setFirstDownLoad(rs2.getInt("sort"));
                    break;
                }
            }
            game.add(been);
        }
        // All three result sets are closed before their statements, and the statements before
        // their connections.
        rs.close();
        rs2.close();
        rs3.close();
        statement.close();
        statement2.close();
        statement3.close();
        conn.close();
        conn2.close();
        conn3.close();
    }
    
    // 初始化优先下载游戏
    public ArrayList<GameInforBeen> getGameDownLoadFromDB() throws ClassNotFoundException, SQLException {
        // Reads GameUpdate.dat in place, with no copy into ./resources. The field is replaced, and
        // the same list is also returned to the caller.
        this.firstDownLoad = new ArrayList<GameInforBeen>();
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat", "", "");
        Statement statement = conn.createStatement();
        String sql = "select * from gameDownLoad";
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
            GameInforBeen been = new GameInforBeen();
            been.setFirstDownLoad(rs.getInt("sort"));
            been.setName(rs.getString("gameName"));
            firstDownLoad.add(been);
        }
        rs.close();
        statement.close();
        conn.close();
        return firstDownLoad;
    }
    
    /**
     * Writes every column of the bean to the GameInfo rows whose name equals the bean's name; the
     * caller owns the connection, which stays open. The bean's ICO bytes must be non-null, since
     * their length is read for the stream.
     */
    public void updateGameInfor(GameInforBeen game, Connection conn) throws SQLException {
        String sql = "update GameInfo set Gid=?,Type=?,Spell=?,DirS=?,ServerGameName=?,ServerPath=?,DirC=?,DirExe=?,RegFile=?,VirtualPath=?,VirtualDisk=?,ChanShu=?,URL=?,DelMark=?,GameIndex=?,DelIndex=?,FileSum=?,FileSize=?,Mem=?,ICO=?,Mark=?,Save=?,FullGame=? "
                + "where name=?";
        PreparedStatement prepareStatement = conn.prepareStatement(sql);
        // Indexes 1 to 24 follow the order of the placeholders in the SQL, with the name for the
        // where clause last.
        prepareStatement.setInt(1, game.getGid());
        prepareStatement.setInt(2, game.getType());
        prepareStatement.setString(3, game.getSepll());
        prepareStatement.setString(4, game.getDirS());
        prepareStatement.setString(5, game.getServerGameNames());
        prepareStatement.setString(6, game.getServerPath());
        prepareStatement.setString(7, game.getDirC());
        prepareStatement.setString(8, game.getDirExe());
        prepareStatement.setString(9, game.getRegFile());
        prepareStatement.setString(10, game.getVirtualPath());
        prepareStatement.setString(11, game.getVirtualDisk());
        prepareStatement.setString(12, game.getChanShu());
        prepareStatement.setString(13, game.getURL());
        prepareStatement.setBoolean(14, game.isDelMark());
        prepareStatement.setInt(15, game.getGameIndex());
        prepareStatement.setInt(16, game.getDelIndex());
        // FileSum and FileSize are sent as decimal text, e.g. 1048576 becomes "1048576".
        prepareStatement.setString(17, Long.toString(game.getFileSum()));
        prepareStatement.setString(18, Long.toString(game.getFileSize()));
        prepareStatement.setString(19, game.getMem());
        prepareStatement.setBinaryStream(20, new ByteArrayInputStream(game.getIco()), game.getIco().length);
        // Mark is always written as true, whatever the bean holds.
        prepareStatement.setBoolean(21, true);
        prepareStatement.setString(22, game.getSave());
        // FullGame is written as the integer 1 or 0 rather than as a boolean.
        prepareStatement.setInt(23, game.isFullGame() ? 1 : 0);
        prepareStatement.setString(24, game.getName());
        prepareStatement.executeUpdate();
        prepareStatement.close();
    }
    
    /**
     * Opens the .bak game file and steps through every row without reading any column or storing
     * anything.
     */
    public void getServerGameNames() throws ClassNotFoundException, SQLException {
        Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
                "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/EB-Game.bak", "", "");
        String sql = "select * from GameInfo";
        Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = statement.executeQuery(sql);
        while (rs.next()) {
        }
    }
    
    /**
     * Deletes every GameInfo row with the game's name through the caller's connection, then
     * removes the bean from the given list by equals. The list entry is removed even when no row
     * matched, but an SQLException leaves the list unchanged.
     */
    public void deleteGame(GameInforBeen game, Connection conn,ArrayList<GameInforBeen> list) throws SQLException {
        String gameName = game.getName();
        String sql = "delete from GameInfo where Name=?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, gameName);
        stmt.execute();
        list.remove(game);
    }
    
    /**
     * Deletes every gameDownLoad row with the game's name from GameUpdate.dat on a connection of
     * its own. A missing driver class is only printed, while an SQLException reaches the caller.
     */
    public void deleteFirstDownLoadGame(GameInforBeen game,ArrayList<GameInforBeen> list) throws SQLException {
        String gameName = game.getName();
        try {
            Connection conn2=DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat","","");
            String sql = "delete from gameDownLoad where gameName=?";
            PreparedStatement stmt = conn2.prepareStatement(sql);
            stmt.setString(1, gameName);
            stmt.execute();
            stmt.close();
            conn2.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes the gameDownLoad rows for one fixed name written into the SQL text, printing the
     * statement first.
     */
    public void deleteFirstDownLoadGame2() throws SQLException {
        try {
            Connection conn2=DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat","","");
            String sql = "delete from gameDownLoad where gameName='"+"QQ"+ "'";
            System.out.println("sql---"+sql);
            Statement stmt = conn2.createStatement();
            stmt.execute(sql);
            stmt.close();
            conn2.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    public void getAllFile(GameInforBeen game) {
        
    }
    
    /**
     * Builds a second instance, which reloads every list besides the shared one, then prints the
     * name stored for server name "123", or "null" when none matches.
     */
    public static void main(String[] args) {
        GameInforList ga = new GameInforList();
        try {
            System.out.println(ga.getGameName("123"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
