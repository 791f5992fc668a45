/*
 * Filters the torrents currently listed in a ListFilesGUI by audio details typed into an SWT form.
 * search walks the list's XML elements and removes each one whose "type" child is something other
 * than "audio". For each remaining torrent it fetches that torrent's metadata from the server,
 * parses the XML reply, and removes the entry if any filled form field is not found, ignoring
 * case, in the matching metadata value. The Search button hands the filtered list back to the list
 * window through populateFileList and closes this form; Back only closes it.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Janela que permite a busca de torrents relacionadas a audio.
 */
public class BuscaAudioMetaInfoGUI {

	private static final int stdLabelWidth = 135;

	private static final int stdFieldWidth = 250;

	private static final int stdLabelX = 100;

	private static final int stdFieldX = 250;

	private static final int stdHeight = 25;

	private static final int startingY = 35;

	private static final int stdSpace = 12;

	/**
	 * Rows are 37 pixels apart from y = 35, so row n is at 35 + 37n; the 100-pixel boxes start on
	 * rows 5 and 8, and the buttons sit on row 11.
	 */
	private static final int lineSpace = stdHeight + stdSpace;

	private Shell sShell = null;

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

	private Button buttonSearch = null;

	private Label labelAlbumTrack = null;

	private Text textAlbumTrack = null;

	private Label labelAlbum = null;

	private Text textAlbum = null;
	
	/**
	 * The window whose current list is searched and which receives the filtered result.
	 */
	ListFilesGUI listFiles;

	/**
	 * Only builds the widgets; show must be called to display the form and run its event loop.
	 */
	public BuscaAudioMetaInfoGUI(ListFilesGUI listFiles) {
		this.listFiles = listFiles;
		createSShell();
		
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
		buttonSearch = new Button(sShell, SWT.NONE);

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
				close();
			}
		});

		buttonSearch.setBounds(new Rectangle(stdLabelX + 170, startingY
				+ lineSpace * 11, 125, stdHeight));
		buttonSearch.setText("Buscar");
		buttonSearch.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// search runs to completion inside the click handler, making one HTTP request per
				// torrent that passes the type check, before this window closes.
				listFiles.populateFileList(search());
				close();
			}
		});
	}

	/** Efetua a busca atraves dos metadados de audio */
	final ArrayList search() {
		// Obtem lista de torrents atualmente na tela
		ArrayList list = listFiles.getListaAtual();

		// Declared outside the loop, so it keeps its value between torrents: an element with no
		// "name" child is looked up under a name left from an earlier element.
		String torrentName="";
		// Faz busca nas referencias
		for (Iterator i = list.iterator(); i.hasNext();) {
			// An element with no "type" child keeps accept true and passes the type check; one
			// with type "video" sets it false and is removed by the else branch below.
			boolean accept = true;
			Element element = (Element) i.next();
			// Procura por arquivos audio ("type" = "audio")
			for (Iterator j = element.getChildren().iterator(); j.hasNext();) {
				Element campos = (Element)j.next();
				if (campos.getName().equals("type")) {
					if (!campos.getValue().equals("audio")) {
						accept = false;
						break;
					}
				}
			}
			
			// Only torrents that passed the type check are fetched and matched; the rest are
			// removed through the iterator straight away.
			if (accept)
				{
				// Obtem o nome do arquivo
				for (Iterator j = element.getChildren().iterator(); j.hasNext();)
					{
					Element campos = (Element)j.next();
					if (campos.getName().equals("name")) {
						torrentName = campos.getValue();
						break;
						}
					}
				// Obtem a lista de metadados do arquivo	
				HttpClient client = new HttpClient();
				// The torrent name is appended to the configured prefix, escaped as a path segment
				// (a space as %20), to form the request URL.
				GetMethod get = new GetMethod(Constants
						.getString("servlet.mais.info")
						+ URLEncoder.encode(torrentName, StandardCharsets.UTF_8).replace("+", "%20"));

				// If the request, the parsing or the matching throws, the empty catch below skips
				// the removal, so that torrent stays in the result.
				try {
					client.executeMethod(get);

					SAXBuilder builder = new SAXBuilder();
					// These features stop the parser from fetching external entities or external
					// DTDs named in the server's reply.
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					Document doc = null;
					// From here on, element no longer points at the list entry; removal still goes
					// through iterator i, so the correct entry is removed.
					element = null;
					doc = builder.build(get.getResponseBodyAsStream());
					element = doc.getRootElement();
					
					

					// Each child of the root is one metadata block, and each child of a block is
					// matched by tag name against one form field.
					for (Iterator m = element.getChildren().iterator(); m
					.hasNext();) {
						element = (Element) m.next();

						if (element != null) {
							for (Iterator j = element.getChildren().iterator(); j
								.hasNext();) {
								Element campos = (Element)j.next();
								// Both sides are lowercased, so the test is a case-insensitive
								// substring match: a value "Blue Sky" with "SKY" typed in gives
								// indexOf 5 and passes, while "rain" gives -1 and rejects the
								// torrent. A field left empty never rejects.
								String value = campos.getValue().toLowerCase();
								String name = campos.getName();
								String text ="";
								
								if (name.equals("artist")) {
								text = textArtist.getText().toLowerCase();
								if ((text.length()!=0) && (value.indexOf(text)==-1)) {
									accept = false;
									// break leaves only the loop over this block's fields; later
									// blocks are still scanned, but nothing sets accept back to
									// true.
									break;
								}
									// Once a tag has matched one field name, continue skips the
									// remaining name tests.
									continue;
								}
								if (name.equals("composer")) {
									text = textComposer.getText().toLowerCase();
									if ((text.length()!=0) && (value.indexOf(text)==-1)) {
										accept = false;
										break;
									}
									continue;
								}
								if (name.equals("album")) {
									text = textAlbum.getText().toLowerCase();
									if ((text.length()!=0) && (value.indexOf(text)==-1)) {
										accept = false;
										break;
									}
									continue;
							}
								if (name.equals("album_track")) {
									text = textAlbumTrack.getText().toLowerCase();
									if ((text.length()!=0) &&(value.indexOf(text)==-1)) {
										accept = false;
										break;
									}
									continue;
								}
								if (name.equals("genre")) {
									text = textGenre.getText().toLowerCase();
									if ((text.length()!=0) && (value.indexOf(text)==-1)) {
										accept = false;
										break;
									}
									continue;
								}
								if (name.equals("involved_people_list")) {
									text = textInvolvedPeople.getText().toLowerCase();
									if ((text.length()!=0) &&(value.indexOf(text)==-1)) {
										accept = false;
										break;
									}
									continue;
								}
								// Tags not named in these tests are ignored, and so are blocks
								// that contain none of them.
								if (name.equals("unsychronized_lyric_text_transcription")) {
									text = textLyrics.getText().toLowerCase();
									if ((text.length()!=0) && (value.indexOf(text)==-1)) {
										accept = false;
										break;
									}								
								}
							}
					   }
				   }	
				   // Removal waits until every block has been checked; a torrent whose reply holds
				   // no matching tags stays in the list.
				   if (!accept) 
					   i.remove();		
			   } catch (Exception e) 
			   {
			   	// faz nada!
			   }
			} else i.remove();
		}
		// Returns the same list object obtained from getListaAtual, now holding only the accepted
		// entries.
		return list;
	}

	/**
	 * Runs the event loop until the shell is disposed, sleeping while idle; the default Display is
	 * left alive afterwards.
	 */
	public void show() {
		if (sShell != null) {

			Display display = Display.getDefault();

			sShell.open();

			while (!sShell.isDisposed()) {

				if (!display.readAndDispatch()) {
					// caso nao aconteça nada, dorme pra evitar consumo de cpu
					display.sleep();
				}
			}
		}
	}

	/**
	 * Closing the shell ends the loop in show; nothing happens if the shell was never created.
	 */
	public void close() {
		if (sShell != null) {
			sShell.close();
		}
	}
}
