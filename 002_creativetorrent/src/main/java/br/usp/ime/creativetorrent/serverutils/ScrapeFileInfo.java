package br.usp.ime.creativetorrent.serverutils;

/**
 * One file of a tracker scrape reply: seeders, completed downloads, leechers and the file name.
 */
public record ScrapeFileInfo(int complete, int downloaded, int incomplete, String name) {
}
