/*
 * Shows a form for a file's video metadata: director, writer, editor, producer, studio,
 * photography, format, cast and synopsis. The constructor builds the widgets, then fills them from
 * a VideoMetaInfo found at index 1 of the metadata list. videoInfo is shared between load and
 * save: a loaded record is reused; otherwise the first save creates one and appends it, so
 * repeated saves update a single record. Back saves and reopens the general metadata window with
 * the same metadata and path. Publish saves, sends the file through TorrentPublisher using server
 * settings from Constants, reports the result, and opens the file list.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentPublisher;
import br.usp.ime.creativetorrent.torrent.VideoMetaInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class VideoMetaInfoGUI {

  /**
   * Labels sit at x 100 and are 135 wide; fields start 15px after them, at x 250.
   */
  private static final int stdLabelWidth = 135; 
  private static final int stdFieldWidth = 250;
  private static final int stdLabelX = 100;
  private static final int stdFieldX = stdLabelX + stdLabelWidth + 15;
  private static final int stdHeight = 25; 
  private static final int startingY = 35; 
  private static final int stdSpace = 12;
  /**
   * Row pitch is 37, so row n sits at y = 35 + 37n; for example, the format row (n = 6) is at y
   * 257.
   */
  private static final int lineSpace = stdHeight + stdSpace;
  protected Shell sShell = null;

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
  private Button buttonNext = null;

  private Label labelFormat = null;
  private Combo comboFormat = null;

  //handling data
  protected TorrentMetaInfo metaData = null;
  /**
   * Null until loadAllData finds a record or saveAllData creates one.
   */
  private VideoMetaInfo videoInfo;

  /**
   * Passed back to GeneralMetaInfoGUI on Back and to the publisher on Publish.
   */
  String filePath = null;
  
  public VideoMetaInfoGUI(TorrentMetaInfo metaData, String filePath) {
    this.metaData = metaData;
    this.filePath = filePath;
    // The widgets must exist before loadAllData writes into them.
    createSShell();
    this.loadAllData();
  }

  private void createComboFormat() {
    // READ_ONLY limits the choice to the listed formats. Selecting item 0 gives the combo a
    // selection before the user touches it.
    this.comboFormat = new Combo(this.sShell, SWT.READ_ONLY);
    // Row 6: 35 + 6 * 37 = 257.
    this.comboFormat.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace,stdFieldWidth,stdHeight));
    this.comboFormat.setItems(VideoMetaInfo.getVideoFormat());
    this.comboFormat.select(0);
  }

  public void close(){
    if(this.sShell != null)
      this.sShell.close();
  }

  public void show(){
    if (this.sShell != null) {
      Display display = Display.getDefault();
      this.sShell.open();
      while (!sShell.isDisposed()) {
        if (!display.readAndDispatch())
          display.sleep();
      }
      display.dispose();
    }
  }

  /**
   * Widgets are created in visual order, which also gives the default keyboard tab order.
   */
  private void createSShell() {
    this.sShell = new Shell();

    this.labelDirector = new Label(this.sShell, SWT.NONE);
    this.textDirector = new Text(this.sShell, SWT.NONE);

    this.labelWriter = new Label(this.sShell, SWT.NONE);
    this.textWriter = new Text(this.sShell, SWT.NONE);

    this.labelEditor = new Label(this.sShell, SWT.NONE);
    this.textEditor = new Text(this.sShell, SWT.NONE);

    this.labelProducer = new Label(this.sShell, SWT.NONE);
    this.textProducer = new Text(this.sShell,SWT.NONE);

    this.labelStudio = new Label(this.sShell, SWT.NONE);
    this.textStudio = new Text(this.sShell, SWT.NONE);

    this.labelPhotography = new Label(this.sShell,SWT.NONE);
    this.textPhotography = new Text(this.sShell, SWT.NONE);

    this.labelFormat = new Label(this.sShell, SWT.NONE);
    createComboFormat();

    this.labelCast = new Label(this.sShell,SWT.NONE);
    // Cast and synopsis are multi-line wrapping areas, 100px high, with vertical scrolling.
    this.textAreaCast = new Text(this.sShell, SWT.MULTI  | SWT.WRAP
        | SWT.V_SCROLL);

    this.labelSynopsis = new Label(this.sShell, SWT.NONE);
    this.textAreaSynopsis = new Text(this.sShell, SWT.MULTI
        | SWT.WRAP | SWT.V_SCROLL);

    this.buttonBack = new Button(this.sShell, SWT.NONE);
    this.buttonNext = new Button(this.sShell, SWT.NONE);

    this.sShell.setSize(new org.eclipse.swt.graphics.Point(561,608));
    this.sShell.setText("Informações do vídeo");

    this.labelDirector.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,startingY,stdLabelWidth,stdHeight));
    this.labelDirector.setText("Diretor:");
    this.textDirector.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,startingY,stdFieldWidth,stdHeight));

    this.labelWriter.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,startingY+lineSpace,stdLabelWidth,stdHeight));
    this.labelWriter.setText("Roteirista:");
    this.textWriter.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,startingY+lineSpace,stdFieldWidth,stdHeight));

    this.labelEditor.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,lineSpace+startingY+lineSpace,stdLabelWidth,stdHeight));
    this.labelEditor.setText("Editor:");
    this.textEditor.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,lineSpace+startingY+lineSpace,stdFieldWidth,stdHeight));

    this.labelProducer.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,lineSpace+startingY+lineSpace+lineSpace,stdLabelWidth,stdHeight));
    this.labelProducer.setText("Produtor:");
    this.textProducer.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,lineSpace+startingY+lineSpace+lineSpace,stdFieldWidth,stdHeight));

    this.labelStudio.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,lineSpace+startingY+lineSpace+lineSpace+lineSpace,stdLabelWidth,stdHeight));
    this.labelStudio.setText("Estúdio:");
    this.textStudio.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,lineSpace+startingY+lineSpace+lineSpace+lineSpace,stdFieldWidth,stdHeight));

    this.labelPhotography.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace,stdLabelWidth,stdHeight));
    this.labelPhotography.setText("Fotografia:");
    this.textPhotography.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace,stdFieldWidth,stdHeight));

    this.labelFormat.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace,stdLabelWidth,stdHeight));
    this.labelFormat.setText("Formato:");

    this.labelCast.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace,stdLabelWidth,stdHeight));
    this.labelCast.setText("Elenco:");
    this.textAreaCast.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace,stdFieldWidth,100));

    // Synopsis starts at 11 + 294 + 100 = 405, 11px below the bottom of the cast area (row 7 at y
    // 294).
    this.labelSynopsis.setBounds(new org.eclipse.swt.graphics.Rectangle(stdLabelX,11+lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace+100,stdLabelWidth,stdHeight));
    this.labelSynopsis.setText("Sinopse:");	
    this.textAreaSynopsis.setBounds(new org.eclipse.swt.graphics.Rectangle(stdFieldX,11+lineSpace+startingY+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace+lineSpace+100,stdFieldWidth,100));

    // Both buttons sit at y = 222 + 35 + 37 + 200 + 22 = 516, below the synopsis area, which ends
    // at 505.
    this.buttonBack.setBounds(new org.eclipse.swt.graphics.Rectangle(130,lineSpace*6+startingY+lineSpace+100+100+22,125,stdHeight));
    this.buttonBack.setText("Voltar");
    // Saving before closing keeps the edits in the shared metadata when the general window
    // reopens. Any failure shows a generic message and leaves this window open.
    this.buttonBack.addMouseListener(new MouseAdapter() {
      public void mouseDown(MouseEvent e) {
        try {
          VideoMetaInfoGUI.this.saveAllData();
          VideoMetaInfoGUI.this.close();
          GeneralMetaInfoGUI generalInfo = new GeneralMetaInfoGUI(VideoMetaInfoGUI.this.metaData, VideoMetaInfoGUI.this.filePath);
          generalInfo.show();
        } catch (Exception e2) {
          System.err.println(e2);
          e2.printStackTrace();
          MessageBox mb = new MessageBox(VideoMetaInfoGUI.this.sShell, SWT.ICON_ERROR | SWT.OK);
          mb.setText("Problemas");
          mb.setMessage("Erro inesperado");
          mb.open();
        }

      }
    });

    this.buttonNext.setBounds(new org.eclipse.swt.graphics.Rectangle(270,lineSpace*6+startingY+lineSpace+100+100+22,125,stdHeight));
    this.buttonNext.setText("Publicar!");
    // A failed save is reported but publishing is still attempted with whatever videoInfo holds.
    // Whether publishing succeeds or fails, the list window is built, this window closes, and the
    // list is shown.
    this.buttonNext.addMouseListener(new MouseAdapter() {
      public void mouseDown(MouseEvent e) {
        try {
          VideoMetaInfoGUI.this.saveAllData();
        } catch (Exception e2) {
          System.err.println(e2);
          e2.printStackTrace();
          MessageBox mb = new MessageBox(VideoMetaInfoGUI.this.sShell, SWT.ICON_ERROR | SWT.OK);
          mb.setText("Problemas");
          mb.setMessage("Erro inesperado");
          mb.open();
        }
        try {
          VideoMetaInfoGUI.this.publish();
          MessageBox mb = new MessageBox(VideoMetaInfoGUI.this.sShell, SWT.ICON_INFORMATION | SWT.OK);
          mb.setText("Aviso");
          mb.setMessage("Arquivo publicado com sucesso!");
          mb.open();
        } catch (Exception e1) {
          MessageBox mb = new MessageBox(VideoMetaInfoGUI.this.sShell, SWT.ICON_ERROR | SWT.OK);
          mb.setText("Problemas");
          mb.setMessage(e1.getMessage() != null ? e1.getMessage() : e1.toString());
          mb.open();
          e1.printStackTrace();
        }
        ListFilesGUI listFiles = new ListFilesGUI();
        VideoMetaInfoGUI.this.close();
        listFiles.show();
      }
    });
  }


  /**
   * The wait window stays up during the blocking publish call. finally removes it on both success
   * and failure, and the exception reaches the caller unchanged, where its message is shown.
   */
  final void publish() throws Exception
  {
    TorrentPublisher publisher = new TorrentPublisher();
    //mostra uma janelinha de espera enquanto publica
  	WaitGUI.showWait("Publicando arquivo...");
  	try {
       publisher.publish(this.metaData, this.filePath, Constants.getString("server.host"), Constants.getString("servlet.context"), Constants.getString("servlet.name"));
    } catch (Exception e) {
      throw e;
    } finally {
    	WaitGUI.closeWait();
    }
  }

  private void loadAllData(){
    // Fields are loaded only when the list has at least two entries and the second is a
    // VideoMetaInfo. Otherwise the form stays blank and videoInfo stays null.
    if(this.metaData.getMetadata().size() > 1 && this.metaData.getMetadata().get(1) instanceof VideoMetaInfo){
      this.videoInfo = (VideoMetaInfo)this.metaData.getMetadata().get(1);
      this.textDirector.setText(this.videoInfo.getDirector());
      this.textWriter.setText(this.videoInfo.getWriter());
      this.textEditor.setText(this.videoInfo.getEditor());
      this.textProducer.setText(this.videoInfo.getProducer());
      this.textStudio.setText(this.videoInfo.getStudio());
      this.textPhotography.setText(this.videoInfo.getPhotography());
      // A format not in the list selects "Outros" instead.
      int index = VideoMetaInfo.getFormatPosition(this.videoInfo.getFormat());
      if(index != -1)
        this.comboFormat.select(index);
      else 
        this.comboFormat.select(VideoMetaInfo.getFormatPosition("Outros"));
      this.textAreaCast.setText(this.videoInfo.getCast());
      this.textAreaSynopsis.setText(this.videoInfo.getSynopsis());
    }
  }
  /**
   * The first save creates a record and appends it to the metadata; later saves overwrite the same
   * record's fields.
   */
  final void saveAllData() throws Exception
  {
    if(VideoMetaInfoGUI.this.videoInfo == null){
      VideoMetaInfoGUI.this.videoInfo = new VideoMetaInfo();
      VideoMetaInfoGUI.this.metaData.addMetaData(VideoMetaInfoGUI.this.videoInfo);
    }
    VideoMetaInfoGUI.this.videoInfo.setDirector(this.textDirector.getText());
    VideoMetaInfoGUI.this.videoInfo.setWriter(this.textWriter.getText());
    VideoMetaInfoGUI.this.videoInfo.setEditor(this.textEditor.getText());
    VideoMetaInfoGUI.this.videoInfo.setProducer(this.textProducer.getText());
    VideoMetaInfoGUI.this.videoInfo.setStudio(this.textStudio.getText());
    VideoMetaInfoGUI.this.videoInfo.setPhotography(this.textPhotography.getText());
    // The item text is stored, not the index, so loadAllData can map it back through
    // getFormatPosition.
    videoInfo.setFormat(this.comboFormat.getItem(this.comboFormat.getSelectionIndex()));
    VideoMetaInfoGUI.this.videoInfo.setCast(this.textAreaCast.getText());
    VideoMetaInfoGUI.this.videoInfo.setSynopsis(this.textAreaSynopsis.getText());

  }

}
