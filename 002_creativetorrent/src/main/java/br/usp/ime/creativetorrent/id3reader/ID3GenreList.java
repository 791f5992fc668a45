package br.usp.ime.creativetorrent.id3reader;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class lists the musical genres available, as loaded from a file.
 */


public class ID3GenreList {

	/**
	 * The index of the genre code (extracted from a line of the file)
	 */
	private static final int GENRE_INDEX = 0;
	/**
	 * The index of the genre title (extracted from a line of the file)
	 */
	private static final int GENRE_TITLE = 1;
	/**
	 * Container of the musical genres
	 */
	private Map genres;

	/**
	 * Creates the genre list loading the information from the file.
	 * The file must have been created supposing the first number as the
	 * index of the genre, and the second word the title of the genre in the line.
	 * (e.g. "0.Blues") 
	 * @param list The file with the list of genres and their index.
	 * @throws IOException
	 */
	public ID3GenreList(String list) throws IOException {
		// Keys and titles are stored as the raw text of each line, so lookups compare strings, not
		// numbers.
		genres = new HashMap();

		BufferedReader reader = new BufferedReader(new FileReader(list));
		try {
			String line = "";

			while ((line = reader.readLine()) != null) {
				// Every line must hold a dot. A line without one, including an empty line, leaves
				// no title piece and the read fails. Only the first two pieces are kept, so
				// "0.Blues.Rock" stores "Blues", and a repeated index keeps the last title read.
				String[] info = line.split("\\.");
				genres.put(info[GENRE_INDEX], info[GENRE_TITLE]);
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Return the title of a musical genre when its id is informed
	 * @param ID3GenreCode identification of the genre 
	 * @return the title of the musical genre
	 */
	public String getGenreTitle (String ID3GenreCode) {
		
		String code = "";
		// Parentheses are removed wherever they appear, so "(17)" and "17" look up the same key.
		code = ID3GenreCode.replaceAll("\\(","");
		code = code.replaceAll("\\)","");
		try {
			// The number check only chooses between "Invalid" and a lookup. "017" passes it but
			// matches only a key written "017" in the file.
			Integer.parseInt(code);
		}
		catch (NumberFormatException nfe) {
			return "Invalid";
		}
		
		if (!genres.containsKey(code)) {//search only the genre id!
			return "Unknown";
		}

		return (String)genres.get(code);
	}
}
