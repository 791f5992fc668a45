/*
 * Holds one game's catalogue data as plain fields with getters and setters, matching the GameInfo
 * columns plus the download priority. Identity is the name alone, since equals and hashCode use
 * only name. So two beans for the same game in different folders are equal in lists and hash sets,
 * and renaming a bean held in a hash set leaves it under its old hash.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

/**
 * 游戏信息: one row of the GameInfo table (Spell is kept as Sepll, ServerGameName as ServerGameNames),
 * plus FirstDownLoad, the sort of the game's gameDownLoad row. Two beans are equal when they name the
 * same game, as the tables key their rows by Name.
 */
public class GameInforBeen {

	private int id;
	private int gid;
	/**
	 * saveLocalGames puts type 1 into OnlineGame and every other value into lccalGame.
	 */
	private int type;
	private String name;
	private String sepll;
	private String serverGameNames;
	/**
	 * getAllGameInfo sets this to the share path, a backslash and the game name.
	 */
	private String dirS;
	private String dirC;
	/**
	 * The path of the main program under the game folder, with backslash separators;
	 * saveLocalGames requires it to exist as a file.
	 */
	private String dirExe;
	private String regFile;
	private String chanShu;
	private String save;
	private String mem;
	private String url;
	/**
	 * The folder where the game stands on this server, taken from the scan.
	 */
	private String serverPath;
	private String virtualDisk;
	private String virtualPath;
	/**
	 * fileSum and fileSize are bound as long columns by insertIntoEBgame.
	 */
	private long fileSum;
	private long fileSize;
	private boolean mark;
	private boolean fullGame;
	private boolean delMark;
	private int gameIndex;
	private int delIndex;
	/**
	 * The getter and setter pass the array itself, so changes made through either show in the
	 * bean.
	 */
	private byte[] ico;
	/**
	 * The sort value written to this game's gameDownLoad row.
	 */
	private int firstDownLoad;

	public void setId(int id) {
		this.id = id;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSepll() {
		return sepll;
	}

	public void setSepll(String sepll) {
		this.sepll = sepll;
	}

	public String getServerGameNames() {
		return serverGameNames;
	}

	public void setServerGameNames(String serverGameNames) {
		this.serverGameNames = serverGameNames;
	}

	public String getDirS() {
		return dirS;
	}

	public void setDirS(String dirS) {
		this.dirS = dirS;
	}

	public String getDirC() {
		return dirC;
	}

	public void setDirC(String dirC) {
		this.dirC = dirC;
	}

	public String getDirExe() {
		return dirExe;
	}

	public void setDirExe(String dirExe) {
		this.dirExe = dirExe;
	}

	public String getRegFile() {
		return regFile;
	}

	public void setRegFile(String regFile) {
		this.regFile = regFile;
	}

	public String getChanShu() {
		return chanShu;
	}

	public void setChanShu(String chanShu) {
		this.chanShu = chanShu;
	}

	public String getSave() {
		return save;
	}

	public void setSave(String save) {
		this.save = save;
	}

	public String getMem() {
		return mem;
	}

	public void setMem(String mem) {
		this.mem = mem;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getVirtualDisk() {
		return virtualDisk;
	}

	public void setVirtualDisk(String virtualDisk) {
		this.virtualDisk = virtualDisk;
	}

	public String getVirtualPath() {
		return virtualPath;
	}

	public void setVirtualPath(String virtualPath) {
		this.virtualPath = virtualPath;
	}

	public long getFileSum() {
		return fileSum;
	}

	public void setFileSum(long fileSum) {
		this.fileSum = fileSum;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public boolean isFullGame() {
		return fullGame;
	}

	public void setFullGame(boolean fullGame) {
		this.fullGame = fullGame;
	}

	public boolean isDelMark() {
		return delMark;
	}

	public int getGameIndex() {
		return gameIndex;
	}

	public void setGameIndex(int gameIndex) {
		this.gameIndex = gameIndex;
	}

	public int getDelIndex() {
		return delIndex;
	}

	public void setDelIndex(int delIndex) {
		this.delIndex = delIndex;
	}

	public byte[] getIco() {
		return ico;
	}

	public void setIco(byte[] ico) {
		this.ico = ico;
	}

	public int getFirstDownLoad() {
		return firstDownLoad;
	}

	public void setFirstDownLoad(int firstDownLoad) {
		this.firstDownLoad = firstDownLoad;
	}

	/**
	 * instanceof is false for null, so equals(null) is false, and two null names count as equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof GameInforBeen))
			return false;
		String other = ((GameInforBeen) obj).name;
		return name == null ? other == null : name.equals(other);
	}

	public int hashCode() {
		// Agrees with equals: equal names hash alike, and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}
}
