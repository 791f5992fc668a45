/*
 * Shows an SWT form for the audio details of a torrent and writes them into the shared
 * TorrentMetaInfo. The constructor builds the widgets, then fills them from the second metadata
 * entry when that entry is an AudioMetaInfo. Both buttons first copy the fields back into that
 * entry, creating and adding one if none was found. Back then closes this window and opens
 * GeneralMetaInfoGUI on the same metadata and file. Publish sends everything to the server while a
 * WaitGUI is shown, reports the outcome in a message box and moves on to ListFilesGUI.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.torrent.AudioMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentPublisher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Janela que permite a insercao de metainformacoes relacionadas aos arquivos de
 * audio.
 */
public class AudioMetaInfoGUI {

	private static final int stdLabelWidth = 135;

	private static final int stdFieldWidth = 250;

	private static final int stdLabelX = 100;

	private static final int stdFieldX = 250;

	private static final int stdHeight = 25;

	private static final int startingY = 35;

	private static final int stdSpace = 12;

	/**
	 * Each row is 37 pixels below the last, so row n sits at y = 35 + 37n; row 5 is at 220. The
	 * two multi-line boxes are 100 tall (4 * 25), so involved people fills 220..320 and lyrics
	 * starts at row 8 (331), with rows 6 and 7 left free; the buttons go on row 11 (442), below
	 * the lyrics box ending at 431.
	 */
	private static final int lineSpace = stdHeight + stdSpace;

	Shell sShell = null;

	private Label labelArtist = null;

	private Text textArtist = null;

	private Label labelComposer = null;

	private Text textComposer = null;

	private Label labelGenre = null;

	private Text textGenre = null;

	private Label labelLyrics = null;

	private Text textLyrics = null;

	private Label labelInvolvedPeople = null;

	private Text textInvolvedPeople = null;

	private Button buttonBack = null;

	private Button buttonNext = null;

	private Label labelAlbumTrack = null;

	private Text textAlbumTrack = null;

	private Label labelAlbum = null;

	private Text textAlbum = null;

	/**
	 * Shared with the window opened by Back and handed to the publisher, so any edits made here
	 * travel with it.
	 */
	TorrentMetaInfo metaData = null;

	/**
	 * The entry found at index 1 by loadAllData, or the one saveAllData creates; it stays null
	 * until one of these sets it.
	 */
	private AudioMetaInfo audioInfo = null;

	String filePath = null;

	public AudioMetaInfoGUI(TorrentMetaInfo metainfo, String filePath) {

		metaData = metainfo;
		this.filePath = filePath;

		createSShell();
		// Must run after createSShell, because it writes into the text widgets that method
		// creates.
		loadAllData();
	}

	private void createSShell() {
		sShell = new Shell();

		labelArtist = new Label(sShell, SWT.NONE);
		textArtist = new Text(sShell, SWT.NONE);
		labelComposer = new Label(sShell, SWT.NONE);
		textComposer = new Text(sShell, SWT.NONE);
		labelAlbum = new Label(sShell, SWT.NONE);
		textAlbum = new Text(sShell, SWT.NONE);
		labelAlbumTrack = new Label(sShell, SWT.NONE);
		textAlbumTrack = new Text(sShell, SWT.NONE);
		labelGenre = new Label(sShell, SWT.NONE);
		textGenre = new Text(sShell, SWT.NONE);
		labelInvolvedPeople = new Label(sShell, SWT.NONE);
		textInvolvedPeople = new Text(sShell, SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		labelLyrics = new Label(sShell, SWT.NONE);
		textLyrics = new Text(sShell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		buttonBack = new Button(sShell, SWT.NONE);
		buttonNext = new Button(sShell, SWT.NONE);

		sShell.setSize(new Point(561, 531));
		sShell.setText("Informa\u00E7\u00F5es de \u00E1udio");

		labelArtist.setBounds(new Rectangle(stdLabelX, startingY, stdLabelWidth,
				stdHeight));
		labelArtist.setText("Artista:");
		textArtist.setBounds(new Rectangle(stdFieldX, startingY, stdFieldWidth,
				stdHeight));
		labelComposer.setBounds(new Rectangle(stdLabelX, startingY + lineSpace
				* 1, stdLabelWidth, stdHeight));
		labelComposer.setText("Compositor:");
		textComposer.setBounds(new Rectangle(stdFieldX,
				startingY + lineSpace * 1, stdFieldWidth, stdHeight));
		labelAlbum.setBounds(new Rectangle(stdLabelX, startingY + lineSpace * 2,
				stdLabelWidth, stdHeight));
		labelAlbum.setText("\u00C1lbum:");
		textAlbum.setBounds(new Rectangle(stdFieldX,
				startingY + lineSpace * 2, stdFieldWidth, stdHeight));
		labelAlbumTrack.setBounds(new Rectangle(stdLabelX, startingY
				+ lineSpace * 3, stdLabelWidth, stdHeight));
		labelAlbumTrack.setText("N\u00FAmero da faixa:");
		textAlbumTrack.setBounds(new Rectangle(stdFieldX, startingY
				+ lineSpace * 3, stdFieldWidth, stdHeight));
		labelGenre.setBounds(new Rectangle(stdLabelX, startingY + lineSpace * 4,
				stdLabelWidth, stdHeight));
		labelGenre.setText("G\u00EAnero:");
		textGenre.setBounds(new Rectangle(stdFieldX, startingY + lineSpace * 4,
				stdFieldWidth, stdHeight));
		labelInvolvedPeople.setBounds(new Rectangle(stdLabelX, startingY
				+ lineSpace * 5, stdLabelWidth, stdHeight));
		labelInvolvedPeople.setText("Pessoas Envolvidas");
		textInvolvedPeople.setBounds(new Rectangle(stdFieldX, startingY
				+ lineSpace * 5, stdFieldWidth, stdHeight * 4));
		labelLyrics.setBounds(new Rectangle(stdLabelX, startingY + lineSpace
				* 8, stdLabelWidth, stdHeight));
		labelLyrics.setText("Letra da M\u00FAsica:");
		textLyrics.setBounds(new Rectangle(stdFieldX, startingY + lineSpace
				* 8, stdFieldWidth, stdHeight * 4));
		buttonBack.setBounds(new Rectangle(stdLabelX + 30,
				startingY + lineSpace * 11, 125, stdHeight));
		buttonBack.setText("Voltar");
		buttonBack.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// salvando dados
				try {
					// The window is closed and the general form opened even when saving fails; the
					// failure is only printed and shown in an error box.
					saveAllData();
				} catch (Exception e1) {
					System.err.println(e1);
					e1.printStackTrace();
					MessageBox mb = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
					mb.setText("Problemas");
					mb.setMessage("Erro inesperado");
					mb.open();
				}
				close();
				(new GeneralMetaInfoGUI(metaData, filePath)).show();
			}
		});

		buttonNext.setBounds(new Rectangle(stdLabelX + 170, startingY
				+ lineSpace * 11, 125, stdHeight));
		buttonNext.setText("Publicar!");
		buttonNext.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// salvando dados
				try {
					saveAllData();
				} catch (Exception e2) {
					System.err.println(e2);
					e2.printStackTrace();
					MessageBox mb = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
					mb.setText("Problemas");
					mb.setMessage("Erro inesperado");
					mb.open();
				}

				// Publicar o arquivo
				try {
					// Publishing is attempted whether or not the save above succeeded.
					publish();

					MessageBox mb = new MessageBox(sShell, SWT.ICON_INFORMATION | SWT.OK);
					mb.setText("Aviso");
					mb.setMessage("Arquivo publicado com sucesso!");
					mb.open();
				} catch (Exception e1) {
					MessageBox mb = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
					mb.setText("Problemas");
					// Falls back to toString() when the exception carries no message, so the box
					// is never left blank.
					mb.setMessage(e1.getMessage() != null ? e1.getMessage() : e1.toString());
					mb.open();
					e1.printStackTrace();
					
				}
				// Reached after both success and failure, so the list window always replaces this
				// one.
				ListFilesGUI listFiles = new ListFilesGUI();
				close();
				listFiles.show();
			}
		});

	}

	/**
	 * Shows a wait window, then passes the metadata, the file path and the host, context and
	 * servlet name from Constants to TorrentPublisher. The finally block closes the wait window
	 * whether publish returns or throws, and any exception is rethrown for the caller's message
	 * box. A key missing from the bundle reaches the publisher as "!key!".
	 */
	final void publish() throws Exception {
		TorrentPublisher publisher = new TorrentPublisher();
		// Cria uma GUI que ficara exibida ate o fim da funcao.
		WaitGUI.showWait("Publicando arquivo...");
		try {
			publisher.publish(metaData, filePath, Constants
					.getString("server.host"), Constants
					.getString("servlet.context"), Constants
					.getString("servlet.name"));
		} catch (Exception e) {
			throw e;
		}
		finally {
			WaitGUI.closeWait();
		}
	}

	/**
	 * Only index 1 is examined, and the size check keeps get(1) in range. If that entry is absent
	 * or of another type, the fields stay empty and audioInfo stays null, so the first save
	 * creates a new entry.
	 */
	public void loadAllData() {

		// Procura por metainformacoes que sejam referentes ao audio
		if ((metaData.getMetadata().size() > 1)
				&& (metaData.getMetadata().get(1) instanceof AudioMetaInfo)) {
			audioInfo = (AudioMetaInfo) metaData.getMetadata().get(1);
			textArtist.setText(audioInfo.getArtist());
			textComposer.setText(audioInfo.getComposer());
			textLyrics.setText(audioInfo
					.getUnsychronizedLyricTextTranscription());
			textAlbumTrack.setText(audioInfo.getAlbumTrack());
			textAlbum.setText(audioInfo.getAlbum());
			textInvolvedPeople.setText(audioInfo.getInvolvedPeopleList());
			textGenre.setText(audioInfo.getGenre());
		}
	}

	/**
	 * Blocks until the shell is disposed, sleeping whenever no event is pending, and then disposes
	 * the default Display.
	 */
	public void show() {
		if (sShell != null) {

			Display display = Display.getDefault();

			sShell.open();

			while (!sShell.isDisposed()) {

				if (!display.readAndDispatch())

					display.sleep();

			}

			display.dispose();
		}
	}

	/**
	 * Does nothing if the shell was never created.
	 */
	public void close() {
		if (sShell != null) {
			sShell.close();
		}
	}

	/**
	 * A new AudioMetaInfo is created and added to metaData only while audioInfo is null. Later
	 * saves update that same object, so pressing a button again adds no duplicate entry. Every
	 * field is copied as typed, including empty text.
	 */
	final void saveAllData() throws Exception {
		if (audioInfo == null) {
			audioInfo = new AudioMetaInfo();
			metaData.addMetaData(audioInfo);
		}
		audioInfo.setArtist(textArtist.getText());
		audioInfo.setComposer(textComposer.getText());
		audioInfo.setGenre(textGenre.getText());
		audioInfo.setUnsychronizedLyricTextTranscription(textLyrics.getText());
		audioInfo.setAlbumTrack(textAlbumTrack.getText());
		audioInfo.setAlbum(textAlbum.getText());
		audioInfo.setInvolvedPeopleList(textInvolvedPeople.getText());
	}

}
