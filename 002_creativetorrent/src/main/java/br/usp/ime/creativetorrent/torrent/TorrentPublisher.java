package br.usp.ime.creativetorrent.torrent;

import br.usp.ime.creativetorrent.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PutMethod;

public class TorrentPublisher {

	/**
	 * Copies the source into torrents.dir under its own name, unless it lies there already, and
	 * writes the torrent there as name plus suffix. It then PUTs the torrent with file-name, user
	 * and password headers. Any status other than 200 throws HttpException.
	 */
	public void publish(TorrentMetaInfo metaData, String filePath, String hostname, String servletContextName, String servletName) throws HttpException, IOException {
		// copiar arquivo para torrents.dir (a file that is already there is its own copy)
		File copy = new File(Constants.getString("torrents.dir") + File.separator + new File(filePath).getName());
		if (!copy.getCanonicalFile().equals(new File(filePath).getCanonicalFile())) {
			FileChannel sourceChannel = new FileInputStream(filePath).getChannel();
			FileChannel destinationChannel = new FileOutputStream(copy).getChannel();
			// transferTo may copy fewer bytes than asked (at most 2 GiB a call), so it is called
			// until the whole source is copied.
			for (long position = 0; position < sourceChannel.size(); ) {
				position += sourceChannel.transferTo(position, sourceChannel.size() - position, destinationChannel);
			}

			sourceChannel.close();
			destinationChannel.close();
		}
        
		// gerar torrent e colocar em torrents.dir
		String filename = metaData.getName() + Constants.getString("torrent.suffix");
		File toFile = new File(Constants.getString("torrents.dir") + File.separator + filename);
		// The torrent file is written before upload, so it stays in torrents.dir even if the PUT
		// fails.
		metaData.serialiseToBeEncodedFile(toFile);
		System.out.println("gravando torrent em: " + filename);
		// enviar torrent para servidor
        HttpClient client = createHttpClient();
        PutMethod put = new PutMethod("http://" + hostname + "/" + servletContextName + "/" + servletName);
        put.addRequestHeader(Constants.getString("servlet.header.file.name"), toFile.getName());
        put.addRequestHeader(Constants.getString("servlet.header.user.name"), Constants.getString("publish.user"));
        put.addRequestHeader(Constants.getString("servlet.header.password.name"), Constants.getString("publish.password"));
        put.setRequestBody(new FileInputStream(toFile));
        int statusCode = client.executeMethod(put);
        if (statusCode != 200) {
        	throw new HttpException("Erro: " + put.getStatusText());
        }
	}

	/**
	 * Subclasses override this so tests can supply a client that never touches the network.
	 */
	protected HttpClient createHttpClient() {
		return new HttpClient();
	}
}
