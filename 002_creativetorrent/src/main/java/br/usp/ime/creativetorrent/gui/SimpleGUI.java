/*
 * Starts an external seeder process over the torrents directory, echoes its output on a background
 * thread, and then opens a two-button window. One button publishes a file: a file dialog, then
 * torrent metadata (with ID3 tag data for MP3s), then the general metadata window. The other
 * button shows the file list behind a wait window. The event loop in show keeps main blocked until
 * the windows are closed; only then is the seeder destroyed and the reader's flag cleared.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.id3reader.ID3GenreList;
import br.usp.ime.creativetorrent.torrent.AudioMetaInfo;
import br.usp.ime.creativetorrent.torrent.GeneralMetaInfo;
import br.usp.ime.creativetorrent.torrent.TorrentMetaInfo;

import de.vdheide.mp3.ID3v2DecompressionException;
import de.vdheide.mp3.ID3v2IllegalVersionException;
import de.vdheide.mp3.ID3v2WrongCRCException;
import de.vdheide.mp3.MP3File;
import de.vdheide.mp3.NoMP3FrameException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SimpleGUI {
 /**
  * Read once when the class loads; preencheDados uses it to turn the raw genre tag into a title.
  */
 public static final String PATH_GENRE_LIST = Constants.getString("genre.list.path");	
	private Shell sShell = null;
  private FileDialog fd = null;
  private Button btnPublish = null;
  private Button btnView = null;
	
  /**
   * Static so the reader thread and main share the process and the stop flag.
   */
  private static Process seeding;
  private static Thread leitorDoSeeding;
  /**
   * The reader loop checks this only after each line is read, so clearing it takes effect at the
   * next line or at end of stream.
   */
  private static boolean runThread = true;

	public SimpleGUI() {
		createSShell();
	}
	public static void main(String[] args) {
    // mkdir creates only the last path component, so the parent directory must already exist; if
    // it cannot be made, startup stops before the seeder runs.
    File dir = new File(Constants.getString("torrents.dir"));
    if(!dir.exists()){
      if(!dir.mkdir()){
        throw new RuntimeException("Não consegui criar o diretório dos torrents em :" + Constants.getString("torrents.dir"));
      }
    }
    try {
      // The command is split on whitespace, as Runtime.exec(String) splits it, so the seeder and
      // the directory arrive as separate arguments. A path containing spaces would arrive as
      // several arguments. The seeder's error stream joins its output, which the thread below
      // drains, so a seeder that writes errors never blocks on a full pipe.
      seeding = new ProcessBuilder((Constants.getString("python.seeder")+" "+Constants.getString("torrents.dir")).split("\\s+")).redirectErrorStream(true).start();
  } catch (IOException e) {
      // A start failure is printed and rethrown unchecked, so main ends before any window is
      // shown.
      e.printStackTrace();
      throw new RuntimeException("não consegui rodar o seeding em python.");
    }
    // Decodes the seeder's merged output with the platform default charset.
    final BufferedReader pythonBr = new BufferedReader(new InputStreamReader(seeding.getInputStream()));

    // Prints each line with a prefix until the seeder closes its output. A read error is rethrown
    // inside this thread only, which ends the thread but not the GUI.
    leitorDoSeeding = new Thread(new Runnable(){
      public void run(){
        String read;
        try {
          while( (read = pythonBr.readLine()) != null && runThread){
            System.out.println("bittorrent seeder: " + read);
          }
        } catch (IOException e) {
          e.printStackTrace();
          throw new RuntimeException("não consegui ler nada na thread de leitura!");
        }
      }
    });
    leitorDoSeeding.start();
		 // Creates the default display on the main thread before any Shell is built, so all
		 // windows share it.
		 Display.getDefault();
		 SimpleGUI thisClass = new SimpleGUI();
	    // Returns only after this window's event loop ends. Later windows are opened from inside
	    // its mouse handlers, so their loops run nested within this call.
	    thisClass.show();
	    seeding.destroy();
	    runThread = false;
	}
  private void createSShell(){
    // Used for centering: on a 1280x800 client area, x = 640 - 148 = 492 and y = 400 - 70 = 330.
    int width = 296;
    int height = 141;
    sShell = new Shell();
    btnPublish = new Button(sShell, SWT.NONE);
    btnView = new Button(sShell, SWT.NONE);
    sShell.setBounds(WaitGUI.getCenterX(width), WaitGUI.getCenterY(height), width, height);
    sShell.setText("Ponto de Cultura");
    // The two 120x70 buttons sit side by side, from x 20 to 140 and from x 145 to 265, leaving a
    // 5px gap.
    btnPublish.setBounds(new org.eclipse.swt.graphics.Rectangle(20,25,120,70));
    btnPublish.setText("Publicar");
    btnView.setBounds(new org.eclipse.swt.graphics.Rectangle(145,25,120,70));
    btnView.setText("Ver lista");
    // mouseDown fires on the press of any mouse button, not on a keyboard selection.
    btnView.addMouseListener(new MouseAdapter() {
      public void mouseDown(MouseEvent e) {
        showList();
      }
    });
    btnPublish.addMouseListener(new MouseAdapter() {
      public void mouseDown(MouseEvent e) {
        // Failures that escape chooseFile are only printed; the main window stays as it was.
        try {
         chooseFile();
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    });
  }
  /**
   * A cancelled dialog returns null and nothing happens. Otherwise this builds the torrent
   * metadata, adds tag data only for .mp3 files, and opens the general metadata window. A file
   * that cannot be read is reported and this window stays open.
   */
  final void chooseFile() throws ID3v2WrongCRCException, ID3v2DecompressionException, ID3v2IllegalVersionException, NoMP3FrameException
  {
    fd = new FileDialog(sShell);
    
    String filename = null;
    
    TorrentMetaInfo metaData = null;
    
    if((filename = fd.open())!=null)
    {
      try {
        // MalformedURLException is an IOException, so a bad announce URL in Constants takes the
        // first catch and returns without leaving this window.
        metaData = new TorrentMetaInfo(new File(filename), new URL(Constants.getString("announce.url")));
        // Uppercasing makes the test case-insensitive: "song.Mp3" becomes "SONG.MP3" and matches.
        if(filename.toUpperCase().endsWith(".MP3"))
        {
          preencheDados(metaData, filename);
        }
      } catch(IOException e) {
        MessageBox mb = new MessageBox(this.sShell, SWT.ICON_ERROR | SWT.OK);
        mb.setText("Erro ao ler arquivo");
        mb.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
        mb.open();
        e.printStackTrace();
        return;
      } catch(Exception e) {
        MessageBox mb = new MessageBox(this.sShell, SWT.ICON_ERROR | SWT.OK);
        mb.setText("Erro ao ler informações do MP3");
        mb.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
        mb.open();
        e.printStackTrace();
      }
      // Reached after an MP3 tag error too, with the data read so far. The error boxes above
      // need this window, so it closes only here.
      close();
      // The next window receives the same metadata object and path, so later screens add to it.
      GeneralMetaInfoGUI metaWindow = new GeneralMetaInfoGUI(metaData, filename);
      metaWindow.show();
    }
  }
  
  /**
   * Fills a general record (title, comment) and an audio record (artist, composer, album, track,
   * genre, lyrics) from the ID3 tags. A null tag text becomes "". Every other field is set to "",
   * and both dates are set to now. Any exception propagates to chooseFile.
   */
  public void preencheDados(TorrentMetaInfo metaData, String filename) throws Exception
  {
    MP3File mp3 = new MP3File(filename);	
    GeneralMetaInfo generalMetaInfo = new GeneralMetaInfo();
    AudioMetaInfo musicMetaInfo = new AudioMetaInfo();

    generalMetaInfo.setTitle(mp3.getTitle().getTextContent()!=null? mp3.getTitle().getTextContent() : ""); 
    generalMetaInfo.setComment(mp3.getComments().getTextContent()!=null? mp3.getComments().getTextContent() : "");
    
    generalMetaInfo.setCreator("");
    generalMetaInfo.setContact("");
    generalMetaInfo.setCreationDate(new Date());
    generalMetaInfo.setPublishingDate(new Date());
    generalMetaInfo.setDescription("");
    generalMetaInfo.setIdentifier("");
    generalMetaInfo.setLanguage("");
    generalMetaInfo.setPublisher("");
    generalMetaInfo.setRights("");
    generalMetaInfo.setSubject("");
    generalMetaInfo.setEncoding("");
    
    
    // The general record is added before any audio tag is read. If reading fails later, metaData
    // keeps the general record without the audio one.
    metaData.addMetaData(generalMetaInfo);
    
    musicMetaInfo.setArtist(mp3.getArtist().getTextContent()!=null? mp3.getArtist().getTextContent() : "");
    musicMetaInfo.setComposer(mp3.getComposer().getTextContent()!=null? mp3.getComposer().getTextContent() : "");
    musicMetaInfo.setAlbum(mp3.getAlbum().getTextContent()!=null? mp3.getAlbum().getTextContent() : "");
    musicMetaInfo.setAlbumTrack(mp3.getTrack().getTextContent()!=null? mp3.getTrack().getTextContent() : "");
    musicMetaInfo.setAudioEncryption("");
    musicMetaInfo.setUrlToPicture("");
    musicMetaInfo.setEncryptionMethodRegistration("");
    musicMetaInfo.setEqualization("");
    musicMetaInfo.setEventTimingCodes("");
    musicMetaInfo.setInvolvedPeopleList("");
    musicMetaInfo.setLinkedInformation("");
    musicMetaInfo.setMusicCdIdentifier("");
    musicMetaInfo.setMpegLocationLookupTable("");
    musicMetaInfo.setOwnershipFrame("");
    musicMetaInfo.setRecommendedBufferSize("");
    musicMetaInfo.setRelativeVolumeAdjustment("");
    musicMetaInfo.setReverb("");
    musicMetaInfo.setBeatsPerMinute("");
    musicMetaInfo.setContentType("");
    musicMetaInfo.setCopyrightMessage("");
    musicMetaInfo.setEncodedBy("");
    musicMetaInfo.setLyricistTextWriter("");
    musicMetaInfo.setContentGroupDescription("");
    musicMetaInfo.setTitleSongnameContentDescription("");
    musicMetaInfo.setSubtitleDescriptionRefinement("");
    musicMetaInfo.setLanguages("");
    musicMetaInfo.setLength("");
    musicMetaInfo.setMediaType("");
    musicMetaInfo.setOriginalAlbumMovieShowTitle("");
    musicMetaInfo.setOriginalLyricistWriter("");
    musicMetaInfo.setOriginalArtistPerformer("");
    musicMetaInfo.setOriginalReleaseYear("");
    musicMetaInfo.setFileOwnerLicense("");
    musicMetaInfo.setInterpretedRemixedModifiedBy("");
    musicMetaInfo.setInternationalStandardRecordingCode("");
    musicMetaInfo.setTermsOfUse("");
    musicMetaInfo.setCommercialInformation("");
    musicMetaInfo.setCopyrightLegalInformation("");
    
    // The genre file is loaded again on every call.
    ID3GenreList list = new ID3GenreList(PATH_GENRE_LIST);
    musicMetaInfo.setGenre(list.getGenreTitle( mp3.getGenre().getTextContent() !=null ? mp3.getGenre().getTextContent() : "" ));
    
    musicMetaInfo.setUnsychronizedLyricTextTranscription(mp3.getUnsynchronizedLyrics().getTextContent()!=null?mp3.getUnsynchronizedLyrics().getTextContent() : "");
    
    metaData.addMetaData(musicMetaInfo);
  }
  /**
   * Runs the SWT loop, sleeping when no events are pending, until the shell is disposed. It then
   * disposes the default display.
   */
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
	 * Closing the shell disposes it, which ends the loop in show.
	 */
	public void close(){
		if(this.sShell != null)
			this.sShell.close();
	}
  /**
   * This window closes first. The wait window covers the ListFilesGUI constructor, which loads the
   * list, and is removed before the list is shown.
   */
  final void showList(){
    close();
    //mostra uma janelinha de espera enquanto a lista carrega
    WaitGUI.showWait("Carregando lista...");
  	ListFilesGUI listFiles = new ListFilesGUI();
    WaitGUI.closeWait();
    listFiles.show();
  }
}
