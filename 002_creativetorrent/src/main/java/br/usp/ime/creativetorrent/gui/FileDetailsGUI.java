/*
 * Shows a two-column table of every non-empty detail the servlet returns for one torrent name. The
 * constructor builds the shell, then fetches and parses the XML synchronously and fills the table.
 * Any failure becomes an Exception whose message appears in an error box during construction, and
 * the close button is still added afterwards. show then runs the SWT event loop until close
 * disposes the shell.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.LanguageMap;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FileDetailsGUI {

	private Shell sShell = null;
	private Table tableDetails = null;
	private String torrentName = null;
	private Button buttonClose = null;

	public FileDetailsGUI(String torrentName) {
		this.torrentName = torrentName;
		createSShell();
	}

	private void createTable() {
		tableDetails = new Table(sShell, SWT.H_SCROLL | SWT.V_SCROLL);
		tableDetails.setBounds(new org.eclipse.swt.graphics.Rectangle(20,10,499,308));
		// Both column headers are empty; the first column holds the translated attribute name and
		// the second its value.
		TableColumn key = new TableColumn(tableDetails, SWT.LEFT);
		key.setText("");
		key.setWidth(150);
		TableColumn value = new TableColumn(tableDetails, SWT.LEFT);
		value.setText("");
		value.setWidth(350);
		
	}

	private void createSShell() {
		sShell = new Shell();
		sShell.setSize(new org.eclipse.swt.graphics.Point(550,400));
		sShell.setText("Detalhes");
		createTable();
		try {
			// The error box opens during construction, before show, and the table keeps whatever
			// rows were added before the failure.
			populateFileDetails();
		} catch (Exception e) {
			MessageBox mb = new MessageBox (sShell, SWT.ICON_ERROR | SWT.OK);
			mb.setText("Problemas");
			mb.setMessage(e.getMessage());
			mb.open();
		}
		buttonClose = new Button(sShell, SWT.NONE);
		buttonClose.setBounds(new org.eclipse.swt.graphics.Rectangle(225,326,91,36));
		buttonClose.setText("Fechar");
		buttonClose.addMouseListener(new org.eclipse.swt.events.MouseAdapter() {
			public void mouseDown(org.eclipse.swt.events.MouseEvent e) {
				close();
			}
		});
	}

	private void populateFileDetails() throws Exception {
		HttpClient client = new HttpClient(); // objeto para realizar a conexao com o servlet

		// Spaces that URLEncoder writes as '+' are rewritten to %20, the same request form that
		// BuscaVideoMetaInfoGUI.search builds.
		GetMethod get = new GetMethod(Constants.getString("servlet.mais.info") + URLEncoder.encode(torrentName, StandardCharsets.UTF_8).replace("+", "%20")); // url a ser pesquisada

		try {
			client.executeMethod(get); 
			
			SAXBuilder builder = new SAXBuilder();
			// nao resolve entidades externas da resposta do servidor
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = null;
			Element elemento = null;
			
			doc = builder.build(get.getResponseBodyAsStream());
			
			elemento = doc.getRootElement(); // obtenho o elemento raiz
			
			// Every record under the root adds its attributes as rows, so several records appear
			// as one combined list.
			for(Iterator torrentInfos = elemento.getChildren().iterator(); torrentInfos.hasNext();){
				elemento = (Element) torrentInfos.next();
				
				for(Iterator torrentInfo = elemento.getChildren().iterator(); torrentInfo.hasNext();){
					Element atributo = (Element) torrentInfo.next();
					String valor = atributo.getValue();
					// Attributes with empty values add no row; each name is passed through
					// LanguageMap.getString to get its label.
					if(!valor.equals("")){
						TableItem item = new TableItem(tableDetails, SWT.NONE);
						item.setText(0, LanguageMap.getString(atributo.getName()));
						item.setText(1, valor);
					}
				}
			}
			
			
		} catch (HttpException e) {
			// Each failure is printed and rethrown as a plain Exception, whose message
			// createSShell shows to the user.
			System.out.println("erro:\n");
			e.printStackTrace();
			throw new Exception("Ocorreu um problemaAAA na comunicação com o servidor!");
		} catch (IOException e) {
			System.out.println("erro:\n");
			e.printStackTrace();
			throw new Exception("Ocorreu um problemaBBB na comunicação com o servidor!");
		} catch (JDOMException e1) {
			System.out.println("erro:\n");
			e1.printStackTrace();
			throw new Exception("Ocorreu um problema obtendo a lista de arquivos!");
		}
	}

	public void show() {
		if (sShell != null) {
			Display display = Display.getDefault();
			sShell.open();
			// Blocks until the shell is disposed, which close triggers.
			while(!sShell.isDisposed()) {
				if(!display.readAndDispatch()) 
					display.sleep();
			}
		}
	}
	public void close() {
		if (sShell != null) {
			sShell.close();
		}
	}

}
