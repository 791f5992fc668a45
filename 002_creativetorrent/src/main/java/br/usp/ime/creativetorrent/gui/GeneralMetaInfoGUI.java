/*
 * Builds an SWT form for a torrent's general metadata: title, author, contact, creation date,
 * license, language, subject, media type and description. The constructor creates the widgets and
 * then fills them from the first entry of the given TorrentMetaInfo, if there is one. "Avançar"
 * copies the fields into a GeneralMetaInfo held at index 0 of that metadata list. It then hands
 * the same metaData and filePath to the audio or video form, or publishes straight away and opens
 * the file list. "Voltar" closes this window and reopens SimpleGUI.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.torrent.GeneralMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentPublisher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GeneralMetaInfoGUI {

	/**
	 * Positions in comboMediaType's item list: 0 is "áudio" and 1 is "vídeo". The switch in the
	 * "Avançar" handler uses them, and so does the "> VIDEO" test in saveAllData, so the combo's
	 * item order must not change.
	 */
	private final int AUDIO = 0;
	private final int VIDEO = 1;

	/**
	 * Rows are placed at y = startingY + n * lineSpace, with lineSpace = 25 + 12 = 37. For
	 * example, the license row (n = 4) sits at 35 + 148 = 183.
	 */
	private final static int stdLabelWidth = 135;
	private final static int stdFieldWidth = 250;
	private final static int stdLabelX = 100;
	private final static int stdFieldX = 250;
	private final static int stdHeight = 25;
	private final static int startingY = 35;
	private final static int stdSpace = 12;
	private final static int lineSpace = stdHeight + stdSpace;

	Shell sShell = null;
	private Label labelTitle = null;
	private Text textTitle = null;
	private Label labelCreator = null;
	private Text textCreator = null;
	private Label labelRights = null;
	Combo comboRights = null;
	private Label labelLanguage = null;
	private Text textLanguage = null;
	private Label labelDescription = null;
	private Text textAreaDescription = null;
	private Label labelSubject = null;
	private Text textSubject = null;
	private Button buttonLicense = null;
	private Button buttonBack = null;
	private Button buttonNext = null;
	private Label labelCreationDate = null;
	private Text textCreationDate = null;
	private Label labelDateExample = null;
	private Label labelContact = null;
	private Text textContact = null;
	private Label labelMediaType = null;
	Combo comboMediaType = null;

	private String urls[] = null;
	private String licencas[] = null;

	private void createComboLicense(){
		// the configured license list is read but not used; a fixed list is shown instead
		Constants.getString("license.list.path");
			comboRights = new Combo (sShell, SWT.READ_ONLY);
			comboRights.setBounds(new Rectangle(stdFieldX, startingY + 4*lineSpace, stdFieldWidth - 80, stdHeight));
			// The item order must match the urls indices in getLicenseLink, since the "Detalhes"
			// handler uses one selection index for both lists. Each list has 11 entries.
			comboRights.setItems (new String [] {"Public Domain", "Developing Nations", "Sampling",
					"Founder's Copyright", "CC-GNU GPL", "CC-GNU LGPL", "Share Music","GNU General Public License (GPL)", 
					"GNU Library or \"Lesser\" General Public License (LGPL)","BSD license", 
					"Artistic license"});
			comboRights.select(0);
	}

	/**
	 * Rebuilds the 11-entry URL table on every call and returns the entry at the given position.
	 * Every slot is filled, so any index from 0 to 10 returns a link. An index of -1 or above 10
	 * throws ArrayIndexOutOfBoundsException before the null check is reached.
	 */
	final String getLicenseLink(int index){
		urls = new String[11];
		urls[0] = "http://creativecommons.org/license/publicdomain-2?lang=en";
		urls[1] = "http://creativecommons.org/license/devnations";
		urls[2] = "http://creativecommons.org/license/sampling?lang=en";
		urls[3] = "http://creativecommons.org/projects/founderscopyright/";
		urls[4] = "http://creativecommons.org/license/cc-gpl?lang=en";
		urls[5] = "http://creativecommons.org/license/cc-lgpl?lang=en";
		urls[6] = "http://creativecommons.org/license/music";
		urls[7] = "http://opensource.org/licenses/gpl-license.php";
		urls[8] = "http://opensource.org/licenses/lgpl-license.php";
		urls[9] = "http://opensource.org/licenses/bsd-license.php";
		urls[10] = "http://opensource.org/licenses/artistic-license.php";

		if (urls[index] != null) {
			return urls[index];
		}

		return "";
	}

	private void createComboMediaType(){
		comboMediaType = new Combo (sShell, SWT.READ_ONLY);
		// Row 7. The item order below sets the AUDIO and VIDEO indices and the "áudio"/"vídeo"
		// text checks in saveAllData.
		comboMediaType.setBounds(new Rectangle(stdFieldX, startingY + 7*lineSpace, stdFieldWidth, stdHeight));
		comboMediaType.setItems (new String [] {"áudio", "vídeo", "imagem",
				"texto", "software", "outro"});
		comboMediaType.select(0);
	}

	TorrentMetaInfo metaData = null;

	private GeneralMetaInfo metaInfo = null;
	String filePath = null;

	public GeneralMetaInfoGUI(TorrentMetaInfo metaData, String filePath) {
		super();
		this.metaData = metaData;
		this.filePath = filePath;

		// The widgets must exist before loadAllData writes into them, so this order is required.
		createSShell();
		loadAllData();
	}

	/**
	 * Blocks in the SWT event loop until the shell is disposed, for example through close(). It
	 * then disposes the default Display, so the next screen that calls Display.getDefault() gets a
	 * new display.
	 */
	public void show(){
		if(sShell != null){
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
	 * Shell.close disposes the shell, which ends the loop in show.
	 */
	public void close(){
		if(sShell != null){
			sShell.close();
		}
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell();
		labelTitle = new Label(sShell, SWT.NONE);
		textTitle = new Text(sShell, SWT.NONE);
		labelCreator = new Label(sShell, SWT.NONE);
		textCreator = new Text(sShell, SWT.NONE);
		labelContact = new Label(sShell, SWT.NONE);
		textContact = new Text(sShell, SWT.NONE);
		labelCreationDate = new Label(sShell, SWT.NONE);
		textCreationDate = new Text(sShell, SWT.NONE);
		labelDateExample = new Label(sShell, SWT.NONE);
		labelRights = new Label(sShell, SWT.NONE);
		createComboLicense();
		buttonLicense = new Button(sShell, SWT.NONE);
		labelLanguage = new Label(sShell, SWT.NONE);
		textLanguage = new Text(sShell, SWT.NONE);
		labelSubject = new Label(sShell, SWT.NONE);
		textSubject = new Text(sShell, SWT.NONE);
		labelMediaType = new Label(sShell, SWT.NONE);
		createComboMediaType();
		textAreaDescription = new Text(sShell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		labelDescription = new Label(sShell, SWT.NONE);
		buttonBack = new Button(sShell, SWT.NONE);
		buttonNext = new Button(sShell, SWT.NONE);

		sShell.setSize (new Point(561,535));
		sShell.setText("Informações gerais");


		labelTitle.setBounds(new Rectangle(stdLabelX, startingY + 0*lineSpace, stdLabelWidth, stdHeight));
		labelTitle.setText("Titulo:");

		textTitle.setBounds(new Rectangle(stdFieldX, startingY + 0*lineSpace, stdFieldWidth, stdHeight));

		labelCreator.setBounds(new Rectangle(stdLabelX, startingY + 1*lineSpace, stdLabelWidth, stdHeight));
		labelCreator.setText("Autor:");
		textCreator.setBounds(new Rectangle(stdFieldX, startingY + 1*lineSpace, stdFieldWidth, stdHeight));

		
		labelContact.setBounds(new Rectangle(stdLabelX, startingY + 2*lineSpace, stdLabelWidth, stdHeight));
		labelContact.setText("Contato:");
		textContact.setBounds(new Rectangle(stdFieldX, startingY + 2*lineSpace, stdFieldWidth, stdHeight));

		
		labelCreationDate.setBounds(new Rectangle(stdLabelX, startingY + 3*lineSpace, stdLabelWidth, stdHeight));
		labelCreationDate.setText("Data de criação:");
		// The field is 90 px wide (x 250 to 340), which leaves room for the format hint label at x
		// 350 on the same row.
		textCreationDate.setBounds(new Rectangle(stdFieldX, startingY + 3*lineSpace, stdFieldWidth - 160, stdHeight));

		labelDateExample.setBounds(new Rectangle(stdFieldX + 100, startingY + 3*lineSpace, stdLabelWidth, stdHeight));
		labelDateExample.setText("ex: DD-MM-AAAA");
		
		labelRights.setBounds(new Rectangle(stdLabelX, startingY + 4*lineSpace, stdLabelWidth, stdHeight));
		labelRights.setText("Licença:");
		int licenseButtonWidth = 68;
		// x = 250 + 250 - 68 = 432, so the button's right edge lines up with the other fields at
		// 500. The license combo is 170 px wide and ends at 420, leaving a 12 px gap.
		buttonLicense.setBounds(new Rectangle(stdFieldX + stdFieldWidth - licenseButtonWidth, startingY + 4*lineSpace, licenseButtonWidth, stdHeight));
		buttonLicense.setText("Detalhes");
		buttonLicense.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {

				MessageBox mb = new MessageBox (sShell, SWT.ICON_INFORMATION | SWT.OK);

				// The name and the link both come from the same selection index. This relies on
				// the combo items and the urls table being in the same order.
				String nome = comboRights.getItem(comboRights.getSelectionIndex());
				String link = getLicenseLink(comboRights.getSelectionIndex());

				mb.setMessage (new StringBuffer("Veja mais detalhes da licença \n")
				.append("'").append(nome).append("'\n")
				.append("no link: ").append(link).toString());
				mb.open();
			}
		});

		labelLanguage.setBounds(new Rectangle(stdLabelX, startingY + 5*lineSpace, stdLabelWidth, stdHeight));
		labelLanguage.setText("Idioma:");
		textLanguage.setBounds(new Rectangle(stdFieldX, startingY + 5*lineSpace, stdFieldWidth, stdHeight));

		labelSubject.setBounds(new Rectangle(stdLabelX, startingY + 6*lineSpace, stdLabelWidth, stdHeight));
		labelSubject.setText("Assunto:");
		textSubject.setBounds(new Rectangle(stdFieldX, startingY + 6*lineSpace, stdFieldWidth, stdHeight));
		
		
		labelMediaType.setBounds(new Rectangle(stdLabelX, startingY + 7*lineSpace, stdLabelWidth, stdHeight));
		labelMediaType.setText("Tipo:");
		
		labelDescription.setBounds(new Rectangle(stdLabelX, startingY + 8*lineSpace, stdLabelWidth, stdHeight));
		labelDescription.setText("Descrição:");
		textAreaDescription.setBounds(new Rectangle(stdFieldX, startingY + 8*lineSpace, stdFieldWidth, 100));


		// The description area starts at row 8 (y = 331) and is 100 px tall, ending at 431. The
		// buttons therefore go on row 11 (y = 442), not row 9.
		buttonBack.setBounds(new Rectangle(130, startingY + 11*lineSpace, 125, stdHeight));
		buttonBack.setText("Voltar");
		buttonBack.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				close();
				new SimpleGUI().show();
			}
		});

		
		buttonNext.setBounds(new Rectangle(270, startingY + 11*lineSpace, 125, stdHeight));
		buttonNext.setText("Avançar");
		buttonNext.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {
				// A failure while saving only shows a message box. The code does not return, so
				// navigation below still runs with whatever was stored.
				try {
					saveAllData();
				} catch(Exception ex) {
					System.err.println(ex);
					ex.printStackTrace();
					MessageBox mb = new MessageBox(sShell, SWT.ICON_INFORMATION | SWT.OK);
					mb.setText("Problema");
					mb.setMessage("Erro inesperado");
					mb.open();
				}
				// Indices 0 and 1 open the audio or video form, passing on the same metaData and
				// filePath. Every other type is published with the general metadata alone.
				switch(comboMediaType.getSelectionIndex()) {
				case AUDIO:
					close();
					new AudioMetaInfoGUI(metaData, filePath).show();
					break;
				
				case VIDEO:
					close();
					new VideoMetaInfoGUI(metaData, filePath).show();
					break;
					
				default:
					/* se for outro tipo de mídia publicamos o arquivo
					 * apenas com as informações gerais
					 */
					try {
						publish();
						MessageBox mb = new MessageBox(sShell, SWT.ICON_INFORMATION | SWT.OK);
						mb.setText("Aviso");
						mb.setMessage("Arquivo publicado com sucesso!");
						mb.open();
					} catch (Exception ex) {
						MessageBox mb = new MessageBox(sShell, SWT.ICON_ERROR | SWT.OK);
						mb.setText("Problemas");
						mb.setMessage(ex.getMessage() != null ? ex.getMessage() : ex.toString());
						mb.open();
						ex.printStackTrace();
					}
					// The file list opens whether publishing succeeded or failed.
					ListFilesGUI listFiles = new ListFilesGUI();
					close();
					listFiles.show();
					break;
				}
			}
		});
	}

	/**
	 * Publishes metaData and the file to the server, context and servlet named in the
	 * configuration. The finally block closes the wait dialog on both success and failure, and any
	 * exception is passed back to the caller.
	 */
	final void publish() throws Exception{
		TorrentPublisher publisher = new TorrentPublisher();
		WaitGUI.showWait("Publicando arquivo...");
		try{
			publisher.publish(metaData, filePath, Constants.getString("server.host"), Constants.getString("servlet.context"), Constants.getString("servlet.name"));
		}catch(Exception e){
			throw e;
		}finally{
			WaitGUI.closeWait();
		}
	}

	final void saveAllData() throws Exception{
		// With an empty list, a new GeneralMetaInfo becomes entry 0. Otherwise metaInfo is already
		// the entry 0 that loadAllData picked up. In both cases metaInfo is non-null before the
		// setters below run.
		if(metaData.getMetadata().isEmpty()) {
			metaInfo = new GeneralMetaInfo();
			metaData.addMetaData(metaInfo);
		}
		// When the type is neither audio nor video and the list holds exactly two entries, the
		// second one is removed, so only the general entry goes out with the publish.
		if(comboMediaType.getSelectionIndex() > VIDEO && metaData.getMetadata().size() == 2) {
			metaData.getMetadata().remove(1);
		}
		String type = comboMediaType.getText();
		// The type is written only for types other than audio and video. For those two, the
		// existing type value is left as it is here.
		if(!type.equals("áudio") && !type.equals("vídeo")) {
			metaInfo.setType(type);
		}
		
		metaInfo.setCreator(textCreator.getText());
		metaInfo.setContact(textContact.getText());
		metaInfo.setIdentifier("1");
		// The date pattern comes from configuration, and textCreationDate is parsed with it. The
		// form's hint label reads DD-MM-AAAA.
		SimpleDateFormat format = new SimpleDateFormat(Constants.getString("date.format"));
		String textData = textCreationDate.getText();
		try {
			// The publishing date is set to the current time on every save.
			metaInfo.setPublishingDate(new GregorianCalendar().getTime());
			metaInfo.setDescription(textAreaDescription.getText());
			metaInfo.setPublisher("");
			metaInfo.setLanguage(textLanguage.getText());
			metaInfo
					.setRights(comboRights.getText());
			metaInfo.setTitle(textTitle.getText());
			metaInfo.setSubject(textSubject.getText());
			// An empty date field leaves the stored creation date unchanged. The parse is the last
			// step in the try, so every setter above has already run when a ParseException is
			// thrown.
			if(!textData.equals("")) {
				metaInfo.setCreationDate(format.parse(textData));
			}
		} catch (ParseException e) {
			// An unparseable date falls back to the current time.
			metaInfo.setCreationDate(new GregorianCalendar().getTime());
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing when the list is empty. Otherwise it casts entry 0 to GeneralMetaInfo and keeps
	 * it in metaInfo for saveAllData. Both combos keep their initial selection of item 0.
	 */
	private void loadAllData() {
		if(!metaData.getMetadata().isEmpty()) {
			metaInfo = (GeneralMetaInfo) metaData.getMetadata().get(0);
			textCreator.setText(metaInfo.getCreator());
			textContact.setText(metaInfo.getContact());
			// A null creation date is shown as an empty field. The other getters are passed to
			// setText directly, so they must not return null, because SWT's Text.setText rejects
			// null.
			textCreationDate.setText(metaInfo.getCreationDate()==null?"":metaInfo.getCreationDate());
			textAreaDescription.setText(metaInfo.getDescription());
			textLanguage.setText(metaInfo.getLanguage());
			textTitle.setText(metaInfo.getTitle());
			textSubject.setText(metaInfo.getSubject());
		}
	}
}
