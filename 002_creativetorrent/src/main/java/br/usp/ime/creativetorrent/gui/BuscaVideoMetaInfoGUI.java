/*
 * Presents a window of video-metadata fields and uses them to narrow the file list held by a
 * ListFilesGUI. The constructor builds every widget, and show then runs the SWT event loop until
 * the shell is disposed. Pressing the search button calls search. search reads the list from
 * listFiles and fetches each video entry's details from the servlet as XML. It drops entries whose
 * details fail the filled fields, hands the narrowed list back through populateFileList and closes
 * the window.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;
import br.usp.ime.creativetorrent.torrent.VideoMetaInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BuscaVideoMetaInfoGUI {

	/**
	 * Layout grid: every row starts at startingY + row * lineSpace, where lineSpace is 25 + 12 =
	 * 37, so row 0 sits at y=35 and row 6 (the format combo) at y=35 + 6*37 = 257.
	 */
	private static final int stdLabelWidth = 135;
	private static final int stdFieldWidth = 250;
	private static final int stdLabelX = 100;
	private static final int stdFieldX = 250;
	private static final int stdHeight = 25;
	private static final int startingY = 35;
	private static final int stdSpace = 12;
	private static final int lineSpace = stdHeight + stdSpace;

	protected Shell sShell = null; // @jve:decl-index=0:visual-constraint="71,9"

	private Label labelDirector = null;

	private Text textDirector = null;

	private Label labelWriter = null;

	private Text textWriter = null;

	private Label labelEditor = null;

	private Text textEditor = null;

	private Label labelProducer = null;

	private Text textProducer = null;

	private Label labelStudio = null;

	private Text textStudio = null;

	private Label labelPhotography = null;

	private Text textPhotography = null;

	private Label labelSynopsis = null;

	private Text textAreaSynopsis = null;

	private Label labelCast = null;

	private Text textAreaCast = null;

	private Button buttonBack = null;

	private Button buttonSearch = null;

	private Label labelFormat = null;

	private Combo comboFormat = null;

	protected TorrentMetaInfo metaData = null;

	private VideoMetaInfo videoInfo;

	private String filePath = null;
	
	private Element elemento = null;

	/**
	 * Supplies the list that search narrows and receives the result through populateFileList when
	 * the search button is pressed.
	 */
	ListFilesGUI listFiles;

	/**
	 * This method initializes combo
	 * 
	 */
	private void createComboFormat() {
		// Read-only, so only a listed format can be chosen; unlike the text fields it has no empty
		// state, so its selection is always compared in search.
		comboFormat = new Combo(sShell, SWT.READ_ONLY);
		comboFormat.setBounds(new org.eclipse.swt.graphics.Rectangle(
				stdFieldX, startingY + 6 * lineSpace, stdFieldWidth,
				stdHeight));
		comboFormat.setItems(VideoMetaInfo.getVideoFormat());
		// Preselecting index 0 means a selection exists whenever getVideoFormat returns at least
		// one item, so getSelectionIndex in search has a valid index.
		comboFormat.select(0);
	}

	/**
	 * This method initializes sShell
	 */

	public BuscaVideoMetaInfoGUI(ListFilesGUI listFiles) {
		this.listFiles = listFiles;
		// All widgets exist after construction, but nothing is visible until show is called.
		createSShell();
	}

	public void close() {
		// Shell.close disposes the shell by default, which ends the loop in show and lets it
		// return.
		if (sShell != null)
			sShell.close();

	}

	public void show() {
		if (sShell != null) {
			Display display = Display.getDefault();
			sShell.open();
			// Blocks the caller while dispatching events, so show returns only after the window
			// has been closed.
			while (!sShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
	}

	private void createSShell() {
		sShell = new Shell();
		labelDirector = new Label(sShell, SWT.NONE);
		textDirector = new Text(sShell, SWT.NONE);
		labelWriter = new Label(sShell, SWT.NONE);
		textWriter = new Text(sShell, SWT.NONE);
		labelEditor = new Label(sShell, SWT.NONE);
		textEditor = new Text(sShell, SWT.NONE);
		labelProducer = new Label(sShell, SWT.NONE);
		textProducer = new Text(sShell, SWT.NONE);
		labelStudio = new Label(sShell, SWT.NONE);
		textStudio = new Text(sShell, SWT.NONE);
		labelPhotography = new Label(sShell, SWT.NONE);
		textPhotography = new Text(sShell, SWT.NONE);
		labelFormat = new Label(sShell, SWT.NONE);
		createComboFormat();
		labelCast = new Label(sShell, SWT.NONE);
		textAreaCast = new Text(sShell, SWT.V_SCROLL | SWT.WRAP
				| SWT.MULTI);
		labelSynopsis = new Label(sShell, SWT.NONE);
		textAreaSynopsis = new Text(sShell, SWT.V_SCROLL | SWT.WRAP
				| SWT.MULTI);
		buttonBack = new Button(sShell, SWT.NONE);
		buttonSearch = new Button(sShell, SWT.NONE);
		sShell.setSize(new org.eclipse.swt.graphics.Point(561, 608));
		sShell.setText("Informa\u00E7\u00F5es do v\u00EDdeo");
		labelDirector.setBounds(new org.eclipse.swt.graphics.Rectangle(
				stdLabelX, startingY + 0 * lineSpace, stdLabelWidth,
				stdHeight));
		labelDirector.setText("Diretor:");
		textDirector
				.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
						startingY + 0 * lineSpace, stdFieldWidth, stdHeight));
		labelWriter.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,
				startingY + 1 * lineSpace, stdLabelWidth, stdHeight));
		labelWriter.setText("Roteirista:");
		textWriter.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
				startingY + 1 * lineSpace, stdFieldWidth, stdHeight));
		labelEditor.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,
				startingY + 2 * lineSpace, stdLabelWidth, stdHeight));
		labelEditor.setText("Editor:");
		textEditor.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
				startingY + 2 * lineSpace, stdFieldWidth, stdHeight));
		labelProducer.setBounds(new org.eclipse.swt.graphics.Rectangle(
				stdLabelX, startingY + 3 * lineSpace, stdLabelWidth,
				stdHeight));
		labelProducer.setText("Produtor:");
		textProducer
				.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
						startingY + 3 * lineSpace, stdFieldWidth, stdHeight));
		labelStudio.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,
				startingY + 4 * lineSpace, stdLabelWidth, stdHeight));
		labelStudio.setText("Est\u00FAdio:");
		textStudio.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
				startingY + 4 * lineSpace, stdFieldWidth, stdHeight));
		labelPhotography.setBounds(new org.eclipse.swt.graphics.Rectangle(
				stdLabelX, startingY + 5 * lineSpace, stdLabelWidth,
				stdHeight));
		labelPhotography.setText("Fotografia:");
		textPhotography
				.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
						startingY + 5 * lineSpace, stdFieldWidth, stdHeight));

		labelFormat.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,
				startingY + 6 * lineSpace, stdLabelWidth, stdHeight));
		labelFormat.setText("Formato:");

		labelCast.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,
				startingY + 7 * lineSpace, stdLabelWidth, stdHeight));
		labelCast.setText("Elenco:");

		// Cast and synopsis are 100 pixels tall, about 2.7 rows of 37, so cast covers rows 7 to 9,
		// synopsis starts at row 10 (y=405) and the buttons sit on row 13 (y=516), inside the
		// 608-pixel shell.
		textAreaCast
				.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,
						startingY + 7 * lineSpace, stdFieldWidth, 100));

		labelSynopsis.setBounds(new org.eclipse.swt.graphics.Rectangle(
				stdLabelX, startingY + 10 * lineSpace, stdLabelWidth,
				stdHeight));
		labelSynopsis.setText("Sinopse:");

		textAreaSynopsis.setBounds(new org.eclipse.swt.graphics.Rectangle(
				stdFieldX, startingY + 10 * lineSpace, stdFieldWidth, 100));

		buttonBack.setBounds(new org.eclipse.swt.graphics.Rectangle(130,
				startingY + 13 * lineSpace, 125, stdHeight));
		buttonBack.setText("Voltar");
		// Back closes the window without calling populateFileList, so listFiles is not updated.
		buttonBack.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				close();
			}
		});

		buttonSearch
				.setBounds(new org.eclipse.swt.graphics.Rectangle(270,
						startingY + 13 * lineSpace, 125, stdHeight));
		buttonSearch.setText("Buscar");
		buttonSearch.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// The search runs on the UI thread with one HTTP request per video entry, so the
				// window does not respond until it finishes.
				// executa a busca com as informacoes fornecidas;
				// atualiza a lista do painel de listagem de metadata
				listFiles.populateFileList(search());
				// Closing after the list is handed over also ends the event loop in show.
				close();
			}
		});
	}
	
	/**
	 * Removes rejected entries through the iterator of the list from getListaAtual, and returns
	 * that same list object. Entries whose type child is anything but video are removed. Video
	 * entries are kept only if no returned attribute fails a filled field's check. If the request
	 * or parsing fails, the error is printed and the entry is kept.
	 */
	@SuppressWarnings("unchecked")
	final ArrayList search() {
		
		// acertou tracks whether the current entry still matches; both flags are reset at the
		// start of each entry.
		boolean acertou = true;
		boolean tipo_video = true;
		ArrayList<Element> list= listFiles.getListaAtual(); //contem a lista da busca anterior
		
		String torrentName = "";
		Element elemento = null;
		Document doc = null;
		
		for(Iterator i = list.iterator(); i.hasNext();) {
			
			acertou = true;
			tipo_video = true;
			Element element =  (Element) i.next();
		
			// An entry with no type child counts as a video and goes on to the servlet check.
			for(Iterator j= element.getChildren().iterator(); j.hasNext();){
				Element campos = (Element) j.next();
				if (campos.getName().equals("type") && !campos.getValue().equals("video")) {
					tipo_video = false;
					acertou = false;
					break;
				}
			}
			
			if(tipo_video) {
			
				for(Iterator j= element.getChildren().iterator(); j.hasNext();){
					Element campos = (Element) j.next();
					// The first name child's value is the key sent to the servlet.
					if (campos.getName().equals("name")) {
						torrentName = campos.getValue();
						break;
					}
				}
				HttpClient client = new HttpClient(); // objeto para realizar a
														// conexao com o
														// servlet
	
				GetMethod get = new GetMethod(Constants
						.getString("servlet.mais.info")
						+ URLEncoder.encode(torrentName, StandardCharsets.UTF_8).replace("+", "%20")); // url a ser pesquisada
	
				try {
					client.executeMethod(get);
					// External entities and external DTDs are turned off, so the parser reads only
					// the body the servlet returned.
					SAXBuilder builder = new SAXBuilder();
					// nao resolve entidades externas da resposta do servidor
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					
					doc = builder.build(get.getResponseBodyAsStream());
					
					elemento = doc.getRootElement(); // obtenho o elemento raiz
					
					// The root's children are treated as torrent records and each record's
					// children as named attributes; one failing attribute in any record marks the
					// whole entry as a miss.
					for(Iterator torrentInfos = elemento.getChildren().iterator(); torrentInfos.hasNext();){
						elemento = (Element) torrentInfos.next();
						
						for(Iterator torrentInfo = elemento.getChildren().iterator(); torrentInfo.hasNext();){
							Element atributo = (Element) torrentInfo.next();
							atributo.getValue();
							
							// Each text filter applies only when its field is non-empty and is a
							// case-insensitive substring test: director 'Steven Spielberg' passes
							// the field 'spiel' but fails 'nolan'.
							if (atributo.getName().equals("director") && textDirector.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textDirector.getText().toLowerCase()) == -1){ 
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("writer") && textWriter.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textWriter.getText().toLowerCase()) == -1){ 
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("producer") && textProducer.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textProducer.getText().toLowerCase()) == -1) {
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("studio") && textStudio.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textStudio.getText().toLowerCase()) == -1) {
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("photography") && textPhotography.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textPhotography.getText().toLowerCase()) == -1) {
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("cast") && textAreaCast.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textAreaCast.getText().toLowerCase()) == -1) {
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("synopsis") && textAreaSynopsis.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textAreaSynopsis.getText().toLowerCase()) == -1) {
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("editor") && textEditor.getText().length() > 0 && atributo.getValue().toLowerCase().indexOf(textEditor.getText().toLowerCase()) == -1) {
								acertou = false;
								continue;
							}
							else if (atributo.getName().equals("format") && 
									!comboFormat.getItem(comboFormat.getSelectionIndex()).toLowerCase().equals(atributo.getValue().toLowerCase())) {
								// The format check has no empty case and needs exact
								// case-insensitive equality with the selected combo item, so 'AVI'
								// matches 'avi' but not 'avi/divx'.
								acertou = false;
							}
							
						}
					}
					
	
				
				} catch (HttpException e) {
					// A failed request or unparsable response leaves acertou as it was, so a video
					// entry stays in the list.
					System.out.println("erro:\n");
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("erro:\n");
					e.printStackTrace();
				} catch (JDOMException e1) {
					System.out.println("erro:\n");
					e1.printStackTrace();
				}   
				
			} //tipo_video
			
			if (!acertou){
				// Removing through the iterator allows deletion while looping over the ArrayList
				// without a ConcurrentModificationException.
				i.remove();
			}
			
		} // for lista
		
		
		return list;
	}

	/**
	 * Fills the fields from metaData's second metadata entry only when it is a VideoMetaInfo;
	 * otherwise the fields keep their current values.
	 */
	private void loadAllData() {
		int index;

		if (metaData.getMetadata().size() > 1
				&& metaData.getMetadata().get(1) instanceof VideoMetaInfo) {
			videoInfo = (VideoMetaInfo) metaData.getMetadata().get(1);
			textDirector.setText(videoInfo.getDirector());
			textWriter.setText(videoInfo.getWriter());
			textEditor.setText(videoInfo.getEditor());
			textProducer.setText(videoInfo.getProducer());
			textStudio.setText(videoInfo.getStudio());
			textPhotography.setText(videoInfo.getPhotography());

			// A format not found among the combo items falls back to the position of 'Outros'.
			index = VideoMetaInfo.getFormatPosition(videoInfo.getFormat());
			if (index != -1) {
				comboFormat.select(index);
			} else {
				comboFormat
						.select(VideoMetaInfo
								.getFormatPosition("Outros"));
			}
			textAreaCast.setText(videoInfo.getCast());
			textAreaSynopsis.setText(videoInfo.getSynopsis());
		}
	}
} // @jve:decl-index=0:visual-constraint="33,5"
