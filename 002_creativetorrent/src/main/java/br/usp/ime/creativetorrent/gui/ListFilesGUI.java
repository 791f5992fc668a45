/*
 * Shows the list of published files fetched from a server as XML, in an SWT window with live
 * filters by name, author, license and type. getListFromServlet downloads and parses the list and
 * keeps its root element; populateFileList then rebuilds the table from that element, keeping only
 * entries that pass filtrosOk. Each filter control stores its value in one of the p* fields and
 * calls populateFileList again, so a filter change never goes back to the server. listaAtual
 * always holds the elements behind the rows now shown, in table order. Double-clicking a row
 * starts a download, and the buttons open detail, search or previous windows.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ListFilesGUI {

	Shell sShell = null;

	Table tableFiles = null;

	private Button buttonBack = null;

	private Label label = null;

	private Button buttonMoreInfo = null;

	private Button buttonRefresh = null;

	private Label labelFilter = null;

	private Combo comboFilterType = null;

	private Combo comboFilterLicense = null;

	/**
	 * Parsed response and its root element from the last successful fetch; element stays null
	 * until getListFromServlet succeeds, so populateFileList must not run before it.
	 */
	private Document doc = null;

	private Element element = null;

	/**
	 * Row and destination folder from the last double-click that chose a folder.
	 */
	protected TableItem selectedItem = null;

	protected String savePath = null;
	
	/**
	 * Active filters; an empty string means the filter is off, and filtrosOk skips that check.
	 */
	private String pName = new String("");
	
	private String pAuthor = new String("");
	
	private String pLicense = new String("");
	
	private String pType = new String("");
	
	private Button buttonAudio = null;
	private Button buttonVideo = null;

	private String filterType;

	private String filterLicense;

	public String getFilterLicense() {
		return filterLicense;
	}

	public void setFilterLicense(String filterLicense) {
		this.filterLicense = filterLicense;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	private Text textName = null;

	private Label labelName = null;

	private Text textAuthor = null;

	private Label labelAuthor = null;

	private Label labelLicense = null;

	private Label labelType = null;
	
	/**
	 * Elements shown in the table, in row order, replaced on every repopulation.
	 */
	private ArrayList listaAtual;
	
	/**
	 * Builds the whole window, including the first fetch and fill of the table.
	 */
	public ListFilesGUI() {
		createSShell();
	}

	/**
	 * Column order fixes the indices used by both populateFileList methods: 0 name, 1 author, 2
	 * contact, 3 license, 4 type, 5 counter, 6 publish-date.
	 */
	private void createTable() {
		tableFiles = new Table(sShell, SWT.H_SCROLL | SWT.V_SCROLL);
		tableFiles.setBounds(new Rectangle(21, 129, 800, 440));
		TableColumn name = new TableColumn(tableFiles, SWT.LEFT);
		name.setText("nome");
		name.setWidth(250);
		TableColumn author = new TableColumn(tableFiles, SWT.LEFT);
		author.setText("autor");
		author.setWidth(100);
		TableColumn contact = new TableColumn(tableFiles, SWT.LEFT);
		contact.setText("contato");
		contact.setWidth(150);
		TableColumn license = new TableColumn(tableFiles, SWT.LEFT);
		license.setText("licen\u00e7a");
		license.setWidth(60);
		TableColumn type = new TableColumn(tableFiles, SWT.LEFT);
		type.setText("tipo");
		type.setWidth(70);
		TableColumn counter = new TableColumn(tableFiles, SWT.CENTER);
		counter.setText("downloads");
		counter.setWidth(50);
		TableColumn datPublish = new TableColumn(tableFiles, SWT.CENTER);
		datPublish.setText("publicado em");
		datPublish.setWidth(50);
		tableFiles.setHeaderVisible(true);
	}

	/**
	 * Item 0 is a caption, not a type, and maps to "no type filter"; the other items are compared
	 * verbatim with each entry's type value.
	 */
	private void createComboFilterType() {
		comboFilterType = new Combo(sShell, SWT.READ_ONLY);
		comboFilterType.setBounds(new Rectangle(504, 100, 107, 24));
		comboFilterType.setItems(new String[] { "Tipo de arquivo", "audio",
				"video", "imagem", "texto", "software", "outro" });
		// The caption is selected before the listener is added, so this initial selection does not
		// trigger a repopulation.
		comboFilterType.select(0);
		comboFilterType.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// A read-only combo can report -1 when nothing is selected; the guard keeps
					// the filter unchanged in that case.
					if (comboFilterType.getSelectionIndex() != -1) {
						try {							
							if (comboFilterType.getSelectionIndex() == 0)
							{
								setPType("");
							}
							else 
							{
								setPType(comboFilterType.getItem(comboFilterType.getSelectionIndex()));
							}
							// Any failure, including a missing list after a failed startup fetch,
							// is shown as a generic filter error instead of being thrown out of
							// the event handler.
							populateFileList();
						} 
					    catch (Exception e1) {
					    	MessageBox mb = new MessageBox(sShell,SWT.ICON_ERROR | SWT.OK);
					    	mb.setText("Problemas");
					    	mb.setMessage("Ocorreu um problema ao aplicar o filtro");
					    	mb.open();
					    }
					}
				}
			}
		);
	}

	/**
	 * Same scheme as the type combo: item 0 clears the license filter, and any other item must
	 * equal the entry's license text exactly, case included.
	 */
	private void createComboFilterLicense() {
		comboFilterLicense = new Combo(sShell, SWT.READ_ONLY);
		comboFilterLicense.setBounds(new Rectangle(360, 100, 140, 24));
		comboFilterLicense.setItems(new String[] { "Licen\u00e7a", "Public Domain",
				"Developing Nations", "Sampling", "Founder's Copyright",
				"CC-GNU GPL", "CC-GNU LGPL", "Share Music",
				"GNU General Public License (GPL)",
				"GNU Library or \"Lesser\" General Public License (LGPL)",
				"BSD license", "Artistic license" });
		comboFilterLicense.select(0);
		comboFilterLicense.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (comboFilterLicense.getSelectionIndex() != -1) {
						try {	
							if (comboFilterLicense.getSelectionIndex() == 0)
							{
								setPLicense("");
							}
							else 
							{
								setPLicense(comboFilterLicense.getItem(comboFilterLicense.getSelectionIndex()));
							}
							populateFileList();
						}
					    catch (Exception e1) {
					    	MessageBox mb = new MessageBox(sShell,SWT.ICON_ERROR | SWT.OK);
					    	mb.setText("Problemas");
					    	mb.setMessage("Ocorreu um problema ao aplicar o filtro");
					    	mb.open();
					    }
					}
				}
			}
		);
	}

	/**
	 * Standalone entry point: opens the window and runs the SWT event loop until the shell is
	 * disposed, then releases the display.
	 */
	public static void main(String[] args) {
		Display display = Display.getDefault();
		ListFilesGUI thisClass = new ListFilesGUI();
		thisClass.createSShell();
		thisClass.sShell.open();
		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		// Creates every widget, wires its listeners, then fetches and shows the list once; fetch
		// errors open a message box rather than stopping construction.
		sShell = new Shell();

		createTable();
		// The double-click listener needs tableFiles, so it is added only after createTable.
		addTableListener();
		buttonBack = new Button(sShell, SWT.NONE);
		label = new Label(sShell, SWT.NONE);
		buttonMoreInfo = new Button(sShell, SWT.NONE);
		buttonRefresh = new Button(sShell, SWT.NONE);
		labelFilter = new Label(sShell, SWT.NONE);
		createComboFilterType();
		createComboFilterLicense();
		textName = new Text(sShell, SWT.NONE);
		// Fires on every keystroke, so the table is filtered again as the user types.
		textName.addModifyListener(
				new ModifyListener() 
				{
					public void modifyText(ModifyEvent e) 
					{
						try 
						{							
							setPName(textName.getText());
							populateFileList();
						} 
						catch (Exception e1) 
						{
					    	MessageBox mb = new MessageBox(sShell,SWT.ICON_ERROR | SWT.OK);
					    	mb.setText("Problemas");
					    	mb.setMessage("Ocorreu um problema ao aplicar o filtro");
					    	mb.open();
					    }
					}
				}
			);
		labelName = new Label(sShell, SWT.NONE);
		textAuthor = new Text(sShell, SWT.NONE);
		textAuthor.addModifyListener(
				new ModifyListener() 
				{
					public void modifyText(ModifyEvent e) 
					{
						try 
						{							
							setPAuthor(textAuthor.getText());
							populateFileList();
						} 
						catch (Exception e1) 
						{
					    	MessageBox mb = new MessageBox(sShell,SWT.ICON_ERROR | SWT.OK);
					    	mb.setText("Problemas");
					    	mb.setMessage("Ocorreu um problema ao aplicar o filtro");
					    	mb.open();
					    }
					}
				}
			);
		labelAuthor = new Label(sShell, SWT.NONE);
		labelLicense = new Label(sShell, SWT.NONE);
		labelType = new Label(sShell, SWT.NONE);
		// All positions are absolute pixels inside an 850x654 shell; the filter row sits at y=100
		// with its captions above at y=76.
		sShell.setSize(new Point(850, 654));
		sShell.setText("Arquivos publicados");
		buttonBack.setBounds(new Rectangle(198, 587, 90, 31));
		buttonBack.setText("Voltar");
		label.setBounds(new Rectangle(18, 10, 562, 27));
		label
				.setText("Para mais informa\u00e7\u00f5es, selecione o arquivo e clique em \"Mais info\"");
		buttonMoreInfo.setBounds(new Rectangle(376, 588, 98, 28));
		buttonMoreInfo.setText("Mais info");
		labelFilter.setBounds(new Rectangle(21, 100, 80, 24));
		labelFilter.setText("Filtrar lista:");
		textName.setBounds(new Rectangle(108, 100, 118, 24));
		labelName.setBounds(new Rectangle(109, 76, 51, 24));
		labelName.setText("Nome:");
		textAuthor.setBounds(new Rectangle(231, 100, 122, 24));
		labelAuthor.setBounds(new Rectangle(231, 76, 77, 24));
		labelAuthor.setText("Autor:");
		labelLicense.setBounds(new Rectangle(359, 76, 102, 24));
		labelLicense.setText("Licen\u00e7a:");
		labelType.setBounds(new Rectangle(506, 76, 90, 24));
		labelType.setText("Tipo:");
		
		// Acts on mouse press. Nothing happens when no row is selected; otherwise the row's name
		// column is passed to the details window.
		buttonMoreInfo.addMouseListener(
				new MouseAdapter() 
				{
					public void mouseDown(MouseEvent e) 
					{
						TableItem[] item = tableFiles.getItems();
						int index = tableFiles.getSelectionIndex();
						TableItem itemSelected = null;
						if (index != -1) 
						{
							itemSelected = item[index];
						}
						if (itemSelected != null) 
						{
							FileDetailsGUI fileDet = new FileDetailsGUI(
									itemSelected.getText(0));
							fileDet.show();
						}
					}
				}
		);
		buttonBack.addMouseListener(
				new MouseAdapter() 
				{
					public void mouseDown(MouseEvent e) 
					{
						// The current shell is closed before the previous window is built and
						// shown.
						close();
						SimpleGUI simple = new SimpleGUI();
						simple.show();
					}
				}
		);

		buttonAudio = new Button(sShell,SWT.NONE);
		buttonAudio.setText("Buscar Audio");
		buttonAudio.setBounds(new Rectangle(620, 100, 107, 24));
		buttonAudio.addMouseListener(
				new MouseAdapter() 
				{
					public void mouseDown(MouseEvent e) 
					{
						// The search window receives this instance, so it can reach this window's
						// public methods.
						new BuscaAudioMetaInfoGUI(ListFilesGUI.this).show();
					}
				}
		);
		
		buttonVideo = new Button(sShell,SWT.NONE);
		buttonVideo.setText("Buscar Video");
		buttonVideo.setBounds(new Rectangle(730, 100, 107, 24));
		buttonVideo.addMouseListener(
				new MouseAdapter() 
				{
					public void mouseDown(MouseEvent e) 
					{
						new BuscaVideoMetaInfoGUI(ListFilesGUI.this).show();
					}
				}
		);
				
		buttonRefresh = new Button(sShell, SWT.NONE);
		buttonRefresh.setText("Atualizar Lista");
		buttonRefresh.setBounds(new Rectangle(550, 588, 110, 32));
		// Refresh is the only action besides startup that contacts the server; it replaces element
		// and then applies the current filters to the new list.
		buttonRefresh.addMouseListener(
				new MouseAdapter() 
				{
					public void mouseDown(MouseEvent e) 
					{
						try 
						{
							getListFromServlet();
							populateFileList();
						}
						catch (Exception f) 
						{
							MessageBox mb = new MessageBox(sShell,
								SWT.ICON_ERROR | SWT.OK);
							mb.setText("Problemas");
							mb.setMessage(f.getMessage());
							mb.open();
						}
					}
				}
		);
		
		// If this first fetch fails, element stays null, and later filter edits reach their own
		// error boxes until a refresh succeeds.
		try 
		{
			getListFromServlet();
			populateFileList();
		} 
		catch (Exception e) 
		{
			MessageBox mb = new MessageBox(sShell,SWT.ICON_ERROR | SWT.OK);
			mb.setText("Problemas");
			mb.setMessage(e.getMessage());
			mb.open();
		}
	}

	/**
	 * Double-click starts a download of the row under the pointer after the user picks a target
	 * folder.
	 */
	private void addTableListener() 
	{
		Listener tableListener = new Listener() 
		{
			public void handleEvent(Event event) 
			{
				// Finds the row at the click coordinates; clicks on empty table space give null
				// and are ignored.
				TableItem item = tableFiles.getItem(new Point(event.x,
						event.y));
				if (item != null) 
				{
					selectedItem = item;
					DirectoryDialog fd = new DirectoryDialog(sShell, SWT.SAVE);
					fd.setText("Escolha o destino do download");
					String savepath = null;
					// A cancelled dialog returns null, and then no download starts and savePath
					// keeps its old value.
					if ((savepath = fd.open()) != null) 
					{
						savePath = savepath;
						// The download is identified by the name column, so two entries with the
						// same name cannot be told apart here.
						new DownloadTorrent(selectedItem.getText(0), savePath)
								.start();
					}
				}
			}
		};
		tableFiles.addListener(SWT.MouseDoubleClick, tableListener);
	}

	/**
	 * Performs a GET on the configured list URL and parses the body with JDOM, storing the
	 * document and its root element. Each failure is logged to stdout and rethrown as a plain
	 * Exception whose message is the text callers show.
	 */
	final void getListFromServlet() throws Exception 
	{
		HttpClient client = new HttpClient();
		GetMethod get = new GetMethod(Constants.getString("servlet.list.url"));
		try 
		{
			client.executeMethod(get);
			SAXBuilder builder = new SAXBuilder();
			// the list comes from the network: do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The body is parsed from the response stream; a non-XML reply, such as an error page,
			// raises JDOMException.
			doc = builder.build(get.getResponseBodyAsStream());
			element = doc.getRootElement();
		} 
		catch (HttpException e) 
		{
			System.out.println("erro:\n");
			e.printStackTrace();
			throw new Exception(
					"Ocorreu um problema na comunica\u00e7\u00e3o com o servidor!");
		}
		catch (IOException e) 
		{
			System.out.println("erro:\n");
			e.printStackTrace();
			throw new Exception(
					"Ocorreu um problema na comunica\u00e7\u00e3o com o servidor!");
		} 
		catch (JDOMException e1) 
		{
			System.out.println("erro:\n");
			e1.printStackTrace();
			throw new Exception(
					"Ocorreu um problema obtendo a lista de arquivos!");
		}
	}

	final void populateFileList() throws Exception {
		// Each child of the root is one published file; each grandchild is a named field such as
		// name or license.
		Iterator torrentInfos = element.getChildren().iterator();
		// The table and listaAtual are rebuilt together, keeping row i and listaAtual.get(i) on
		// the same element.
		tableFiles.removeAll();
		listaAtual = new ArrayList();
		while (torrentInfos.hasNext()) 
		{
			Element elemento = (Element) torrentInfos.next();
            Iterator torrentInfo = elemento.getChildren().iterator();
            // A second iterator over the same children is needed because filtrosOk consumes the
            // one it receives.
            Iterator torrentFields = elemento.getChildren().iterator();
            
            // Rows are created only for entries that pass every active filter.
            if (filtrosOk(torrentFields))
            {
	            TableItem item = new TableItem(tableFiles, SWT.NONE);
	            listaAtual.add(elemento);
				
				// Fields are matched by element name; unknown field names are ignored, and a
				// missing field leaves its cell empty.
				while (torrentInfo.hasNext()) 
				{
					Element atributo = (Element) torrentInfo.next();
					if (atributo.getName().equals("name"))
						item.setText(0, atributo.getValue());
					else if (atributo.getName().equals("author"))
						item.setText(1, atributo.getValue());
					else if (atributo.getName().equals("contact"))
						item.setText(2, atributo.getValue());
					else if (atributo.getName().equals("license"))
						item.setText(3, atributo.getValue());
					else if (atributo.getName().equals("type"))
						item.setText(4, atributo.getValue());
					else if (atributo.getName().equals("counter"))
						item.setText(5, atributo.getValue());
					else if (atributo.getName().equals("publish-date"))
						item.setText(6, atributo.getValue());
				}
            }
		}
	}
	
	/**
	 * Returns false at the first field that fails an active filter, and true when no field fails.
	 * Only fields that are present are checked, so an entry with no name element passes any name
	 * filter.
	 */
	private boolean filtrosOk(Iterator torrentFields)
	{
		boolean retorno = true;
		while (torrentFields.hasNext()) 
		{
			Element field = (Element)torrentFields.next();
			
			// With a name filter set, an empty name value never matches.
			if (!getPName().equals("") && 0 == field.getValue().length() && field.getName().equals("name"))
			{
				retorno = false;
				break;
			}
			
			// Name matching is a case-insensitive prefix test: filter "ab" accepts "Abertura"
			// ("abertura" starts with "ab") but rejects "Cabo".
			if (!getPName().equals("") && 
				 field.getName().equals("name") && 
				 !field.getValue().toLowerCase().startsWith(getPName().toLowerCase()))
			{
				retorno = false;
				break;
			}
			
			if (!getPAuthor().equals("") && 0 == field.getValue().length() && field.getName().equals("author"))
			{
				retorno = false;
				break;
			}
			
			// Author uses the same case-insensitive prefix rule as name.
			if (!getPAuthor().equals("") && 
				 field.getName().equals("author") && 
				 !field.getValue().toLowerCase().startsWith(getPAuthor().toLowerCase()))
			{
				retorno = false;
				break;
			}
			
			// License and type need an exact, case-sensitive match with the combo text, e.g. "BSD
			// license" does not match "bsd license".
			if (!getPLicense().equals("") && 
				 field.getName().equals("license") && 
				 !getPLicense().equals(field.getValue()))
			{
				retorno = false;
				break;
			}
			
			if (!getPType().equals("") && 
					 field.getName().equals("type") && 
					 !getPType().equals(field.getValue()))
			{
				retorno = false;
				break;
			}
		}
		return retorno;
	}
	
	
	/**
	 * Shows the given list of field-holding elements as-is, with no filtering, and makes it the
	 * current list; the caller's list object is kept, not copied.
	 */
	public void populateFileList(ArrayList lista) 
	{
		listaAtual = lista;
		
		tableFiles.removeAll();
		Iterator i = lista.iterator();
		while (i.hasNext()) 
		{
			Element elemento = (Element)i.next();
			TableItem item = new TableItem(tableFiles, SWT.NONE);
			Iterator torrentInfo = elemento.getChildren().iterator();
			
			while (torrentInfo.hasNext()) 
			{
				Element atributo = (Element) torrentInfo.next();
				if (atributo.getName().equals("name"))
				{
					item.setText(0, atributo.getValue());
				}
				else if (atributo.getName().equals("author"))
				{
					item.setText(1, atributo.getValue());
				}
				else if (atributo.getName().equals("contact"))
				{
					item.setText(2, atributo.getValue());
				}
				else if (atributo.getName().equals("license"))
				{
					item.setText(3, atributo.getValue());
				}
				else if (atributo.getName().equals("type"))
				{
					item.setText(4, atributo.getValue());
				}
				else if (atributo.getName().equals("counter"))
				{
					item.setText(5, atributo.getValue());
				}
				else if (atributo.getName().equals("publish-date"))
				{
					item.setText(6, atributo.getValue());
				}
			}
		}
		
	}
	
	
	
	/** This method shows the GUI and runs the event loop until it is closed */
	public void show()
	{	
		// Runs the event loop until this shell is disposed, then disposes the default display.
		if (sShell != null) {
			Display display = Display.getDefault();
			sShell.open();
			while (!sShell.isDisposed())
			{
				if (!display.readAndDispatch())
					display.sleep();
			}	
			display.dispose();
		}
	}	
	
	/** This method closes the current GUI */
	public void close()
	{
		// Does nothing if the shell was never created.
		if (sShell != null) {
			sShell.close();
		}	
	}

	public String getPAuthor() {
		return pAuthor;
	}

	public void setPAuthor(String author) {
		pAuthor = author;
	}

	public String getPLicense() {
		return pLicense;
	}

	public void setPLicense(String license) {
		pLicense = license;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String name) {
		pName = name;
	}

	public String getPType() {
		return pType;
	}

	public void setPType(String type) {
		pType = type;
	}

	/**
	 * Returns the elements behind the rows now displayed, in row order.
	 */
	public ArrayList getListaAtual() 
	{
		return listaAtual;
	}
}
