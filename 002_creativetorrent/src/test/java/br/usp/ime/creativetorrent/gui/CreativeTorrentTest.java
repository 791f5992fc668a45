/*
 * Exercises CreativeTorrent's windows against a PublishServer that serves a temp folder. The
 * @BeforeAll step publishes an MP3, a video and a text through the forms, and later tests read
 * them back through ListFilesGUI, FileDetailsGUI, the search windows and DownloadTorrent. Forms
 * are filled by setting their Text widgets by position and then calling saveAllData and publish.
 * All shells are disposed after each test, and a test that publishes more files deletes their
 * torrents so the other tests still see the same three. Downloads are checked through the save
 * locations held by the core's global manager.
 */
package br.usp.ime.creativetorrent.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.torrent.GeneralMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jdom.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.core3.download.DownloadManager;

import com.galderia.azureus.core.AzureusCoreFactory;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;
import com.sun.net.httpserver.HttpServer;

import stubs.PublishServer;

/**
 * What CreativeTorrent does, through its own windows, against the publish server stand-in, in the tests'
 * working directory target/test-home (the genre list is laid there). Three files are published first: an MP3 as audio, a
 * video and a text.
 */
class CreativeTorrentTest {

	/**
	 * Static, so every test shares one folder holding the generated files and the published
	 * torrents.
	 */
	@TempDir
	static Path dir;

	static HttpServer server;

	@BeforeAll
	static void publishAudioVideoAndText() throws Exception {
		// Both paths come from Constants and resolve against the working directory.
		new File(Constants.getString("torrents.dir")).mkdirs();
		Files.copy(Path.of("../../002_creativetorrent/home/genres.txt"),
				Path.of(Constants.getString("genre.list.path")), StandardCopyOption.REPLACE_EXISTING);
		// start returns the running HttpServer, which is kept so @AfterAll can stop it.
		server = new PublishServer(Files.createDirectory(dir.resolve("published")).toFile()).start();

		publishAudio(mp3("Samba da Praia"));

		publishVideo(Files.write(dir.resolve("filme.avi"), new byte[100000]).toFile(), "Ana Diretora");

		File text = Files.writeString(dir.resolve("poema.txt"), "um poema").toFile();
		TorrentMetaInfo textMeta = torrent(text);
		// The text goes through the general form alone, with media type index 3, which the media
		// type test shows is stored as texto.
		general(textMeta, text, "Joana Poeta", 3).publish();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@AfterEach
	void closeWindows() {
		// Disposing every top-level shell keeps windows from one test out of the shell() lookups
		// of the next.
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
	}

	@Test
	void mp3TagsFillTheForms() throws Exception {
		File mp3 = mp3("Samba da Praia");
		TorrentMetaInfo meta = torrent(mp3);
		// preencheDados copies the tags into meta, and forms built afterwards show them: the title
		// in the first text field, and the artist and genre Rock in the audio form's first and
		// fifth fields.
		new SimpleGUI().preencheDados(meta, mp3.getPath());

		assertEquals("Samba da Praia", text(new GeneralMetaInfoGUI(meta, mp3.getPath()).sShell, 0).getText());
		Shell audio = new AudioMetaInfoGUI(meta, mp3.getPath()).sShell;
		assertEquals("Maria Cantora", text(audio, 0).getText());
		assertEquals("Rock", text(audio, 4).getText());

		File untitled = mp3(null);
		meta = torrent(untitled);
		new SimpleGUI().preencheDados(meta, untitled.getPath());
		// Without a title tag the title field stays empty.
		assertEquals("", text(new GeneralMetaInfoGUI(meta, untitled.getPath()).sShell, 0).getText());
	}

	@Test
	void mediaTypeOfTheGeneralBlock() throws Exception {
		TorrentMetaInfo meta = torrent(Files.writeString(dir.resolve("tipo.txt"), "x").toFile());
		GeneralMetaInfoGUI general = new GeneralMetaInfoGUI(meta, "tipo.txt");
		// Index 0 stores GeneralMetaInfo.TYPE, and index 3 stores texto.
		general.comboMediaType.select(0);
		general.saveAllData();
		assertEquals(GeneralMetaInfo.TYPE, ((GeneralMetaInfo) meta.getMetadata().get(0)).getType());
		general.comboMediaType.select(3);
		general.saveAllData();
		assertEquals("texto", ((GeneralMetaInfo) meta.getMetadata().get(0)).getType());
	}

	@Test
	void creationDateInAnotherFormIsRefused() throws Exception {
		TorrentMetaInfo meta = torrent(Files.writeString(dir.resolve("data.txt"), "x").toFile());
		GeneralMetaInfoGUI general = new GeneralMetaInfoGUI(meta, "data.txt");
		text(general.sShell, 3).setText("2020/05/01");
		general.saveAllData();
		// The slashed date is rejected, so the stored creation date remains today's, in dd-MM-yyyy
		// form.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
				((GeneralMetaInfo) meta.getMetadata().get(0)).getCreationDate());
	}

	@Test
	void publishedFilesAreListedAndFiltered() throws Exception {
		ListFilesGUI list = new ListFilesGUI();
		assertEquals(List.of("filme.avi", "poema.txt", "samba.mp3"), names(list.tableFiles));
		TableItem video = list.tableFiles.getItem(0);
		// Column 1 holds the author from the general form and column 4 the media type.
		assertEquals("Coletivo Olho", video.getText(1));
		assertEquals("video", video.getText(4));
		assertEquals("texto", list.tableFiles.getItem(1).getText(4));

		// setPType alone does not change the table; populateFileList reloads it with only that
		// type.
		list.setPType("audio");
		list.populateFileList();
		assertEquals(List.of("samba.mp3"), names(list.tableFiles));
	}

	@Test
	void detailsShowTheMetadataUnderTheirLabels() {
		new FileDetailsGUI("filme.avi");
		// The details window's first child is its table, with one label and value pair per row.
		Table table = (Table) shell("Detalhes").getChildren()[0];
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			rows.add(item.getText(0) + ": " + item.getText(1));
		}
		assertTrue(rows.contains("Autor: Coletivo Olho"), rows.toString());
		assertTrue(rows.contains("Diretor: Ana Diretora"), rows.toString());
	}

	@Test
	void searchNarrowsTheListByAudioAndByVideoFields() {
		ListFilesGUI list = new ListFilesGUI();
		BuscaAudioMetaInfoGUI audio = new BuscaAudioMetaInfoGUI(list);
		// The lower-case query must match the capitalised artist tag.
		text(shell("Informa\u00e7\u00f5es de \u00e1udio"), 0).setText("maria");
		assertEquals(List.of("samba.mp3"), names(audio.search()));

		list = new ListFilesGUI();
		BuscaVideoMetaInfoGUI video = new BuscaVideoMetaInfoGUI(list);
		text(video.sShell, 0).setText("ana");
		assertEquals(List.of("filme.avi"), names(video.search()));
	}

	@Test
	void aNameWithSpacesIsSearchedAndDownloaded(@TempDir Path saveDir) throws Exception {
		publishAudio(Files.copy(mp3("Samba da Praia").toPath(), dir.resolve("samba da praia.mp3")).toFile());
		publishVideo(Files.write(dir.resolve("filme da praia.avi"), new byte[1000]).toFile(), "Rui Diretor");
		try {
			ListFilesGUI list = new ListFilesGUI();
			BuscaAudioMetaInfoGUI audioSearch = new BuscaAudioMetaInfoGUI(list);
			text(shell("Informa\u00e7\u00f5es de \u00e1udio"), 0).setText("maria");
			// The extra MP3 has the same tags, so both audio files match.
			assertEquals(List.of("samba da praia.mp3", "samba.mp3"), names(audioSearch.search()));
			list = new ListFilesGUI();
			BuscaVideoMetaInfoGUI videoSearch = new BuscaVideoMetaInfoGUI(list);
			text(videoSearch.sShell, 0).setText("rui");
			assertEquals(List.of("filme da praia.avi"), names(videoSearch.search()));

			// run is called directly, so the download has been handed to the core before the
			// checks below.
			new DownloadTorrent("filme da praia.avi", saveDir.toString()).run();
			List<File> saved = new ArrayList<File>();
			for (DownloadManager dm : AzureusCoreFactory.getSingleton().getGlobalManager().getDownloadManagers()) {
				saved.add(dm.getSaveLocation());
			}
			assertTrue(saved.contains(saveDir.resolve("filme da praia.avi").toFile()), saved.toString());
		} finally {
			// Removes the two extra torrents so other tests still see only the three files from
			// setup.
			Files.delete(dir.resolve("published/samba da praia.mp3.torrent"));
			Files.delete(dir.resolve("published/filme da praia.avi.torrent"));
		}
	}

	@Test
	void downloadHandsTheTorrentToTheCore(@TempDir Path saveDir) throws Exception {
		new DownloadTorrent("filme.avi", saveDir.toString()).run();

		// The torrent is fetched into torrents.dir under the file's name with .torrent appended.
		assertTrue(new File(Constants.getString("torrents.dir"), "filme.avi.torrent").isFile());
		List<File> saved = new ArrayList<File>();
		for (DownloadManager dm : AzureusCoreFactory.getSingleton().getGlobalManager().getDownloadManagers()) {
			saved.add(dm.getSaveLocation());
		}
		assertTrue(saved.contains(saveDir.resolve("filme.avi").toFile()), saved.toString());
	}

	/** Publishes the mp3 with its tags, by Maria Cantora. */
	private static void publishAudio(File mp3) throws Exception {
		TorrentMetaInfo audio = torrent(mp3);
		new SimpleGUI().preencheDados(audio, mp3.getPath());
		// The general form is saved after preencheDados so its author and media type index 0 go
		// into the same metadata.
		general(audio, mp3, "Maria Cantora", 0);
		AudioMetaInfoGUI audioForm = new AudioMetaInfoGUI(audio, mp3.getPath());
		audioForm.saveAllData();
		audioForm.publish();
	}

	/** Publishes the video by Coletivo Olho, with its director. */
	private static void publishVideo(File video, String director) throws Exception {
		TorrentMetaInfo videoMeta = torrent(video);
		general(videoMeta, video, "Coletivo Olho", 1);
		VideoMetaInfoGUI videoForm = new VideoMetaInfoGUI(videoMeta, video.getPath());
		// The director goes into the video form's first text field.
		text(videoForm.sShell, 0).setText(director);
		videoForm.saveAllData();
		videoForm.publish();
	}

	private static TorrentMetaInfo torrent(File file) throws Exception {
		return new TorrentMetaInfo(file, new URL(Constants.getString("announce.url")));
	}

	/** The general form with an author and a media type (index in its combo), saved. */
	private static GeneralMetaInfoGUI general(TorrentMetaInfo meta, File file, String author, int type) throws Exception {
		GeneralMetaInfoGUI general = new GeneralMetaInfoGUI(meta, file.getPath());
		// Text index 1 is the author; the media type is picked by its position in the combo.
		text(general.sShell, 1).setText(author);
		general.comboMediaType.select(type);
		general.saveAllData();
		return general;
	}

	/** An MP3 of silent frames with ID3v2 tags: the title if any, artist, genre 17. */
	private static File mp3(String title) throws Exception {
		// Builds 20 slots of 417 bytes, each starting with the same three header bytes and
		// otherwise zero, for Mp3File to read as frames.
		byte[] frames = new byte[417 * 20];
		for (int i = 0; i < frames.length; i += 417) {
			frames[i] = (byte) 0xFF;
			frames[i + 1] = (byte) 0xFB;
			frames[i + 2] = (byte) 0x90;
		}
		// The bare frames go to a scratch file, and the tagged copy is saved as samba.mp3, or
		// semtitulo.mp3 without a title, overwriting any earlier copy.
		Mp3File mp3 = new Mp3File(Files.write(dir.resolve("frames.mp3"), frames).toFile());
		ID3v24Tag tag = new ID3v24Tag();
		if (title != null) tag.setTitle(title);
		tag.setArtist("Maria Cantora");
		tag.setGenre(17);
		mp3.setId3v2Tag(tag);
		Path file = dir.resolve(title == null ? "semtitulo.mp3" : "samba.mp3");
		mp3.save(file.toString());
		return file.toFile();
	}

	private static Text text(Shell shell, int index) {
		// Counts only Text widgets, in creation order, so the index skips labels and other
		// controls.
		List<Text> texts = new ArrayList<Text>();
		for (Control control : shell.getChildren()) {
			if (control instanceof Text) texts.add((Text) control);
		}
		return texts.get(index);
	}

	private static Shell shell(String title) {
		for (Shell shell : Display.getDefault().getShells()) {
			// Returns the first open shell whose title matches exactly.
			if (title.equals(shell.getText())) return shell;
		}
		throw new AssertionError("no window " + title);
	}

	private static List<String> names(Table table) {
		List<String> names = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			names.add(item.getText(0));
		}
		return names;
	}

	private static List<String> names(ArrayList elements) {
		List<String> names = new ArrayList<String>();
		for (Object element : elements) {
			// Each element is a JDOM Element, and its name child gives the file name.
			names.add(((Element) element).getChildText("name"));
		}
		return names;
	}
}
